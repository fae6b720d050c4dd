/*
 * Keeps a table of cloud image records with one row per imageId, and deletes an image from both
 * the table and the image folder under AiImageSync.modelPicturePath. One lazily created instance
 * caches the DatabaseHelper database handle, and createTable refreshes that handle before building
 * the schema.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;

import cn.valririo.www.ai.sync.AiImageSync;
import cn.valririo.www.log.AppLog;

/**
 * AI 云端图片数据库表
 *
 */

public class AiImagesCloudTable {
    private static AiImagesCloudTable instance;

    private SQLiteDatabase database;

    private AiImagesCloudTable() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized lazy creation, so concurrent first callers still share one instance and one
     * cached handle.
     */
    public static synchronized AiImagesCloudTable getInstance() {
        if (instance == null) {
            instance = new AiImagesCloudTable();
        }

        return instance;
    }

    public boolean createTable() {
        // Re-reads the handle so that this call and later calls on the singleton use what
        // DatabaseHelper returns now, not what it returned at construction.
        database = DatabaseHelper.getDatabase();
        String tableSql = "CREATE TABLE IF NOT EXISTS aiImagesCloud ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                // 所属租户
                + "userId INTEGER,"
                // 创建的用户
                + "collectUsrId INTEGER,"
                // 商品条码
                + "barcode TEXT,"
                // 图片id
                + "imageId TEXT,"
                // 更新时间
                + "updateDateTime TEXT,"
                // 创建时间
                + "createdDateTime TEXT,"
                + "UNIQUE(imageId)"
                + ");";

        database.execSQL(tableSql);

        return true;
    }

    /**
     * 删除指定图片
     *
     * @param imageId
     */
    public synchronized void deleteImage(String imageId) {
        // The row is removed first and whether or not the file exists; an unknown imageId matches
        // no row and deletes nothing.
        database.delete("aiImagesCloud", "imageId=?", new String[]{imageId});

        // The file name is the imageId itself: folder, separator, then imageId.
        File file = new File(AiImageSync.modelPicturePath + File.separator + imageId);
        // The log line is written only when the file was there before the delete call.
        if (file.exists()) {
            file.delete();
            AppLog.print("abc---->删除图片成功 " + imageId);
        }


    }
}
