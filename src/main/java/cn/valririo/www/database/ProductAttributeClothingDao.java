/*
 * Creates the productattributeforclothing table and reads clothing attributes from it, with at
 * most one row per product because productUid is unique. A lazily created singleton holds a
 * database handle from DatabaseHelper, and createTable refreshes that handle before running its
 * DDL. queryClothing runs a caller-supplied WHERE clause and maps each row to an
 * SdkProductAttributeForClothing by column position, so its reads depend on the column order in
 * the CREATE statement.
 */
package cn.valririo.www.database;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkProductAttributeForClothing;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductAttributeClothingDao {
    private static ProductAttributeClothingDao instance = null;
    /**
     * Taken at construction and replaced each time createTable runs.
     */
    private SQLiteDatabase database;

    private ProductAttributeClothingDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized so that two threads making the first call cannot build two instances.
     */
    public synchronized static ProductAttributeClothingDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributeClothingDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Re-fetches the handle so the DDL runs against whatever DatabaseHelper currently returns,
        // not only the handle captured in the constructor.
        database = DatabaseHelper.getDatabase();
        // IF NOT EXISTS makes repeated calls harmless, and UNIQUE(productUid) allows a single
        // attribute row per product.
        database.execSQL("CREATE TABLE IF NOT EXISTS productattributeforclothing (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "productUid BIGINT(19) NOT NULL," +
                "material VARCHAR(64) DEFAULT NULL," +//材质
                "STC VARCHAR(16) DEFAULT NULL," +//货号
                "performStandard VARCHAR(64) DEFAULT NULL," +//执行标准
                "tagPrice DECIMAL(10,2) DEFAULT NULL," +//吊牌价
                "originalPlace VARCHAR(64) DEFAULT NULL," +//产地
                "UNIQUE(productUid));");
        return true;
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders, and values fills them in order. The
     * returned list is empty, never null, when nothing matches or the cursor is null.
     */
    public ArrayList<SdkProductAttributeForClothing> queryClothing(String searchKeywords, String[] values) {
        ArrayList<SdkProductAttributeForClothing> sdkProductAttributeForClothings = new ArrayList<>();
        AppLog.log("GGG database = " + database + ", tbname = " + "productAttr_mapping" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // A null projection selects every column in table order, so index 0 is id and indices 1 to
        // 7 follow the CREATE statement.
        Cursor cursor = database.query("productattributeforclothing", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Index 0, the autoincrement id, is skipped and is not carried into the
                    // result.
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    String material = cursor.getString(3);
                    String stc = cursor.getString(4);
                    String performStandard = cursor.getString(5);
                    // tagPrice is read as text and then converted by DecimalUtils.toBigDecimal, so
                    // a stored 199.00 reaches the object through its string form rather than a
                    // double.
                    String tagPrice = cursor.getString(6);
                    String originalPlace = cursor.getString(7);

                    SdkProductAttributeForClothing sdkProductAttributeForClothing = new SdkProductAttributeForClothing();
                    sdkProductAttributeForClothing.setUserId(userId);
                    sdkProductAttributeForClothing.setProductUid(productUid);
                    sdkProductAttributeForClothing.setMaterial(material);
                    sdkProductAttributeForClothing.setSTC(stc);
                    sdkProductAttributeForClothing.setPerformStandard(performStandard);
                    sdkProductAttributeForClothing.setTagPrice(DecimalUtils.toBigDecimal(tagPrice));
                    sdkProductAttributeForClothing.setOriginalPlace(originalPlace);

                    sdkProductAttributeForClothings.add(sdkProductAttributeForClothing);
                    cursor.moveToNext();
                }
            }
            // Closed only after the loop has copied every row into the list.
            cursor.close();
        }
        return sdkProductAttributeForClothings;
    }
}
