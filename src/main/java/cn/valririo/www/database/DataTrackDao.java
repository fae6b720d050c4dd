/*
 * Keeps a queue of tracking events in the dataTrack table. createTable creates it, and query reads
 * tracks oldest first by id. Each track is later either removed with deleteTrack or has its
 * attempt count raised with incrementUploadCount. Both writers match rows by traceId, so every row
 * sharing a track's traceId is affected. The database handle is cached in a field that createTable
 * sets and db() fills lazily.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkDataTrack;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage-tracking events queued for upload, keyed by traceId; a track is deleted once reported.
 */
public class DataTrackDao {
    public static final DataTrackDao instance = new DataTrackDao();

    /**
     * Cached handle; null until createTable or the first db() call.
     */
    private SQLiteDatabase database;

    private DataTrackDao() {
    }

    /**
     * Lazy getter, so query and the writers also work when createTable was not called through this
     * instance.
     */
    private SQLiteDatabase db() {
        if (database == null) {
            database = DatabaseHelper.getDatabase();
        }
        return database;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS dataTrack (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "traceId VARCHAR(64),userId INTEGER,deviceUid VARCHAR(64),deviceType INT,"
                + "channel VARCHAR(32),version VARCHAR(32),visitorUid VARCHAR(64),reportKey INT,"
                + "value TEXT,valueType VARCHAR(16),uploadCount INT DEFAULT 0);");
        return true;
    }

    public List<SdkDataTrack> query(String selection, String[] selectionArgs) {
        List<SdkDataTrack> tracks = new ArrayList<>();
        // Ordering by id returns tracks in insertion order; the index reads below follow the
        // declared column order, with 0 being the id.
        Cursor cursor = db().query("dataTrack", null, selection, selectionArgs, null, null, "id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SdkDataTrack track = new SdkDataTrack();
                track.setTraceId(cursor.getString(1));
                track.setUserId(cursor.getLong(2));
                track.setDeviceUid(cursor.getString(3));
                track.setDeviceType(cursor.getInt(4));
                track.setChannel(cursor.getString(5));
                track.setVersion(cursor.getString(6));
                track.setVisitorUid(cursor.getString(7));
                track.setReportKey(cursor.getInt(8));
                track.setValue(cursor.getString(9));
                track.setValueType(cursor.getString(10));
                track.setUploadCount(cursor.getInt(11));
                tracks.add(track);
            }
            cursor.close();
        }
        return tracks;
    }

    public synchronized void deleteTrack(SdkDataTrack track) {
        db().delete("dataTrack", "traceId=?", new String[]{track.getTraceId()});
    }

    /**
     * Writes the object's uploadCount plus one, not the stored value plus one: a track read with
     * count 2 leaves the row at 3. The object's own field is not changed, so calling twice with
     * the same object still leaves 3.
     */
    public synchronized void incrementUploadCount(SdkDataTrack track) {
        ContentValues values = new ContentValues();
        values.put("uploadCount", track.getUploadCount() + 1);
        db().update("dataTrack", values, "traceId=?", new String[]{track.getTraceId()});
    }
}
