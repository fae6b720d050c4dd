/*
 * Reads SdkCaseProductItemForRetail records from the caseProductItemForRetail table, each linking
 * a case product and its unit to an item product, that item's unit and a quantity. A single
 * instance, created lazily under a synchronized getInstance, holds the DatabaseHelper handle, and
 * createTable refreshes that handle when it builds the table. query sends a filter to SQLite and
 * hands the cursor to readCursor, which fills a LinkedList and closes the cursor.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CaseProductItemRetailDao {

    private static CaseProductItemRetailDao instance;
    private SQLiteDatabase database;

    public static synchronized CaseProductItemRetailDao getInstance() {
        if (instance == null) {
            instance = new CaseProductItemRetailDao();
        }
        return instance;
    }

    private CaseProductItemRetailDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The column order here sets the indexes readCursor uses: caseProductUnitUid comes before
        // the item columns, and the quantity is last, at index 7.
        String sql = "CREATE TABLE IF NOT EXISTS caseProductItemForRetail(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "caseProductUid INTEGER," +
                "caseProductUnitUid INTEGER," +
                "caseItemProductUid INTEGER," +
                "caseItemProductUnitUid INTEGER," +
                "caseItemProductQuantity decimal(10,5)," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * Returns an empty list when nothing matches or the cursor is null, since readCursor only
     * appends.
     */
    public List<SdkCaseProductItemForRetail> query(String whereClause, String[] whereArgs) {
        List<SdkCaseProductItemForRetail> list = new LinkedList();
        Cursor cursor = database.query("caseProductItemForRetail", null, whereClause, whereArgs, null, null, null);
        readCursor(list, cursor);
        return list;
    }

    /**
     * Appends to the caller's list instead of making its own, and closes any non-null cursor
     * whether or not it had rows.
     */
    private void readCursor(List<SdkCaseProductItemForRetail> list, Cursor cursor) {
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // id and userId are read as well, because the item constructor takes every
                    // table column.
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long caseProductUid = cursor.getLong(3);
                    long caseProductUnitUid = cursor.getLong(4);
                    long caseItemProductUid = cursor.getLong(5);
                    long caseItemProductUnitUid = cursor.getLong(6);
                    BigDecimal caseItemProductQuantity = new BigDecimal(cursor.getString(7));
                    // The table defines no stock column, so on query's cursor getColumnIndex
                    // returns -1 and stock stays BigDecimal.ZERO; only a cursor that has a stock
                    // column gets its value parsed through DecimalUtils.parseDecimal.
                    int index = cursor.getColumnIndex("stock");
                    BigDecimal stock = BigDecimal.ZERO;
                    if (index != -1) {
                        stock = DecimalUtils.parseDecimal(cursor.getString(index));
                    }

                    SdkCaseProductItemForRetail item = new SdkCaseProductItemForRetail(
                            id, userId, uid, caseProductUid, caseProductUnitUid, caseItemProductUid, caseItemProductUnitUid,
                            caseItemProductQuantity, stock
                    );
                    list.add(item);
                    cursor.moveToNext();
                }

            }
            cursor.close();
        }

    }
}
