/*
 * Stores one queue-number setting row per user in the queuenumbersetting table and maps rows to
 * and from SyncQueueNumberSetting. save is the usual entry point: it looks the user up with
 * querySetting and routes to update or insert. Both of those repeat the lookup, so each can be
 * called on its own without creating a duplicate or touching a missing row. The write methods are
 * synchronized on the single instance, so a save holding the lock can call insert or update,
 * because Java monitors are reentrant; querySetting is not synchronized.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.queue.SyncQueueNumberSetting;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 排号设置
 */
public class QueueNumberSettingDao {

    private static QueueNumberSettingDao instance;
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private QueueNumberSettingDao() {
    }

    public static synchronized QueueNumberSettingDao getInstance() {
        if (instance == null) {
            instance = new QueueNumberSettingDao();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS queuenumbersetting (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT," +
                "multipleClient INT," +
                "repeatable INT," +
                "repeatTimes INT," +
                "onLineGetNumberNeedPaid INT," +
                "UNIQUE(userId)" +
                ");";

        db.execSQL(sql);

        return true;
    }

    /**
     * The null projection selects every column, and columns are read by position, so indexes 1 to
     * 5 must follow the CREATE TABLE order, with id at index 0. Returns null when the cursor is
     * null or no row matches; otherwise it returns only the first row, because the loop breaks
     * after one pass.
     */
    public SyncQueueNumberSetting querySetting(String selection, String[] selectionArgs) {
        SyncQueueNumberSetting syncQueueNumberSetting = null;

        Cursor cursor = db.query("queuenumbersetting", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    int multipleClient = cursor.getInt(2);
                    int repeatable = cursor.getInt(3);
                    int repeatTimes = cursor.getInt(4);
                    int onLineGetNumberNeedPaid = cursor.getInt(5);

                    syncQueueNumberSetting = new SyncQueueNumberSetting();
                    syncQueueNumberSetting.setUserId(userId);
                    syncQueueNumberSetting.setMultipleClient(multipleClient);
                    syncQueueNumberSetting.setRepeatable(repeatable);
                    syncQueueNumberSetting.setRepeatTimes(repeatTimes);
                    syncQueueNumberSetting.setOnLineGetNumberNeedPaid(onLineGetNumberNeedPaid);

                    break;
                }
            }

            cursor.close();
        }

        return syncQueueNumberSetting;
    }

    public synchronized void save(SyncQueueNumberSetting syncQueueNumberSetting) {
        // A userId of 0 is treated as no user, so nothing is written.
        if (syncQueueNumberSetting.getUserId() == 0) {
            return;
        }

        String selection = "userId=?";
        // The id becomes a string for binding; for example, userId 42 becomes "42".
        String[] selectionArgs = {syncQueueNumberSetting.getUserId() + ""};

        if (querySetting(selection, selectionArgs) != null) {
            update(syncQueueNumberSetting);
        } else {
            insert(syncQueueNumberSetting);
        }
    }

    public synchronized void insert(SyncQueueNumberSetting syncQueueNumberSetting) {
        if (syncQueueNumberSetting.getUserId() == 0) {
            return;
        }

        String selection = "userId=?";
        String[] selectionArgs = {syncQueueNumberSetting.getUserId() + ""};

        // Skips the insert when a row for this user already exists, so this path never runs into
        // the UNIQUE(userId) constraint.
        if (querySetting(selection, selectionArgs) != null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("userId", syncQueueNumberSetting.getUserId());
        values.put("multipleClient", syncQueueNumberSetting.getMultipleClient());
        values.put("repeatable", syncQueueNumberSetting.getRepeatable());
        values.put("repeatTimes", syncQueueNumberSetting.getRepeatTimes());
        values.put("onLineGetNumberNeedPaid", syncQueueNumberSetting.getOnLineGetNumberNeedPaid());

        long n = db.insert("queuenumbersetting", null, values);
        AppLog.log("xxx---->" + n);
    }

    public synchronized void update(SyncQueueNumberSetting syncQueueNumberSetting) {
        String selection = "userId=?";
        String[] selectionArgs = {syncQueueNumberSetting.getUserId() + ""};

        // Returns silently when no row exists for the user, so update never creates one.
        if (querySetting(selection, selectionArgs) == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("userId", syncQueueNumberSetting.getUserId());
        values.put("multipleClient", syncQueueNumberSetting.getMultipleClient());
        values.put("repeatable", syncQueueNumberSetting.getRepeatable());
        values.put("repeatTimes", syncQueueNumberSetting.getRepeatTimes());
        values.put("onLineGetNumberNeedPaid", syncQueueNumberSetting.getOnLineGetNumberNeedPaid());

        // All five columns are overwritten from the object, including userId with its own value.
        db.update("queuenumbersetting", values, selection, selectionArgs);
    }
}
