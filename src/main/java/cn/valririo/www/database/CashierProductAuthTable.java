/*
 * Holds the one synchronized-created accessor for the cashierproductauth table. Its createTable
 * refreshes the database handle from DatabaseHelper and creates the table when it is missing, and
 * UNIQUE(cashierUid,categoryUid) allows each cashier and category pair at most once.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CashierProductAuthTable {

    private static CashierProductAuthTable cashierProductAuthTable = null;

    private CashierProductAuthTable() {
    }

    public static synchronized CashierProductAuthTable getInstance() {
        if (cashierProductAuthTable == null) {
            cashierProductAuthTable = new CashierProductAuthTable();
        }
        return cashierProductAuthTable;
    }

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cashierproductauth (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,cashierUid INTEGER,categoryUid INTEGER,UNIQUE(cashierUid,categoryUid));");
        return true;
    }
}
