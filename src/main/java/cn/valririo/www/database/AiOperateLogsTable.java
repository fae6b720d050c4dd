/*
 * Stores one AI operation record per order (ticketUid) and reads the records back into
 * AiOperateLog objects. The record holds click counts, item counts, total time, two JSON string
 * lists and upload bookkeeping. queryLogs rebuilds the objects by column position.
 * updateUploadState and incrementUploadCount change a single order's upload fields. All access
 * goes through the one instance from getInstance and its cached database handle.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.ai.AiOperateLog;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.TextUtil;

/**
 * AI 操作记录本地数据表
 *
 */

public class AiOperateLogsTable {
    private static AiOperateLogsTable instance;

    private SQLiteDatabase database;

    private AiOperateLogsTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized AiOperateLogsTable getInstance() {
        if (instance == null) {
            instance = new AiOperateLogsTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Column order here is a contract: queryLogs reads by index with id at 0, ticketUid at 1
        // and uploadState at 16, so a new column must go at the end. UNIQUE(ticketUid) limits each
        // order to one log row. SQLite ignores the (11) widths, and uploadCount and uploadState
        // start at 0 for new rows.
        String customSql = "CREATE TABLE IF NOT EXISTS aiOperateLogs ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"

                // 所属订单标识
                + "ticketUid INTEGER,"

                // 重新识别
                + "redetectClick INT(11),"
                + "overlayClick INT(11),"
                + "replaceClick INT(11),"
                + "deleteClick INT(11),"
                + "addClick INT(11),"
                + "noCodeClick INT(11),"
                // 被识别到了的商品数量
                + "totalDetectNum INT(11),"
                // 用户结账的商品数量
                + "totalNum INT(11),"
                 // 下单总耗时
                + "totalTime INT(11),"
                // 下单日时间
                + "dateTime TEXT,"

                // 本次结算单中哪些商品被AI识别到
                + "detectResult TEXT,"
                // 本次结算单中，那些商品被AI自动替换
                + "replaceDetail TEXT,"

                // 上传到服务端次数
                + "uploadCount INT DEFAULT 0,"
                // 整单图片ID
                + "pictureId TEXT,"
                // 是否上传到服务端
                + "uploadState INT DEFAULT 0,"

                + "UNIQUE(ticketUid)"
                + ");";

        database.execSQL(customSql);

        return true;
    }

    /**
     * Passes selection, args and a SQL limit string such as "20" straight to the query, with no
     * ordering, so the row order is SQLite's. It returns null, not an empty list, when the cursor
     * is null or has no rows, and callers must check for that.
     */
    public synchronized ArrayList<AiOperateLog> queryLogs(String selection, String[] selectionArgs, String limit) {
        Cursor cursor = database.query("aiOperateLogs", null, selection, selectionArgs, null, null, null, limit);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                ArrayList<AiOperateLog> alogs = new ArrayList<>();

                while (!cursor.isAfterLast()) {
                    // Index 0 is the autoincrement id and is skipped, so every index is one more
                    // than the field's place in the class list of columns; ticketUid, for example,
                    // is index 1.
                    long ticketUid = cursor.getLong(1);
                    int redetectClick = cursor.getInt(2);
                    int overlayClick = cursor.getInt(3);
                    int replaceClick = cursor.getInt(4);
                    int deleteClick = cursor.getInt(5);
                    int addClick = cursor.getInt(6);
                    int noCodeClick = cursor.getInt(7);
                    int totalDetectNum = cursor.getInt(8);
                    int totalNum = cursor.getInt(9);
                    int totalTime = cursor.getInt(10);
                    String dateTime = cursor.getString(11);
                    String detectResult = cursor.getString(12);
                    String replaceDetail = cursor.getString(13);
                    int uploadCount = cursor.getInt(14);
                    String pictureId = cursor.getString(15);
                    int uploadState = cursor.getInt(16);

                    AiOperateLog operateLog = new AiOperateLog();
                    operateLog.setTicketUid(ticketUid);
                    operateLog.setRedetectClick(redetectClick);
                    operateLog.setOverlayClick(overlayClick);
                    operateLog.setReplaceClick(replaceClick);
                    operateLog.setDeleteClick(deleteClick);
                    operateLog.setAddClick(addClick);
                    operateLog.setNoCodeClick(noCodeClick);
                    operateLog.setTotalDetectNum(totalDetectNum);
                    operateLog.setTotalNum(totalNum);
                    operateLog.setTotalTime(totalTime);
                    operateLog.setDateTime(dateTime);
                    operateLog.setUploadCount(uploadCount);
                    operateLog.setPictureId(pictureId);
                    operateLog.setUploadState(uploadState);

                    // detectResult and replaceDetail are stored as JSON arrays of strings, for
                    // example ["a","b"], and are parsed back to List<String>. A column that
                    // TextUtil.isUsable rejects is left unset on the log object rather than
                    // parsed.
                    TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
                    };
                    Type ty1 = typeToken.getType();
                    if (TextUtil.isUsable(detectResult)) {
                        operateLog.setDetectResult(GsonUtil.getGson().fromJson(detectResult, ty1));
                    }
                    if (TextUtil.isUsable(replaceDetail)) {
                        operateLog.setReplaceDetail(GsonUtil.getGson().fromJson(replaceDetail, ty1));
                    }

                    alogs.add(operateLog);

                    cursor.moveToNext();
                }

                // The cursor is closed on both the data and the no-rows path before returning.
                cursor.close();
                return alogs;
            }

            cursor.close();
        }

        return null;
    }

    /**
     * 更新订单上传状态
     *
     * @param ticketUid
     */
    public synchronized void updateUploadState(long ticketUid, int state) {
        ContentValues cv = new ContentValues();

        // Only uploadState changes. No row with that ticketUid means the update touches zero rows
        // and nothing happens.
        cv.put("uploadState", state);

        database.update("aiOperateLogs", cv, "ticketUid=?", new String[]{ticketUid + ""});
    }

    /**
     * 更新订单上传数量
     *
     * @param ticketUid
     */
    public synchronized void incrementUploadCount(long ticketUid, int count) {
        ContentValues cv = new ContentValues();

        // The caller passes the current count and the stored value is that plus one: count 2
        // writes 3. Two callers passing the same stale count both write the same value.
        cv.put("uploadCount", count + 1);

        database.update("aiOperateLogs", cv, "ticketUid=?", new String[]{ticketUid + ""});
    }
}
