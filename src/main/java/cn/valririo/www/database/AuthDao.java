/*
 * Stores SdkAuth records in the auth table, one row per uid as enforced by UNIQUE(uid).
 * createTable refreshes the database handle from DatabaseHelper before creating the table. insert
 * and update each look the uid up through query first, so insert does nothing for a uid already
 * stored and update does nothing for one that is absent. save uses the same lookup to choose
 * between them, and callers share the single instance returned by getInstance.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.SdkAuth;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class AuthDao {

    /**
     * Taken from DatabaseHelper when the singleton is built; createTable replaces it with whatever
     * handle DatabaseHelper returns at that time.
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static AuthDao instance = null;

    private AuthDao() {

    }

    /**
     * Lazily builds the one instance; synchronized so two first callers cannot each create their
     * own.
     */
    public synchronized static AuthDao getInstance() {
        if (instance == null)
            instance = new AuthDao();
        return instance;
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless; true is returned whenever execSQL returns
     * normally.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String createsql = "CREATE TABLE IF NOT EXISTS auth (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "name TEXT"
                + ",UNIQUE(uid));";
        database.execSQL(createsql);

        return true;
    }

    public synchronized void insert(SdkAuth sdkAuth) {
        AppLog.logMessage("DDDDD sdkAuth = " + sdkAuth);
        // Existence check by uid: an existing row is left untouched and the call returns, so the
        // UNIQUE(uid) constraint is not hit.
        List<SdkAuth> list = query("uid=?", new String[]{"" + sdkAuth.getUid()});
        if (list.size() > 0) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", sdkAuth.getUid());
        contentValues.put("userId", 0);
        contentValues.put("name", sdkAuth.getName());

        database.insert("auth", null, contentValues);
    }

    public synchronized void update(SdkAuth sdkAuth) {
        List<SdkAuth> list = query("uid=?", new String[]{"" + sdkAuth.getUid()});
        if (list.size() == 0) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", sdkAuth.getUid());
        contentValues.put("userId", 0);
        contentValues.put("name", sdkAuth.getName());

        // Rewrites uid, userId and name of the matching row; uid is also the WHERE key, so it
        // stays the same.
        database.update("auth", contentValues, "uid=?", new String[]{"" + sdkAuth.getUid()});
    }

    /**
     * Returns every matching row, or an empty list when nothing matches or the cursor is null;
     * null selection and values select the whole table. Columns are read by position, so their
     * order must follow the CREATE statement: id, uid, userId, name.
     */
    public List<SdkAuth> query(String selection, String[] values) {
        List<SdkAuth> list = new LinkedList<SdkAuth>();

        Cursor cursor = database.query("auth", null, selection, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    long userId = cursor.getLong(2);
                    String name = cursor.getString(3);

                    // Only uid and name reach the SdkAuth; id and userId are read but not carried
                    // over.
                    SdkAuth sdkAuth = new SdkAuth(uid, name);
                    list.add(sdkAuth);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }

    /**
     * insert and update are synchronized on the same instance, and Java locks are re-entrant, so
     * the nested call proceeds while other threads wait for the whole check-and-write.
     */
    public synchronized void save(SdkAuth sdkAuth) {
        List<SdkAuth> list = query("uid=?", new String[]{"" + sdkAuth.getUid()});
        if (list.size() == 0) {
            insert(sdkAuth);
        } else {
            update(sdkAuth);
        }
    }

}
