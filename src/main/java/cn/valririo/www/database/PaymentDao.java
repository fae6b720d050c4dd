/*
 * Records each payment on a ticket in the payment table, keyed by ticket sn and method code, and
 * reads them back as SdkTicketPayment objects in insertion order. The singleton sets the database
 * handle and table name it inherits from DbTable. insert and query map the same columns in
 * opposite directions.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PaymentDao extends DbTable {
    private static PaymentDao instance;

    private PaymentDao() {
        database = DatabaseHelper.getDatabase();
        // Sets the inherited table name, though the SQL in this class still spells out "payment"
        // itself.
        tableName = "payment";
    }

    public static synchronized PaymentDao getInstance() {
        if (instance == null) {
            instance = new PaymentDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // UNIQUE(sn, payMethodCode) allows one row per payment method per ticket, so a second
        // payment with the same code on the same ticket breaks the constraint instead of adding a
        // row.
        String sql = "CREATE TABLE IF NOT EXISTS payment (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "payMethod TEXT," +
                "amount DECIMAL(10,9)," +
                "sn TEXT,payMethodCode INT," +
                "payName TEXT," +
                "couponFee DECIMAL(10,5)," +
                "localOrderNo VARCHAR(64)," +
                "externalOrderNo VARCHAR(64)," +
                "UNIQUE(sn, payMethodCode));";
        database.execSQL(sql);
        return true;
    }

    /**
     * Writes one row for the payment under the given ticketSn, not a sn taken from the payment.
     * The row id that insert returns is not kept.
     */
    public synchronized void insert(SdkTicketPayment payment, String ticketSn) {
        ContentValues values = new ContentValues();
        values.put("payMethod", payment.getPayMethod());
        // The amount is stored as plain decimal text, so 1E+2 is written as 100. getAmount must
        // not return null here.
        values.put("amount", payment.getAmount().toPlainString());
        values.put("sn", ticketSn);
        values.put("payMethodCode", payment.getPayMethodCode());
        values.put("payName", payment.getName());
        values.put("couponFee", DecimalUtils.format(payment.getCouponFee()));
        values.put("localOrderNo", payment.getLocalOrderNo());
        values.put("externalOrderNo", payment.getExternalOrderNo());
        database.insert("payment", null, values);
    }

    public ArrayList<SdkTicketPayment> query(String searchKeywords, String[] values) {
        ArrayList<SdkTicketPayment> paymentList = new ArrayList<>();

        AppLog.verbose("GGG database = " + database + ", tbname = payment, searchKeywords = " + searchKeywords + ", values = " + values);
        // Sorting by id ascending returns payments in the order they were inserted.
        Cursor cursor = database.query("payment", null, searchKeywords, values, null, null, "id asc");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Position 3 (sn) is skipped, so the returned payments carry no ticket number.
                    // amount and couponFee are parsed back from their text form by
                    // DecimalUtils.parse.
                    String payMethod = cursor.getString(1);
                    BigDecimal amount = DecimalUtils.parse(cursor.getString(2));
                    int payMethodCode = cursor.getInt(4);
                    String payName = cursor.getString(5);
                    BigDecimal couponFee = DecimalUtils.parse(cursor.getString(6));
                    String localOrderNo = cursor.getString(7);
                    String externalOrderNo = cursor.getString(8);

                    SdkTicketPayment payment = new SdkTicketPayment();
                    payment.setPayMethod(payMethod);
                    payment.setAmount(amount);
                    payment.setPayMethodCode(payMethodCode);
                    payment.setName(payName);
                    payment.setCouponFee(couponFee);
                    payment.setLocalOrderNo(localOrderNo);
                    payment.setExternalOrderNo(externalOrderNo);

                    paymentList.add(payment);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return paymentList;
    }
}
