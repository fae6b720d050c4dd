/*
 * Defines the productAttr_mapping table, which links product attribute uids to product uids with a
 * suggest flag, and reads its rows as SdkProductAttributeMapping objects. The singleton is created
 * lazily, and deleteAllData empties the table.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.SdkProductAttributeMapping;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductAttrMappingDao {
    private static ProductAttrMappingDao instance;
    private SQLiteDatabase database;

    private ProductAttrMappingDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static ProductAttrMappingDao getInstance() {
        if (instance == null) {
            instance = new ProductAttrMappingDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The UNIQUE pair lets one attribute map to many products and one product to many
        // attributes, but each pair appears only once; suggest defaults to 0.
        String sql = "CREATE TABLE IF NOT EXISTS productAttr_mapping (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productAttributeUid INTEGER," +
                "productUid INTEGER," +
                "suggest smallint(4) NULL DEFAULT 0," +
                "UNIQUE(productAttributeUid, productUid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    public synchronized void deleteAllData() {
        database.delete("productAttr_mapping", null, null);
    }

    public ArrayList<SdkProductAttributeMapping> queryAttributeMappings(String searchKeywords, String[] values) {
        ArrayList<SdkProductAttributeMapping> result = new ArrayList<>();
        Cursor cursor;

        // Logs the handle, selection and argument array before the query runs.
        AppLog.log("GGG database = " + database + ", tbname = productAttr_mapping, searchKeywords = " + searchKeywords + ", values = " + values);
        cursor = database.query("productAttr_mapping", null, searchKeywords, values, null, null, null);

        if (cursor != null) {

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    long productAttributeUid = cursor.getLong(1);
                    long productUid = cursor.getLong(2);
                    // suggest is declared smallint(4) and read with getShort. Index 0, the id, is
                    // skipped, and the reads follow createTable's column order.
                    short suggest = cursor.getShort(3);

                    SdkProductAttributeMapping sdkProductAttributeMapping = new SdkProductAttributeMapping();
                    sdkProductAttributeMapping.setProductAttributeUid(productAttributeUid);
                    sdkProductAttributeMapping.setProductUid(productUid);
                    sdkProductAttributeMapping.setSuggest(suggest);
                    result.add(sdkProductAttributeMapping);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // The list is empty, not null, when nothing matches or the cursor is null.
        return result;
    }

}
