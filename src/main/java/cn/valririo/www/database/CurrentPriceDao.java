/*
 * Declares the currentPrice table, which holds a product uid and barcode with an old and a current
 * price, through a lazily created singleton whose only operation is createTable. The table has no
 * uniqueness constraint, so a product can appear in several rows. createTable also refreshes the
 * stored database handle and returns true.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CurrentPriceDao {
    private static CurrentPriceDao instance;
    private SQLiteDatabase database;

    private CurrentPriceDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static CurrentPriceDao getInstance() {
        if (instance == null) {
            instance = new CurrentPriceDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS currentPrice (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("productUid INTEGER,")
                .append("productBarcode TEXT,")
                .append("oldPrice decimal(10,5),")
                .append("currentPrice decimal(10,5)")
                .append(");");

        database.execSQL(sbSql.toString());
        return true;
    }
}
