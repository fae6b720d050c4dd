/*
 * Keeps one shared DAO object for the discardreason table. createTable makes the table and
 * refreshes the handle that query then reads through. query turns each row into a
 * SyncDiscardReason.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class DiscardReasonDao {
    private static DiscardReasonDao instance;
    private SQLiteDatabase database;

    private DiscardReasonDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized DiscardReasonDao getInstance() {
        if (instance == null) {
            instance = new DiscardReasonDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Every column is NOT NULL and UNIQUE(uid) allows one row per reason uid, so an insert
        // that leaves out detail or enable fails.
        String sql = "CREATE TABLE IF NOT EXISTS discardreason (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INT(19) NOT NULL,userId INT(10) NOT NULL,detail VARCHAR(32) NOT NULL,enable TINYINT(2) NOT NULL,UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    /**
     * Returns an empty list when nothing matches. A null selection returns every reason.
     */
    public ArrayList<SyncDiscardReason> query(String searchKeywords, String[] values) {
        ArrayList<SyncDiscardReason> entities = new ArrayList();
        AppLog.verbose("GGG database = " + this.database + ", tbname = discardreason, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = this.database.query("discardreason", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Positions: id is 0, uid is 1, userId is 2, detail is 3 and enable is 4. Only
                    // uid, detail and enable are copied.
                    long uid = cursor.getLong(1);
                    String detail = cursor.getString(3);
                    int enable = cursor.getInt(4);

                    SyncDiscardReason syncDiscardReason = new SyncDiscardReason();
                    syncDiscardReason.setUid(uid);
                    syncDiscardReason.setDetail(detail);
                    syncDiscardReason.setEnable(enable);

                    entities.add(syncDiscardReason);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return entities;
    }
}
