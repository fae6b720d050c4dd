/*
 * Defines the selfServiceOrderItemAttribute table and deletes the attribute rows that belong to
 * one order item.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SelfServiceOrderItemAttributeDao {
	private static SelfServiceOrderItemAttributeDao instance = null;
	private SQLiteDatabase database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

	private SelfServiceOrderItemAttributeDao() {
	}

	public static SelfServiceOrderItemAttributeDao getInstance() {
		if (instance == null) {
			instance = new SelfServiceOrderItemAttributeDao();
		}

		return instance;
	}

	public boolean createTable() {
		String createTableSql;

		database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

		// id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the SQLite rowid.
		// productOrderItemId holds the id of a selfServiceOrderItem row.
		createTableSql = "CREATE TABLE IF NOT EXISTS selfServiceOrderItemAttribute("
				+ "id INTEGER PRIMARY KEY,"
				+ "productOrderItemId INTEGER,"
				+ "productAttributeUid INTEGER,"
				+ "attributeGroup VARCHAR(32),"
				+ "attributeName VARCHAR(32),"
				+ "attributeValue VARCHAR(32)"
				+ ");";

		database.execSQL(createTableSql);

		return true;
	}

	/**
	 * Removes every attribute of the item with the given id and returns how many rows were
	 * deleted, 0 when the item had none.
	 */
	public synchronized int deleteByItemId(int itemId) {
		// MODIFY_DATABASE_START
		return database.delete("selfServiceOrderItemAttribute", "productOrderItemId=?",
				new String[]{itemId + ""});
		// MODIFY_DATABASE_END
	}
}
