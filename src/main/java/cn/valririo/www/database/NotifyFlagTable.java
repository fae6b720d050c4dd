/*
 * Keeps one marker per message type in the notifyFlag table, holding the last id and time seen for
 * that type. save replaces the row for its type, and saveAll stamps missing times before saving
 * each flag. queryByTypes returns the stored flags plus a placeholder for each requested type that
 * has no row yet. One lazily built instance keeps the DatabaseHelper handle that createTable
 * refreshes.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.notification.NotifyFlag;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NotifyFlagTable {
    private static NotifyFlagTable instance;
    private SQLiteDatabase database;

    private NotifyFlagTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static NotifyFlagTable getInstance() {
        if (null == instance) {
            instance = new NotifyFlagTable();
        }
        return instance;
    }

    /**
     * The handle is fetched again here.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // messageType is the primary key, so each type has at most one row.
        String sql = "CREATE TABLE IF NOT EXISTS notifyFlag (" +
                "messageType INTEGER PRIMARY KEY NOT NULL," +
                "lastId BIGINT(19) NOT NULL," +
                "lastTime TEXT," +
                "UNIQUE(messageType));";
        database.execSQL(sql);
        return true;
    }

    /**
     * 保存flag
     *
     * @param notifyFlag
     */
    public synchronized void save(NotifyFlag notifyFlag) {
        ContentValues cv = new ContentValues();
        cv.put("messageType", notifyFlag.getMessageType());
        cv.put("lastId", notifyFlag.getLastId());
        cv.put("lastTime", notifyFlag.getLastTime());

        // replace deletes any row with the same messageType and inserts this one, so saving
        // overwrites the previous marker instead of adding a second row.
        database.replace("notifyFlag", null, cv);
    }

    /**
     * 清空flag表
     */
    public void clear() {
        // Removes every row; later queryByTypes calls then return placeholders with lastId -1 for
        // the requested types.
        database.delete("notifyFlag", null, null);
    }

    /**
     * Columns are read by position 0 to 2, matching select * on this table's declared order of
     * messageType, lastId, lastTime. A null cursor gives an empty list, and a non-null cursor is
     * closed after reading.
     */
    private List<NotifyFlag> parseCursor(Cursor cursor) {
        List<NotifyFlag> flagList = new ArrayList<NotifyFlag>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int messageType = cursor.getInt(0);
                    long lastId = cursor.getLong(1);
                    String lastTime = cursor.getString(2);

                    NotifyFlag notifyFlag = new NotifyFlag();
                    notifyFlag.setMessageType(messageType);
                    notifyFlag.setLastId(lastId);
                    notifyFlag.setLastTime(lastTime);

                    flagList.add(notifyFlag);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return flagList;
    }

    /**
     * 按类型查询消息标志，缺少的类型补一条lastId为-1的标志
     *
     * @param messageTypes
     */
    public List<NotifyFlag> queryByTypes(int[] messageTypes) {
        String sql;
        // With no types given, every stored flag is returned and no placeholders are added.
        if (messageTypes == null || messageTypes.length == 0) {
            sql = "select * from notifyFlag";
        } else {
            StringBuilder sb = new StringBuilder(256);
            sb.append("select * from ");
            sb.append("notifyFlag");
            sb.append(" where messageType in (");

            // Joins the ints into the IN list; for {3, 5} the query becomes select * from
            // notifyFlag where messageType in (3, 5).
            for (int i = 0; i < messageTypes.length; i++) {
                if (i == 0) {
                    sb.append(messageTypes[i]);
                } else {
                    sb.append(", ");
                    sb.append(messageTypes[i]);
                }
            }

            sb.append(")");
            sql = sb.toString();
        }
        Cursor cursor = database.rawQuery(sql, null);
        List<NotifyFlag> flagList = parseCursor(cursor);

        if (messageTypes != null && messageTypes.length > 0) {
            for (int messageType : messageTypes) {

                boolean exit = false;
                for (int i = 0; i < flagList.size(); i++) {
                    if (flagList.get(i).getMessageType() == messageType) {
                        exit = true;
                        break;
                    }
                }

                // Each placeholder is appended to the list straight away, so a repeated type such
                // as {3, 3}, with no row for 3, gets one placeholder, not two.
                if (!exit) {
                    NotifyFlag f = new NotifyFlag();
                    f.setMessageType(messageType);
                    f.setLastId(-1);
                    f.setLastTime(null);
                    flagList.add(f);
                }
            }
        }

        return flagList;
    }

    /**
     * 批量更新flag
     *
     * @param notifyFlags
     */
    public void saveAll(List<NotifyFlag> notifyFlags) {
        for (int i = 0; i < notifyFlags.size(); i++) {
            NotifyFlag flag = notifyFlags.get(i);
            // A null or empty lastTime is set to the current date-time on the caller's own object
            // before saving, so the passed flags are changed too.
            if (TextUtils.isEmpty(flag.getLastTime())) {
                flag.setLastTime(DateUtil.getNowDateTime());
            }
            save(flag);
        }
    }
}
