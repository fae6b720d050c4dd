/*
 * Queues operations on hung orders, such as cancelled item uids and added items, in the operateDto
 * table until they are uploaded. insert turns the item set and list into JSON with a shared Gson
 * and queryByWhere parses them back. deleteRecord finds a row by comparing that same JSON text, so
 * both sides must serialize identically. Upload attempts are counted per hangOrderUid and
 * updateDateTime through incrementUploadCount, and one instance is created lazily under a lock.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.HangOrderItemRecord;
import cn.valririo.www.vo.OperateDtoRecord;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OperateDtoTable {
    private static OperateDtoTable instance;
    private SQLiteDatabase database;

    /**
     * One Gson serves insert, deleteRecord and queryByWhere, so the JSON that is written and the
     * JSON that is matched come from the same settings.
     */
    private Gson gson = GsonUtil.getGson();

    private OperateDtoTable() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static OperateDtoTable getInstance() {
        if (null == instance) {
            instance = new OperateDtoTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // There is no unique constraint, so several rows can share a hangOrderUid and
        // updateDateTime; incrementUploadCount matches rows by that pair, deleteRecord one row by
        // every field but uploadCount.
        String sql = "CREATE TABLE IF NOT EXISTS operateDto " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "hangOrderUid BIGINT(19)," +
                "updateCashierUid BIGINT(19)," +
                "updateDateTime CHAR(19)," +
                "operateRemark VARCHAR(256)," +
                "cancelItemUidSet VARCHAR(512)," +
                "addItems VARCHAR(512)," +
                "type INT(8)," +
                "uploadCount INT DEFAULT 0);";
        database.execSQL(sql);
        return true;
    }

    /**
     * 插入
     *
     * @param operateDtoRecord
     */
    public synchronized void insert(OperateDtoRecord operateDtoRecord) {
        ContentValues cv = new ContentValues();
        cv.put("hangOrderUid", operateDtoRecord.getHangOrderUid());
        cv.put("updateCashierUid", operateDtoRecord.getUpdateCashierUid());
        cv.put("updateDateTime", operateDtoRecord.getUpdateDateTime());
        cv.put("operateRemark", operateDtoRecord.getOperateRemark());
        // Both collections are stored as JSON text; uploadCount is not set here and starts at the
        // column default of 0.
        cv.put("cancelItemUidSet", gson.toJson(operateDtoRecord.getCancelItemUidSet()));
        cv.put("addItems", gson.toJson(operateDtoRecord.getAddItems()));
        cv.put("type", operateDtoRecord.getType());
        database.insert("operateDto", null, cv);
    }

    /**
     * 删除记录
     *
     * @param record
     */
    public synchronized void deleteRecord(OperateDtoRecord record) {
        // Deletes one row whose stored fields all match this record.
        String where = "id IN (SELECT id FROM operateDto WHERE hangOrderUid=? AND updateDateTime=?" +
                " AND updateCashierUid=? AND type=? AND IFNULL(operateRemark,'')=?" +
                " AND cancelItemUidSet=? AND addItems=? LIMIT 1)";
        // The arguments follow the placeholders in order. A null remark becomes the empty string
        // to match IFNULL(operateRemark,''), and the two collections are serialized again so they
        // equal the JSON that insert stored. Any difference in that text matches no row and
        // deletes nothing.
        String[] wherrArgs = {record.getHangOrderUid() + "", record.getUpdateDateTime(),
                record.getUpdateCashierUid() + "", record.getType() + "",
                record.getOperateRemark() == null ? "" : record.getOperateRemark(),
                gson.toJson(record.getCancelItemUidSet()), gson.toJson(record.getAddItems())};
        database.delete("operateDto", where, wherrArgs);
    }

    /**
     * 删除记录
     *
     * @param hangOrderUid
     */
    public synchronized void deleteByHangOrderUid(long hangOrderUid) {
        // Removes every queued operation for the hung order, however many rows share that uid.
        String where = "hangOrderUid=?";
        String[] wherrArgs = {hangOrderUid + ""};
        database.delete("operateDto", where, wherrArgs);
    }

    /**
     * 更新发送次数
     *
     * @param record
     */
    public synchronized void incrementUploadCount(OperateDtoRecord record) {
        ContentValues cv = new ContentValues();
        // The new count is the record's in-memory count plus one, not the column's value plus one;
        // a record read with uploadCount 2 sets 3.
        cv.put("uploadCount", record.getUploadCount() + 1);
        // Every row with the same hangOrderUid and updateDateTime receives that same count.
        String where = "hangOrderUid=? AND updateDateTime=?";
        String[] wherrArgs = {record.getHangOrderUid() + "", record.getUpdateDateTime()};
        database.update("operateDto", cv, where, wherrArgs);
    }

    /**
     * 查询记录
     *
     * @param searchKeywords
     * @param values
     */
    public ArrayList<OperateDtoRecord> queryByWhere(String searchKeywords, String[] values, String limitNun) {
        ArrayList<OperateDtoRecord> recordLogList = new ArrayList<>();
        AppLog.logMessage("GGG database = " + database + ", tbname = " + "operateDto" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // Rows come back ordered by type DESC. limitNun is the LIMIT clause as text, and null
        // means no limit.
        Cursor cursor = database.query("operateDto", null, searchKeywords, values, null,
                null, "type DESC", limitNun);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Index 0 is the id column and is skipped, so returned records carry no row
                    // id; indices 1 to 8 follow the CREATE TABLE order.
                    long hangOrderUid = cursor.getLong(1);
                    long updateCashierUid = cursor.getLong(2);
                    String updateDateTime = cursor.getString(3);
                    String operateRemark = cursor.getString(4);
                    String cancelItemUidSet = cursor.getString(5);
                    String addItems = cursor.getString(6);
                    int type = cursor.getInt(7);
                    int uploadCount = cursor.getInt(8);

                    OperateDtoRecord operateDtoRecord = new OperateDtoRecord();
                    operateDtoRecord.setHangOrderUid(hangOrderUid);
                    operateDtoRecord.setUpdateCashierUid(updateCashierUid);
                    operateDtoRecord.setUpdateDateTime(updateDateTime);
                    operateDtoRecord.setOperateRemark(operateRemark);

                    // If the column is not usable, the record's set is left as it is; otherwise
                    // the JSON is parsed into a Set of Long through a TypeToken.
                    if (TextUtil.isUsable(cancelItemUidSet)) {
                        Type t = new TypeToken<Set<Long>>() {
                        }.getType();
                        Set<Long> cancelItemUidS = gson.fromJson(cancelItemUidSet, t);
                        operateDtoRecord.setCancelItemUidSet(cancelItemUidS);
                    }

                    // addItems is handled the same way and parsed into a list of
                    // HangOrderItemRecord.
                    if (TextUtil.isUsable(addItems)) {
                        Type t2 = new TypeToken<List<HangOrderItemRecord>>() {
                        }.getType();
                        List<HangOrderItemRecord> hangOrderItemRecordList = gson.fromJson(addItems, t2);
                        operateDtoRecord.setAddItems(hangOrderItemRecordList);
                    }

                    operateDtoRecord.setType(type);
                    operateDtoRecord.setUploadCount(uploadCount);
                    recordLogList.add(operateDtoRecord);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return recordLogList;
    }

}
