/*
 * Defines the serviceProjectType table, one row per uid.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ServiceProjectTypeDao {
	private static ServiceProjectTypeDao instance = null;
	private SQLiteDatabase database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

	private ServiceProjectTypeDao() {
	}

	public static ServiceProjectTypeDao getInstance() {
		if (instance == null) {
			instance = new ServiceProjectTypeDao();
		}

		return instance;
	}

	public boolean createTable() {
		String createTableSql;

		database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

		// order is an SQL keyword, so the column name is wrapped in square brackets, and any query
		// that uses it must quote it the same way. UNIQUE(uid) keeps one row per uid.
		createTableSql = "CREATE TABLE IF NOT EXISTS serviceProjectType ("
				+ "id INTEGER PRIMARY KEY,"
				+ "userId INTEGER,"
				+ "uid INTEGER,"
				+ "enable INT(1),"
				+ "typeName TEXT,"
				+ "[order] INTEGER,"
				+ "UNIQUE(uid));";

		database.execSQL(createTableSql);

		return true;
	}

}
