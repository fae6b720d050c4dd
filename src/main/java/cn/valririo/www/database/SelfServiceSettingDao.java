/*
 * Defines the selfServiceSetting table, which holds at most one settings row per uid.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SelfServiceSettingDao {
	private static SelfServiceSettingDao instance = null;
	private SQLiteDatabase database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

	private SelfServiceSettingDao() {
	}

	public static SelfServiceSettingDao getInstance() {
		if (instance == null) {
			instance = new SelfServiceSettingDao();
		}

		return instance;
	}

	public boolean createTable() {
		String createTableSql;

		database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

		// uid is the INTEGER PRIMARY KEY, so it aliases the rowid and no second row can share it.
		// IF NOT EXISTS leaves the columns of an existing table as they are.
		createTableSql = "CREATE TABLE IF NOT EXISTS selfServiceSetting("
				+ "uid INTEGER PRIMARY KEY,"
				+ "serviceMode INT,"
				+ "orderMode INT,"
				+ "payMode INT,"
				+ "seatsPrice DECIMAL(10,5),"
				+ "payMethodOptionJson TEXT,"
				+ "originOrderNumber INT"
				+ ");";

		database.execSQL(createTableSql);

		return true;
	}
}
