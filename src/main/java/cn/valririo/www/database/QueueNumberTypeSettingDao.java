/*
 * Keeps queue-number type settings in the queuenumbertypesetting table, keyed by a uid that the
 * table holds unique, and converts rows to and from SyncQueueNumberTypeSetting. save checks for
 * the uid through queryList and hands off to update or insert, each of which repeats its own
 * lookup. delete removes by uid without any check. Writes are synchronized on the single instance
 * while queryList is not, and createTable re-reads the database handle that every other method
 * uses.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.queue.SyncQueueNumberTypeSetting;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 排号类型设置
 */
public class QueueNumberTypeSettingDao {

    /**
     * Created lazily by getInstance; the synchronized accessor keeps concurrent first calls from
     * building two instances.
     */
    private static QueueNumberTypeSettingDao instance;
    /**
     * Fetched when the instance is built and replaced each time createTable runs.
     */
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private QueueNumberTypeSettingDao() {
    }

    public static synchronized QueueNumberTypeSettingDao getInstance() {
        if (instance == null) {
            instance = new QueueNumberTypeSettingDao();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS queuenumbertypesetting (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT," +
                "uid INT," +
                "minPeopleNumber INTEGER," +
                "maxPeopleNumber INTEGER," +
                "maxTableCount INTEGER," +
                "tablePrefix TEXT," +
                "projectName TEXT," +
                "projectTime INT," +
                "type INT(1)," +
                "UNIQUE(uid)" +
                ");";

        db.execSQL(sql);

        return true;
    }

    public synchronized void insert(SyncQueueNumberTypeSetting syncQueueNumberTypeSetting) {
        // A uid of 0 is taken as unset and is never stored.
        if (syncQueueNumberTypeSetting.getUid() == 0) {
            return;
        }

        ArrayList<SyncQueueNumberTypeSetting> queueNumberTypeSettingArrayList = queryList("uid=?", new String[]{syncQueueNumberTypeSetting.getUid() + ""});
        // Returns when the uid already exists, so this path never reaches the UNIQUE(uid)
        // constraint.
        if (queueNumberTypeSettingArrayList.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("userId", syncQueueNumberTypeSetting.getUserId());
        values.put("uid", syncQueueNumberTypeSetting.getUid());
        values.put("minPeopleNumber", syncQueueNumberTypeSetting.getMinPeopleNumber());
        values.put("minPeopleNumber", syncQueueNumberTypeSetting.getMinPeopleNumber());
        values.put("maxPeopleNumber", syncQueueNumberTypeSetting.getMaxPeopleNumber());
        values.put("maxTableCount", syncQueueNumberTypeSetting.getMaxTableCount());
        values.put("tablePrefix", syncQueueNumberTypeSetting.getTablePrefix());
        values.put("projectName", syncQueueNumberTypeSetting.getProjectName());
        values.put("projectTime", syncQueueNumberTypeSetting.getProjectTime());
        values.put("type", syncQueueNumberTypeSetting.getType());

        // Logs whatever insert returns, for tracing.
        long n = db.insert("queuenumbertypesetting", null, values);
        AppLog.log("xxx---->" + n);
    }

    public synchronized void delete(SyncQueueNumberTypeSetting syncQueueNumberTypeSetting) {
        String selection = "uid=?";
        String[] selectionArgs = {syncQueueNumberTypeSetting.getUid() + ""};

        // Deletes by uid alone, whether or not a row exists; a uid with no row deletes nothing.
        db.delete("queuenumbertypesetting", selection, selectionArgs);
    }

    public synchronized void update(SyncQueueNumberTypeSetting syncQueueNumberTypeSetting) {
        String selection = "uid=?";
        String[] selectionArgs = {syncQueueNumberTypeSetting.getUid() + ""};

        ArrayList<SyncQueueNumberTypeSetting> queueNumberTypeSettingArrayList = queryList(selection, selectionArgs);
        // No row for the uid means nothing is updated; update never inserts.
        if (queueNumberTypeSettingArrayList.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        // Every column is rewritten from the object, so any field left at its default value
        // overwrites the stored value.
        values.put("userId", syncQueueNumberTypeSetting.getUserId());
        values.put("uid", syncQueueNumberTypeSetting.getUid());
        values.put("minPeopleNumber", syncQueueNumberTypeSetting.getMinPeopleNumber());
        values.put("maxPeopleNumber", syncQueueNumberTypeSetting.getMaxPeopleNumber());
        values.put("maxTableCount", syncQueueNumberTypeSetting.getMaxTableCount());
        values.put("tablePrefix", syncQueueNumberTypeSetting.getTablePrefix());
        values.put("projectName", syncQueueNumberTypeSetting.getProjectName());
        values.put("projectTime", syncQueueNumberTypeSetting.getProjectTime());
        values.put("type", syncQueueNumberTypeSetting.getType());

        db.update("queuenumbertypesetting", values, selection, selectionArgs);
    }

    /**
     * Maps every matching row in cursor order. Columns are read by position, so indexes 1 to 9
     * follow the CREATE TABLE order, with id at index 0. Returns an empty list, never null, when
     * nothing matches or the cursor is null, which lets callers test size() directly.
     */
    public ArrayList<SyncQueueNumberTypeSetting> queryList(String selection, String[] selectionArgs) {
        ArrayList<SyncQueueNumberTypeSetting> queueNumberTypeSettingArrayList = new ArrayList<>();

        Cursor cursor = db.query("queuenumbertypesetting", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    // uid is read with getLong; SQLite INT columns have integer affinity and can
                    // hold 64-bit values, so this read does not truncate.
                    long uid = cursor.getLong(2);
                    int minPeopleNumber = cursor.getInt(3);
                    int maxPeopleNumber = cursor.getInt(4);
                    int maxTableCount = cursor.getInt(5);
                    String tablePrefix = cursor.getString(6);
                    String projectName = cursor.getString(7);
                    int projectTime = cursor.getInt(8);
                    int type = cursor.getInt(9);

                    SyncQueueNumberTypeSetting syncQueueNumberTypeSetting = new SyncQueueNumberTypeSetting();
                    syncQueueNumberTypeSetting.setUserId(userId);
                    syncQueueNumberTypeSetting.setUid(uid);
                    syncQueueNumberTypeSetting.setMinPeopleNumber(minPeopleNumber);
                    syncQueueNumberTypeSetting.setMaxPeopleNumber(maxPeopleNumber);
                    syncQueueNumberTypeSetting.setMaxTableCount(maxTableCount);
                    syncQueueNumberTypeSetting.setTablePrefix(tablePrefix);
                    syncQueueNumberTypeSetting.setProjectName(projectName);
                    syncQueueNumberTypeSetting.setProjectTime(projectTime);
                    syncQueueNumberTypeSetting.setType(type);

                    queueNumberTypeSettingArrayList.add(syncQueueNumberTypeSetting);
                    // Advancing is required; without it isAfterLast never becomes true and the
                    // loop repeats the first row forever.
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return queueNumberTypeSettingArrayList;
    }

    public synchronized void save(SyncQueueNumberTypeSetting syncQueueNumberTypeSetting) {
        // Rows with uid 0 are ignored, matching the check in insert.
        if (syncQueueNumberTypeSetting.getUid() == 0) {
            return;
        }

        ArrayList<SyncQueueNumberTypeSetting> queueNumberTypeSettingArrayList = queryList("uid=?", new String[]{syncQueueNumberTypeSetting.getUid() + ""});
        // An existing uid goes to update, otherwise to insert; both re-run the lookup under the
        // same reentrant lock.
        if (queueNumberTypeSettingArrayList.size() > 0) {
            update(syncQueueNumberTypeSetting);
        } else {
            insert(syncQueueNumberTypeSetting);
        }
    }
}
