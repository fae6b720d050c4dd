/*
 * Persists the payments of pending orders in the pendingorderpayment table, following the same
 * pattern as the pending item table. A lazily created singleton holds the DatabaseHelper handle,
 * and createTable refreshes it and creates the schema. buildValues maps an OrderPayment to
 * columns, and queryPayments maps rows back by column position. savePayment chooses insert or
 * update by checking whether a row with the same uid already exists.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.order.OrderPayment;
import cn.valririo.www.util.DecimalUtils;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PendingOrderPaymentTable {
    private static PendingOrderPaymentTable instance;
    private SQLiteDatabase database;

    public static synchronized PendingOrderPaymentTable getInstance() {
        if (instance == null) {
            instance = new PendingOrderPaymentTable();
        }
        return instance;
    }

    private PendingOrderPaymentTable() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Reloads the handle first, then creates the table only if it is missing. Columns are declared
     * in the order queryPayments reads them by index, and amount is the only money column declared
     * NOT NULL.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS pendingorderpayment ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(11)," +
                "uid INTEGER," +
                "pendingOrderUid bigint(20)," +
                "payMethodCode int(11)," +
                "payMethod varchar(50)," +
                "payMethodCaption varchar(50)," +
                "localOrderNo varchar(50) DEFAULT NULL," +
                "paymentId varchar(50) DEFAULT NULL," +
                "extenalOrderNo varchar(50) DEFAULT NULL," +
                "code varchar(50) DEFAULT NULL," +
                "otherDatas varchar(50) DEFAULT NULL," +
                "amount decimal(10,4) NOT NULL," +
                "changeAmount decimal(10,4) DEFAULT NULL," +
                "createdDateTime TEXT," +
                "UNIQUE(uid, userId)" +
                ");";

        database.execSQL(sql);
        return true;
    }

    /**
     * Returns the payments that match the clause and bind values, or all rows for a null clause,
     * and an empty list when nothing matches or the cursor is null. Reads columns 0 to 14 by
     * position and closes the cursor afterwards.
     */
    public ArrayList<OrderPayment> queryPayments(String searchKeywords, String[] values) {
        ArrayList<OrderPayment> payments = new ArrayList<>();

        Cursor cursor = database.query("pendingorderpayment", null, searchKeywords,
                values, null, null, null);
        if (cursor == null) {
            return payments;
        }

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                int userId = cursor.getInt(1);
                long uid = cursor.getLong(2);
                long pendingOrderUid = cursor.getLong(3);
                int payMethodCode = cursor.getInt(4);
                String payMethod = cursor.getString(5);
                String payMethodCaption = cursor.getString(6);
                String localOrderNo = cursor.getString(7);
                String paymentId = cursor.getString(8);
                String extenalOrderNo = cursor.getString(9);
                String code = cursor.getString(10);
                String otherDatas = cursor.getString(11);
                BigDecimal amount = DecimalUtils.stringToDecimal(cursor.getString(12));
                BigDecimal changeAmount = DecimalUtils.stringToDecimal(cursor.getString(13));
                String createdDateTime = cursor.getString(14);

                OrderPayment orderPayment = new OrderPayment();
                orderPayment.setId(id);
                orderPayment.setUserId(userId);
                orderPayment.setUid(uid);
                // Several columns carry other names on the model: pendingOrderUid is the order
                // sequence, payMethodCaption the label, extenalOrderNo the pay reference and
                // otherDatas the pay note.
                orderPayment.setOrderSeq(pendingOrderUid);
                orderPayment.setPayMethodCode(payMethodCode);
                orderPayment.setPayMethod(payMethod);
                orderPayment.setPayMethodLabel(payMethodCaption);
                orderPayment.setLocalOrderNo(localOrderNo);
                orderPayment.setPaymentId(paymentId);
                orderPayment.setPayReference(extenalOrderNo);
                orderPayment.setCode(code);
                orderPayment.setPayNote(otherDatas);
                orderPayment.setAmount(amount);
                orderPayment.setChangeAmount(changeAmount);
                orderPayment.setCreatedDateTime(createdDateTime);
                payments.add(orderPayment);

                cursor.moveToNext();
            }
        }

        cursor.close();

        return payments;
    }

    /**
     * Works as an upsert by uid: it inserts when no row has that uid, and otherwise updates every
     * row that carries it.
     */
    public void savePayment(OrderPayment orderPayment) {
        ArrayList<OrderPayment> items = queryPayments("uid=?", new String[]{orderPayment.getUid() + ""});
        if (items.size() == 0) {
            insertPayment(orderPayment);
        } else {
            updatePayment(orderPayment);
        }
    }

    /**
     * Logs the order sequence and the insert result, then returns the value database.insert gave
     * back.
     */
    public long insertPayment(OrderPayment orderPayment) {
        ContentValues values = buildValues(orderPayment);
        long res = database.insert("pendingorderpayment", null, values);
        AppLog.logValue("devlog pendingorderPayment insertData PendingOrderUid= ", orderPayment.getOrderSeq());
        AppLog.logValue("devlog pendingorderPayment insertData res= ", res);
        return res;
    }

    public void updatePayment(OrderPayment orderPayment) {
        ContentValues values = buildValues(orderPayment);
        database.update("pendingorderpayment", values, "uid=?", new String[]{orderPayment.getUid() + ""});
    }

    /**
     * Applies queryPayments' column renames in the write direction; amounts go through
     * DecimalUtils as strings, and id is left for the database to assign.
     */
    private ContentValues buildValues(OrderPayment orderPayment) {
        ContentValues values = new ContentValues();
        values.put("userId", orderPayment.getUserId());
        values.put("uid", orderPayment.getUid());
        values.put("pendingOrderUid", orderPayment.getOrderSeq());
        values.put("payMethodCode", orderPayment.getPayMethodCode());
        values.put("payMethod", orderPayment.getPayMethod());
        values.put("payMethodCaption", orderPayment.getPayMethodLabel());
        values.put("localOrderNo", orderPayment.getLocalOrderNo());
        values.put("paymentId", orderPayment.getPaymentId());
        values.put("extenalOrderNo", orderPayment.getPayReference());
        values.put("code", orderPayment.getCode());
        values.put("otherDatas", orderPayment.getPayNote());
        values.put("amount", DecimalUtils.decimalToString(orderPayment.getAmount()));
        values.put("changeAmount", DecimalUtils.decimalToString(orderPayment.getChangeAmount()));
        values.put("createdDateTime", orderPayment.getCreatedDateTime());

        return values;
    }

    /**
     * Saves each payment in turn without a transaction; an empty list does nothing.
     */
    public void saveAll(List<OrderPayment> payments) {
        for (OrderPayment orderPayment : payments) {
            savePayment(orderPayment);
        }
    }

    /**
     * A null clause deletes every row, the same as deleteAllData.
     */
    public void deletePayments(String searchKeywords, String[] values) {
        database.delete("pendingorderpayment", searchKeywords, values);
    }

    public void deleteAllData() {
        database.delete("pendingorderpayment", null, null);
    }
}
