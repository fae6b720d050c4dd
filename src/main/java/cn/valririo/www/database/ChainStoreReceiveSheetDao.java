/*
 * Defines the chainstorereceivesheet table, one row per uid. Each row holds a received sheet with
 * its supplier and request-split references, stock flow ids, status and timestamps. The shared
 * instance only creates the table.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ChainStoreReceiveSheetDao {

    private static ChainStoreReceiveSheetDao instance;

    private SQLiteDatabase database;

    private ChainStoreReceiveSheetDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static ChainStoreReceiveSheetDao getInstance() {
        if (instance == null) {
            instance = new ChainStoreReceiveSheetDao();
        }

        return instance;
    }

    /**
     * Creating only when absent keeps stored sheets across calls. SQLite does not cap VARCHAR(64)
     * at 64 characters, so longer order numbers or remarks are stored whole. UNIQUE(uid) rejects a
     * second sheet with the same uid.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS chainstorereceivesheet ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "supplierUserId INTEGER,"
                + "orderNumber VARCHAR(64),"
                + "supplierProductOrderNO VARCHAR(64),"
                + "supplierProductRequestId INTEGER,"
                + "supplierStockFlowId INTEGER,"
                + "supplierRemarks VARCHAR(64),"
                + "productRequestSplitUserId INTEGER,"
                + "productRequestSplitUid INTEGER,"
                + "productRequestOrderNO VARCHAR(64),"
                + "receiveUserId INTEGER,"
                + "inStockFlowId INTEGER,"
                + "outStockFlowId INTEGER,"
                + "status INTEGER,"
                + "confirmDatetime TEXT,"
                + "createDatetime TEXT,"
                + "sysUpdatedDatetime TEXT,"
                + "UNIQUE(uid));";

        database.execSQL(sql);

        return true;
    }

}
