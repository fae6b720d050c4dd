/*
 * Creates the productBrand table and reads brands from it as SdkProductBrand objects. The
 * singleton takes its handle from DatabaseHelper. Both queryBrands and getBrandByProductUid pass
 * their cursor to readBrands, which maps columns by position, and then close the cursor
 * themselves. getBrandByProductUid finds a product's brand by joining productcommonattribute on
 * brandUid.
 */
package cn.valririo.www.database;

import cn.valririo.www.mo.SdkProductBrand;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductBrandDao {
    private static ProductBrandDao instance = null;
    private SQLiteDatabase database;

    private ProductBrandDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static ProductBrandDao getInstance() {
        if (instance == null) {
            instance = new ProductBrandDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) keeps one row per brand uid, and createdDateTime is plain TEXT.
        String sql = "CREATE TABLE IF NOT EXISTS productBrand (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid BIGINT(19)," +
                "name TEXT," +
                "createdDateTime TEXT," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    public ArrayList<SdkProductBrand> queryBrands(String searchKeywords, String[] values) {
        // The order is createdDateTime descending, so the newest brand comes first, compared as
        // text.
        Cursor cursor = database.query("productBrand", null, searchKeywords, values, null, null, "createdDateTime desc");
        ArrayList<SdkProductBrand> brands = readBrands(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return brands;
    }

    /**
     * Does not close the cursor; the caller owns it. A null or empty cursor yields an empty list.
     * Unlike the other readers in this package, it also reads index 0 (id) into the result.
     */
    private ArrayList<SdkProductBrand> readBrands(Cursor cursor) {
        ArrayList<SdkProductBrand> sdkProductBrands = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            SdkProductBrand sdkProductBrand;
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                int userId = cursor.getInt(1);
                long uid = cursor.getLong(2);
                String name = cursor.getString(3);
                String createdDateTime = cursor.getString(4);

                sdkProductBrand = new SdkProductBrand();
                sdkProductBrand.setId(id);
                sdkProductBrand.setUserId(userId);
                sdkProductBrand.setUid(uid);
                sdkProductBrand.setName(name);
                sdkProductBrand.setCreatedDateTime(createdDateTime);
                sdkProductBrands.add(sdkProductBrand);
                cursor.moveToNext();
            }
        }
        return sdkProductBrands;
    }

    public SdkProductBrand getBrandByProductUid(long productUid) {
        // With a null projection on this join, the productBrand columns come first, so readBrands
        // still finds the brand fields at indices 0 to 4.
        Cursor cursor = database.query("productBrand inner join productcommonattribute on productBrand.uid=productcommonattribute.brandUid", null, "productcommonattribute.productUid=?", new String[]{productUid + ""}, null, null, "createdDateTime desc");
        SdkProductBrand brand = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Only the first row is used: if several brands join to the product, the newest by
                // createdDateTime wins. The method returns null when there is no match.
                brand = readBrands(cursor).get(0);
            }
            cursor.close();
        }
        return brand;
    }
}
