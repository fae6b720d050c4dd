/*
 * Reads SyncCaseProductItemExt records from the caseproductitemext table, each row linking a
 * caseProductItemUid to a substitute product uid, unit uid, quantity and sort value. A single
 * lazily created instance holds the DatabaseHelper handle, and createTable builds the table if it
 * is missing and refreshes that handle. query maps each matching row to an object and returns them
 * in a list.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCaseProductItemExt;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CaseProductItemExtDao {
    private static CaseProductItemExtDao mInstance;
    private SQLiteDatabase database;

    private CaseProductItemExtDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CaseProductItemExtDao getInstance() {
        if (mInstance == null) {
            mInstance = new CaseProductItemExtDao();
        }

        return mInstance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) keeps one row per uid; sortValue is stored but query adds no ORDER BY, so
        // rows come back in the database's own order.
        String sql = "CREATE TABLE IF NOT EXISTS caseproductitemext (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "caseProductItemUid INTEGER," +
                "substituteProductUid INTEGER," +
                "substituteProductUnitUid INTEGER," +
                "substituteProductQuantity decimal(10,5)," +
                "sortValue INTEGER," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * The filter goes straight to SQLite; for example "caseProductItemUid=?" with {"42"} returns
     * the rows for that item, or an empty list if none match.
     */
    public ArrayList<SyncCaseProductItemExt> query(String whereClause, String[] whereArgs) {
        ArrayList<SyncCaseProductItemExt> list = new ArrayList();
        Cursor cursor = database.query("caseproductitemext", null, whereClause, whereArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // No projection is given, so columns come in table order: index 0 is id and 1
                    // is userId, reading starts at uid in index 2, and the quantity sits at index
                    // 6.
                    long uid = cursor.getLong(2);
                    long caseProductItemUid = cursor.getLong(3);
                    long substituteProductUid = cursor.getLong(4);
                    long substituteProductUnitUid = cursor.getLong(5);
                    // The decimal column is read as text into BigDecimal, so its digits are not
                    // rounded through a double.
                    BigDecimal substituteProductQuantity = new BigDecimal(cursor.getString(6));
                    int sortValue = cursor.getInt(7);

                    SyncCaseProductItemExt item = new SyncCaseProductItemExt();
                    item.setUid(uid);
                    item.setCaseProductItemUid(caseProductItemUid);
                    item.setSubstituteProductUid(substituteProductUid);
                    item.setSubstituteProductUnitUid(substituteProductUnitUid);
                    item.setSubstituteProductQuantity(substituteProductQuantity);
                    item.setSortValue(sortValue);

                    list.add(item);
                    cursor.moveToNext();
                }

            }
            cursor.close();
        }

        return list;
    }


}
