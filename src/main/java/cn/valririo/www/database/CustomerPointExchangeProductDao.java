/*
 * Keeps one shared DAO object for the CustomerPointExchangeProduct table, which pairs a productUid
 * with a pointExchangeOneProduct value. createTable makes the table if it is missing and re-reads
 * the database handle from DatabaseHelper. query reads rows through that same handle and builds a
 * CustomerPointExchangeProduct from each one. Because query reads columns by position, the column
 * order in the CREATE statement is part of what query relies on.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.CustomerPointExchangeProduct;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CustomerPointExchangeProductDao {
    private static CustomerPointExchangeProductDao instance;
    /**
     * Set in the constructor and set again by every createTable call, so query uses whatever
     * handle DatabaseHelper returned most recently.
     */
    private SQLiteDatabase database;

    private CustomerPointExchangeProductDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot each build their own
     * instance.
     */
    public static synchronized CustomerPointExchangeProductDao getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeProductDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The unique key covers the pair (productUid, pointExchangeOneProduct), so one product can
        // hold several rows with different values. IF NOT EXISTS lets repeat calls pass, but it
        // never changes the columns of a table that already exists. Any SQL error is thrown by
        // execSQL, so the true return carries no failure signal.
        String sql = "CREATE TABLE IF NOT EXISTS CustomerPointExchangeProduct (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10) NOT NULL,productUid INT(19) NOT NULL,pointExchangeOneProduct DECIMAL(10,2),UNIQUE(productUid, pointExchangeOneProduct));";
        database.execSQL(sql);
        return true;
    }

    public ArrayList<CustomerPointExchangeProduct> query(String searchKeywords, String[] values) {
        long productUid;
        BigDecimal pointExchangeOneProduct;
        ArrayList<CustomerPointExchangeProduct> entities = new ArrayList();
        AppLog.verbose("GGG database = " + this.database + ", tbname = CustomerPointExchangeProduct, searchKeywords = " + searchKeywords + ", values = " + values);
        // A null column list selects every column in table order, and a null selection matches all
        // rows; if nothing matches, the method returns an empty list.
        Cursor cursor = this.database.query("CustomerPointExchangeProduct", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Positions follow the CREATE order: id is 0, userId is 1, productUid is 2 and
                    // pointExchangeOneProduct is 3. Adding a column before these would shift every
                    // index.
                    productUid = cursor.getLong(2);
                    pointExchangeOneProduct = DecimalUtils.parseDecimal(cursor.getString(3));
                    CustomerPointExchangeProduct customerPointExchangeProduct = new CustomerPointExchangeProduct();
                    customerPointExchangeProduct.setProductUid(productUid);
                    customerPointExchangeProduct.setPointExchangeOneProduct(pointExchangeOneProduct);

                    entities.add(customerPointExchangeProduct);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return entities;
    }

}
