/*
 * Creates the nutrient table of named nutrients with a unit and a standard quantity, through a
 * lazily built single instance that refreshes its DatabaseHelper handle in createTable.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class NutrientTable {
	private static NutrientTable instance;
	private SQLiteDatabase database;

	private NutrientTable() {
		database = DatabaseHelper.getDatabase();
	}

	public static NutrientTable getInstance() {
		if (null == instance) {
			instance = new NutrientTable();
		}
		return instance;
	}

	public boolean createTable() {
		database = DatabaseHelper.getDatabase();
		// id is the local row key; UNIQUE(uid) allows one row per uid.
		String sql = "CREATE TABLE IF NOT EXISTS nutrient (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"uid INTEGER," +
				"userId INTEGER," +
				"name TEXT," +
				"unitName TEXT," +
				"standardQuantity decimal(10,5)," +
				"UNIQUE(uid));";
		database.execSQL(sql);
		return true;
	}
}
