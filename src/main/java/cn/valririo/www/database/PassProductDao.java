/*
 * Stores prepaid pass products in the local passproduct table and turns its rows into
 * CustomerPassProduct2 objects. A lazily built singleton holds the database handle, and
 * createTable fetches that handle again from DatabaseHelper. Every query sends each row through
 * fromCursor, which reads columns by position and so depends on the column order fixed in
 * createTable. listAllWithNames merges four queries into one list and gives each pass a display
 * name: its linked product, a not-found label, its promotion combo, or its own description.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.text.TextUtils;

import cn.garravan.valririo.checkout.promotion.CustomerPassProduct2;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.constant.ResourceIds.StringIds;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.ListUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PassProductDao {
    private static PassProductDao instance;
    private SQLiteDatabase database;

    private PassProductDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * The class-level lock stops two threads that call this at the same time from each building an
     * instance.
     */
    public static synchronized PassProductDao getInstance() {
        if (instance == null) {
            instance = new PassProductDao();
        }

        return instance;
    }

    /**
     * Always returns true. IF NOT EXISTS makes repeat calls harmless, and an SQL failure comes out
     * of execSQL as an exception rather than as false.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // This column order is the positional layout fromCursor reads, with uid at 1 and
        // timeLimitable at 20, so new columns belong at the end. UNIQUE(uid) allows only one row
        // per uid.
        String sql = "CREATE TABLE IF NOT EXISTS passproduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INT(19) DEFAULT NULL," +
                "userId INT(19) DEFAULT NULL," +
                "description VARCHAR(200) DEFAULT NULL," +
                "productUid INT(19) DEFAULT NULL," +
                "times INT(10) DEFAULT NULL," +
                "price DECIMAL(10,2) DEFAULT NULL," +
                "enable TINYINT(2) DEFAULT 1," +
                "createUserId INT(10) DEFAULT NULL," +
                "promotionRuleUid INT(19) DEFAULT NULL," +
                "usageLimitType INT DEFAULT 0," +
                "usageLimitTimes INT(10) DEFAULT NULL," +
                "timeLimitType INT(2) NOT NULL DEFAULT 0," +
                "limitBeginDateTime CHAR(19) DEFAULT NULL," +
                "limitEndDateTime CHAR(19) DEFAULT NULL," +
                "durationInDays INT(2) DEFAULT NULL," +
                "commissionType INT(2) DEFAULT NULL," +
                "commissionValue DECIMAL(10,2) DEFAULT NULL," +
                "showInEshop INT(2) DEFAULT NULL," +
                "showInRShop INT(2) DEFAULT NULL," +
                "timeLimitable INT(2) DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);
        return true;
    }

    /**
     * searchKeywords is a WHERE clause whose ? placeholders are filled in order from values, and a
     * null clause selects the whole table. Example: ("uid=?", {"42"}) returns the row with uid 42,
     * and no match gives an empty list.
     */
    public ArrayList<CustomerPassProduct2> queryPassProducts(String searchKeywords, String[] values) {
        ArrayList<CustomerPassProduct2> items = new ArrayList<>();

        String tbname = "passproduct";

        AppLog.verbose("GGG database = " + database + ", tbname = " + tbname + ", searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query(tbname, null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CustomerPassProduct2 item = fromCursor(cursor);
                    items.add(item);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return items;
    }

    /**
     * uid is unique, so the list holds zero or one item; returns null when no row has this uid.
     */
    public CustomerPassProduct2 findByUid(long uid) {
        List<CustomerPassProduct2> customerPassProducts = queryPassProducts("uid=?", new String[]{"" + uid});
        if (ListUtils.isNotEmpty(customerPassProducts)) {
            return customerPassProducts.get(0);
        }

        return null;
    }

    /**
     * Appends four passes in order: passes whose product exists, named after it; passes with a
     * productUid but no such product, given the not-found label; passes whose promotionRuleUid
     * matches a combo group, named after the combo; and enabled passes with neither link, named by
     * their description. Only the last pass filters on enable.
     */
    public CopyOnWriteArrayList<CustomerPassProduct2> listAllWithNames() {
        CopyOnWriteArrayList<CustomerPassProduct2> customerPassProducts = new CopyOnWriteArrayList<>();

        // The WHERE clause sits inside the table string because query puts that text straight
        // after FROM, and the selection argument is null.
        String table = "passproduct INNER JOIN product ON passproduct.productUid = product.uid WHERE passproduct.productUid IS NOT NULL";
        Cursor cursor = database.query(table, new String[]{"passproduct.*", "product.name"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CustomerPassProduct2 item = fromCursor(cursor);
                    // fromCursor needs passproduct.* in the leading positions, so the added
                    // product.name column is looked up by name.
                    item.setProductName(cursor.getString(cursor.getColumnIndex("product.name")));
                    customerPassProducts.add(item);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        String notFoundRelatedProduct = ManagerApp.getInstance().getString(StringIds.not_found_related_product);

        //确保关联商品不存在也显示次卡
        StringBuilder sb = new StringBuilder(1096);
        // Collects the uids the first pass already added. Example: uids 5 and 9 become "5,9" once
        // the trailing comma is removed, so the next query returns only passes not yet listed.
        for (CustomerPassProduct2 passProduct : customerPassProducts) {
            sb.append(passProduct.getUid());
            sb.append(',');
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            table = "passproduct WHERE passproduct.productUid IS NOT NULL AND passproduct.uid NOT IN(" + sb + ")";
            cursor = database.query(table, new String[]{"passproduct.*"}, null, null, null, null, null);
        } else {
            // No product-linked rows were found, so every pass with a productUid belongs in the
            // not-found group.
            table = "passproduct WHERE passproduct.productUid IS NOT NULL";
            cursor = database.query(table, new String[]{"passproduct.*"}, null, null, null, null, null);
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CustomerPassProduct2 item = fromCursor(cursor);
                    item.setProductName(notFoundRelatedProduct);
                    customerPassProducts.add(item);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // The inner join drops passes that have no matching combo group. A pass that matches
        // several group rows is added once for each match.
        table = "passproduct inner join promotioncombogroup on passproduct.promotionRuleUid = promotioncombogroup.promotionRuleUid";
        cursor = database.query(table, new String[]{"passproduct.*", "comboName"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CustomerPassProduct2 item = fromCursor(cursor);
                    item.setProductName(cursor.getString(cursor.getColumnIndex("comboName")));
                    customerPassProducts.add(item);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        table = "passproduct";
        // Takes enabled passes tied to neither a product nor a promotion rule. Their description
        // serves as the name.
        cursor = database.query(table, new String[]{"passproduct.*"}, "productUid IS NULL AND promotionRuleUid IS NULL AND enable=1", null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CustomerPassProduct2 item = fromCursor(cursor);
                    item.setProductName(item.getDescription());
                    customerPassProducts.add(item);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return customerPassProducts;
    }


    /**
     * Maps the cursor's current row without moving the cursor, and skips positions 0, 2 and 8 (id,
     * userId, createUserId). The cursor must begin with the passproduct columns in table order.
     */
    public CustomerPassProduct2 fromCursor(Cursor cursor) {
        long uid = cursor.getLong(1);
        String description = cursor.getString(3);
        long productUid = cursor.getLong(4);
        int times = cursor.getInt(5);
        String price = cursor.getString(6);
        int enable = cursor.getInt(7);
        long promotionRuleUid = cursor.getLong(9);
        int usageLimitType = cursor.getInt(10);
        int usageLimitTimes = cursor.getInt(11);
        int timeLimitType = cursor.getInt(12);
        String limitBeginDateTime = cursor.getString(13);
        String limitEndDateTime = cursor.getString(14);
        int durationInDays = cursor.getInt(15);
        int commissionType = cursor.getInt(16);
        String commissionValue = cursor.getString(17);
        int showInEshop = cursor.getInt(18);

        CustomerPassProduct2 item = new CustomerPassProduct2();
        item.setUid(uid);
        item.setDescription(description);
        item.setProductUid(productUid);
        item.setTimes(times);
        item.setPrice(DecimalUtils.parse(price));
        item.setEnable(enable);
        item.setPromotionRuleUid(promotionRuleUid);
        item.setUsageLimitType(usageLimitType);
        item.setUsageLimitTimes(usageLimitTimes);
        item.setTimeLimitType(timeLimitType);
        // Empty or NULL text leaves the limit unset. Any other text must match Timestamp.valueOf's
        // yyyy-mm-dd hh:mm:ss form, which is exactly the 19 characters of the CHAR(19) column, or
        // valueOf throws IllegalArgumentException.
        if (!TextUtils.isEmpty(limitBeginDateTime)) {
            item.setLimitBeginDateTime(Timestamp.valueOf(limitBeginDateTime));
        }
        if (!TextUtils.isEmpty(limitEndDateTime)) {
            item.setLimitEndDateTime(Timestamp.valueOf(limitEndDateTime));
        }
        item.setDurationInDays(durationInDays);
        item.setCommissionType(commissionType);
        item.setCommissionValue(DecimalUtils.parse(commissionValue));
        item.setShowInEshop(showInEshop);
        // Only these two columns are checked for NULL, so a NULL here keeps the item's own
        // default.
        if (!cursor.isNull(19)) {
            item.setShowInRShop(cursor.getInt(19));
        }
        if (!cursor.isNull(20)) {
            item.setTimeLimitable(cursor.getInt(20));
        }

        return item;
    }

    public CopyOnWriteArrayList<CustomerPassProduct2> queryAll() {
        return listAllWithNames();
    }
}
