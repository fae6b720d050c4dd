/*
 * Keeps one shared accessor for the cashIncomeExpenseRecord table: createTable builds the table if
 * it is absent, queryRecords turns matching rows into CashIncomeExpenseRecord objects, and
 * deleteByCashierUid removes a cashier's rows after first counting them through queryRecords. Each
 * instance holds the database handle it got when it was created, and createTable fetches that
 * handle again from DatabaseHelper, so later queries and deletes use the handle from the latest
 * createTable call.
 */
package cn.valririo.www.database;

import cn.valririo.www.vo.CashIncomeExpenseRecord;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CashIncomeExpenseRecordTable {

    private static CashIncomeExpenseRecordTable cashIncomeExpenseRecordTable = null;

    private CashIncomeExpenseRecordTable() {
    }

    /**
     * Creates the single instance on the first call, and later calls return that same object.
     */
    public static CashIncomeExpenseRecordTable getInstance() {
        if (cashIncomeExpenseRecordTable == null) {
            cashIncomeExpenseRecordTable = new CashIncomeExpenseRecordTable();
        }
        return cashIncomeExpenseRecordTable;
    }

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cashIncomeExpenseRecord(id INTEGER PRIMARY KEY AUTOINCREMENT,cashierUid INTEGER,amount TEXT,payMethodCode INTEGER,datetime TEXT,remark TEXT,typeUid INTEGER);");
        return true;
    }

    /**
     * Skips the delete when queryRecords finds no row for this cashier; the uid is bound as a
     * string argument, so 42 becomes "42".
     */
    public synchronized void deleteByCashierUid(long cashierUid) {
        int totalRecords = queryRecords("cashierUid=?", new String[]{cashierUid + ""}).size();
        if (totalRecords == 0) {
            return;
        }
        database.delete("cashIncomeExpenseRecord", "cashierUid=?", new String[]{cashierUid + ""});
    }

    public List<CashIncomeExpenseRecord> queryRecords(String condition, String[] args) {
        List<CashIncomeExpenseRecord> list = new LinkedList<>();

        CashIncomeExpenseRecord cashIncomeExpenseRecord;
        // A null column list selects every column, so indexes 1 to 6 below follow the CREATE TABLE
        // order and skip id at 0; a null condition selects every row.
        Cursor cursor = database.query("cashIncomeExpenseRecord", null, condition, args, null, null, null);
        if (null != cursor) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    long cashierUid = cursor.getLong(1);
                    BigDecimal amount = new BigDecimal(cursor.getString(2));
                    int payMethodCode = cursor.getInt(3);
                    String datetime = cursor.getString(4);
                    String remark = cursor.getString(5);
                    long typeUid = cursor.getLong(6);

                    cashIncomeExpenseRecord = new CashIncomeExpenseRecord(cashierUid, amount, payMethodCode, datetime, remark, typeUid);
                    list.add(cashIncomeExpenseRecord);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }
}
