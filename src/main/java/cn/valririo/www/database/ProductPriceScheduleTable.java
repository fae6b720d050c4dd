/*
 * Creates the productpriceschedule table, one row per scheduled price change keyed by uid, holding
 * execution time, product and store counts, state and status, through a lazily created shared
 * instance.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductPriceScheduleTable
{

    private static ProductPriceScheduleTable instance;

    /**
     * The first call builds the instance; later calls return it unchanged.
     */
    public static ProductPriceScheduleTable getInstance() {
        if (instance == null) {
            instance = new ProductPriceScheduleTable();
        }

        return instance;
    }

    private ProductPriceScheduleTable() {
        database = DatabaseHelper.getDatabase();
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // status becomes 0 when an insert omits it, while state has no default and stays NULL;
        // UNIQUE(uid) keeps one row per schedule.
        database.execSQL("CREATE TABLE IF NOT EXISTS productpriceschedule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "cashierUid INTEGER,"
                + "executionTime TEXT,"
                + "productNum INTEGER,"
                + "storeNum INTEGER,"
                + "state INTEGER,"
                + "createdDatetime TEXT,"
                + "remark TEXT,"
                + "status INTEGER default 0,"
                + "UNIQUE(uid)"
                + ");");

        return true;
    }
}
