/*
 * Creates the productNutrient table and reads a product's nutrient amounts scaled to a sold
 * quantity. queryNutrients joins each productNutrient row with its nutrient row to pick up the
 * name, unit and standard quantity. It builds one SdkProductNutrient per joined row. The single
 * instance is created lazily and shares a handle that createTable refreshes.
 */
package cn.valririo.www.database;

import cn.valririo.www.mo.SdkProductNutrient;
import cn.valririo.www.util.DecimalUtils;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductNutrientDao {
    private static ProductNutrientDao dao;
    private SQLiteDatabase database;

    private ProductNutrientDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static ProductNutrientDao getInstance() {
        if (dao == null) {
            dao = new ProductNutrientDao();
        }
        return dao;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productNutrient ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "productUid INTEGER,"
                + "nutrientUid INTEGER,"
                + "quantity decimal(10,5),"
                + "UNIQUE(uid)"
                + ");");
        return true;
    }

    // 根据数量查询营养成分
    public List<SdkProductNutrient> queryNutrients(long productUid, BigDecimal sellQty) {
        // Returns an empty list when the product has no nutrient rows. The inner join also drops
        // any productNutrient row whose nutrientUid has no matching nutrient.uid.
        List<SdkProductNutrient> nutrients = new ArrayList<>();
        // The projection is a single string, so the query returns productNutrient's six columns
        // followed by name, unitName and standardQuantity. The positional reads below rely on that
        // order.
        Cursor cursor = database.query(
                "productNutrient inner join nutrient on productNutrient.nutrientUid=nutrient.uid",
                new String[]{"productNutrient.*, nutrient.name, nutrient.unitName, nutrient.standardQuantity"},
                "productNutrient.productUid=?",
                new String[]{productUid + ""},
                null,
                null,
                null
        );
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int index = 0;
                int id = cursor.getInt(index);
                long uid = cursor.getLong(++index);
                int userId = cursor.getInt(++index);
                long pUid = cursor.getLong(++index);
                long nutrientUid = cursor.getLong(++index);
                // The stored quantity is multiplied by sellQty, which must not be null: 2.5 stored
                // with sellQty 3 gives 7.5. standardQuantity is passed through unscaled.
                BigDecimal quantity = DecimalUtils.toBigDecimal(cursor.getString(++index)).multiply(sellQty);
                String nutrientName = cursor.getString(++index);
                String nutrientUnitName = cursor.getString(++index);
                BigDecimal standardQty = DecimalUtils.toBigDecimal(cursor.getString(++index));

                SdkProductNutrient nutrient = new SdkProductNutrient();
                nutrient.setId(id);
                nutrient.setUid(uid);
                nutrient.setUserId(userId);
                nutrient.setProductUid(pUid);
                nutrient.setNutrientUid(nutrientUid);
                nutrient.setQuantity(quantity);
                nutrient.setNutrientName(nutrientName);
                nutrient.setNutrientUnitName(nutrientUnitName);
                nutrient.setStandardQuantity(standardQty);

                nutrients.add(nutrient);
                cursor.moveToNext();
            }
        }
        // Closed separately so that an empty but non-null cursor is still released.
        if (cursor != null) {
            cursor.close();
        }
        return nutrients;
    }
}
