/*
 * Creates the petType table in the shared database on demand, through a lazily built singleton
 * that holds the DatabaseHelper handle; the class has no row reads or writes.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 宠物类型数据集
 */
public class PetTypeTable {
    private static PetTypeTable instance;
    private SQLiteDatabase database;

    public static PetTypeTable getInstance() {
        if (instance == null) {
            instance = new PetTypeTable();
        }
        return instance;
    }

    private PetTypeTable() {
        database = DatabaseHelper.getDatabase();
    }


    /**
     * Refreshes the handle and creates the table if it is missing. The local _id is the primary
     * key, id must be unique, and both id and parentId default to 0.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS petType (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER DEFAULT 0," +
                "parentId INTEGER DEFAULT 0," +
                "typeName TEXT," +
                "pinyin TEXT," +
                "UNIQUE(id)" +
                ");";
        database.execSQL(sql);
        return true;
    }
}
