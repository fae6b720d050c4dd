/*
 * Keeps a local record of received notify messages in the learnedListManagement table, each tagged
 * with a caller-supplied uid and an integer status. insertMessage appends one row per call,
 * stamped with the current time. queryRecords maps rows back to LearnedListManagement objects,
 * turning the numbers into strings. updateStatus uses queryRecords to confirm that the uid has
 * rows before it writes. All three share the database handle of the single lazily created
 * instance, and createTable refreshes that handle.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.mo.LearnedListManagement;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class LearnedListManagementTable {
    private static LearnedListManagementTable instance;
    /**
     * Taken from DatabaseHelper when the instance is built, and replaced by createTable.
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private LearnedListManagementTable() {
    }

    /**
     * Synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized LearnedListManagementTable getInstance() {
        if (instance == null) {
            instance = new LearnedListManagementTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Only id is unique. Repeated inserts with the same uid each add a new row rather than
        // replacing one.
        database.execSQL("CREATE TABLE IF NOT EXISTS learnedListManagement ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"//记录的唯一Id
                + "uid INTEGER,"
                + "msgType TEXT,"//消息类型
                + "json TEXT,"//消息体内容
                + "status INTEGER,"
                + "receiveTime TEXT" //接收消息时间
                + ");");

        return true;
    }

    /**
     * Returns the matching rows in no guaranteed order, since no ORDER BY is given. The result is
     * an empty list, never null, when nothing matches.
     */
    public ArrayList<LearnedListManagement> queryRecords(String selection, String[] selectionArgs) {
        ArrayList<LearnedListManagement> records = new ArrayList<>();
        Cursor cursor = database.query("learnedListManagement", null, selection, selectionArgs, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Reads by position from 1 to 5 and skips id at 0, so this order must match
                    // the CREATE statement. uid and status come out as ints and are stored on the
                    // object as strings, e.g. 42 becomes "42".
                    int uid = cursor.getInt(1);
                    String msgType = cursor.getString(2);
                    String json = cursor.getString(3);
                    int status = cursor.getInt(4);
                    String receiveTime = cursor.getString(5);
                    LearnedListManagement learnedListManagement = new LearnedListManagement();
                    learnedListManagement.setUid(uid + "");
                    learnedListManagement.setMsgType(msgType);
                    learnedListManagement.setJson(json);
                    learnedListManagement.setStatus(status + "");
                    learnedListManagement.setReceiveTime(receiveTime);
                    records.add(learnedListManagement);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return records;
    }

    //数据插入
    public synchronized void insertMessage(NotifyMessage info, String uid, int status) {
        // A null message writes nothing.
        if (info == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // uid arrives as a string while the column is INTEGER. SQLite's integer affinity stores
        // numeric text such as "42" as the number 42.
        values.put("uid", uid);
        values.put("msgType", info.MessageType);
        values.put("json", info.MessageContent);
        values.put("status", status);
        // receiveTime is the local date-time string from DateUtil at the moment of insertion, not
        // a time carried in the message.
        values.put("receiveTime", DateUtil.getDateTimeStr());
        database.insert("learnedListManagement", null, values);
    }

    //按uid修改消息状态
    public synchronized void updateStatus(String uid, int status) {
        // Skips a blank uid or a uid with no rows. Only the status of every row with this uid
        // changes; each row keeps its own msgType, json and receiveTime.
        if (TextUtil.isUsable(uid)) {
            ArrayList<LearnedListManagement> records = queryRecords("uid=?", new String[]{uid});
            if (ListUtils.isNotEmpty(records)) {
                ContentValues values = new ContentValues();
                // Writing uid back with the value it already matched leaves it unchanged, so
                // status is the only column whose value can change.
                values.put("uid", uid);
                values.put("status", status);
                database.update("learnedListManagement", values, "uid=?", new String[]{uid});
            }
        }
    }


}
