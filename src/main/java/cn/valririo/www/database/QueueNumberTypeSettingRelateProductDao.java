/*
 * Links queue-number type settings to products, one row per pair, in the
 * queuenumbertypesettingrelateproduct table, and converts rows to
 * SyncQueueNumberTypeSettingRelateProduct. The table declares no UNIQUE constraint, so the lookup
 * inside insert is the only step that keeps a pair from being stored twice. Rows are removed in
 * bulk by their type setting uid, and there is no update path.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.queue.SyncQueueNumberTypeSettingRelateProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 排队类型设置相关商品
 */
public class QueueNumberTypeSettingRelateProductDao {

    private static QueueNumberTypeSettingRelateProductDao instance;
    /**
     * Set at construction and replaced whenever createTable runs.
     */
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private QueueNumberTypeSettingRelateProductDao() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized QueueNumberTypeSettingRelateProductDao getInstance() {
        if (instance == null) {
            instance = new QueueNumberTypeSettingRelateProductDao();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // No unique key is declared here, so SQLite itself accepts repeated pairs.
        String sql = "CREATE TABLE IF NOT EXISTS queuenumbertypesettingrelateproduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT," +
                "queueNumberTypeSettingUid INT," +
                "productUid INT," +
                "projectTime INT" +
                ")";

        db.execSQL(sql);

        return true;
    }

    public synchronized void insert(SyncQueueNumberTypeSettingRelateProduct syncQueueNumberTypeSettingRelateProduct) {
        // Any of the three ids being 0 means an incomplete link, so nothing is written.
        if (syncQueueNumberTypeSettingRelateProduct.getProductUid() == 0 || syncQueueNumberTypeSettingRelateProduct.getQueueNumberTypeSettingUid() == 0 || syncQueueNumberTypeSettingRelateProduct.getUserId() == 0) {
            return;
        }

        // The duplicate check matches on type setting uid and product uid only, not on userId; for
        // example, setting 5 with product 9 is rejected if any user already has that pair.
        ArrayList<SyncQueueNumberTypeSettingRelateProduct> syncQueueNumberTypeSettingRelateProducts = queryList("queueNumberTypeSettingUid = ? AND productUid = ?", new String[]{syncQueueNumberTypeSettingRelateProduct.getQueueNumberTypeSettingUid() + "", syncQueueNumberTypeSettingRelateProduct.getProductUid() + ""});
        if (syncQueueNumberTypeSettingRelateProducts.size() > 0) {
            AppLog.log("xxxx--->数据已存在！！！！");
            return;
        }

        ContentValues values = new ContentValues();
        values.put("userId", syncQueueNumberTypeSettingRelateProduct.getUserId());
        values.put("queueNumberTypeSettingUid", syncQueueNumberTypeSettingRelateProduct.getQueueNumberTypeSettingUid());
        values.put("productUid", syncQueueNumberTypeSettingRelateProduct.getProductUid());
        values.put("projectTime", syncQueueNumberTypeSettingRelateProduct.getProjectTime());

        db.insert("queuenumbertypesettingrelateproduct", null, values);
    }

    /**
     * Removes every product link of one type setting at once; zero matching rows is not an error.
     */
    public synchronized void deleteByQueueNumberTypeSettingUid(long queueNumberTypeSettingUid) {
        String selection = "queueNumberTypeSettingUid=?";
        String[] selectionArgs = {queueNumberTypeSettingUid + ""};

        db.delete("queuenumbertypesettingrelateproduct", selection, selectionArgs);
    }

    /**
     * The null projection returns all columns, so positions 1 to 4 follow the CREATE TABLE order,
     * with id at index 0. Returns an empty list rather than null when nothing matches.
     */
    public ArrayList<SyncQueueNumberTypeSettingRelateProduct> queryList(String selection, String[] selectionArgs) {
        ArrayList<SyncQueueNumberTypeSettingRelateProduct> queueNumberTypeSettingArrayList = new ArrayList<>();

        Cursor cursor = db.query("queuenumbertypesettingrelateproduct", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long queueNumberTypeSettingUid = cursor.getLong(2);
                    long productUid = cursor.getLong(3);
                    int projectTime = cursor.getInt(4);

                    SyncQueueNumberTypeSettingRelateProduct syncQueueNumberTypeSettingRelateProduct = new SyncQueueNumberTypeSettingRelateProduct();
                    syncQueueNumberTypeSettingRelateProduct.setUserId(userId);
                    syncQueueNumberTypeSettingRelateProduct.setProductUid(productUid);
                    syncQueueNumberTypeSettingRelateProduct.setQueueNumberTypeSettingUid(queueNumberTypeSettingUid);
                    syncQueueNumberTypeSettingRelateProduct.setProjectTime(projectTime);

                    queueNumberTypeSettingArrayList.add(syncQueueNumberTypeSettingRelateProduct);
                    // Moving to the next row ends the loop once the cursor passes the last row.
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return queueNumberTypeSettingArrayList;
    }
}
