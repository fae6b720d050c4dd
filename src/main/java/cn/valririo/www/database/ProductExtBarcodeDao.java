/*
 * Keeps one lazily made instance that creates the productextbarcodes table, which links extra
 * barcodes to a product by productUid; no reads or writes are defined.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductExtBarcodeDao {
    private SQLiteDatabase database;
    private static ProductExtBarcodeDao dao;

    private ProductExtBarcodeDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductExtBarcodeDao getInstance() {
        if (dao == null) {
            dao = new ProductExtBarcodeDao();
        }
        return dao;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) limits each extension barcode record to one row, while several rows may
        // share the same productUid.
        database.execSQL(""
                + "CREATE TABLE IF NOT EXISTS productextbarcodes "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "productUid INTEGER,"
                + "extBarcode TEXT,"
                + "createdDatetime TEXT,"
                + "UNIQUE(uid)"
                + ");");
        return true;
    }
}
