/*
 * Keeps payment-method merge settings, which map WeChat Pay, Alipay and UnionPay method codes to
 * one shown name, and reads them back as SyncPaymethodMergeSetting objects. queryMergeSettings
 * reads each row by column position, and findDefault keeps only rows flagged merge=1.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.valririo.www.util.ListUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PayMethodMergeSettingDao {
    private static PayMethodMergeSettingDao instance;

    private SQLiteDatabase database;

    private PayMethodMergeSettingDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PayMethodMergeSettingDao getInstance() {
        if (instance == null) {
            instance = new PayMethodMergeSettingDao();
        }

        return instance;
    }

    /**
     * 创建数据库表
     */
    public boolean createTable() {
        // Fetches the shared handle again before creating the table; returns true whenever execSQL
        // does not throw.
        database = DatabaseHelper.getDatabase();

        // The query reads these columns by position (wxpayMethodCode at 2 through uid at 7), so
        // new columns must go at the end. UNIQUE(uid) allows one row per uid.
        String sql = "CREATE TABLE IF NOT EXISTS paymethodMergeSetting (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "wxpayMethodCode INTEGER," +
                "alipayPayMethodCode INTEGER," +
                "unionpayMethodCode INTEGER," +
                "showName TEXT," +
                "merge INTEGER," +
                "uid INTEGER," +
                "UNIQUE(uid));";

        database.execSQL(sql);
        return true;
    }

    /**
     * 查询支付方式合并设置
     */
    public ArrayList<SyncPaymethodMergeSetting> queryMergeSettings(String searchKeywords, String[] values) {
        ArrayList<SyncPaymethodMergeSetting> mergeSettings = new ArrayList<>();

        String tbname = "paymethodMergeSetting";
        // searchKeywords is a WHERE clause whose ? placeholders are filled from values. A null
        // clause selects every row, and no ordering is requested.
        Cursor cursor = database.query(tbname, null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    // Positions 0 and 1 (id, userId) are skipped, so the item never receives
                    // userId.
                    int wxpayMethodCode = cursor.getInt(2);
                    int alipayPayMethodCode = cursor.getInt(3);
                    int unionpayMethodCode = cursor.getInt(4);
                    String showName = cursor.getString(5);
                    int merge = cursor.getInt(6);
                    long uid = cursor.getLong(7);

                    SyncPaymethodMergeSetting item = new SyncPaymethodMergeSetting();
                    item.setWxpayMethodCode(wxpayMethodCode);
                    item.setAlipayPayMethodCode(alipayPayMethodCode);
                    item.setUnionpayMethodCode(unionpayMethodCode);
                    item.setShowName(showName);
                    item.setMerge(merge);
                    item.setUid(uid);

                    mergeSettings.add(item);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }


        return mergeSettings;
    }

    public SyncPaymethodMergeSetting findDefault() {
        // With no ORDER BY, SQLite decides which merge=1 row comes first. Returns null when no row
        // is flagged.
        List<SyncPaymethodMergeSetting> syncPaymethodMergeSettings = getInstance().queryMergeSettings("merge=?", new String[]{"1"});
        if (ListUtils.isNotEmpty(syncPaymethodMergeSettings)) {
            return syncPaymethodMergeSettings.get(0);
        }

        return null;
    }
}
