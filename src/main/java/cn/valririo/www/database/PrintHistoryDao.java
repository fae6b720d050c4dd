/*
 * Records print history in the printHistory table. insertHistory writes a full row for an item,
 * updatePrintState later rewrites only that item's retry count, state and result message, found by
 * uid, and deleteExpiredHistory prunes old rows by addTime. The instance is created lazily, and
 * createTable must run before the other calls touch the table. The two writers are synchronized on
 * the instance, but deletion is not.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.print.template.PrintHistoryItem;
import cn.valririo.www.util.DateUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PrintHistoryDao {
    private static PrintHistoryDao instance;
    private SQLiteDatabase database;

    private PrintHistoryDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static PrintHistoryDao getInstance() {
        if (instance == null) {
            instance = new PrintHistoryDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS printHistory (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "printAction INT(2)," +
                "retryTime INT(2)," +
                "printState INT(2)," +
                "addTime TEXT," +
                "printData TEXT," +
                "printAbstract TEXT," +
                "printResultMsg TEXT," +
                "printDeviceInfo TEXT," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    public synchronized void insertHistory(PrintHistoryItem historyItem) {
        ContentValues cv = new ContentValues();
        cv.put("uid", historyItem.getUid());
        cv.put("printAction", historyItem.getPrintAction());
        cv.put("retryTime", historyItem.getRetryTime());
        cv.put("printState", historyItem.getPrintState());
        cv.put("addTime", historyItem.getAddTime());
        cv.put("printData", historyItem.getPrintData());
        cv.put("printAbstract", historyItem.getPrintAbstract());
        cv.put("printResultMsg", historyItem.getPrintResultMsg());
        cv.put("printDeviceInfo", historyItem.getPrintDeviceInfo());
        database.insert("printHistory", null, cv);
    }

    public synchronized void updatePrintState(PrintHistoryItem historyItem) {
        ContentValues cv = new ContentValues();
        cv.put("retryTime", historyItem.getRetryTime());
        cv.put("printState", historyItem.getPrintState());
        cv.put("printResultMsg", historyItem.getPrintResultMsg());
        // Matches by uid, so it depends on insertHistory having stored the same uid; if no row
        // matches, nothing changes. All other columns keep the values written at insert.
        database.update("printHistory", cv, "uid=?", new String[]{historyItem.getUid() + ""});
    }

    public void deleteExpiredHistory() {
        // Asks DateUtil for the date five days before today.
        String datetimeBeforeWeek = DateUtil.getDateStringByDayOffset(-5);
        AppLog.debug("datetimeBeforeWeek===",datetimeBeforeWeek);
        // addTime is TEXT, so the cutoff is compared as a string. Every row whose addTime sorts
        // before that date at 00:00:00 is deleted, which holds only if addTime is stored in a
        // format that sorts in date order.
        database.delete("printHistory", "addTime<?", new String[]{datetimeBeforeWeek + " 00:00:00"});
    }
}
