/*
 * Stores and reads subsidy amounts granted per ticket and subsidy rule in the subsidyticket table.
 * Callers get the singleton, call createTable once so the table exists, then use insert and query.
 * insert writes one SubsidyAmount. query turns every row that matches a caller-supplied WHERE
 * clause back into SubsidyAmount objects. Both use the same database field, which createTable
 * refreshes from DatabaseHelper.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SubsidyAmount;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 补贴金额 DAO.
 */
public class SubsidyAmountDao {

    private static SubsidyAmountDao instance = null;

    public static synchronized SubsidyAmountDao getInstance() {
        if (null == instance) {
            instance = new SubsidyAmountDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private SubsidyAmountDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * UNIQUE(ticketUid,subsidyRuleUid) allows one subsidy row per ticket and rule pair. The same
     * rule can still appear on many tickets. IF NOT EXISTS makes repeated calls harmless, and the
     * method always returns true.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS subsidyticket ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ticketUid TEXT,"
                + "subsidyRuleUid BIGINT(19),"
                + "subsidyRuleUserId INTEGER,"
                + "subsidyAmount DECIMAL(10,2),"
                + "subsidyRuleType INT,"
                + "subsidyDateTime TEXT,"
                + "UNIQUE(ticketUid,subsidyRuleUid)"
                + ");";
        database.execSQL(sql);

        return true;
    }

    /**
     * 插入一条
     */
    public synchronized void insert(SubsidyAmount subsidyAmount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ticketUid", subsidyAmount.getTicketUid());
        contentValues.put("subsidyRuleUid", subsidyAmount.getSubsidyRuleUid());
        contentValues.put("subsidyRuleUserId", subsidyAmount.getSubsidyRuleUserId());
        // The amount is stored as plain decimal text, with no exponent. For example, a BigDecimal
        // of 1E+1 is written as "10". getSubsidyAmount must not be null, or toPlainString throws.
        contentValues.put("subsidyAmount", subsidyAmount.getSubsidyAmount().toPlainString());
        contentValues.put("subsidyRuleType", subsidyAmount.getSubsidyRuleType());
        contentValues.put("subsidyDateTime", subsidyAmount.getSubsidyDateTime());

        database.insert("subsidyticket", null, contentValues);
    }

    /*-------------------------- 查询 --------------------------*/
    public ArrayList<SubsidyAmount> query(String where, String[] whereArgs) {
        ArrayList<SubsidyAmount> result = new ArrayList<>();

        // Passing null for the columns selects every column in declaration order: id is 0,
        // ticketUid 1, through subsidyDateTime 6. The index reads below depend on that order.
        Cursor cursor = database.query("subsidyticket", null, where, whereArgs, null, null, null);
        if (null != cursor) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // 遍历表中数据
                while (!cursor.isAfterLast()) {

                    long ticketUid = cursor.getLong(1);
                    long subsidyRuleUid = cursor.getLong(2);
                    int subsidyRuleUserId = cursor.getInt(3);
                    // The amount comes back as text and is converted with DecimalUtils, the
                    // reverse of the toPlainString write in insert.
                    BigDecimal subsidyAmount = DecimalUtils.toBigDecimal(cursor.getString(4));
                    short subsidyRuleType = cursor.getShort(5);
                    String subsidyDateTime = cursor.getString(6);

                    SubsidyAmount subsidyTicket = new SubsidyAmount();
                    subsidyTicket.setTicketUid(ticketUid);
                    subsidyTicket.setSubsidyRuleUid(subsidyRuleUid);
                    subsidyTicket.setSubsidyRuleUserId(subsidyRuleUserId);
                    subsidyTicket.setSubsidyAmount(subsidyAmount);
                    subsidyTicket.setSubsidyRuleType(subsidyRuleType);
                    subsidyTicket.setSubsidyDateTime(subsidyDateTime);

                    result.add(subsidyTicket);
                    cursor.moveToNext();
                }

            }
            // The cursor is closed whether or not it had rows. A null cursor gives an empty list.
            cursor.close();
        }
        return result;
    }
}
