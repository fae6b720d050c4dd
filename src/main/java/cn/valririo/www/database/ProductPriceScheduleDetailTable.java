/*
 * Creates the productpricescheduledetail table, which lists per-product price values for a
 * schedule rule, through a lazily created shared instance.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductPriceScheduleDetailTable
{

    private static ProductPriceScheduleDetailTable instance;

    /**
     * Creates the instance on the first call and hands back that same object afterward.
     */
    public static ProductPriceScheduleDetailTable getInstance() {
        if (instance == null) {
            instance = new ProductPriceScheduleDetailTable();
        }

        return instance;
    }

    private ProductPriceScheduleDetailTable() {
        database = DatabaseHelper.getDatabase();
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // With no UNIQUE clause, several rows may share ruleUid and productUid; the four
        // DECIMAL(10,5) columns hold the old, preset, second and customer prices.
        database.execSQL("CREATE TABLE IF NOT EXISTS productpricescheduledetail ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ruleUid INTEGER,"
                + "ruleUserId INTEGER,"
                + "productUid INTEGER,"
                + "oldSellPrice DECIMAL(10,5),"
                + "presetPrice DECIMAL(10,5),"
                + "sellPrice2 DECIMAL(10,5),"
                + "customerPrice DECIMAL(10,5)"
                + ");");

        return true;
    }
}
