/*
 * Persists print jobs in the printerJob table and reads them back, storing each job's content as
 * JSON made by a shared Gson instance. insertJob serializes and writes one SdkPrinterJob,
 * queryJobs rebuilds at most 50 jobs in datetime order, and clearJobs empties the table. The
 * singleton is created lazily, and createTable must run first.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.util.GsonUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class PrinterJobDao {

    private static PrinterJobDao instance;

    private SQLiteDatabase database;
    /**
     * Taken once from GsonUtil and used both to write the job column and to parse it back, so both
     * directions share one configuration.
     */
    private final Gson gson;

    private PrinterJobDao() {
        this.gson = GsonUtil.getGson();
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static PrinterJobDao getInstance() {
        if (instance == null) {
            instance = new PrinterJobDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS printerJob (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "datetime CHAR(19)," +
                "job TEXT," +
                "printerName TEXT," +
                "clazz TEXT," +
                "printerIndex INTEGER DEFAULT 0," +
                "status INTEGER DEFAULT 0," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    public synchronized void insertJob(SdkPrinterJob sdkPrinterJob) {
        AppLog.log("DDDDD data = " + sdkPrinterJob);
        ContentValues cv = new ContentValues();
        cv.put("uid", sdkPrinterJob.getUid());
        cv.put("datetime", sdkPrinterJob.getDatetime());
        // The job is stored as JSON text, and queryJobs parses it back as a List<String>. A job
        // value that does not serialize to a JSON array of strings will therefore not read back
        // the same way.
        cv.put("job", gson.toJson(sdkPrinterJob.getJob()));
        cv.put("printerName", sdkPrinterJob.getPrinterName());
        cv.put("clazz", sdkPrinterJob.getClazz());
        cv.put("printerIndex", sdkPrinterJob.getIndex());
        cv.put("status", sdkPrinterJob.getStatus());

        database.insert("printerJob", null, cv);
    }

    public void clearJobs() {
        // Removes every row, with no filter.
        database.delete("printerJob", null, null);
    }

    public List<SdkPrinterJob> queryJobs(String selection, String[] selectionArgs) {
        // Rows come back sorted by datetime in ascending order, the SQL default, and the limit is
        // passed as the string "50". Only the 50 rows with the lowest datetime values are
        // returned.
        String sortOrder = "datetime";
        int limit = 50;

        List<SdkPrinterJob> result = new LinkedList();
        Cursor cursor = database.query("printerJob", null, selection, selectionArgs, null, null, sortOrder, limit + "");
        if (cursor != null) {

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    String datetime = cursor.getString(2);
                    String job = cursor.getString(3);
                    String printerName = cursor.getString(4);
                    String clazz = cursor.getString(5);
                    // printerIndex at column 6 goes to setIndex and status at column 7 goes to
                    // setStatus; the id at column 0 is skipped.
                    int index = cursor.getInt(6);
                    int status = cursor.getInt(7);

                    SdkPrinterJob sdkPrinterJob = new SdkPrinterJob();
                    sdkPrinterJob.setUid(uid);
                    sdkPrinterJob.setDatetime(datetime);
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    sdkPrinterJob.setJob(gson.fromJson(job, type));
                    sdkPrinterJob.setPrinterName(printerName);
                    sdkPrinterJob.setClazz(clazz);
                    sdkPrinterJob.setIndex(index);
                    sdkPrinterJob.setStatus(status);
                    result.add(sdkPrinterJob);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }
}
