/*
 * Creates the local recommendation table that links a detected product barcode to a replacement
 * barcode with a count of replacements. The one instance from getInstance caches the handle that
 * createTable refreshes.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 本地推荐关系数据
 *
 */

public class AiRecommendTable {
    private static AiRecommendTable instance;

    private SQLiteDatabase database;

    private AiRecommendTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized AiRecommendTable getInstance() {
        if (instance == null) {
            instance = new AiRecommendTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(barcode, replaceBarcode) keeps one row per pair of barcodes. The same barcode can
        // still map to several different replacements, each with its own replaceCount.
        String tableSql = "CREATE TABLE IF NOT EXISTS aiRecommend ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                //识别商品名称
                + "name TEXT,"
                // 商品条码
                + "barcode TEXT,"
                // 替换商品条码
                + "replaceBarcode TEXT,"
                + "replaceCount INTEGER,"
                // 更新时间
                + "updatedDatetime TEXT,"

                + "UNIQUE(barcode, replaceBarcode)"
                + ");";

        database.execSQL(tableSql);

        return true;
    }
}
