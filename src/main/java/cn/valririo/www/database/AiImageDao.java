/*
 * Keeps a table of AI image records, each with a unique image id, and deletes a record together
 * with the picture file of the same name in the model picture folder. One shared instance holds
 * the database handle, and createTable refreshes that handle before it creates the table if the
 * table is absent.
 */
package cn.valririo.www.database;

import cn.valririo.www.ai.sync.AiImageSync;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.TextUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;

public class AiImageDao {

    private static AiImageDao instance;

    private AiImageDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static AiImageDao getInstance() {
        if (instance == null) {
            instance = new AiImageDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS aiImages (id INTEGER PRIMARY KEY AUTOINCREMENT,barcode TEXT,imageId TEXT,updateTime TEXT,UNIQUE(imageId));");
        return true;
    }

    /**
     * Does nothing unless TextUtil accepts the id. The row is deleted first and then the file; the
     * debug line is logged only when a file existed.
     */
    public synchronized void deleteImage(String remoteId) {
        if (TextUtil.isUsable(remoteId)) {
            database.delete("aiImages", "imageId=?", new String[]{remoteId});

            File file = new File(AiImageSync.modelPicturePath + File.separator + remoteId);
            if (file.exists()) {
                file.delete();
                AppLog.debug("kmt---->删除图片成功 " + remoteId);
            }
        }
    }

}
