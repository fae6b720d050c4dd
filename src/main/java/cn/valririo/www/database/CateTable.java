/*
 * Gives one shared accessor for the cate table, which holds per-product settings keyed uniquely by
 * productUid. createTable refreshes the database handle and creates the table if it is absent,
 * queryCates maps matching rows onto SyncCate objects, and countCates returns how many rows a
 * condition matches. Both readers use the handle held by the instance, so the refresh in
 * createTable changes what they query.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class CateTable {

    private static CateTable cateTable = null;

    private CateTable() {
    }

    public static synchronized CateTable getInstance() {
        if (cateTable == null) {
            cateTable = new CateTable();
        }
        return cateTable;
    }

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cate (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10),productUid INTEGER,canSelfHelp INT(2),printerUids VARCHAR(200),isWeighing INTEGER,sellState INT,labelPrinterUids VARCHAR(200),isAllowUpdateSaleQuantity INT,isCounting INTEGER,UNIQUE(productUid));");
        return true;
    }

    public ArrayList<SyncCate> queryCates(String condition, String[] args) {
        ArrayList<SyncCate> cateList = new ArrayList<>();

        SyncCate tmpCate;
        // The args array is joined into the message by string concatenation, so the log shows its
        // object reference rather than the bound values.
        AppLog.log("GGG database = " + database + ", tbname = " + "cate" + ", searchKeywords = " + condition + ", values = " + args);

        Cursor cursor = database.query("cate", null, condition, args, null, null, null);

        if (null != cursor) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Columns 1 to 8 are read by position in createTable order, while isCounting
                    // is looked up by name, so it resolves wherever it sits among the columns.
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    int canSelfHelp = cursor.getInt(3);
                    String printerUids = cursor.getString(4);
                    int isWeighing = cursor.getInt(5);
                    int sellState = cursor.getInt(6);
                    String labelPrinterUids = cursor.getString(7);
                    // Column 8 is isAllowUpdateSaleQuantity; the local variable has a different
                    // name, but the value goes to setIsAllowUpdateSaleQuantity.
                    int copyOnUpdateSaleQuantity = cursor.getInt(8);
                    int isCounting = cursor.getInt(cursor.getColumnIndex("isCounting"));

                    tmpCate = new SyncCate();
                    tmpCate.setUserId(userId);
                    tmpCate.setProductUid(productUid);
                    tmpCate.setCanSelfHelp(canSelfHelp);
                    tmpCate.setPrinterUids(printerUids);
                    tmpCate.setIsWeighing(isWeighing);
                    tmpCate.setSellState(sellState);
                    tmpCate.setLabelPrinterUids(labelPrinterUids);
                    tmpCate.setIsAllowUpdateSaleQuantity(copyOnUpdateSaleQuantity);
                    tmpCate.setIsCounting(isCounting);

                    cateList.add(tmpCate);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return cateList;
    }

    /**
     * Counts by running the full query and reading the cursor's row count, so three matching
     * products give 3; a null cursor leaves the count at 0.
     */
    public int countCates(String condition, String[] args) {
        int count = 0;

        Cursor cursor = database.query("cate", null, condition, args, null, null, null);

        if (null != cursor) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }
}
