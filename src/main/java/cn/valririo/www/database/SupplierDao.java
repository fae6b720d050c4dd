/*
 * Stores suppliers in the supplier table and reads them back as SdkSupplier objects through a
 * lazily built singleton. query maps every row matching a caller-supplied WHERE clause. getByUid
 * builds on query to fetch a single supplier by uid. uid is UNIQUE in the table, so that lookup
 * finds at most one row.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.vo.SdkSupplier;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商DAO.
 */
public class SupplierDao {

    private static SupplierDao instance = null;

    public static synchronized SupplierDao getInstance() {
        if (null == instance) {
            instance = new SupplierDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private SupplierDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // enable defaults to 1, so a supplier inserted without that column counts as enabled.
        // UNIQUE(uid) rejects a second row with the same uid.
        String sql = "CREATE TABLE IF NOT EXISTS supplier("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "name TEXT,"
                + "linkman TEXT,"
                + "gender TEXT,"
                + "tel TEXT,"
                + "email TEXT,"
                + "address TEXT,"
                + "remarks TEXT,"
                + "enable INTEGER DEFAULT 1,"
                + "createdDatetime TEXT,"
                + "updatedDatetime TEXT,"
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(sql);

        return true;
    }

    /*-------------------------- 查询 --------------------------*/
    public List<SdkSupplier> query(String selection, String[] selectionArgs) {
        List<SdkSupplier> result = new ArrayList<>();

        // A null column list returns columns in table order. Index 0 (id) is skipped, and reads
        // start at uid in 1 and run to updatedDatetime in 11.
        Cursor c = database.query("supplier", null, selection, selectionArgs, null, null, null);
        if (null != c && c.getCount() > 0) {
            c.moveToFirst();

            while (!c.isAfterLast()) {
                long uid = c.getLong(1);
                String name = c.getString(2);
                String linkman = c.getString(3);
                String gender = c.getString(4);
                String tel = c.getString(5);
                String email = c.getString(6);
                String address = c.getString(7);
                String remarks = c.getString(8);
                int enable = c.getInt(9);
                String createdDatetime = c.getString(10);
                String updatedDatetime = c.getString(11);

                // uid goes into the constructor. Every other field is copied through setters.
                SdkSupplier supplier = new SdkSupplier(uid);
                supplier.setName(name);
                supplier.setLinkman(linkman);
                supplier.setGender(gender);
                supplier.setTel(tel);
                supplier.setEmail(email);
                supplier.setAddress(address);
                supplier.setRemarks(remarks);
                supplier.setEnable(enable);
                supplier.setCreatedDatetime(createdDatetime);
                supplier.setUpdatedDatetime(updatedDatetime);

                result.add(supplier);
                c.moveToNext();
            }
        }
        // Closed in a separate check so that a cursor with zero rows is also released.
        if (null != c) {
            c.close();
        }

        return result;
    }

    public SdkSupplier getByUid(long uid) {
        // The uid is bound as text, so 42 becomes "42". Returns the first row found, or null when
        // there is none.
        List<SdkSupplier> suppliers = query("uid=?", new String[]{uid + ""});

        if (suppliers.size() > 0) {
            return suppliers.get(0);
        }

        return null;
    }
}
