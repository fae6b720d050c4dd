/*
 * Keeps one lazily created instance that holds a database handle from DatabaseHelper and defines
 * the aiFreshMappingNew table, where each pair of detectResult and clickResult may appear only
 * once.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * <p>Description:鲜食识别映射——数据库 </p>
 */

public class AiFreshMappingDao2 {
	private static AiFreshMappingDao2 instance = null;
	private SQLiteDatabase database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

	public boolean initialized = false;

	private AiFreshMappingDao2() {
	}

	public static synchronized AiFreshMappingDao2 getInstance() {
		if (instance == null) {
			instance = new AiFreshMappingDao2();
		}

		return instance;
	}

	public boolean createTable() {
		String createTableSql;

		// Replaces the handle captured at construction with the one DatabaseHelper returns now, so
		// the table is created in the current database.
		database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

		createTableSql = "CREATE TABLE IF NOT EXISTS aiFreshMappingNew (id INTEGER PRIMARY KEY AUTOINCREMENT,detectResult TEXT,clickResultName TEXT,clickResult TEXT,count INT(11),updateTime TEXT,score decimal(10,5),UNIQUE(detectResult,clickResult));";

		database.execSQL(createTableSql);

		return true;
	}

}
