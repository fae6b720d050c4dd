/*
 * Creates the producttagext table, which stores an optional tax percentage per product tag uid,
 * and reads matching rows into SyncProductTagExt objects. query runs a filtered select over all
 * columns, maps them by position and closes the cursor before returning. The shared instance keeps
 * the database handle, which createTable refreshes from DatabaseHelper.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductTagExt;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductTagExtTable {
    private static ProductTagExtTable instance;
    private SQLiteDatabase database;

    private ProductTagExtTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductTagExtTable getInstance() {
        if (instance == null) {
            instance = new ProductTagExtTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS producttagext ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10),"
                + "productTagUid BIGINT(19) NOT NULL,"
                + "taxPercent DECIMAL(7,2) DEFAULT NULL,"
                + "UNIQUE(productTagUid)"
                + ");");
        return true;
    }

    /**
     * searchKeywords is a where clause whose ? placeholders are bound from values; a null clause
     * returns every row, and no match gives an empty list.
     */
    public ArrayList<SyncProductTagExt> query(String searchKeywords, String[] values) {
        ArrayList<SyncProductTagExt> tagExtList = new ArrayList<>();
        AppLog.debug("GGG database = " + database + ", tbname = producttagext, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("producttagext", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Index 0 holds id and is never read, so the returned objects carry no row id.
                    int userId = cursor.getInt(1);
                    long productTagUid = cursor.getLong(2);
                    SyncProductTagExt tagExt = new SyncProductTagExt();
                    tagExt.setUserId(userId);
                    tagExt.setProductTagUid(productTagUid);
                    // NULL stays null instead of being parsed, which keeps a tag without a tax
                    // rate apart from one whose rate is 0.
                    if (cursor.isNull(3)) {
                        tagExt.setTaxPercent(null);
                    } else {
                        tagExt.setTaxPercent(DecimalUtils.parseDecimal(cursor.getString(3)));
                    }
                    tagExtList.add(tagExt);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return tagExtList;
    }

}
