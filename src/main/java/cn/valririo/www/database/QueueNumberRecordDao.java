/*
 * Stores queue-number records in the queuenumberrecord table and reads them back, mostly for the
 * current day. Writes go through saveRecord, which checks the uid and hands off to updateRecord or
 * insertRecord. Both of those re-check the uid themselves, so they can also be called directly.
 * Reads come in two shapes. queryRecords selects this table alone and maps columns by position.
 * The status queries LEFT JOIN takeoutorder and map each row through cursorToRecord, which also
 * fills the order number and the decoded order items. Most public methods synchronize on the
 * shared instance, so a check-then-write cannot interleave with another synchronized call.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.queue.SyncQueueNumberTypeSetting;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.Item;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QueueNumberRecordDao {

    /**
     * Taken when the instance is built and replaced by createTable. Every query and write in this
     * class goes through whatever handle is stored here.
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static QueueNumberRecordDao instance;

    private QueueNumberRecordDao() {

    }

    /**
     * Lazily creates the one shared instance. Because the method is static and synchronized, two
     * threads cannot each build one.
     */
    public synchronized static QueueNumberRecordDao getInstance() {
        if (instance == null) {
            instance = new QueueNumberRecordDao();
        }
        return instance;
    }


    /**
     * queryRecords and cursorToRecord rely on this column order. They skip id at position 0 and
     * read userId through callTimes from positions 1 to 19, so adding or reordering a column means
     * shifting those reads. UNIQUE(uid) stops a second row with the same uid from being stored.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS queuenumberrecord (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT," +
                "uid INT," +
                "queueNumber INT," +
                "queueNumberPrefix TEXT," +
                "dateTime TEXT," +
                "numberStatus INT," +
                "currentPeopleNumber INT," +
                "tableNumber INT," +
                "tablePrefix TEXT," +
                "tableId INT," +
                "tel TEXT," +
                "waitingCount INT," +
                "projectName TEXT," +
                "type INT," +
                "customerUid INT," +
                "customerName TEXT," +
                "channel INT," +
                "lastCallNumberTime TEXT," +
                "callTimes INT," +
                "UNIQUE(uid));");
        return true;
    }

    /**
     * Adds a record only when its uid is non-zero and no row with that uid exists yet. Otherwise
     * it returns silently without touching the table, so it never overwrites; saveRecord is the
     * path that replaces an existing row.
     */
    public synchronized void insertRecord(SyncQueueNumberRecord record) {
        long uid = record.getUid();
        if (uid == 0) {
            return;
        }
        // The uid is bound as a string. The INT column's numeric affinity lets the text '42'
        // compare equal to a stored 42.
        ArrayList<SyncQueueNumberRecord> tmp = queryRecords("uid=?",
                new String[]{"" + uid});

        if (tmp.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("userId", record.getUserId());
        values.put("uid", record.getUid());
        values.put("queueNumber", record.getQueueNumber());
        values.put("queueNumberPrefix", record.getQueueNumberPrefix());
        values.put("dateTime", record.getDateTime());
        values.put("numberStatus", record.getNumberStatus());
        values.put("currentPeopleNumber", record.getCurrentPeopleNumber());
        values.put("tableNumber", record.getTableNumber());
        values.put("tablePrefix", record.getTablePrefix());
        values.put("tableId", record.getTableId());
        values.put("tel", record.getTel());
        values.put("waitingCount", record.getWaitingCount());
        values.put("projectName", record.getProjectName());
        values.put("type", record.getType());
        values.put("customerUid", record.getCustomerUid());
        values.put("customerName", record.getCustomerName());
        values.put("channel", record.getChannel());
        values.put("lastCallNumberTime", record.getLastCallNumberTime());
        values.put("callTimes", record.getCallTimes());

        // Every column except id is written; id comes from AUTOINCREMENT.
        database.insert("queuenumberrecord", null, values);
    }

    /**
     * Removes every row whose dateTime is at or after the start of today, which covers today's
     * rows and any dated later; earlier days stay. The comparison is between TEXT values. It only
     * matches as intended when stored dateTime strings use the same format as
     * getTodayStartDateTime(), where text order equals time order.
     */
    public synchronized void deleteFromToday() {
        String today = DeviceUtil.getTodayStartDateTime();
        String sql = "DELETE FROM queuenumberrecord"
                + " WHERE "
                + "dateTime >='" + today
                + "'";
        database.execSQL(sql);
    }

    /**
     * Deletes every row with the setting's project name, across all days and types. The name is
     * bound as an argument.
     */
    public synchronized void deleteByProjectName(SyncQueueNumberTypeSetting setting) {
        database.delete("queuenumberrecord", "projectName=?", new String[]{setting.getProjectName()});
    }

    /**
     * Overwrites every column of the row that matches the record's uid. A uid with no row is only
     * logged, and nothing is inserted. There is no uid-zero guard here, so a zero uid is handled
     * like any other.
     */
    public synchronized void updateRecord(SyncQueueNumberRecord record) {
        long uid = record.getUid();
        ArrayList<SyncQueueNumberRecord> records = queryRecords("uid=?",
                new String[]{"" + uid});
        if (records.size() == 0) {
            AppLog.log("xxx 该条数据不存在," + record.getUid());
            return;
        }

        ContentValues values = new ContentValues();
        values.put("userId", record.getUserId());
        values.put("uid", record.getUid());
        values.put("queueNumber", record.getQueueNumber());
        values.put("queueNumberPrefix", record.getQueueNumberPrefix());
        values.put("dateTime", record.getDateTime());
        values.put("numberStatus", record.getNumberStatus());
        values.put("currentPeopleNumber", record.getCurrentPeopleNumber());
        values.put("tableNumber", record.getTableNumber());
        values.put("tablePrefix", record.getTablePrefix());
        values.put("tableId", record.getTableId());
        values.put("tel", record.getTel());
        values.put("waitingCount", record.getWaitingCount());
        values.put("projectName", record.getProjectName());
        values.put("type", record.getType());
        values.put("customerUid", record.getCustomerUid());
        values.put("customerName", record.getCustomerName());
        values.put("channel", record.getChannel());
        values.put("lastCallNumberTime", record.getLastCallNumberTime());
        values.put("callTimes", record.getCallTimes());

        // uid is also written in values, but with the same value it was matched on, so the row
        // keeps its key.
        database.update("queuenumberrecord", values, "uid=?",
                new String[]{"" + uid});
    }

    /**
     * Inserts or updates by uid and ignores uid 0. For example, if uid 42 is already stored,
     * updateRecord rewrites it; if uid 43 is unknown, insertRecord adds it. The helpers repeat the
     * existence check. Their answer agrees with this one because all three methods hold the same
     * monitor.
     */
    public synchronized void saveRecord(SyncQueueNumberRecord record) {
        long uid = record.getUid();
        if (uid == 0) {
            return;
        }

        ArrayList<SyncQueueNumberRecord> tmp = queryRecords("uid=?",
                new String[]{"" + uid});

        if (tmp.size() > 0) {
            updateRecord(record);
        } else {
            insertRecord(record);
        }
    }

    /**
     * 获取本地数据库中今天的所有记录
     */
    public synchronized ArrayList<SyncQueueNumberRecord> getTodayRecords() {
        // Today's start and the industry code are written into the SQL text directly; no selection
        // arguments are used.
        String today = DeviceUtil.getTodayStartDateTime();
        String sql = "dateTime >= '" + today + "'"
                + " AND type=" + AppSettings.industryCode;
        AppLog.log("xxx--->keyword:" + sql);
        // getInstance() returns the shared instance, which is the object whose monitor this
        // synchronized method already holds, so the call re-enters that monitor.
        return getInstance().queryRecords(sql, null);
    }

    /**
     * Returns today's rows with numberStatus 0 or 3 for the current industry code, oldest dateTime
     * first. Each row is joined with any takeout order whose orderSourceKey equals the record's
     * uid.
     */
    public synchronized ArrayList<SyncQueueNumberRecord> getWaitingRecords() {
        ArrayList<SyncQueueNumberRecord> records = new ArrayList<>();

        String today = DeviceUtil.getTodayStartDateTime();
        // Columns are prefixed with queuenumberrecord so they stay unambiguous once takeoutorder
        // is joined in.
        String extraWhere = "queuenumberrecord.dateTime >= '" + today + "'" +
                " AND (queuenumberrecord.numberStatus = 0 OR queuenumberrecord.numberStatus = 3)" +
                " AND queuenumberrecord.type=" + AppSettings.industryCode;
        // The join is passed as the table name. Because it is a LEFT JOIN, a record with no
        // matching order still comes back, with NULL orderNo and orderItems. A record matched by
        // several orders comes back once per order.
        Cursor cursor = database.query("queuenumberrecord"
                        + " LEFT JOIN takeoutorder"
                        + " ON queuenumberrecord.uid = takeoutorder.orderSourceKey"

                , new String[]{
                        "queuenumberrecord.*,takeoutorder.orderNo,takeoutorder.orderItems"
                },
                extraWhere, null, null, null, "queuenumberrecord.dateTime ASC");

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    SyncQueueNumberRecord record = cursorToRecord(cursor);
                    records.add(record);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return records;
    }

    /**
     * Maps one joined row by position, following the projection queuenumberrecord.*, orderNo,
     * orderItems. Positions 1 to 19 are the record columns in createTable order, 20 is orderNo and
     * 21 is orderItems. Use it only with that projection, because a plain table query has no
     * positions 20 and 21.
     */
    private SyncQueueNumberRecord cursorToRecord(Cursor cursor) {
        int index = 1;
        int userId = cursor.getInt(index++);
        long uid = cursor.getLong(index++);
        int queueNumber = cursor.getInt(index++);
        String queueNumberPrefix = cursor.getString(index++);
        String dateTime = cursor.getString(index++);
        int numberStatus = cursor.getInt(index++);
        int currentPeopleNumber = cursor.getInt(index++);
        int tableNumber = cursor.getInt(index++);
        String tablePrefix = cursor.getString(index++);
        int tableId = cursor.getInt(index++);
        String tel = cursor.getString(index++);
        int waitingCount = cursor.getInt(index++);
        String projectName = cursor.getString(index++);
        int type = cursor.getInt(index++);
        long customerUid = cursor.getLong(index++);
        String customerName = cursor.getString(index++);
        int channel = cursor.getInt(index++);
        String lastCallNumberTime = cursor.getString(index++);
        int callTimes = cursor.getInt(index++);
        String orderNo = cursor.getString(index++);
        String items = cursor.getString(index++);

        // orderItems is decoded by Gson as a JSON array of Item. For a row with no joined order
        // the string is null, and Gson's fromJson returns null for it, so the record's order items
        // can be null.
        Type type2 = new TypeToken<List<Item>>() {
        }.getType();
        List<Item> orderItems = GsonUtil.getGson().fromJson(items, type2);


        SyncQueueNumberRecord record = new SyncQueueNumberRecord();
        record.setUserId(userId);
        record.setUid(uid);
        record.setQueueNumber(queueNumber);
        record.setQueueNumberPrefix(queueNumberPrefix);
        record.setDateTime(dateTime);
        record.setNumberStatus(numberStatus);
        record.setCurrentPeopleNumber(currentPeopleNumber);
        record.setTableNumber(tableNumber);
        record.setTablePrefix(tablePrefix);
        record.setTableId(tableId);
        record.setTel(tel);
        record.setWaitingCount(waitingCount);
        record.setProjectName(projectName);
        record.setType(type);
        record.setCustomerUid(customerUid);
        record.setCustomerName(customerName);
        record.setChannel(channel);
        record.setLastCallNumberTime(lastCallNumberTime);
        record.setCallTimes(callTimes);
        // These two fields are set only here; records built by queryRecords leave them at their
        // defaults.
        record.setWebOrderNo(orderNo);
        record.setOrderItems(orderItems);


        return record;
    }

    /**
     * Uses the same join, ordering and mapping as getWaitingRecords, but selects numberStatus 1 or
     * 2.
     */
    public synchronized ArrayList<SyncQueueNumberRecord> getCalledRecords() {
        ArrayList<SyncQueueNumberRecord> records = new ArrayList<>();

        String today = DeviceUtil.getTodayStartDateTime();
        String extraWhere = "queuenumberrecord.dateTime >= '" + today + "'" +
                " AND (queuenumberrecord.numberStatus = 1 OR queuenumberrecord.numberStatus = 2)" +
                " AND queuenumberrecord.type=" + AppSettings.industryCode;
        Cursor cursor = database.query("queuenumberrecord"
                        + " LEFT JOIN takeoutorder"
                        + " ON queuenumberrecord.uid = takeoutorder.orderSourceKey"

                , new String[]{

                        "queuenumberrecord.*,takeoutorder.orderNo,takeoutorder.orderItems"

                },
                extraWhere, null, null, null, "queuenumberrecord.dateTime ASC");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    SyncQueueNumberRecord record = cursorToRecord(cursor);
                    records.add(record);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return records;
    }

    /**
     * Works like getWaitingRecords, narrowed to one projectName bound as the only ? argument.
     * String.valueOf turns a null projectName into the text "null", so a null name matches only
     * rows whose project name is that literal text.
     */
    public synchronized ArrayList<SyncQueueNumberRecord> getWaitingRecordsByProject(String projectName) {
        ArrayList<SyncQueueNumberRecord> records = new ArrayList<>();

        String today = DeviceUtil.getTodayStartDateTime();
        String extraWhere = "queuenumberrecord.dateTime >= '" + today + "'" +
                " AND (queuenumberrecord.numberStatus = 0 OR queuenumberrecord.numberStatus = 3)" +
                " AND  queuenumberrecord.projectName = ?" +
                " AND queuenumberrecord.type=" + AppSettings.industryCode;
        Cursor cursor = database.query("queuenumberrecord"
                        + " LEFT JOIN takeoutorder"
                        + " ON queuenumberrecord.uid = takeoutorder.orderSourceKey"

                , new String[]{
                        "queuenumberrecord.*,takeoutorder.orderNo,takeoutorder.orderItems"
                },
                extraWhere, new String[]{String.valueOf(projectName)}, null, null, "queuenumberrecord.dateTime ASC");


        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    records.add(cursorToRecord(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return records;
    }

    /**
     * Works like getCalledRecords, with numberStatus 1 or 2, narrowed to one projectName passed
     * the same way as in getWaitingRecordsByProject.
     */
    public synchronized ArrayList<SyncQueueNumberRecord> getCalledRecordsByProject(String projectName) {
        ArrayList<SyncQueueNumberRecord> records = new ArrayList<>();

        String today = DeviceUtil.getTodayStartDateTime();
        String extraWhere = "queuenumberrecord.dateTime >= '" + today + "'" +
                " AND (queuenumberrecord.numberStatus = 1 OR queuenumberrecord.numberStatus = 2)" +
                " AND  queuenumberrecord.projectName = ?" +
                " AND queuenumberrecord.type=" + AppSettings.industryCode;
        Cursor cursor = database.query("queuenumberrecord"
                        + " LEFT JOIN takeoutorder"
                        + " ON queuenumberrecord.uid = takeoutorder.orderSourceKey"

                , new String[]{

                        "queuenumberrecord.*,takeoutorder.orderNo,takeoutorder.orderItems"

                },
                extraWhere, new String[]{String.valueOf(projectName)}, null, null, "queuenumberrecord.dateTime ASC");


        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    records.add(cursorToRecord(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return records;
    }


    /**
     * keyword is a raw WHERE clause and selectionArgs fill its ? placeholders; a null keyword
     * selects every row. This method is not synchronized itself, but each synchronized caller
     * holds the instance monitor while it runs.
     */
    public ArrayList<SyncQueueNumberRecord> queryRecords(String keyword, String[] selectionArgs) {
        ArrayList<SyncQueueNumberRecord> records = new ArrayList<>();
        //查询
        Cursor cursor = database.query("queuenumberrecord",
                null, keyword,
                selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    // Position 0 is id and is skipped. Positions 1 to 19 match the reads in
                    // cursorToRecord. The order number and items are not read because this query
                    // does not join takeoutorder.
                    int index = 1;
                    int userId = cursor.getInt(index++);
                    long uid = cursor.getLong(index++);
                    int queueNumber = cursor.getInt(index++);
                    String queueNumberPrefix = cursor.getString(index++);
                    String dateTime = cursor.getString(index++);
                    int numberStatus = cursor.getInt(index++);
                    int currentPeopleNumber = cursor.getInt(index++);
                    int tableNumber = cursor.getInt(index++);
                    String tablePrefix = cursor.getString(index++);
                    int tableId = cursor.getInt(index++);
                    String tel = cursor.getString(index++);
                    int waitingCount = cursor.getInt(index++);
                    String projectName = cursor.getString(index++);
                    int type = cursor.getInt(index++);
                    long customerUid = cursor.getLong(index++);
                    String customerName = cursor.getString(index++);
                    int channel = cursor.getInt(index++);
                    String lastCallNumberTime = cursor.getString(index++);
                    int callTimes = cursor.getInt(index++);

                    SyncQueueNumberRecord record = new SyncQueueNumberRecord();
                    record.setUserId(userId);
                    record.setUid(uid);
                    record.setQueueNumber(queueNumber);
                    record.setQueueNumberPrefix(queueNumberPrefix);
                    record.setDateTime(dateTime);
                    record.setNumberStatus(numberStatus);
                    record.setCurrentPeopleNumber(currentPeopleNumber);
                    record.setTableNumber(tableNumber);
                    record.setTablePrefix(tablePrefix);
                    record.setTableId(tableId);
                    record.setTel(tel);
                    record.setWaitingCount(waitingCount);
                    record.setProjectName(projectName);
                    record.setType(type);
                    record.setCustomerUid(customerUid);
                    record.setCustomerName(customerName);
                    record.setChannel(channel);
                    record.setLastCallNumberTime(lastCallNumberTime);
                    record.setCallTimes(callTimes);

                    records.add(record);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Returns an empty list, not null, when nothing matches.
        return records;
    }

    /**
     * Today's status-3 records for a project. Unlike the other daily queries, this one is not
     * limited to AppSettings.industryCode.
     */
    public ArrayList<SyncQueueNumberRecord> getStatus3RecordsByProject(String projectName) {
        // Selects today's rows with numberStatus 3 for the given project. The project name is
        // bound as an argument, while today's start is written into the SQL text.
        String today = DeviceUtil.getTodayStartDateTime();
        String keyword = "dateTime >= '" + today + "'"
                + " AND numberStatus = 3"
                + " AND projectName = ?";
        return queryRecords(keyword, new String[]{projectName});
    }

}
