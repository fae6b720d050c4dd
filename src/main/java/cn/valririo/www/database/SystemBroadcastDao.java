/*
 * Holds system announcements in the systembroadcast table, keyed by a unique uid. It updates and
 * reads them as SyncSystemBroadcast objects through a lazily built singleton. update first calls
 * query to confirm the uid is stored. If it is missing, update logs that and returns; otherwise it
 * rewrites every column except the autoincrement id. query maps each matching row back into an
 * object.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.queue.SyncSystemBroadcast;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统公告表
 */
public class SystemBroadcastDao {

    private static SystemBroadcastDao instance = null;

    public static synchronized SystemBroadcastDao getInstance() {
        if (null == instance) {
            instance = new SystemBroadcastDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private SystemBroadcastDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // UNIQUE(uid) allows one row per announcement uid. hasPlay is an INT column and is read
        // back as an int.
        String sql = "CREATE TABLE IF NOT EXISTS systembroadcast ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT,"
                + "uid INT,"
                + "typeNumber INT,"
                + "title TEXT,"
                + "content TEXT,"
                + "createTime TEXT,"
                + "updateTime TEXT,"
                + "broadcastingTtimes INT,"
                + "broadcastDuration INT,"
                + "status INT,"
                + "hasPlay INT,"
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(sql);

        return true;
    }


    /*-------------------------- 更新 --------------------------*/

    public synchronized void update(SyncSystemBroadcast systemBroadcast) {
        List<SyncSystemBroadcast> systemBroadcasts = query("uid=?", new String[]{systemBroadcast.getUid() + ""});
        if (systemBroadcasts.size() == 0) {
            AppLog.log("xxx 该条数据不存在," + systemBroadcast.getUid());
            return;
        }

        ContentValues cv = new ContentValues();

        cv.put("userId", systemBroadcast.getUserId());
        cv.put("uid", systemBroadcast.getUid());
        cv.put("typeNumber", systemBroadcast.getTypeNumber());
        cv.put("title", systemBroadcast.getTitle());
        cv.put("content", systemBroadcast.getContent());
        cv.put("createTime", systemBroadcast.getCreateTime());
        cv.put("updateTime", systemBroadcast.getUpdateTime());
        cv.put("broadcastingTtimes", systemBroadcast.getBroadcastingTtimes());
        cv.put("broadcastDuration", systemBroadcast.getBroadcastDuration());
        cv.put("status", systemBroadcast.getStatus());
        // hasPlay is written from the boolean getter isHasPlay, while query passes the stored int
        // to setHasPlay.
        cv.put("hasPlay", systemBroadcast.isHasPlay());

        // Rows are matched by uid bound as text, the same way the existence check above does it.
        database.update("systembroadcast", cv, "uid=?", new String[]{systemBroadcast.getUid() + ""});
    }

    /*-------------------------- 查询 --------------------------*/
    public ArrayList<SyncSystemBroadcast> query(String selection, String[] selectionArgs) {
        ArrayList<SyncSystemBroadcast> result = new ArrayList<>();

        // Index 0 (id) is skipped. Reads start at userId in column 1 and go in declaration order
        // up to hasPlay in column 11.
        Cursor c = database.query("systembroadcast", null, selection, selectionArgs, null, null, null);
        if (null != c) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                while (!c.isAfterLast()) {
                    int userId = c.getInt(1);
                    long uid = c.getLong(2);
                    int typeNumber = c.getInt(3);
                    String title = c.getString(4);
                    String content = c.getString(5);
                    String createTime = c.getString(6);
                    String updateTime = c.getString(7);
                    int broadcastingTtimes = c.getInt(8);
                    long broadcastDuration = c.getLong(9);
                    int status = c.getInt(10);
                    int hasPlay = c.getInt(11);

                    SyncSystemBroadcast systemBroadcast = new SyncSystemBroadcast();
                    systemBroadcast.setUserId(userId);
                    systemBroadcast.setUid(uid);
                    systemBroadcast.setTypeNumber(typeNumber);
                    systemBroadcast.setTitle(title);
                    systemBroadcast.setContent(content);
                    systemBroadcast.setCreateTime(createTime);
                    systemBroadcast.setUpdateTime(updateTime);
                    systemBroadcast.setBroadcastingTtimes(broadcastingTtimes);
                    systemBroadcast.setBroadcastDuration(broadcastDuration);
                    systemBroadcast.setStatus(status);
                    systemBroadcast.setHasPlay(hasPlay);

                    result.add(systemBroadcast);
                    c.moveToNext();
                }

            }
            // Closed after reading, including when no rows matched. A null cursor simply returns
            // the empty list.
            c.close();
        }
        return result;
    }
}
