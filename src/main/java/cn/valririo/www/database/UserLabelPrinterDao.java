/*
 * Stores the label printers configured for the user in the userlabelprinter table and reads them
 * back as SdkUserLabelPrinter objects. createTable must run before queryList uses the table.
 */
package cn.valririo.www.database;

import cn.valririo.www.vo.SdkUserLabelPrinter;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签打印机列表
 */

public class UserLabelPrinterDao {

    private static UserLabelPrinterDao instance;
    private SQLiteDatabase database;

    private UserLabelPrinterDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static UserLabelPrinterDao getInstance() {
        if (instance == null) {
            instance = new UserLabelPrinterDao();
        }

        return instance;
    }

    /**
     * Creates the table when it is absent; the column order fixes the positions queryList reads.
     */
    public boolean createTable() {
        StringBuilder userTableSql = new StringBuilder();

        userTableSql.append("CREATE TABLE IF NOT EXISTS userlabelprinter(id INTEGER PRIMARY KEY AUTOINCREMENT");
        userTableSql.append(",userId INTEGER");
        userTableSql.append(",uid INTEGER");
        userTableSql.append(",name VARCHAR");
        userTableSql.append(",address VARCHAR");
        // Each printer uid is stored once.
        userTableSql.append(",UNIQUE(uid));");

        database = DatabaseHelper.getDatabase();
        database.execSQL(userTableSql.toString());

        return true;
    }

    /**
     * Returns the matching printers in the order SQLite yields them, or an empty list when none
     * match; a null selection returns all rows.
     */
    public List<SdkUserLabelPrinter> queryList(String selection, String[] selectionArgs) {
        List<SdkUserLabelPrinter> result = new ArrayList<>();
        Cursor cursor = database.query("userlabelprinter", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                SdkUserLabelPrinter sdkUserLabelPrinter;
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // The autoincrement id at position 0 is copied too, followed by userId, uid,
                    // name and address.
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    String address = cursor.getString(4);

                    sdkUserLabelPrinter = new SdkUserLabelPrinter();
                    sdkUserLabelPrinter.setId(id);
                    sdkUserLabelPrinter.setUserId(userId);
                    sdkUserLabelPrinter.setUid(uid);
                    sdkUserLabelPrinter.setName(name);
                    sdkUserLabelPrinter.setAddress(address);
                    result.add(sdkUserLabelPrinter);
                    cursor.moveToNext();
                }
            }

            // Closed once the rows are copied, so the returned objects do not depend on the
            // cursor.
            cursor.close();
        }

        return result;
    }

}
