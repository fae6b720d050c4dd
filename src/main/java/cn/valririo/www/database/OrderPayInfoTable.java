/*
 * Maps an order's payment records between OrderPayInfo objects and the orderPayInfos table in the
 * shared database. createTable creates the table and can be repeated. queryOrderPayInfos reads
 * rows back into objects, and insertIfNotExists writes through toContentValues after using that
 * query to skip ids already stored. Money amounts are stored as strings, converted with
 * DecimalUtils in both directions, and the subsidy list is stored as one Gson JSON text column.
 * Reading relies on column positions, so the column order in createTable and the indices in
 * queryOrderPayInfos must stay in step.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SubsidyAmount;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderPayInfoTable {

    /**
     * The handle is set when the instance is built and refreshed on every createTable call, so a
     * later createTable switches this instance to whatever DatabaseHelper returns at that moment.
     */
    private SQLiteDatabase database;

    private static OrderPayInfoTable instance;

    private OrderPayInfoTable() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Lazily builds the single instance. It is synchronized so that two threads calling it at
     * first use cannot each construct one.
     */
    public synchronized static OrderPayInfoTable getInstance() {
        if (instance == null) {
            instance = new OrderPayInfoTable();
        }
        return instance;
    }

    /**
     * IF NOT EXISTS lets the call be repeated without error, but an existing table keeps its old
     * columns, so a column added to this statement later does not reach a table created earlier.
     * Returns true whenever execSQL does not throw.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql;
        // toContentValues always writes id, so ids come from the OrderPayInfo objects rather than
        // being generated. subsidys defaults to '[]' so that a row written without that column
        // still parses as an empty JSON list.
        sql = "CREATE TABLE IF NOT EXISTS orderPayInfos (id INTEGER PRIMARY KEY" +
                ",userId INT(19) DEFAULT 0" +
                ",productOrderId INTEGER" +
                ",orderNo TEXT" +
                ",datetime TEXT" +
                ",payMethodCode INTEGER" +
                ",payMethodName TEXT" +
                ",payAmount decimal(10,5)" +
                ",afterPayBalance decimal(10,5)" +
                ",state INTEGER" +
                ",couponFee DECIMAL(10,5)" +
                ",shoppingCardUserId INT(19)" +
                ",shoppingCardUid INTEGER" +
                ",customerPassProductUserId INT(19)" +
                ",customerPassProductUid INTEGER" +
                ",useCustomerPassProductTimes INT(19)" +
                ",prePayCardUserId INT(19)" +//预付费卡用户ID
                ",prePayCardUid INTEGER" +//预付费卡用户UID
                ",extendOrderNo VARCHAR(128)" +
                ",comment VARCHAR(200)" +
                ",cashCouponCodeTotalCashAmount DECIMAL(13,5)" +
                ",paymentNo VARCHAR(50)" +
                ",usedGiftMoney DECIMAL(10,2)" +
                ",afterUsedGiftMoney DECIMAL(10,2)" +
                ",subsidys TEXT DEFAULT '[]'" +
                ",UNIQUE(id));";
        database.execSQL(sql);
        return true;
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders bound in order to values. Passing null
     * for both returns every row. Null columns select all columns in table order, which the
     * positional getters below depend on. The result is an empty list, not null, when nothing
     * matches or the cursor is null.
     */
    public List<OrderPayInfo> queryOrderPayInfos(String searchKeywords, String[] values) {
        List<OrderPayInfo> orderPayInfos = new ArrayList<>();
        Cursor cursor = database.query("orderPayInfos", null, searchKeywords, values, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Indices 0 to 24 follow the column order in createTable; for example, index 7
                    // is payAmount and index 24 is subsidys. Inserting a column in the middle of
                    // that statement would shift every later index here.
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    int productOrderId = cursor.getInt(2);
                    String orderNo = cursor.getString(3);
                    String datetime = cursor.getString(4);
                    int payMethodCode = cursor.getInt(5);
                    String payMethodName = cursor.getString(6);
                    // payAmount and afterPayBalance are read as text and turned into BigDecimal
                    // when set, like the other decimal columns, so they parse back the strings
                    // that toContentValues wrote.
                    String payAmount = cursor.getString(7);
                    String afterPayBalance = cursor.getString(8);
                    int state = cursor.getInt(9);
                    BigDecimal couponFee = DecimalUtils.stringToBigDecimal(cursor.getString(10));
                    int shoppingCardUserId = cursor.getInt(11);
                    long shoppingCardUid = cursor.getLong(12);
                    int customerPassProductUserId = cursor.getInt(13);
                    long customerPassProductUid = cursor.getLong(14);
                    int useCustomerPassProductTimes = cursor.getInt(15);
                    int prePayCardUserId = cursor.getInt(16);
                    long prePayCardUid = cursor.getLong(17);
                    String extendOrderNo = cursor.getString(18);
                    String comment = cursor.getString(19);
                    BigDecimal cashCouponCodeTotalCashAmount = DecimalUtils.stringToBigDecimal(cursor.getString(20));
                    String paymentNo = cursor.getString(21);
                    BigDecimal usedGiftMoney = DecimalUtils.stringToBigDecimal(cursor.getString(22));
                    BigDecimal afterUsedGiftMoney = DecimalUtils.stringToBigDecimal(cursor.getString(23));
                    String subsidys = cursor.getString(24);

                    OrderPayInfo orderPayInfo = new OrderPayInfo();
                    orderPayInfo.setId(id);
                    orderPayInfo.setUserId(userId);
                    orderPayInfo.setProductOrderId(productOrderId);
                    orderPayInfo.setOrderNo(orderNo);
                    orderPayInfo.setDatetime(datetime);
                    orderPayInfo.setPayMethodCode(payMethodCode);
                    orderPayInfo.setPayMethodName(payMethodName);
                    orderPayInfo.setPayAmount(DecimalUtils.stringToBigDecimal(payAmount));
                    orderPayInfo.setAfterPayBalance(DecimalUtils.stringToBigDecimal(afterPayBalance));
                    orderPayInfo.setState(state);
                    orderPayInfo.setCouponFee(couponFee);
                    orderPayInfo.setShoppingCardUserId(shoppingCardUserId);
                    orderPayInfo.setShoppingCardUid(shoppingCardUid);
                    orderPayInfo.setCustomerPassProductUserId(customerPassProductUserId);
                    orderPayInfo.setCustomerPassProductUid(customerPassProductUid);
                    orderPayInfo.setUseCustomerPassProductTimes(useCustomerPassProductTimes);
                    orderPayInfo.setPrePayCardUserId(prePayCardUserId);
                    orderPayInfo.setPrePayCardUid(prePayCardUid);
                    orderPayInfo.setExtendOrderNo(extendOrderNo);
                    orderPayInfo.setComment(comment);
                    orderPayInfo.setCashCouponCodeTotalCashAmount(cashCouponCodeTotalCashAmount);
                    orderPayInfo.setPaymentNo(paymentNo);
                    orderPayInfo.setUsedGiftMoney(usedGiftMoney);
                    orderPayInfo.setAfterUsedGiftMoney(afterUsedGiftMoney);

                    // The TypeToken carries the generic element type, so Gson builds a List of
                    // SubsidyAmount rather than a list of generic maps. A stored '[]' yields an
                    // empty list.
                    Type subsidysType = new TypeToken<List<SubsidyAmount>>() {
                    }.getType();
                    orderPayInfo.setSubsidys(GsonUtil.getGson().fromJson(subsidys, subsidysType));

                    orderPayInfos.add(orderPayInfo);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return orderPayInfos;
    }

    /**
     * Builds the full column set including id, so an insert keeps the caller's id. Decimals pass
     * through DecimalUtils.bigDecimalToString so they are stored as the text queryOrderPayInfos
     * parses back, and the subsidy list becomes a JSON string.
     */
    private ContentValues toContentValues(OrderPayInfo orderPayInfo) {
        ContentValues values = new ContentValues();
        values.put("id", orderPayInfo.getId());
        values.put("userId", orderPayInfo.getUserId());
        values.put("productOrderId", orderPayInfo.getProductOrderId());
        values.put("orderNo", orderPayInfo.getOrderNo());
        values.put("datetime", orderPayInfo.getDatetime());
        values.put("payMethodCode", orderPayInfo.getPayMethodCode());
        values.put("payMethodName", orderPayInfo.getPayMethodName());
        values.put("payAmount", DecimalUtils.bigDecimalToString(orderPayInfo.getPayAmount()));
        values.put("afterPayBalance", DecimalUtils.bigDecimalToString(orderPayInfo.getAfterPayBalance()));
        values.put("state", orderPayInfo.getState());
        values.put("couponFee", DecimalUtils.bigDecimalToString(orderPayInfo.getCouponFee()));
        values.put("shoppingCardUserId", orderPayInfo.getShoppingCardUserId());
        values.put("shoppingCardUid", orderPayInfo.getShoppingCardUid());
        values.put("customerPassProductUserId", orderPayInfo.getCustomerPassProductUserId());
        values.put("customerPassProductUid", orderPayInfo.getCustomerPassProductUid());
        values.put("useCustomerPassProductTimes", orderPayInfo.getUseCustomerPassProductTimes());
        values.put("prePayCardUserId", orderPayInfo.getPrePayCardUserId());//预付费卡用户ID
        values.put("prePayCardUid", orderPayInfo.getPrePayCardUid());//预付费卡用户UID
        values.put("extendOrderNo", orderPayInfo.getExtendOrderNo());
        values.put("comment", orderPayInfo.getComment());
        values.put("cashCouponCodeTotalCashAmount", DecimalUtils.bigDecimalToString(orderPayInfo.getCashCouponCodeTotalCashAmount()));
        values.put("paymentNo", orderPayInfo.getPaymentNo());
        values.put("usedGiftMoney", DecimalUtils.bigDecimalToString(orderPayInfo.getUsedGiftMoney()));
        values.put("afterUsedGiftMoney", DecimalUtils.bigDecimalToString(orderPayInfo.getAfterUsedGiftMoney()));
        values.put("subsidys", GsonUtil.getGson().toJson(orderPayInfo.getSubsidys()));
        return values;
    }

    /**
     * Looks the id up first and returns without writing when a row with that id exists, so the
     * stored record is left as it was rather than replaced by the new values. Only id is compared;
     * two objects with different ids but the same orderNo are both stored.
     */
    public void insertIfNotExists(OrderPayInfo orderPayInfo) {
        List<OrderPayInfo> orderPayInfos = queryOrderPayInfos("id=?", new String[]{orderPayInfo.getId() + ""});
        if (orderPayInfos.size() > 0) {
            return;
        }
        ContentValues values = toContentValues(orderPayInfo);
        database.insert("orderPayInfos", null, values);
    }

}
