/*
 * Keeps per-user API settings as a type number plus a custom JSON string, and loads them as
 * SyncApiConfig objects. createTable builds the schema that queryConfigs reads by column position,
 * so the two must agree on column order. One lazily created instance owns the cached database
 * handle.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncApiConfig;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

/**
 * 接口配置
 *
 */

public class ApiConfigTable {
    private static ApiConfigTable instance;

    private SQLiteDatabase database;

    private ApiConfigTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ApiConfigTable getInstance() {
        if (instance == null) {
            instance = new ApiConfigTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(userId, typeNumber) allows one JSON setting per type for each user. SQLite does
        // not enforce the 1024 limit in VARCHAR(1024).
        String customSql = "CREATE TABLE IF NOT EXISTS apiconfig ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                // 类型
                + "typeNumber INT(10) NOT NULL,"
                // 自定义json
                + "customJson VARCHAR(1024) DEFAULT NULL,"

                + "UNIQUE(userId, typeNumber)"

                + ");";
        database.execSQL(customSql);
        return true;
    }

    /**
     * Returns an empty LinkedList, never null, when nothing matches or the cursor is null. where
     * and args go straight to the query, so a null where returns every row. Index 0 (id) is
     * skipped: userId is 1, typeNumber 2 and customJson 3.
     */
    public List<SyncApiConfig> queryConfigs(String where, String[] args) {
        List<SyncApiConfig> items = new LinkedList<SyncApiConfig>();
        Cursor cursor = database.query("apiconfig", null, where, args, null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Integer userId = cursor.getInt(1);
                    int typeNumber = cursor.getInt(2);
                    String customJson = cursor.getString(3);

                    SyncApiConfig item = new SyncApiConfig();
                    item.setUserId(userId);
                    item.setTypeNumber(typeNumber);
                    item.setCustomJson(customJson);
                    items.add(item);
                    cursor.moveToNext();
                }
            }
            // The cursor is closed whether or not any rows were read.
            cursor.close();
        }
        return items;
    }
}
