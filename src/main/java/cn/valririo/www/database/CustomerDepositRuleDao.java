/*
 * Keeps customer deposit rules, each of which is a uid with a deposit amount, in a table whose
 * name is set on the DbTable base class. createTable builds the table. queryRules reads the
 * matching rows and returns only rules whose amount is present and greater than zero.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;

import cn.valririo.www.util.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses the tableName and database fields that DbTable provides, both of which are set in the
 * constructor.
 */
public class CustomerDepositRuleDao extends DbTable {
    private static CustomerDepositRuleDao dao = null;

    private CustomerDepositRuleDao() {
        super();
        // Every SQL statement in this class builds its table name from this value.
        tableName = "customerDepositRule";
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerDepositRuleDao getInstance() {
        if (dao == null) {
            dao = new CustomerDepositRuleDao();
        }
        return dao;
    }

    @Override
    public boolean createTable() {
        // The handle is refreshed before the table is created. UNIQUE(uid) allows one rule per
        // uid, and depositAmount may be NULL.
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " " + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT," + "`uid` BIGINT(19) NOT NULL," + "`userId` INT(10) NOT NULL DEFAULT 0," + "`depositAmount` DECIMAL(16,8) NULL DEFAULT NULL," + "UNIQUE(uid));";

        database.execSQL(sql);

        return true;
    }

    /**
     * Returns an empty list when nothing matches. Rows that do match can still be dropped by the
     * checks below.
     */
    public List<SyncCustomerDepositRule> queryRules(String where, String[] whereArgs) {
        List<SyncCustomerDepositRule> rules = new ArrayList<>();

        Cursor cursor = database.query(tableName, null, where, whereArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // A NULL depositAmount is skipped before parsing. The cursor has to advance
                    // before continue, or the loop would never end.
                    if (cursor.isNull(3)) {
                        cursor.moveToNext();
                        continue;
                    }

                    BigDecimal depositAmount = DecimalUtils.parseDecimal(cursor.getString(3));

                    // Zero and negative amounts are skipped. For example, "0.00" compares equal to
                    // ZERO and is dropped, while "50.00" is kept.
                    if (depositAmount.compareTo(BigDecimal.ZERO) <= 0) {
                        cursor.moveToNext();
                        continue;
                    }

                    // Column order is 0 id, 1 uid, 2 userId, 3 depositAmount, and userId is read
                    // as a long.
                    long uid = cursor.getLong(1);
                    long userId = cursor.getLong(2);

                    SyncCustomerDepositRule customerDepositRule = new SyncCustomerDepositRule();
                    customerDepositRule.setUid(uid);
                    customerDepositRule.setUserId(userId);
                    customerDepositRule.setDepositAmount(depositAmount);

                    rules.add(customerDepositRule);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return rules;
    }
}
