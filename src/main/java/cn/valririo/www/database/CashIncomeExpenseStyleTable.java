/*
 * Offers one shared object whose createTable re-reads the database handle from DatabaseHelper and
 * builds the cashIncomeExpenseStyle table only when it is missing. UNIQUE(uid) limits the table to
 * one row per uid, and the method returns true whenever execSQL returns without throwing.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CashIncomeExpenseStyleTable {

    private static CashIncomeExpenseStyleTable cashIncomeExpenseStyleTable = null;

    private CashIncomeExpenseStyleTable() {
    }

    public static CashIncomeExpenseStyleTable getInstance() {
        if (cashIncomeExpenseStyleTable == null) {
            cashIncomeExpenseStyleTable = new CashIncomeExpenseStyleTable();
        }
        return cashIncomeExpenseStyleTable;
    }

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cashIncomeExpenseStyle(id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,enable INTEGER,datetime TEXT,content TEXT,UNIQUE(uid));");
        return true;
    }
}
