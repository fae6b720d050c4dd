/*
 * Creates the productAttributePackage table and reads package rows from it as
 * SyncProductAttributePackage objects. The lazily created singleton takes its handle from
 * DatabaseHelper and refreshes it in createTable. deleteAllData empties the table, and both
 * queryPackages and its alias query run a caller-supplied WHERE clause. Rows are read by column
 * position, so the CREATE column order and the reads must stay in step.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductAttributePackageDao {
    private static ProductAttributePackageDao instance = null;
    private SQLiteDatabase database;

    private ProductAttributePackageDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static ProductAttributePackageDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributePackageDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Refreshes the handle so the DDL goes to the database DatabaseHelper currently returns.
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per package uid. packageType falls back to 1 when an insert
        // omits it.
        database.execSQL("CREATE TABLE IF NOT EXISTS productAttributePackage (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "packageName VARCHAR(255) NOT NULL," +
                "packageType INT(2) DEFAULT 1," +
                "sortValue INT DEFAULT NULL," +
                "enjoyDiscount INT(2) DEFAULT NULL," +
                "packageDisplayName VARCHAR(255) DEFAULT NULL," +
                "remark VARCHAR(255) DEFAULT NULL," +
                "UNIQUE(uid));");
        return true;
    }

    /**
     * Passing a null WHERE clause removes every row but keeps the table and its schema. The method
     * is synchronized on the shared instance.
     */
    public synchronized void deleteAllData() {
        database.delete("productAttributePackage", null, null);
    }

    /**
     * filter uses ? placeholders that are filled from args in order. The result is an empty list,
     * never null, when there are no rows.
     */
    public ArrayList<SyncProductAttributePackage> queryPackages(String filter, String[] args) {
        ArrayList<SyncProductAttributePackage> packages = new ArrayList<>();
        // A null projection returns all columns in CREATE order, so index 0 is id and is not read.
        Cursor cursor = database.query("productAttributePackage", null, filter, args, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Integer userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String packageName = cursor.getString(3);
                    int packageType = cursor.getInt(4);
                    // sortValue is read as a string even though the column is declared INT,
                    // because the entity setter takes it in that form.
                    String sortValue = cursor.getString(5);
                    int enjoyDiscount = cursor.getInt(6);
                    String packageDisplayName = cursor.getString(7);
                    String remark = cursor.getString(8);

                    SyncProductAttributePackage syncProductAttributePackage= new SyncProductAttributePackage();
                    syncProductAttributePackage.setUserId(userId);
                    syncProductAttributePackage.setUid(uid);
                    syncProductAttributePackage.setPackageName(packageName);
                    syncProductAttributePackage.setPackageType(packageType);
                    syncProductAttributePackage.setSortValue(sortValue);
                    syncProductAttributePackage.setEnjoyDiscount(enjoyDiscount);
                    syncProductAttributePackage.setPackageDisplayName(packageDisplayName);
                    syncProductAttributePackage.setRemark(remark);
                    packages.add(syncProductAttributePackage);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // The cursor is closed before the list is returned.
        return packages;
    }

    /**
     * Delegates unchanged to queryPackages, so both names give the same result for the same
     * arguments.
     */
    public ArrayList<SyncProductAttributePackage> query(String filter, String[] args) {
        return queryPackages(filter, args);
    }
}
