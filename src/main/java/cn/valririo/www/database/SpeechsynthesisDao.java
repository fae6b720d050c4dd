/*
 * Caches text-to-speech results: each row maps a spoken text to an audio file name, an update time
 * and a use count. findByTxt looks up a cached entry, and updateUseCount raises its count. insert
 * adds a new entry; once the table holds more than 1000 rows, it prunes the entries with the
 * lowest use counts on a background executor, deleting both the rows and their files under
 * StoragePaths.audioDir. The write methods are synchronized on the singleton, while the reads are
 * not.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.StoragePaths;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkSpeechsynthesis;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音合成DB
 */

public class SpeechsynthesisDao {

    private static SpeechsynthesisDao instance;

    private SQLiteDatabase database;

    public static synchronized SpeechsynthesisDao getInstance() {
        if (instance == null) {
            instance = new SpeechsynthesisDao();
        }
        return instance;
    }

    private SpeechsynthesisDao() {
        database = DatabaseHelper.getDatabase();
    }


    public boolean createTable() {
        //建表
        database = DatabaseHelper.getDatabase();
        // UNIQUE(txt) allows one cached entry per text, so inserting a text that already exists
        // conflicts instead of adding a second row.
        database.execSQL("CREATE TABLE IF NOT EXISTS Speechsynthesis (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "txt TEXT," +//语音文本
                "fileName TEXT," +
                "updateTime TEXT," +
                "useCount INTEGER," +//使用次数
                "UNIQUE(txt)" +
                ");");
        return true;
    }

    /**
     * The new value is the passed object's count plus one, so an object holding 4 writes 5
     * whatever the row held. Rows are matched by txt.
     */
    public synchronized void updateUseCount(SdkSpeechsynthesis sdkSpeechsynthesis) {
        ContentValues cv = new ContentValues();
        cv.put("useCount", sdkSpeechsynthesis.getUseCount() + 1);
        database.update("Speechsynthesis", cv, "txt=?", new String[]{sdkSpeechsynthesis.getTxt()});
        AppLog.debug("jcs----->更新使用次数 : " + sdkSpeechsynthesis.getTxt());
    }

    public synchronized void insert(SdkSpeechsynthesis sdkSpeechsynthesis) {
        ContentValues cv = new ContentValues();
        cv.put("txt", sdkSpeechsynthesis.getTxt());
        cv.put("fileName", sdkSpeechsynthesis.getFileName());
        // Any update time on the passed object is ignored here, and findByTxt later reads this
        // stored value back as a string.
        cv.put("updateTime", System.currentTimeMillis());//当前时间毫秒数
        cv.put("useCount", sdkSpeechsynthesis.getUseCount());
        database.insert("Speechsynthesis", null, cv);

        AppLog.debug("jcs----->数据库插入成功 : " + sdkSpeechsynthesis.getTxt());

        // The count is taken right after the insert and captured as final for use by the
        // background task.
        final long count = getCount();
        if (count > 1000) {
            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The task selects count minus 3 rows in ascending useCount order and deletes
                    // each one by txt. With 1001 rows the limit is 998, so the 998 least-used
                    // entries are removed and 3 remain, plus any rows added in the meantime.
                    String limit = ((count - 3) + "");
                    List<SdkSpeechsynthesis> sdkSpeechsynthesises = queryList(null, null, "useCount ASC", limit);
                    if (ListUtils.isNotEmpty(sdkSpeechsynthesises)) {
                        for (SdkSpeechsynthesis sp : sdkSpeechsynthesises) {
                            AppLog.debug("jcs---->删除：" + sp.getTxt());
                            delete("txt=?", new String[]{sp.getTxt()});
                            // The path joins StoragePaths.audioDir and the stored fileName
                            // directly. The file is deleted only if it exists, and its row is
                            // already gone by then.
                            File file = new File(StoragePaths.audioDir + sp.getFileName());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Delegates to DatabaseHelper.countRows with a null selection and null arguments.
     */
    public long getCount(){
        return DatabaseHelper.countRows("Speechsynthesis", null, null);
    }

    public synchronized void delete(String whereClause, String[] whereArgs) {
        database.delete("Speechsynthesis", whereClause, whereArgs);
    }

    /**
     * 根据语音文本去查找
     * @param txt 文本
     * @return SdkSpeechsynthesis
     */
    public SdkSpeechsynthesis findByTxt(String txt){
        //查询
        SdkSpeechsynthesis sdkSpeechsynthesis = null;
        // Ordering by updateTime DESC picks the newest match, although UNIQUE(txt) permits only
        // one. The method returns null when no row matches.
        Cursor c = database.query("Speechsynthesis", null, "txt=?", new String[]{txt}, null, null, "updateTime DESC");
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    String textData = c.getString(1);
                    String fileName = c.getString(2);
                    String updateTime = c.getString(3);
                    int useCount = c.getInt(4);
                    sdkSpeechsynthesis = new SdkSpeechsynthesis(textData, fileName, updateTime, useCount);
                }
            }
            c.close();
        }
        return sdkSpeechsynthesis;
    }

    /**
     * orderBy and limit are passed through as SQL text, so limit is a row count such as "998".
     * Null arguments leave the filter, the order or the limit out.
     */
    public List<SdkSpeechsynthesis> queryList(String whereClause,
                              String[] whereArgs,
                              String orderBy,
                              String limit){
        //查询
        List<SdkSpeechsynthesis> sdkSpeechsynthesises = new ArrayList<>();
        Cursor c = database.query("Speechsynthesis", null, whereClause, whereArgs, null, null, orderBy, limit);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String textData = c.getString(1);
                    String fileName = c.getString(2);
                    String updateTime = c.getString(3);
                    int useCount = c.getInt(4);
                    sdkSpeechsynthesises.add(new SdkSpeechsynthesis(textData, fileName, updateTime, useCount));
                    c.moveToNext();
                }
            }
            c.close();
        }
        return sdkSpeechsynthesises;
    }

}
