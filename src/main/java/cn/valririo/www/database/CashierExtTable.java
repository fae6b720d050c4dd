/*
 * Manages the cashierExt table, which holds one row per cashierUid, through a single instance
 * created under synchronization: createTable refreshes the database handle and builds the table if
 * it is absent, and queryCashierExts reads matching rows into SyncCashierExt objects. Nullable
 * columns are checked with isNull so that a SQL NULL reaches the entity as a null field rather
 * than as the zero that getInt or getLong would return.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCashierExt;
import cn.valririo.www.util.DecimalUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class CashierExtTable {

    private static CashierExtTable cashierExtTable = null;

    private CashierExtTable() {
    }

    /**
     * Synchronized, so two threads calling at once still get the same instance.
     */
    public static synchronized CashierExtTable getInstance() {
        if (cashierExtTable == null) {
            cashierExtTable = new CashierExtTable();
        }
        return cashierExtTable;
    }

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cashierExt (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "cashierUid BIGINT(19) NOT NULL," +
                "lowestDiscount INT(10) NULL DEFAULT NULL," +
                "employeeRoleUid BIGINT(19) NULL DEFAULT NULL," +
                "lowestDiscountPrice decimal(10,5),UNIQUE(cashierUid));");
        return true;
    }

    /**
     * Returns an empty list, never null, when nothing matches or the cursor is null; condition and
     * args go straight into the query as a WHERE clause with ? placeholders.
     */
    public ArrayList<SyncCashierExt> queryCashierExts(String condition, String[] args) {
        ArrayList<SyncCashierExt> cashierExtList = new ArrayList<>();
        SyncCashierExt tmpCashierExt;

        // Passing null for the columns returns all of them, so indexes 1 to 5 follow the
        // createTable order: userId, cashierUid, lowestDiscount, employeeRoleUid,
        // lowestDiscountPrice.
        Cursor cursor = database.query("cashierExt", null, condition, args, null, null, null);
        if (null != cursor) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long cashierUid = cursor.getLong(2);
                    int lowestDiscount = cursor.getInt(3);
                    Long employeeRoleUid = cursor.getLong(4);

                    tmpCashierExt = new SyncCashierExt();
                    tmpCashierExt.setUserId(userId);
                    tmpCashierExt.setCashierUid(cashierUid);

                    if (cursor.isNull(3)) {
                        tmpCashierExt.setLowestDiscount(null);
                    } else {
                        tmpCashierExt.setLowestDiscount(lowestDiscount);
                    }

                    if (cursor.isNull(4)) {
                        tmpCashierExt.setEmployeeRoleUid(null);
                    } else {
                        tmpCashierExt.setEmployeeRoleUid(employeeRoleUid);
                    }

                    if (cursor.isNull(5)) {
                        tmpCashierExt.setLowestDiscountPrice(null);
                    }else {
                        // The price is read as text and converted by DecimalUtils.toBigDecimal, so
                        // the entity gets a BigDecimal rather than a double.
                        tmpCashierExt.setLowestDiscountPrice(DecimalUtils.toBigDecimal(cursor.getString(5)));
                    }

                    cashierExtList.add(tmpCashierExt);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return cashierExtList;
    }
}
