/*
 * Static slot for one shared WCDB SQLiteDatabase; getDatabase returns null until setDatabase
 * stores a handle.
 */
package cn.garravan.valririo.checkout.query;

import com.tencent.wcdb.database.SQLiteDatabase;

public class DatabaseHolder {
    private static SQLiteDatabase database;

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static void setDatabase(SQLiteDatabase database) {
        DatabaseHolder.database = database;
    }

}
