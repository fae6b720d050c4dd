/*
 * Stores pushed notification records in the notifyRecord table, keyed by the id each record
 * already carries. Records are inserted whole, read back through queryByWhere and parseCursor,
 * marked with updateFetched, and pruned by insertDate. queryUnfetchedWithSubTable picks rows that
 * are not yet fetched and have a sub table. One lazily built instance keeps the DatabaseHelper
 * handle that createTable refreshes.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.NotifyRecords;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NotifyRecordTable {
    private static NotifyRecordTable instance;
    private SQLiteDatabase database;

    private NotifyRecordTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static NotifyRecordTable getInstance() {
        if (null == instance) {
            instance = new NotifyRecordTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS notifyRecord (" +
                "id BIGINT PRIMARY KEY NOT NULL," +
                "messageType INT NOT NULL," +
                "fromUserId BIGINT," +
                "toUserId BIGINT," +
                "fetched INT(2)," +
                "fetchDate TEXT," +
                "insertDate TEXT," +
                "messageContent TEXT," +
                "hasSubTable INT(2)," +
                "clientType BIGINT," +
                "isNotify INT(2)," +
                "deviceUid VARCHAR(64)," +
                "UNIQUE(id));";
        database.execSQL(sql);
        return true;
    }

    public synchronized void insert(NotifyRecords notifyrecords) {
        ContentValues cv = new ContentValues();
        cv.put("id", notifyrecords.getId());
        cv.put("messageType", notifyrecords.getMessageType());
        cv.put("fromUserId", notifyrecords.getFromUserId());
        cv.put("toUserId", notifyrecords.getToUserId());
        cv.put("fetched", notifyrecords.getFetched());
        cv.put("fetchDate", notifyrecords.getFetchDate());
        cv.put("insertDate", notifyrecords.getInsertDate());
        cv.put("messageContent", notifyrecords.getMessageContent());
        cv.put("hasSubTable", notifyrecords.getHasSubTable());
        cv.put("clientType", notifyrecords.getClientType());
        cv.put("isNotify", notifyrecords.getIsNotify());
        cv.put("deviceUid", notifyrecords.getDeviceUid());
        // Plain insert only adds rows, so a record whose id is already stored leaves the existing
        // row as it was.
        database.insert("notifyRecord", null, cv);
    }

    /**
     * 按条件查询
     */
    public List<NotifyRecords> queryByWhere(String where, String[] args) {

        // A null column list selects every column in table order, which parseCursor reads by
        // position; a null where returns every row.
        Cursor cursor = database.query("notifyRecord", null,
                where, args, null,
                null, null);

        return parseCursor(cursor);
    }

    /**
     * 解析cursor
     *
     * @param cursor
     */
    public List<NotifyRecords> parseCursor(Cursor cursor) {
        // Indices 0 to 11 follow the CREATE TABLE column order, so a column added or moved there
        // must be matched here. A null cursor gives an empty list, and a non-null cursor is closed
        // after reading.
        List<NotifyRecords> recordsList = new ArrayList<NotifyRecords>();

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {


                    long id = cursor.getLong(0);
                    int messageType = cursor.getInt(1);
                    long fromUserId = cursor.getLong(2);
                    long toUserId = cursor.getLong(3);
                    int fetched = cursor.getInt(4);
                    String fetchDate = cursor.getString(5);
                    String insertDate = cursor.getString(6);
                    String messageContent = cursor.getString(7);
                    int hasSubTable = cursor.getInt(8);
                    long clientType = cursor.getLong(9);
                    int isNotify = cursor.getInt(10);
                    String deviceUid = cursor.getString(11);


                    NotifyRecords r = new NotifyRecords();
                    r.setId(id);
                    r.setMessageType(messageType);
                    r.setFromUserId(fromUserId);
                    r.setToUserId(toUserId);
                    r.setFetched(fetched);
                    r.setFetchDate(fetchDate);
                    r.setInsertDate(insertDate);
                    r.setMessageContent(messageContent);
                    r.setHasSubTable(hasSubTable);
                    r.setClientType(clientType);
                    r.setIsNotify(isNotify);
                    r.setDeviceUid(deviceUid);

                    recordsList.add(r);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return recordsList;
    }

    public synchronized void updateFetched(long id, boolean fetched, String fetchDate) {
        ContentValues cv = new ContentValues();
        // fetched is stored as 1 or 0, the form queryUnfetchedWithSubTable compares against.
        cv.put("fetched", fetched ? 1 : 0);
        // id is set to its own match value, so the key is unchanged.
        cv.put("id", id);
        cv.put("fetchDate", fetchDate);
        database.update("notifyRecord", cv, "id=?", new String[]{id + ""});
    }

    public List<NotifyRecords> queryUnfetchedWithSubTable() {
        // A row whose fetched is NULL does not satisfy fetched=0, so only rows explicitly stored
        // as 0 are returned.
        return queryByWhere("fetched=0 and hasSubTable=1", null);
    }

    /**
     * 清理15天前插入的记录
     */
    public void deleteOlderThanWeek() {
        // -7 * 1 - 8 is -15, so the offset reaches fifteen days back.
        String datetimeBeforeWeek = DateUtil.getDateOffset(-7 * 1 - 8);
        AppLog.logKeyValue("datetimeBeforeWeek===", datetimeBeforeWeek);
        // The cutoff is that date at 00:00:00, compared as text, so it orders correctly only when
        // insertDate uses the same date-time layout.
        database.delete("notifyRecord", "insertDate<?", new String[]{datetimeBeforeWeek + " 00:00:00"});
    }
}
