/*
 * Keeps a local table of AI freshness detection logs in the shared WCDB database from
 * DatabaseHelper, with at most one row per uid. createTable must run before the other methods.
 * queryAiFreshLogs turns each row into an AiFreshLog and parses the detectResult column from JSON
 * into a list of AiFreshTwoResult with Gson. delete and updateUploadCount find their row by uid.
 * Query, delete and update are synchronized on the one singleton instance.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.ai.AiFreshLog;
import cn.valririo.www.vo.ai.AiFreshTwoResult;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AiFreshLogDao {

    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls build only
     * one instance.
     */
    private static AiFreshLogDao instance = null;

    /**
     * 数据库对象
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private AiFreshLogDao() {
    }

    public static synchronized AiFreshLogDao getInstance() {
        if (null == instance) {
            instance = new AiFreshLogDao();
        }

        return instance;

    }

    /**
     * Creates the table if missing and fetches the database handle again, so a handle replaced in
     * DatabaseHelper since construction is picked up. UNIQUE(uid) allows at most one log per uid.
     * Always returns true.
     */
    public boolean createTable() {
        String aiFreshLogs = "CREATE TABLE IF NOT EXISTS aiFreshLogs (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,detectResultClick INT(11),selectResult TEXT,pictureId TEXT,detectResult TEXT,uploadCount INT(11),dateTime TEXT,recommendResult TEXT,UNIQUE(uid));";
        String sql = aiFreshLogs;

        database = DatabaseHelper.getDatabase();
        database.execSQL(sql);

        return true;
    }

    /**
     * 无记录时返回null
     */
    public synchronized ArrayList<AiFreshLog> queryAiFreshLogs(String searchKeywords, String[] values, String limit) {
        Cursor cursor = database.query("aiFreshLogs", null, searchKeywords, values, null, null, null, limit);
        if (null != cursor) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ArrayList<AiFreshLog> result = new ArrayList<>();

                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    int detectResultClick = cursor.getInt(2);
                    String selectResult = cursor.getString(3);
                    String pictureId = cursor.getString(4);
                    String detectResultStr = cursor.getString(5);
                    int uploadCount = cursor.getInt(6);
                    String dateTime = cursor.getString(7);
                    String recommendResult = cursor.getString(8);

                    AiFreshLog aiFreshLog = new AiFreshLog();
                    aiFreshLog.setUid(uid);
                    aiFreshLog.setDetectResultClick(detectResultClick);
                    aiFreshLog.setSelectResult(selectResult);
                    aiFreshLog.setPictureId(pictureId);
                    // A NULL detectResult column gives a null list from Gson rather than an empty
                    // one.
                    List<AiFreshTwoResult> detectResult = GsonUtil.getGson().fromJson(detectResultStr, new TypeToken<List<AiFreshTwoResult>>() {
                    }.getType());
                    aiFreshLog.setDetectResult(detectResult);
                    aiFreshLog.setUploadCount(uploadCount);
                    aiFreshLog.setDateTime(dateTime);
                    aiFreshLog.setRecommendResult(recommendResult);
                    result.add(aiFreshLog);

                    cursor.moveToNext();
                }

                cursor.close();
                return result;
            }

            cursor.close();
        }

        return null;
    }

    public synchronized void delete(AiFreshLog aiFreshLog) {
        // Only the uid is used to match the row, and a null log is ignored.
        if (aiFreshLog != null) {
            database.delete("aiFreshLogs",
                    "uid=?", new String[]{aiFreshLog.getUid() + ""});
        }
    }

    public synchronized void updateUploadCount(long uid, int uploadCount) {
        ContentValues cv = new ContentValues();
        // Stores the given count plus one, so passing a current count of 2 writes 3. No row
        // changes if the uid is absent.
        cv.put("uploadCount", uploadCount + 1);
        database.update("aiFreshLogs",
                cv, "uid=?", new String[]{uid + ""});
    }
}
