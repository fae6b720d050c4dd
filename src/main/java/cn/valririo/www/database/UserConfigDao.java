/*
 * Stores per-user configuration values in the userconfig table, one value per user and config type
 * number. insertIfAbsent checks through queryList before writing, and query is a plain alias for
 * queryList.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserConfig;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

/**
 * 收银员配置表
 */

public class UserConfigDao {

    private static UserConfigDao instance;
    private SQLiteDatabase database;

    private UserConfigDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static UserConfigDao getInstance() {
        if (instance == null) {
            instance = new UserConfigDao();
        }

        return instance;
    }

    /**
     * Creates the table if needed. configTypeNumber and configValue are NOT NULL, so the database
     * rejects a row without a value.
     */
    public boolean createTable() {
        StringBuilder tableSql = new StringBuilder();

        tableSql.append("CREATE TABLE IF NOT EXISTS userconfig (id INTEGER PRIMARY KEY AUTOINCREMENT");
        tableSql.append(",userId INTEGER");
        tableSql.append(",configTypeNumber INT(5) NOT NULL");
        tableSql.append(",configValue VARCHAR(50) NOT NULL");
        // The pair (userId, configTypeNumber) is unique, so a user has one value per config type.
        tableSql.append(",UNIQUE(userId, configTypeNumber));");

        database = DatabaseHelper.getDatabase();
        database.execSQL(tableSql.toString());
        return true;
    }

    /**
     * Adds a config only if the user has none of that type yet; an existing value is kept, not
     * overwritten. Synchronized, so concurrent calls here cannot both pass the check.
     */
    public synchronized void insertIfAbsent(SyncUserConfig syncUserConfig) {
        String where = "userId=? AND configTypeNumber=?";
        // Both ids are bound as text; for example, user 5 and type 12 become "5" and "12".
        String[] whereArgs = {syncUserConfig.getUserId() + "", syncUserConfig.getConfigTypeNumber() + ""};
        List<SyncUserConfig> list = queryList(where, whereArgs);

        if (list.size() > 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("userId", syncUserConfig.getUserId());
        cv.put("configTypeNumber", syncUserConfig.getConfigTypeNumber());
        cv.put("configValue", syncUserConfig.getConfigValue());

        database.insert("userconfig", null, cv);
    }

    public List<SyncUserConfig> queryList(String selection, String[] selectionArgs) {
        List<SyncUserConfig> result = new LinkedList<>();
        Cursor cursor = database.query("userconfig", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                SyncUserConfig syncUserConfig;
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Positions follow the DDL: id at 0 is skipped, then userId at 1,
                    // configTypeNumber at 2 and configValue at 3.
                    Integer userId = cursor.getInt(1);
                    int configTypeNumber = cursor.getInt(2);
                    String configValue = cursor.getString(3);

                    syncUserConfig = new SyncUserConfig();
                    syncUserConfig.setUserId(userId);
                    syncUserConfig.setConfigTypeNumber(configTypeNumber);
                    syncUserConfig.setConfigValue(configValue);
                    result.add(syncUserConfig);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Gives the same result as queryList.
     */
    public List<SyncUserConfig> query(String selection, String[] selectionArgs) {
        return queryList(selection, selectionArgs);
    }
}
