/*
 * Creates the notification table and changes the status of a row found by its uid. One lazily
 * built instance holds the DatabaseHelper handle, which createTable refreshes. markRead is
 * updateStatus with status 2.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import com.tencent.wcdb.database.SQLiteDatabase;

public class NotificationTable {
    private static NotificationTable instance;
    private SQLiteDatabase database;

    private NotificationTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static NotificationTable getInstance() {
        if (null == instance) {
            instance = new NotificationTable();
        }
        return instance;
    }

    /**
     * The handle is fetched again here.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS notification (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10)," +
                "`uid` BIGINT(19) NOT NULL," +
                "`title` TEXT," +
                "`message` TEXT," +
                "`createdDatetime` CHAR(19)," +
                "`endDatetime` CHAR(19)," +
                "`clientPrintNotify` TINNY(4) DEFAULT '0'," +
                "`status` TINNY(4) NOT NULL DEFAULT '0'," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    /**
     * 更新状态
     *
     * @param status
     */
    public synchronized void updateStatus(long uid, int status) {
        ContentValues cv = new ContentValues();
        // uid is written with the same value it is matched on, so the row's key stays unchanged.
        cv.put("uid", uid);
        cv.put("status", status);
        // Only the row whose uid matches changes; an unknown uid updates nothing and inserts no
        // row.
        database.update("notification", cv, "uid=?", new String[]{"" + uid});
    }

    /**
     * 将状态设为2
     */
    public synchronized void markRead(long uid) {
        this.updateStatus(uid, 2);
    }
}
