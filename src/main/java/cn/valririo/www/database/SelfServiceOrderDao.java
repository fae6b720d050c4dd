/*
 * Defines the selfServiceOrder table, one row per orderNo, and removes orders. deleteByOrderNos
 * deletes in dependency order: first the attributes of each matching item through
 * SelfServiceOrderItemAttributeDao, then the item through SelfServiceOrderItemDao, then the order
 * rows themselves.
 */
package cn.valririo.www.database;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public class SelfServiceOrderDao {
	private static SelfServiceOrderDao instance = null;
	private SQLiteDatabase database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

	private SelfServiceOrderDao() {
	}

	public static SelfServiceOrderDao getInstance() {
		if (instance == null) {
			instance = new SelfServiceOrderDao();
		}

		return instance;
	}

	public boolean createTable() {
		String createTableSql;

		database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

		createTableSql = "CREATE TABLE IF NOT EXISTS selfServiceOrder ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "orderNo TEXT,"
				+ "customerNumber TEXT,"
				+ "customerTel TEXT,"
				+ "customerName TEXT,"
				+ "peopleNum INTEGER,"
				+ "restaurantAreaName TEXT,"
				+ "restaurantTableName TEXT,"
				+ "comment TEXT,"
				+ "createTime TEXT,"
				+ "guiderUid INTEGER,"
				+ "status INT(2),"
				+ "seatingFee decimal(10,5),"
				+ "serviceFee decimal(10,5),"
				+ "_id INTEGER DEFAULT NULL,"
				+ "UNIQUE(orderNo));";

		database.execSQL(createTableSql);

		return true;
	}

	/**
	 * Returns the number of rows removed, which is 0 or 1 because orderNo is unique.
	 */
	public synchronized int delete(SyncSelfServiceOrder order) {
		// MODIFY_DATABASE_START
		return database.delete("selfServiceOrder", "orderNo=?",
				new String[]{order.getOrderNo()});
		// MODIFY_DATABASE_END
	}

	/**
	 * Builds the quoted IN list by hand; for orderNos A1 and B'2 the list is 'A1','B''2'. A null
	 * entry becomes the text 'null' through String.valueOf.
	 */
	public void deleteByOrderNos(List<String> orderNos) {
		StringBuilder quotedOrderNos = new StringBuilder();
		for (String orderNo : orderNos) {
			// quotes are doubled so the value stays inside the SQL literal
			quotedOrderNos.append("'").append(String.valueOf(orderNo).replace("'", "''")).append("',");
		}
		// Drops the trailing comma the loop leaves after the last value.
		if (quotedOrderNos.length() > 0) {
			quotedOrderNos.deleteCharAt(quotedOrderNos.length() - 1);
		}

		List<SyncSelfServiceOrderItem> items = SelfServiceOrderItemDao.getInstance().query("orderNo IN (" + quotedOrderNos + ")", null);
		for (SyncSelfServiceOrderItem item : items) {
			SelfServiceOrderItemAttributeDao.getInstance().deleteByItemId(item.getId());
			SelfServiceOrderItemDao.getInstance().delete(item);
		}

		// Reuses the same list to delete the order rows once their items are gone, then logs how
		// many rows were removed.
		int delete = database.delete("selfServiceOrder", "orderNo IN (" + quotedOrderNos + ")", null);
		AppLog.printAll("HostClient deleteByOrderNo res =", delete);
	}
}
