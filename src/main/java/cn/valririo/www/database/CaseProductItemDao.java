/*
 * Keeps SdkCaseProductItem records in the caseproductitem table of the DatabaseHelper database,
 * keyed by each item's uid. A single lazily created instance holds the database handle, and
 * createTable refetches that handle while building the table. insert, update and delete each first
 * run query on the uid and return early when the row already exists (insert) or is missing
 * (update, delete). save uses the same lookup to send a record to insert or update. query turns
 * cursor rows back into objects, and queryByProduct narrows it to one case product.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CaseProductItemDao {
    /**
     * Created on the first getInstance call and shared after that; getInstance is synchronized so
     * two threads cannot both build one.
     */
    private static CaseProductItemDao mInstance;
    private SQLiteDatabase database;

    private CaseProductItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CaseProductItemDao getInstance() {
        if (mInstance == null) {
            mInstance = new CaseProductItemDao();
        }

        return mInstance;
    }

    public boolean createTable() {
        // Refreshes the handle from DatabaseHelper, so later calls use the database that is
        // current when the table is created, not the one captured in the constructor.
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) makes SQLite refuse a second row with the same uid; caseItemProductQuantity
        // is a decimal column that query reads back as text into a BigDecimal.
        String sql = "CREATE TABLE IF NOT EXISTS caseproductitem (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "caseProductUid INTEGER," +
                "caseItemProductUid INTEGER," +
                "caseItemProductQuantity decimal(10,5)," +
                "caseItemProductUnitUid INTEGER," +
                "caseProductUnitUid INTEGER," +
                "diningMode INTEGER," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    public synchronized void insert(SdkCaseProductItem product) {
        ArrayList<SdkCaseProductItem> list = query("uid=?",
                new String[]{product.getUid() + ""});
        // An existing uid is skipped before the UNIQUE constraint is reached, so a repeat insert
        // does nothing; id comes from AUTOINCREMENT and userId is not written here.
        if (list.size() > 0) return;
        ContentValues values = new ContentValues();
        values.put("uid", product.getUid());
        values.put("caseProductUid", product.getCaseProductUid());
        values.put("caseItemProductUid", product.getCaseItemProductUid());
        // The quantity is written in the form DecimalUtils.formatDecimal returns; query later
        // rebuilds it with new BigDecimal from the column's string.
        values.put("caseItemProductQuantity", DecimalUtils.formatDecimal(product.getCaseItemProductQuantity()));
        values.put("caseItemProductUnitUid", product.getCaseItemProductUnitUid());
        values.put("caseProductUnitUid", product.getCaseProductUnitUid());
        values.put("diningMode", product.getDiningMode());
        database.insert("caseproductitem", null, values);
    }

    public synchronized void delete(SdkCaseProductItem caseProductItem) {
        ArrayList<SdkCaseProductItem> list = query("uid=?",
                new String[]{caseProductItem.getUid() + ""});
        if (list.size() == 0) return;
        database.delete("caseproductitem", "uid=?",
                new String[]{caseProductItem.getUid() + ""});
    }

    public synchronized void update(SdkCaseProductItem product) {
        ArrayList<SdkCaseProductItem> list = query("uid=?",
                new String[]{product.getUid() + ""});
        // Updating an absent uid returns without inserting; save is the entry point when the row
        // may not exist yet.
        if (list.size() == 0) return;
        ContentValues values = new ContentValues();
        values.put("uid", product.getUid());
        values.put("caseProductUid", product.getCaseProductUid());
        values.put("caseItemProductUid", product.getCaseItemProductUid());
        values.put("caseItemProductQuantity", DecimalUtils.formatDecimal(product.getCaseItemProductQuantity()));
        values.put("caseItemProductUnitUid", product.getCaseItemProductUnitUid());
        values.put("caseProductUnitUid", product.getCaseProductUnitUid());
        values.put("diningMode", product.getDiningMode());
        database.update("caseproductitem", values, "uid=?",
                new String[]{product.getUid() + ""});
    }

    /**
     * whereClause uses ? placeholders filled from whereArgs in order; a null clause returns every
     * row, and an empty list comes back when nothing matches.
     */
    public ArrayList<SdkCaseProductItem> query(String whereClause, String[] whereArgs) {
        ArrayList<SdkCaseProductItem> list = new ArrayList();
        Cursor cursor = database.query("caseproductitem", null, whereClause, whereArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // With a null column list the cursor holds all columns in table order, so
                    // index 0 is id, 1 is userId and 2 is uid; the two leading columns are not
                    // copied into the item.
                    long uid = cursor.getLong(2);
                    long caseProductUid = cursor.getLong(3);
                    long caseItemProductUid = cursor.getLong(4);
                    // Reading the column as a string keeps its decimal digits instead of passing
                    // them through a double.
                    BigDecimal caseItemProductQuantity = new BigDecimal(cursor.getString(5));
                    long caseItemProductUnitUid = cursor.getLong(6);
                    long caseProductUnitUid = cursor.getLong(7);
                    int diningMode = cursor.getInt(8);
                    SdkCaseProductItem item = new SdkCaseProductItem();
                    item.setUid(uid);
                    item.setCaseProductUid(caseProductUid);
                    item.setCaseItemProductUid(caseItemProductUid);
                    item.setCaseItemProductQuantity(caseItemProductQuantity);
                    item.setCaseItemProductUnitUid(caseItemProductUnitUid);
                    item.setCaseProductUnitUid(caseProductUnitUid);
                    item.setDiningMode(diningMode);

                    list.add(item);
                    cursor.moveToNext();
                }

            }
            cursor.close();
        }

        return list;
    }

    public List<SdkCaseProductItem> queryByProduct(SdkProduct product) {
        // Matches on caseProductUid, so the result is every item row whose case product is the
        // given product.
        String where = "caseProductUid" + "=?";
        String[] whereArgs = new String[]{product.getUid() + ""};
        return query(where, whereArgs);
    }

    public void save(SdkCaseProductItem caseProductItem) {
        // Chooses insert for an unseen uid and update otherwise; both repeat the uid lookup
        // themselves under the instance lock.
        ArrayList<SdkCaseProductItem> list = query("uid=?", new String[]{caseProductItem.getUid() + ""});
        if (list.size() == 0) {
            insert(caseProductItem);
        } else {
            update(caseProductItem);
        }
    }

}
