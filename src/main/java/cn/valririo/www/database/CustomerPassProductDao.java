/*
 * Keeps customers' pass card records in customerPassProduct, with indexes on passProductUid and
 * customerUid. update overwrites an existing row chosen by uid and does nothing when the uid is
 * absent. query maps rows to SyncCustomerPassProduct, and getByUid returns the single match. Dates
 * are written as text and parsed back on read, so the write formats have to match what query
 * parses.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.ListUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomerPassProductDao {

    private static CustomerPassProductDao dao = null;

    private SQLiteDatabase database;

    /**
     * Writes expireDate and validStartTime as text that Timestamp.valueOf in query can parse, for
     * example "2020-01-31 23:59:59". Changing the pattern would break reading those rows back.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private CustomerPassProductDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerPassProductDao getInstance() {

        if (dao == null) {
            dao = new CustomerPassProductDao();
        }

        return dao;
    }

    /**
     * UNIQUE(uid) makes uid the key used by update and getByUid.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // 顾客次卡
        
        database.execSQL("CREATE TABLE IF NOT EXISTS customerPassProduct ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,"
                + "chargeUserId INTEGER,"
                + "customerUid INTEGER,"
                + "passProductUid INTEGER,"
                + "availableTimes INTEGER,"
                + "buyDate TEXT,"
                + "payMethod VARCHAR,"
                + "buyPrice DECIMAL(10,3),"
                + "expireDate TEXT,"
                + "validStartTime TEXT,"
                + "buyAvailableTimes INTEGER,"
                + "UNIQUE(uid));");

        // These indexes back lookups by pass product and by customer. IF NOT EXISTS keeps the
        // repeated calls harmless.
        database.execSQL("CREATE INDEX IF NOT EXISTS passProductUidIndex ON customerPassProduct (passProductUid);");
        database.execSQL("CREATE INDEX IF NOT EXISTS customerUidIndex ON customerPassProduct (customerUid);");

        return true;
    }

    /**
     * The existence check goes through query, so a uid with no row returns without writing
     * anything. userId is not among the columns written.
     */
    public synchronized void update(SyncCustomerPassProduct customerPassProduct) {
        String[] searchKeywords = {customerPassProduct.getUid() + ""};
        List<SyncCustomerPassProduct> customerList = query("uid=?", searchKeywords);

        if (customerList.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", customerPassProduct.getUid());
        values.put("chargeUserId", customerPassProduct.getChargeUserId());
        values.put("customerUid", customerPassProduct.getCustomerUid());
        values.put("passProductUid", customerPassProduct.getPassProductUid());
        values.put("availableTimes", customerPassProduct.getAvailableTimes());
        values.put("payMethod", customerPassProduct.getPayMethod());
        // buyDate is formatted with DateUtil and read back with DateUtil.parseDateTime, while
        // expireDate and validStartTime use dateFormat and Timestamp.valueOf. A null date is
        // stored as NULL.
        values.put("buyDate", customerPassProduct.getBuyDate() != null ? DateUtil.formatDateTime(customerPassProduct.getBuyDate()) : null);
        values.put("buyPrice", customerPassProduct.getBuyPrice() != null ? DecimalUtils.formatDecimal(customerPassProduct.getBuyPrice()) : null);
        values.put("expireDate", customerPassProduct.getExpireDate() != null ? dateFormat.format(customerPassProduct.getExpireDate()) : null);
        values.put("validStartTime", customerPassProduct.getValidStartTime() != null ? dateFormat.format(customerPassProduct.getValidStartTime()) : null);
        values.put("buyAvailableTimes", customerPassProduct.getBuyAvailableTimes());

        database.update("customerPassProduct", values, "uid=?", searchKeywords);
    }

    /**
     * Returns an empty list, never null, when nothing matches. Column order is 0 id, 1 uid, 2
     * userId, 3 chargeUserId, 4 customerUid, 5 passProductUid, 6 availableTimes, 7 buyDate, 8
     * payMethod, 9 buyPrice, 10 expireDate, 11 validStartTime, 12 buyAvailableTimes.
     */
    public List<SyncCustomerPassProduct> query(String where, String[] whereArgs) {
        ArrayList<SyncCustomerPassProduct> syncCustomerPassProducts = new ArrayList<>();
        Cursor cursor = database.query("customerPassProduct", null, where, whereArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    int chargeUserId = cursor.getInt(3);
                    long customerUid = cursor.getLong(4);
                    long passProductUid = cursor.getLong(5);
                    int availableTimes = cursor.getInt(6);
                    String buyDate = cursor.getString(7);
                    String payMethod = cursor.getString(8);
                    String value = cursor.getString(9);
                    // buyPrice stays null for a NULL column instead of being parsed.
                    BigDecimal buyPrice = null;
                    if (value != null) {
                        buyPrice = DecimalUtils.parseDecimal(value);
                    }
                    String expireDate = cursor.getString(10);
                    String validStartTime = cursor.getString(11);
                    // isNull keeps NULL apart from 0, because getInt would turn NULL into 0.
                    Integer buyAvailableTimes = cursor.isNull(12) ? null : cursor.getInt(12);

                    SyncCustomerPassProduct customerPassProduct = new SyncCustomerPassProduct();
                    customerPassProduct.setUid(uid);
                    customerPassProduct.setChargeUserId(chargeUserId);
                    customerPassProduct.setCustomerUid(customerUid);
                    customerPassProduct.setPassProductUid(passProductUid);
                    customerPassProduct.setAvailableTimes(availableTimes);
                    customerPassProduct.setPayMethod(payMethod);
                    customerPassProduct.setBuyPrice(buyPrice);
                    // If buyDate fails to parse, the stack trace is printed, buyDate stays unset
                    // and the row is still added.
                    if (buyDate != null) {
                        try {
                            customerPassProduct.setBuyDate(DateUtil.parseDateTime(buyDate));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    customerPassProduct.setBuyPrice(buyPrice);
                    if (expireDate != null) {
                        // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f] form that dateFormat
                        // writes. A value that does not match makes it throw
                        // IllegalArgumentException, which leaves query.
                        customerPassProduct.setExpireDate(Timestamp.valueOf(expireDate));
                    }
                    if (validStartTime != null)
                        customerPassProduct.setValidStartTime(Timestamp.valueOf(validStartTime));
                    customerPassProduct.setBuyAvailableTimes(buyAvailableTimes);

                    syncCustomerPassProducts.add(customerPassProduct);
                    cursor.moveToNext();
                }

            }
            cursor.close();
        }
        return syncCustomerPassProducts;
    }

    /**
     * UNIQUE(uid) allows at most one row, so the result is that row, or null when the uid is
     * unknown.
     */
    public SyncCustomerPassProduct getByUid(long uid) {
        List<SyncCustomerPassProduct> list = query("uid=?", new String[]{uid + ""});
        return ListUtils.isNotEmpty(list) ? list.get(0) : null;
    }
}
