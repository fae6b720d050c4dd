/*
 * Creates the productSn table of product serial numbers with a state, indexes it by productUid,
 * and updates the state of a serial, through a lazily created shared instance.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductSnTable
{

    private static ProductSnTable instance;

    public static synchronized ProductSnTable getInstance() {
        if (instance == null) {
            instance = new ProductSnTable();
        }

        return instance;
    }

    private ProductSnTable() {
        database = DatabaseHelper.getDatabase();
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // SQLite matches column names without regard to case, so UNIQUE(SN) applies to the sn
        // column and each serial number occurs at most once.
        database.execSQL("CREATE TABLE IF NOT EXISTS productSn ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10),"
                + "productUid BIGINT(19) NOT NULL,"
                + "sn VARCHAR(32) NOT NULL,"
                + "state SMALLINT(1) NOT NULL,"
                + "createDateTime VARCHAR(32),"
                + "sysUpdateTime VARCHAR(32),"
                + "UNIQUE(SN)"
                + ");");

        database.execSQL("CREATE INDEX IF NOT EXISTS `productUidIndex` ON `productSn` (`productUid`)");
        return true;
    }

    /**
     * Since sn is unique, the update changes at most one row; res is the changed row count, 0 when
     * the serial is absent, and it is only logged, not returned.
     */
    public void updateProductSnState(String sn, int state) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", state);
        int res = database.update("productSn", contentValues, "sn=?", new String[]{sn});
        AppLog.log("chl", "  editProductSnState res== ", res);
    }
}
