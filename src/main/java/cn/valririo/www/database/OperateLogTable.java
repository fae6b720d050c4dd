/*
 * Keeps client operation logs in the operateLogs table until they are uploaded, keyed by uid.
 * queryLogs rebuilds each OperateLog and attaches its detail logs, which it fetches from
 * ClientOperateDetailLogDao by the log's uid. deleteLog and incrementUploadCount also find rows by
 * uid, and one instance is created lazily under a lock.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.ClientOperateDetailLog;
import cn.valririo.www.vo.OperateLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class OperateLogTable {
    private static OperateLogTable instance;
    private SQLiteDatabase database;

    private OperateLogTable() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static OperateLogTable getInstance() {
        if (null == instance) {
            instance = new OperateLogTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one log per uid; id is only a local row key.
        String sql = "CREATE TABLE IF NOT EXISTS operateLogs (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid LONG," +
                "operateDateTime TEXT," +
                "operateContent TEXT," +
                "operateType TEXT," +
                "cashierUid LONG," +
                "guiderUid LONG," +
                "keyContent TEXT," +
                "uploadCount INT DEFAULT 0," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    /**
     * 插入操作日志到数据库
     *
     * @param records
     */
    public synchronized void insert(OperateLog records) {
        ContentValues cv = new ContentValues();
        cv.put("uid", records.getUid());
        cv.put("operateDateTime", records.getOperateDateTime());
        cv.put("operateContent", records.getOperateContent());
        cv.put("operateType", records.getOperateType());
        cv.put("cashierUid", records.getCashierUid());
        cv.put("guiderUid", records.getGuiderUid());
        cv.put("keyContent", records.getKeyContent());
        // uploadCount is not written, so a new log starts at 0; if the uid is already stored, that
        // row stays and this log is not added.
        database.insert("operateLogs", null, cv);
    }

    /**
     * 根据uid删除操作日志
     *
     * @param operateLog
     */
    public synchronized void deleteLog(OperateLog operateLog) {
        // A null log deletes nothing; otherwise the row with that uid is removed, and detail logs
        // held by ClientOperateDetailLogDao are not touched here.
        if (operateLog != null) {
            String where = "uid=?";
            String uid = operateLog.getUid() + "";
            database.delete("operateLogs", where, new String[]{uid});
        }
    }

    /**
     * 查询操作日志
     *
     * @param searchKeywords
     * @param values
     */
    public synchronized ArrayList<OperateLog> queryLogs(String searchKeywords, String[] values, String limitNun) {
        ArrayList<OperateLog> recordLogList = new ArrayList<OperateLog>();
        // A null where returns all rows; limitNun is the LIMIT clause as text, and no ordering is
        // requested.
        Cursor cursor = database.query("operateLogs", null, searchKeywords, values, null,
                null, null, limitNun);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Index 0 is id and is skipped; indices 1 to 8 follow the CREATE TABLE column
                    // order.
                    long uid = cursor.getLong(1);
                    String operateDateTime = cursor.getString(2);
                    String operateContent = cursor.getString(3);
                    String operateType = cursor.getString(4);
                    long cashierUid = cursor.getLong(5);
                    long guiderUid = cursor.getLong(6);
                    String keyContent = cursor.getString(7);
                    int uploadCount = cursor.getInt(8);


                    // One detail query runs for each log row, matching clientOperateLogUid to this
                    // log's uid, while the outer cursor is still open.
                    ArrayList<ClientOperateDetailLog> logs = ClientOperateDetailLogDao.getInstance().query("clientOperateLogUid=?", new String[]{uid + ""});

                    OperateLog operateLog = new OperateLog();
                    operateLog.setUid(uid);
                    operateLog.setOperateDateTime(operateDateTime);
                    operateLog.setOperateType(operateType);
                    operateLog.setOperateContent(operateContent);
                    operateLog.setCashierUid(cashierUid);
                    operateLog.setGuiderUid(guiderUid);
                    operateLog.setKeyContent(keyContent);
                    operateLog.setUploadCount(uploadCount);
                    operateLog.setClientOperateDetailLogs(logs);
                    recordLogList.add(operateLog);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return recordLogList;
    }


    /**
     * 更新发送次数
     *
     * @param operateLog
     */
    public synchronized void incrementUploadCount(OperateLog operateLog) {
        ContentValues cv = new ContentValues();
        // Writes the in-memory count plus one, so a log read with uploadCount 0 is stored as 1
        // whatever value the row currently holds.
        cv.put("uploadCount", operateLog.getUploadCount() + 1);
        String where = "uid=?";
        String uid = operateLog.getUid() + "";
        database.update("operateLogs", cv, where, new String[]{uid});
    }

}
