/*
 * Stores guiders in the guider table and reads them back as SdkGuider objects. The lazily built
 * singleton takes a database handle in its constructor and takes it again in createTable. save
 * upserts by uid, delete removes by uid, and query reads columns by position in the order
 * createTable declares.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkGuider;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Shop guiders (sales assistants) synced from the server, one row per uid.
 */
public class GuiderDao {
    private static GuiderDao instance;

    private SQLiteDatabase database;

    private GuiderDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * synchronized so that two threads calling it for the first time at once still get one
     * instance.
     */
    public static synchronized GuiderDao getInstance() {
        if (instance == null) {
            instance = new GuiderDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS guider (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,jobNumber VARCHAR(32),name VARCHAR(64),enable INT DEFAULT 1,"
                + "createdDatetime CHAR(19),UNIQUE(uid));");
        return true;
    }

    /**
     * Inserts the guider, or replaces the stored row with the same uid.
     */
    public synchronized void save(SdkGuider sdkGuider) {
        ContentValues values = new ContentValues();
        values.put("uid", sdkGuider.getUid());
        values.put("jobNumber", sdkGuider.getJobNumber());
        values.put("name", sdkGuider.getName());
        values.put("enable", sdkGuider.getEnable());
        values.put("createdDatetime", sdkGuider.getCreatedDatetime());
        // replace deletes the old row that conflicts on UNIQUE(uid) and inserts a new one, so the
        // row gets a new id and any column left out of values takes its default.
        database.replace("guider", null, values);
    }

    public synchronized void delete(SdkGuider sdkGuider) {
        // Matches by uid alone; the other fields of the given guider are ignored.
        database.delete("guider", "uid=?", new String[]{sdkGuider.getUid() + ""});
    }

    public ArrayList<SdkGuider> query(String selection, String[] selectionArgs) {
        ArrayList<SdkGuider> guiders = new ArrayList<>();
        Cursor cursor = database.query("guider", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Index 0 is the autoincrement id.
                SdkGuider guider = new SdkGuider(cursor.getLong(1));
                guider.setJobNumber(cursor.getString(2));
                guider.setName(cursor.getString(3));
                guider.setEnable(cursor.getInt(4));
                guider.setCreatedDatetime(cursor.getString(5));
                guiders.add(guider);
            }
            cursor.close();
        }
        return guiders;
    }
}
