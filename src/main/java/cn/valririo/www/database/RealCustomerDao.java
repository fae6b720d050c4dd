/*
 * Creates the realCustomer table through one shared instance. Each row holds a customer's uid and
 * category, contact details, point, discount and money kept as TEXT, login account fields, and an
 * active flag that defaults to 0. No UNIQUE constraint is declared, so the table does not reject
 * rows with the same uid.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class RealCustomerDao {
    private static RealCustomerDao instance;
    /**
     * Filled when the instance is built and refreshed by createTable.
     */
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private RealCustomerDao() {
    }

    public static synchronized RealCustomerDao getInstance() {
        if (instance == null) {
            instance = new RealCustomerDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Re-reads the shared handle so the table is created on the current database.
        db = DatabaseHelper.getDatabase();
        String sql =
                "CREATE TABLE IF NOT EXISTS realCustomer(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "uid INTEGER," +
                        "customerCategoryUid INTEGER," +
                        "number TEXT," +
                        "name TEXT," +
                        "point TEXT," +
                        "discount TEXT," +
                        "money TEXT," +
                        "tel TEXT," +
                        "birthday TEXT," +
                        "qq TEXT," +
                        "email TEXT," +
                        "address TEXT," +
                        "remarks TEXT," +
                        "createdDate TEXT," +
                        "credit INTEGER," +
                        "enable IINTEGER," +
                        "account TEXT," +
                        "password TEXT," +
                        "active INTEGER DEFAULT 0," +
                        "expiryDate TEXT" +
                        ");";

        db.execSQL(sql);

        return false;
    }
}
