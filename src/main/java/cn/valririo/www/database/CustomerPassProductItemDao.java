/*
 * Creates the customerPassProductItem table, which links a customer's pass card, by passProductUid
 * and customerPassProductUid, to each product it covers, with purchased and remaining times. It
 * offers only a shared instance and createTable, which refreshes the database handle.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerPassProductItemDao {

    private static CustomerPassProductItemDao dao = null;

    private SQLiteDatabase database;

    private CustomerPassProductItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerPassProductItemDao getInstance() {

        if (dao == null) {
            dao = new CustomerPassProductItemDao();
        }

        return dao;
    }

    /**
     * Every key column is NOT NULL and UNIQUE(uid) allows one row per item uid. The two times
     * columns may be NULL.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();


        database.execSQL("CREATE TABLE IF NOT EXISTS customerPassProductItem ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INT(10) NOT NULL,"
                + "`uid` BIGINT(19) NOT NULL,"
                + "`passProductUid` BIGINT(19) NOT NULL,"
                + "`customerPassProductUid` BIGINT(19) NOT NULL,"
                + "`productUid` BIGINT(19) NOT NULL,"
                + "`buyAvailableTimes` INT(10) DEFAULT NULL,"
                + "`availableTimes` INT(10) DEFAULT NULL,"
                + "UNIQUE(uid));");

        return true;
    }
}
