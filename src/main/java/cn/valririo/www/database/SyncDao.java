/*
 * Records sync messages between users in the sync table and reads them back as SdkSync objects.
 * save writes a message only if no row with the same uid exists yet, using query for that check.
 * query rebuilds the sender and receiver as SdkUser objects from the flattened user columns,
 * newest datetime first. count reports how many rows match a WHERE clause.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

/**
 * 同步信息 执行SQL.
 */
public class SyncDao {

    private static SyncDao instance = null;

    public static synchronized SyncDao getInstance() {
        if (null == instance) {
            instance = new SyncDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private SyncDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // confirmed, hasSent and syncTypeNumber default to 0. UNIQUE(uid) allows one stored
        // message per uid. The sender's and receiver's id, account and company are stored flat in
        // this row, not as references to another table.
        String sql = "CREATE TABLE IF NOT EXISTS sync ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "stockFlowId INTEGER,"
                + "fromUserId INTEGER,"
                + "toUserId INTEGER,"
                + "syncTypeNumber INTEGER DEFAULT 0,"
                + "json TEXT,"
                + "datetime TEXT,"
                + "remarks TEXT,"
                + "confirmed INTEGER DEFAULT 0,"
                + "hasSent INTEGER DEFAULT 0,"
                + "fromUser TEXT,"
                + "toUser TEXT,"
                + "fromUserCompany TEXT,"
                + "toUserCompany TEXT,"
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(sql);

        return true;
    }

    /**
     * Synchronized, so the existence check and the insert run as one step with respect to other
     * save calls on this singleton. A message whose uid is already stored is dropped without any
     * update.
     */
    public synchronized void save(SdkSync sdkSync) {
        List<SdkSync> syncs = query("uid=?", new String[]{sdkSync.getUid() + ""});
        if (syncs.size() > 0) {
            return;
        }

        SdkUser fromSdkUser = sdkSync.getFromSdkUser();
        // The receiver is required: its id, account and company are read without a null check. The
        // sender is optional.
        SdkUser toSdkUser = sdkSync.getToSdkUser();
        ContentValues cv = new ContentValues();

        // The caller's id is written as well, so the row keeps the caller's id rather than one
        // generated automatically.
        cv.put("id", sdkSync.getId());
        cv.put("uid", sdkSync.getUid());
        cv.put("stockFlowId", sdkSync.getStockFlowId());
        cv.put("toUserId", toSdkUser.getId());
        cv.put("syncTypeNumber", sdkSync.getSyncTypeNumber());
        cv.put("json", sdkSync.getJson());
        cv.put("datetime", sdkSync.getDatetime());
        cv.put("remarks", sdkSync.getRemarks());
        cv.put("confirmed", sdkSync.getConfirmed());
        cv.put("hasSent", sdkSync.getHasSent());
        cv.put("toUser", toSdkUser.getAccount());
        cv.put("toUserCompany", toSdkUser.getCompany());

        // With no sender, fromUserId, fromUser and fromUserCompany are simply left out of the row
        // and stay NULL in the table.
        if (fromSdkUser != null) {
            cv.put("fromUserId", fromSdkUser.getId());
            cv.put("fromUser", fromSdkUser.getAccount());
            cv.put("fromUserCompany", fromSdkUser.getCompany());
        }

        database.insert("sync", null, cv);
    }

    /*-------------------------- 查询 --------------------------*/
    public List<SdkSync> query(String selection, String[] selectionArgs) {
        List<SdkSync> result = new LinkedList<SdkSync>();
        // Ordered by datetime as text, descending. This is newest first only when the stored
        // strings share one fixed-width format, such as "yyyy-MM-dd HH:mm:ss".
        Cursor c = database.query("sync", null, selection, selectionArgs, null, null, "datetime DESC");
        if (null != c) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                while (!c.isAfterLast()) {

                    // Column indexes follow the declaration order in createTable: id 0, uid 1 and
                    // so on, up to toUserCompany 14.
                    long id = c.getLong(0);
                    long uid = c.getLong(1);
                    long stockFlowId = c.getLong(2);
                    long fromUserId = c.getLong(3);
                    long toUserId = c.getLong(4);
                    int syncTypeNumber = c.getInt(5);
                    String json = c.getString(6);
                    String datetime = c.getString(7);
                    String remarks = c.getString(8);
                    int confirmed = c.getInt(9);
                    int hasSent = c.getInt(10);

                    String fromUser = c.getString(11);
                    String toUser = c.getString(12);
                    String fromUserCompany = c.getString(13);
                    String toUserCompany = c.getString(14);
                    Integer columnValue = null;
                    if (!c.isNull(13)) {
                        columnValue = c.getInt(13);
                    }

                    // The table stores no creation time for users, so both rebuilt SdkUser objects
                    // get the fixed value "1970-01-01 00:00:00".
                    SdkUser fromSdkUser = new SdkUser(fromUserId);
                    fromSdkUser.setAccount(fromUser);
                    fromSdkUser.setCompany(fromUserCompany);
                    fromSdkUser.setCreatedDatetime("1970-01-01 00:00:00");

                    SdkUser toSdkUser = new SdkUser(toUserId);
                    toSdkUser.setCreatedDatetime("1970-01-01 00:00:00");
                    toSdkUser.setAccount(toUser);
                    toSdkUser.setCompany(toUserCompany);

                    // The constructor takes remarks before datetime, the reverse of their column
                    // order.
                    SdkSync sdkSync = new SdkSync(id, uid, stockFlowId, fromSdkUser, toSdkUser, syncTypeNumber,
                            json, remarks, datetime, confirmed, hasSent);
                    result.add(sdkSync);
                    c.moveToNext();
                }
            }
            c.close();
        }

        return result;
    }

    /**
     * 统计 - 相关数据
     */
    public int count(String selection, String[] selectionArgs) {
        // Counts by loading the matching rows into a cursor and reading its size. A null cursor
        // yields 0.
        Cursor c = database.query("sync", null, selection, selectionArgs, null, null, null);
        if (null != c) {
            int count = c.getCount();
            c.close();

            return count;
        }
        return 0;
    }
}
