/*
 * Lazily creates one instance that defines the producer table, holding numbered producers with
 * name, phone, role and enable flag; creating the table is its only operation.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProducerDao {

    private static ProducerDao instance;
    private SQLiteDatabase database;

    private ProducerDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static ProducerDao getInstance() {
        if (instance == null) {
            instance = new ProducerDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql;

        // uid, role and enable are NOT NULL, so inserts must supply them, and UNIQUE(uid) allows
        // one row per producer uid.
        sql = "CREATE TABLE IF NOT EXISTS producer (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "uid INT(19) NOT NULL," +
                "number TEXT," +
                "name TEXT," +
                "tel TEXT," +
                "role TINYINT(4) NOT NULL," +
                "enable TINYINT(4) NOT NULL," +
                "createdDatetime TEXT," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);
        return true;
    }
}
