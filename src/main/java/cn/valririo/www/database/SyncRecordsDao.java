/*
 * Keeps per-key sync records in the syncRecords table, where key is the primary key. id and uid
 * are plain columns supplied by the caller. insert, update and updateState all first look the key
 * up through query and then write only when the lookup matches their case. All three synchronize
 * on the singleton, so one method's check and write never interleave with another's on the same
 * DAO.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkSyncRecord;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SyncRecordsDao {
    private static SyncRecordsDao instance = null;

    public static synchronized SyncRecordsDao getInstance() {
        if (null == instance) {
            instance = new SyncRecordsDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private SyncRecordsDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // Unlike the other tables here, key is the TEXT primary key and id is not generated
        // automatically. Whatever id the record carries is stored as it is.
        String sql = "CREATE TABLE IF NOT EXISTS syncRecords("
                + "id INTEGER, "
                + "uid INTEGER, "
                + "key TEXT PRIMARY KEY, "
                + "toUserId INTEGER, "
                + "userId INTEGER, "
                + "state INTEGER DEFAULT 0, "
                + "datetime TEXT, "
                + "createDate TEXT);";
        database.execSQL(sql);

        return true;
    }

    /**
     * Inserts only when no row with this key exists. An existing record is left unchanged instead
     * of being replaced.
     */
    public synchronized void insert(SdkSyncRecord record) {
        List<SdkSyncRecord> syncRecords = query("key=?", new String[]{record.getKey()});
        if (syncRecords.size() > 0) {
            return;
        }

        ContentValues cv = new ContentValues();

        cv.put("id", record.getId());
        cv.put("uid", record.getUid());
        cv.put("key", record.getKey());
        cv.put("toUserId", record.getToUserId());
        cv.put("userId", record.getUserId());
        cv.put("state", record.getState());
        cv.put("datetime", record.getDatetime());
        cv.put("createDate", record.getCreateDate());

        database.insert("syncRecords", null, cv);
    }

    /**
     * Does nothing when the key is not stored, so this never creates a row. When it exists, every
     * column is overwritten with the record's values, matched on key.
     */
    public synchronized void update(SdkSyncRecord record) {
        List<SdkSyncRecord> syncRecords = query("key=?", new String[]{record.getKey()});
        if (syncRecords.size() == 0) {
            return;
        }

        ContentValues cv = new ContentValues();

        cv.put("id", record.getId());
        cv.put("uid", record.getUid());
        cv.put("key", record.getKey());
        cv.put("toUserId", record.getToUserId());
        cv.put("userId", record.getUserId());
        cv.put("state", record.getState());
        cv.put("datetime", record.getDatetime());
        cv.put("createDate", record.getCreateDate());

        database.update("syncRecords", cv, "key=?", new String[]{record.getKey()});
    }

    /**
     * Changes only state for an existing key and leaves the other columns as they were. An unknown
     * key is ignored. Putting key again writes back the same value it is matched on.
     */
    public synchronized void updateState(String key, int state) {
        List<SdkSyncRecord> syncRecords = query("key=?", new String[]{key});
        if (syncRecords.size() == 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("state", state);

        database.update("syncRecords", cv, "key=?", new String[]{key});
    }

    /*-------------------------- 查询 --------------------------*/
    public ArrayList<SdkSyncRecord> query(String selection, String[] selectionArgs) {
        ArrayList<SdkSyncRecord> result = new ArrayList<>();

        // All columns are read in declaration order: id 0, uid 1, key 2, toUserId 3, userId 4,
        // state 5, datetime 6, createDate 7.
        Cursor c = database.query("syncRecords", null, selection, selectionArgs, null, null, null);
        if (null != c) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                while (!c.isAfterLast()) {
                    long id = c.getLong(0);
                    long uid = c.getLong(1);
                    String key = c.getString(2);
                    long toUserId = c.getLong(3);
                    long userId = c.getLong(4);
                    int state = c.getInt(5);
                    String datetime = c.getString(6);
                    String createDate = c.getString(7);

                    SdkSyncRecord syncUserRecord = new SdkSyncRecord();
                    syncUserRecord.setId(id);
                    syncUserRecord.setUid(uid);
                    syncUserRecord.setKey(key);
                    syncUserRecord.setToUserId(toUserId);
                    syncUserRecord.setUserId(userId);
                    syncUserRecord.setState(state);
                    syncUserRecord.setDatetime(datetime);
                    syncUserRecord.setCreateDate(createDate);

                    result.add(syncUserRecord);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return result;
    }
}
