/*
 * Creates the table that records images for upload to the server: file name, cache path, upload
 * count and timestamps per image uid. The shared instance holds the database handle that
 * createTable re-reads from DatabaseHelper.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 记录上传服务端的图片
 *
 */

public class AiUploadImagesTable {
    private static AiUploadImagesTable instance;

    private SQLiteDatabase database;

    private AiUploadImagesTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized AiUploadImagesTable getInstance() {
        if (instance == null) {
            instance = new AiUploadImagesTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per image, so a second insert for the same uid fails against
        // this constraint instead of adding a duplicate record. The (11) on uploadCount is ignored
        // by SQLite.
        String tableSql = "CREATE TABLE IF NOT EXISTS aiUploadImages ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                // 图片id
                + "uid INTEGER,"
                // 所属租户id
                + "userId INTEGER,"
                // 图片名称
                + "fileName TEXT,"
                // 图片缓存路径
                + "savePath TEXT,"
                // 上传次数
                + "uploadCount INT(11),"
                // 缓存保存时间
                + "dateTime TEXT,"
                // 更新时间
                + "updateDateTime TEXT,"

                + "UNIQUE(uid)"
                + ");";

        database.execSQL(tableSql);

        return true;
    }
}
