/*
 * Stores and reads discounts that apply to a pair of customer category and product category.
 * createTable builds the customerCategoryDiscount table. queryDiscounts maps rows matching a where
 * clause to SyncCustomerCategoryDiscount objects. getDiscount narrows that to a single product and
 * customer category pair and returns the first discount found, or null when there is none. One
 * shared instance comes from getInstance.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerCategoryDiscount;

import cn.valririo.www.util.DecimalUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomerCategoryDiscountDao {
    /**
     * Lazily created in the synchronized getInstance and shared by all callers.
     */
    private static CustomerCategoryDiscountDao instance;

    private SQLiteDatabase database;

    private CustomerCategoryDiscountDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerCategoryDiscountDao getInstance() {
        if (instance == null) {
            instance = new CustomerCategoryDiscountDao();
        }
        return instance;
    }

    /**
     * Refreshes the handle from DatabaseHelper and creates the table only if it is absent. No
     * unique key is declared, so the same category pair may appear in more than one row.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        database.execSQL("CREATE TABLE IF NOT EXISTS customerCategoryDiscount ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,"
                + "uid BIGINT(19),"
                + "customerCategoryUid BIGINT(19),"
                + "productCategoryUserId INTEGER,"
                + "productCategoryUid BIGINT(19),"
                + "discount DECIMAL(10,2));");

        return true;
    }

    /**
     * Returns an empty list, never null, when nothing matches or the cursor is null. A null where
     * selects every row.
     */
    public ArrayList<SyncCustomerCategoryDiscount> queryDiscounts(String where, String[] whereArgs) {
        ArrayList<SyncCustomerCategoryDiscount> syncCustomerCategoryDiscounts = new ArrayList<>();
        Cursor cursor = database.query("customerCategoryDiscount", null, where, whereArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Indexes follow the CREATE TABLE order because the projection is null: 1
                    // userId, 2 uid, 3 customerCategoryUid, 4 productCategoryUserId, 5
                    // productCategoryUid, 6 discount.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long customerCategoryUid = cursor.getLong(3);
                    int productCategoryUserId = cursor.getInt(4);
                    long productCategoryUid = cursor.getLong(5);
                    // The DECIMAL column is read as text and converted by
                    // DecimalUtils.parseDecimal.
                    BigDecimal discount = DecimalUtils.parseDecimal(cursor.getString(6));

                    SyncCustomerCategoryDiscount syncCustomerCategoryDiscount = new SyncCustomerCategoryDiscount();
                    syncCustomerCategoryDiscount.setUserId(userId);
                    syncCustomerCategoryDiscount.setUid(uid);
                    syncCustomerCategoryDiscount.setCustomerCategoryUid(customerCategoryUid);
                    syncCustomerCategoryDiscount.setProductCategoryUserId(productCategoryUserId);
                    syncCustomerCategoryDiscount.setProductCategoryUid(productCategoryUid);
                    syncCustomerCategoryDiscount.setDiscount(discount);

                    syncCustomerCategoryDiscounts.add(syncCustomerCategoryDiscount);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return syncCustomerCategoryDiscounts;
    }

    /**
     * 根据商品类别UID和会员价格类别UID查询折扣
     *
     * @param productCategoryUid  商品类别UID
     * @param customerCategoryUid 会员价格类别UID
     * @return 折扣
     */
    public BigDecimal getDiscount(long productCategoryUid, long customerCategoryUid) {
        // Both ids are bound as strings, for example 12 and 3 become "12" and "3".
        String where = "productCategoryUid=? and customerCategoryUid=?";
        List<SyncCustomerCategoryDiscount> syncCustomerCategoryDiscounts = this.queryDiscounts(where, new String[]{productCategoryUid + "", customerCategoryUid + ""});
        // With no unique key on the pair, several rows can match; the first row the cursor returns
        // wins. A null result means no discount is configured for the pair.
        if (syncCustomerCategoryDiscounts.size() > 0) {
            return syncCustomerCategoryDiscounts.get(0).getDiscount();
        } else {
            return null;
        }
    }
}
