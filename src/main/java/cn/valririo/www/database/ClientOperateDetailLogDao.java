/*
 * Persists per-item detail rows of a client operation log in the clientoperatedetaillog table
 * through a lazily created singleton. createTable builds the table and refreshes the shared
 * database handle. insert maps a ClientOperateDetailLog onto a row, storing its three BigDecimal
 * amounts as text through DecimalUtils. query reads rows back by column position and turns the
 * text amounts back into BigDecimal, so the column order in createTable is part of the contract
 * between the two.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.ClientOperateDetailLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ClientOperateDetailLogDao {
    private static ClientOperateDetailLogDao instance;
    /**
     * Taken from DatabaseHelper when the instance is built and taken again by every createTable
     * call, so later inserts and queries use whichever handle createTable last fetched.
     */
    private SQLiteDatabase database;

    private ClientOperateDetailLogDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances; every later call returns
     * the same object.
     */
    public synchronized static ClientOperateDetailLogDao getInstance() {
        if (instance == null) {
            instance = new ClientOperateDetailLogDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder sbSql = new StringBuilder();
        // uid is UNIQUE, so the database rejects a second row whose uid is already present; insert
        // fills quantity and the two amount columns as text.
        sbSql.append("CREATE TABLE IF NOT EXISTS clientoperatedetaillog (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid LONG,")
                .append("clientOperateLogUid LONG,")
                .append("customerUid LONG,")
                .append("productUid LONG,")
                .append("quantity decimal(10,5),")
                .append("color TEXT,")
                .append("size TEXT,")
                .append("unitUid LONG,")
                .append("flavorName TEXT,")
                .append("flavorAmount decimal(10,5),")
                .append("totalAmount decimal(10,5),")
                .append("guiderName TEXT,")
                .append("UNIQUE(uid)")
                .append(");");

        database.execSQL(sbSql.toString());

        return true;
    }

    public synchronized void insert(ClientOperateDetailLog log) {
        ContentValues values = new ContentValues();
        values.put("uid", log.getUid());
        values.put("clientOperateLogUid", log.getClientOperateLogUid());
        values.put("customerUid", log.getCustomerUid());
        values.put("productUid", log.getProductUid());
        // Amounts are written with DecimalUtils.decimalToString so that query can rebuild them
        // with stringToDecimal, keeping the two conversions paired.
        values.put("quantity", DecimalUtils.decimalToString(log.getQuantity()));
        values.put("color", log.getColor());
        values.put("size", log.getSize());
        values.put("unitUid", log.getUnitUid());
        values.put("flavorName", log.getFlavorName());
        values.put("flavorAmount", DecimalUtils.decimalToString(log.getFlavorAmount()));
        values.put("totalAmount", DecimalUtils.decimalToString(log.getTotalAmount()));
        values.put("guiderName", log.getGuiderName());
        database.insert("clientoperatedetaillog", null, values);
    }

    /**
     * condition is a WHERE clause whose ? placeholders are bound in order from args, and a null
     * condition selects every row. An empty table or no match yields an empty list, not null.
     */
    public synchronized ArrayList<ClientOperateDetailLog> query(String condition, String[] args) {
        ArrayList<ClientOperateDetailLog> logs = new ArrayList<>();

        // A null column list returns every column in table order, which the fixed indexes below
        // depend on.
        Cursor cursor = database.query("clientoperatedetaillog", null, condition, args, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Index 0 is the autoincrement id and is skipped; indexes 1 to 12 follow the
                    // createTable order from uid to guiderName.
                    long uid = cursor.getLong(1);
                    long clientOperateLogUid = cursor.getLong(2);
                    long customerUid = cursor.getLong(3);
                    long productUid = cursor.getLong(4);
                    BigDecimal quantity = DecimalUtils.stringToDecimal(cursor.getString(5));
                    String color = cursor.getString(6);
                    String size = cursor.getString(7);
                    long unitUid = cursor.getLong(8);
                    String flavorName = cursor.getString(9);
                    BigDecimal flavorAmount = DecimalUtils.stringToDecimal(cursor.getString(10));
                    BigDecimal totalAmount = DecimalUtils.stringToDecimal(cursor.getString(11));
                    String guiderAmount = cursor.getString(12);

                    ClientOperateDetailLog log = new ClientOperateDetailLog();
                    log.setUid(uid);
                    log.setClientOperateLogUid(clientOperateLogUid);
                    log.setCustomerUid(customerUid);
                    log.setProductUid(productUid);
                    log.setQuantity(quantity);
                    log.setColor(color);
                    log.setSize(size);
                    log.setUnitUid(unitUid);
                    log.setFlavorName(flavorName);
                    log.setFlavorAmount(flavorAmount);
                    log.setTotalAmount(totalAmount);
                    log.setGuiderName(guiderAmount);
                    logs.add(log);
                    cursor.moveToNext();
                }
            }

            // Closed only after every row has been copied into plain objects that keep no
            // reference to the cursor.
            cursor.close();
        }

        return logs;
    }
}
