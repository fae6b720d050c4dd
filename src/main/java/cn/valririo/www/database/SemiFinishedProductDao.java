/*
 * Holds one lazily created instance that defines the semifinishedproduct table, one row per uid.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * @功能：半成品制作表
 */
public class SemiFinishedProductDao {
	private static SemiFinishedProductDao instance = null;
	private SQLiteDatabase database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

	private SemiFinishedProductDao() {
	}

	public static synchronized SemiFinishedProductDao getInstance() {
		if (instance == null) {
			instance = new SemiFinishedProductDao();
		}

		return instance;
	}

	public boolean createTable() {
		String createTableSql;

		// Swaps the handle captured when the instance was built for the one DatabaseHelper returns
		// now, so the table goes into the current database.
		database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

		// UNIQUE(uid) rejects a second row with the same uid; the quantity columns are declared
		// decimal(10,5).
		createTableSql = "CREATE TABLE IF NOT EXISTS " + "semifinishedproduct ( "
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "userId INTEGER," + "uid INTEGER,"
				+ "semiFinishedProductUid INTEGER," + "hasFinishedProduct INTEGER," + "finishedProductUid INTEGER,"
				+ "finishedProductUnitUid INTEGER," + "finishedProductQuantity decimal(10,5),"
				+ "minProduceQuantity decimal(10,5)," + "shelfLife INTEGER," + "shelfLifeMinute INTEGER,"
				+ "expiredRemindTime INTEGER," + "UNIQUE(uid));";

		database.execSQL(createTableSql);

		return true;
	}

}
