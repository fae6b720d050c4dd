/*
 * Stores weigh-scale operation logs in the local tagweighlog table through a lazily created
 * singleton that holds one database handle. queryLogs maps rows to TagWeighLog objects by fixed
 * column position. incrementUploadCount and updateSentState change single rows keyed by uid. These
 * three methods are synchronized on the instance, so calls through this DAO run one at a time.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.TagWeighLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TagWeighLogDao {
    private static TagWeighLogDao instance = null;

    /**
     * Taken from DatabaseHelper in the constructor and replaced again by createTable.
     */
    private SQLiteDatabase database;

    private TagWeighLogDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 获取TagWeighLogDao访问实例
     *
     * @return TagWeighLogDao访问实例
     */
    public static synchronized TagWeighLogDao getInstance() {
        if (instance == null) {
            instance = new TagWeighLogDao();
        }

        return instance;
    }

    /**
     * 创建父秤日志SQL
     *
     * @return 是否创建成功
     */
    public boolean createTable() {
        // Re-reads the handle before running the DDL, so later calls on this singleton use the
        // current DatabaseHelper.getDatabase() result.
        database = DatabaseHelper.getDatabase();
        // Column order fixes the cursor indexes in queryLogs: 0 is id, 1 uid, and so on through 19
        // uploadCount. UNIQUE(uid) allows one log row per uid, and uploadCount starts at 0 when an
        // insert omits it.
        String sql = "CREATE TABLE IF NOT EXISTS tagweighlog (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "operateType INT(2)," +
                "deviceName VARCHAR(255)," +
                "cashierUid BIGINT(19)," +
                "cashierName VARCHAR(128)," +
                "productUid BIGINT(19)," +
                "productName VARCHAR(255)," +
                "productBarcode VARCHAR(32)," +
                "categoryUid BIGINT(19)," +
                "categoryName VARCHAR(255)," +
                "unitUid BIGINT(19)," +
                "unitName VARCHAR(32)," +
                "quantity decimal(15,6)," +
                "totalAmount decimal(10,2)," +
                "remark VARCHAR(255)," +
                "operateDateTime datetime," +
                "updateDateTime datetime," +
                "sentState INT(2)," +
                "uploadCount INT DEFAULT 0," +
                "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }

    /**
     * Stores the caller's count plus one instead of reading the stored count, so the caller must
     * pass the current value. Passing 2 writes 3, and passing 0 writes 1 whatever is stored. An
     * unknown uid matches no row, so nothing is written.
     */
    public synchronized void incrementUploadCount(long uid, int uploadCount) {
        ContentValues values = new ContentValues();
        values.put("uploadCount", uploadCount + 1);
        database.update("tagweighlog", values, "uid=?", new String[]{uid + ""});
    }

    /**
     * Overwrites sentState for the row with this uid; an unknown uid matches nothing.
     */
    public synchronized void updateSentState(long uid, int sentState) {
        ContentValues values = new ContentValues();
        values.put("sentState", sentState);
        database.update("tagweighlog", values, "uid=?", new String[]{uid + ""});
    }

    /**
     * 根据查询条件查询父秤日志
     */
    public synchronized ArrayList<TagWeighLog> queryLogs(String where, String[] values, String limit) {
        // limit is passed as the LIMIT text, for example "20", and null means no limit. No orderBy
        // is given, so rows come back in whatever order SQLite returns.
        Cursor cursor = database.query("tagweighlog", null, where, values, null, null, null, limit);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                // The list is created only when at least one row exists.
                ArrayList<TagWeighLog> dataList = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    TagWeighLog tagWeighLog = new TagWeighLog();

                    long uid = cursor.getLong(1);
                    int operateType = cursor.getInt(2);
                    String deviceName = cursor.getString(3);
                    long cashierUid = cursor.getLong(4);
                    String cashierName = cursor.getString(5);
                    long productUid = cursor.getLong(6);
                    String productName = cursor.getString(7);
                    String productBarcode = cursor.getString(8);
                    long categoryUid = cursor.getLong(9);
                    String categoryName = cursor.getString(10);
                    long unitUid = cursor.getLong(11);
                    String unitName = cursor.getString(12);
                    // quantity and totalAmount are read as text and converted by
                    // DecimalUtils.stringToDecimal.
                    BigDecimal quantity = DecimalUtils.stringToDecimal(cursor.getString(13));
                    BigDecimal totalAmount = DecimalUtils.stringToDecimal(cursor.getString(14));
                    String remark = cursor.getString(15);
                    String operateDateTime = cursor.getString(16);
                    String updateDateTime = cursor.getString(17);
                    int sentSate = cursor.getInt(18);
                    int uploadCount = cursor.getInt(19);

                    tagWeighLog.setUid(uid);
                    tagWeighLog.setOperateType(operateType);
                    tagWeighLog.setDeviceName(deviceName);
                    tagWeighLog.setCashierUid(cashierUid);
                    tagWeighLog.setCashierName(cashierName);
                    tagWeighLog.setProductUid(productUid);
                    tagWeighLog.setProductName(productName);
                    tagWeighLog.setProductBarcode(productBarcode);
                    tagWeighLog.setCategoryUid(categoryUid);
                    tagWeighLog.setCategoryName(categoryName);
                    tagWeighLog.setUnitUid(unitUid);
                    tagWeighLog.setUnitName(unitName);
                    tagWeighLog.setQuantity(quantity);
                    tagWeighLog.setTotalAmount(totalAmount);
                    tagWeighLog.setRemark(remark);
                    tagWeighLog.setOperateDateTime(operateDateTime);
                    tagWeighLog.setUpdateDateTime(updateDateTime);
                    tagWeighLog.setSentState(sentSate);
                    tagWeighLog.setUploadCount(uploadCount);

                    dataList.add(tagWeighLog);
                    cursor.moveToNext();
                }
                // The cursor is closed on both the filled path and the empty path before
                // returning.
                cursor.close();
                return dataList;
            }
            cursor.close();
        }

        // Returns null rather than an empty list when no row matches or the cursor is null, so
        // callers must check for null.
        return null;
    }
}
