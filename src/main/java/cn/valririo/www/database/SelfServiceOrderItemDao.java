/*
 * Stores self-service order items in the selfServiceOrderItem table and maps rows back to
 * SyncSelfServiceOrderItem objects. query reads every column by position and parses the decimal
 * columns from text through DecimalUtils, while delete removes one row by its id.
 * SelfServiceOrderDao calls query with an orderNo IN list and then deletes each returned item.
 */
package cn.valririo.www.database;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.valririo.www.util.DecimalUtils;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SelfServiceOrderItemDao {
	private static SelfServiceOrderItemDao instance = null;
	private SQLiteDatabase database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

	private SelfServiceOrderItemDao() {
	}

	public static SelfServiceOrderItemDao getInstance() {
		if (instance == null) {
			instance = new SelfServiceOrderItemDao();
		}

		return instance;
	}

	public boolean createTable() {
		String createTableSql;

		database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

		// There is no UNIQUE constraint: several items may share an orderNo, and id, an INTEGER
		// PRIMARY KEY, is the only key.
		createTableSql = "CREATE TABLE IF NOT EXISTS selfServiceOrderItem("
				+ "id INTEGER PRIMARY KEY,"
				+ "orderNo TEXT,"
				+ "productUid INTEGER,"
				+ "productName TEXT,"
				+ "productQuantity decimal(10,5),"
				+ "comment TEXT,"
				+ "unit VARCHAR(32),"
				+ "packageNo INTEGER,"
				+ "packageUid INTEGER,"
				+ "packageCount decimal(10,5),"
				+ "packageGroupUid INTEGER,"
				+ "discountTypes TEXT,"
				+ "discountPrice decimal(10,5)"
				+ ");";

		database.execSQL(createTableSql);

		return true;
	}

	/**
	 * Matches on the id that query returned; returns 1 when the row existed and 0 otherwise.
	 */
	public synchronized int delete(SyncSelfServiceOrderItem item) {
		// MODIFY_DATABASE_START
		return database.delete("selfServiceOrderItem", "id=?",
				new String[]{item.getId() + ""});
		// MODIFY_DATABASE_END
	}

	/**
	 * searchKeywords may carry its own literals, as in the IN list built by SelfServiceOrderDao,
	 * in which case values is null.
	 */
	public ArrayList<SyncSelfServiceOrderItem> query(String searchKeywords, String[] values) {
		ArrayList<SyncSelfServiceOrderItem> list = new ArrayList<SyncSelfServiceOrderItem>();

		Cursor cursor = database.query("selfServiceOrderItem", null, searchKeywords, values, null, null, null); // MODIFY_DATABASE

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					// Positions 0 to 12 follow the column order in createTable; adding a column
					// anywhere but the end shifts every later read.
					int id = cursor.getInt(0);
					String orderNo = cursor.getString(1);
					long productUid = cursor.getLong(2);
					String productName = cursor.getString(3);
					// Decimal columns are fetched as strings and converted by
					// DecimalUtils.parseDecimal instead of being read as floating-point numbers.
					BigDecimal productQuantity = DecimalUtils.parseDecimal(cursor.getString(4));
					String comment = cursor.getString(5);
					String unit = cursor.getString(6);
					long packageNo = cursor.getLong(7);
					long packageUid = cursor.getLong(8);
					BigDecimal packageCount = DecimalUtils.parseDecimal(cursor.getString(9));
					long packageGroupUid = cursor.getLong(10);
					String discountTypes = cursor.getString(11);
					BigDecimal discountPrice = DecimalUtils.parseDecimal(cursor.getString(12));

					SyncSelfServiceOrderItem item = new SyncSelfServiceOrderItem();
					item.setId(id);
					item.setOrderNo(orderNo);
					item.setProductUid(productUid);
					item.setProductName(productName);
					item.setProductQuantity(productQuantity);
					item.setComment(comment);
					item.setUnit(unit);
					item.setPackeageNo(packageNo);
					item.setPackageUid(packageUid);
					item.setPackeageCount(packageCount);
					item.setPackeageGroupUid(packageGroupUid);
					item.setDiscountTypes(discountTypes);
					item.setDiscountPrice(discountPrice);

					list.add(item);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return list;
	}
}
