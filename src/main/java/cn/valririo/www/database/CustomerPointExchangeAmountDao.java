/*
 * Keeps the rules for converting points into money in the CustomerPointExchangeAmount table.
 * createTable builds the table. queryAmounts maps matching rows to SyncCustomerPointExchangeAmount
 * and logs each query before running it. The shared instance comes from the synchronized
 * getInstance.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomerPointExchangeAmountDao {
    private static CustomerPointExchangeAmountDao dao = null;

    private SQLiteDatabase database;

    private CustomerPointExchangeAmountDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerPointExchangeAmountDao getInstance() {

        if (dao == null) {
            dao = new CustomerPointExchangeAmountDao();
        }

        return dao;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // UNIQUE(uid) gives one rule per uid. pointExchangeAmount and amountToExchange are
        // required, amountExchangeMode defaults to 0 and maxPercentage may be NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS CustomerPointExchangeAmount ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10),"
                + "uid INTEGER,"
                + "pointExchangeAmount DECIMAL(10,2) NOT NULL,"
                + "amountToExchange DECIMAL(10,2) NOT NULL,"
                + "amountExchangeMode TINYINT(2) DEFAULT 0,"
                + "maxPercentage DECIMAL(10,2) DEFAULT NULL,"          //积分兑换使用的最高比例
                + "UNIQUE(uid));");

        return true;
    }

    /**
     * Returns an empty list when nothing matches or the cursor is null. A null where reads every
     * rule.
     */
    public List<SyncCustomerPointExchangeAmount> queryAmounts(String where, String[] whereArgs) {
        List<SyncCustomerPointExchangeAmount> amounts = new ArrayList<>();

        AppLog.logMessage("GGG database = " + database + ", tbname = CustomerPointExchangeAmount, searchKeywords = " + where + ", values = " + whereArgs);
        Cursor cursor = database.query("CustomerPointExchangeAmount", null, where, whereArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Column order is 0 id, 1 userId, 2 uid, 3 pointExchangeAmount, 4
                    // amountToExchange, 5 amountExchangeMode, 6 maxPercentage.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    // The two required amounts are NOT NULL in the schema, so they are parsed
                    // without a null check.
                    BigDecimal pointExchangeAmount = DecimalUtils.parseDecimal(cursor.getString(3));
                    BigDecimal amountToExchange = DecimalUtils.parseDecimal(cursor.getString(4));
                    // Keeps NULL as null instead of the 0 that getInt would return. A NULL
                    // amountExchangeMode can still occur when a row sets it to NULL explicitly.
                    Integer amountExchangeMode = cursor.isNull(5) ? null : cursor.getInt(5);
                    // A NULL maxPercentage reaches DecimalUtils.parseDecimal as a null string, and
                    // the result of that call is set on the object as is.
                    String maxPercentage = cursor.isNull(6) ? null : cursor.getString(6);

                    SyncCustomerPointExchangeAmount expressAmount = new SyncCustomerPointExchangeAmount();
                    expressAmount.setUserId(userId);
                    expressAmount.setUid(uid);
                    expressAmount.setPointExchangeAmount(pointExchangeAmount);
                    expressAmount.setAmountToExchange(amountToExchange);
                    expressAmount.setAmountExchangeMode(amountExchangeMode);
                    expressAmount.setMaxPercentage(DecimalUtils.parseDecimal(maxPercentage));
                    amounts.add(expressAmount);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return amounts;
    }
}
