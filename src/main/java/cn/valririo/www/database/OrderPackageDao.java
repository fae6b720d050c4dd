/*
 * Appends takeout order package details to the productorderpackage table. The whole object is kept
 * as JSON in content, with its product total also copied into its own column. Rows are only
 * inserted here, and createTable must have run first.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkProductOrderPackage;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Package (sub-combo) details of takeout orders, stored as they come from the server.
 */
public class OrderPackageDao {
    public static final OrderPackageDao INSTANCE = new OrderPackageDao();

    private OrderPackageDao() {
    }

    public boolean createTable() {
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS productorderpackage (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productTotalAmount DECIMAL(10,5),content TEXT);");
        return true;
    }

    /**
     * Returns the new row id, or -1 when the insert fails; every call adds a row, since no column
     * is unique.
     */
    public synchronized long insert(SdkProductOrderPackage orderPackage) {
        SQLiteDatabase database = DatabaseHelper.getDatabase();
        ContentValues values = new ContentValues();
        values.put("productTotalAmount", DecimalUtils.format(orderPackage.getProductTotalAmount()));
        values.put("content", GsonUtil.getGson().toJson(orderPackage));
        return database.insert("productorderpackage", null, values);
    }
}
