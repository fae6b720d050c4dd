/*
 * Records third-party payment entries in the local thirdPartyPayment table and reads them back as
 * SdkThirdPartyPayment objects, through a lazily created singleton that holds one database handle.
 * queryPayments maps each row by fixed column position and turns the stored extPrintInfo JSON text
 * back into an ExtPrintInfo object.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.util.GsonUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ThirdPartyPaymentDao {
    private static ThirdPartyPaymentDao instance = null;

    private SQLiteDatabase database;

    private ThirdPartyPaymentDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 获取ThirdPartyPaymentDao访问实例
     *
     * @return ThirdPartyPaymentDao访问实例
     */
    public static synchronized ThirdPartyPaymentDao getInstance() {
        if (instance == null) {
            instance = new ThirdPartyPaymentDao();
        }

        return instance;
    }

    /**
     * 创建第三方支付
     *
     * @return 是否创建成功
     */
    public boolean createTable() {
        // Re-reads the handle before running the DDL, so this singleton uses the current
        // DatabaseHelper.getDatabase() result.
        database = DatabaseHelper.getDatabase();
        // The reserve and extPrintInfo columns default to an empty string rather than NULL. SQLite
        // treats NULLs as distinct in a UNIQUE constraint, so with these defaults two rows that
        // omit reserve1 and reserve2 still collide when sn and payUid match. Column order sets the
        // indexes read in queryPayments: 0 is id, 1 is sn, and so on through 6 extPrintInfo.
        String sql = "CREATE TABLE IF NOT EXISTS thirdPartyPayment (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sn TEXT," +
                "payUid TEXT," +
                "reserve1 TEXT DEFAULT ''," +
                "reserve2 TEXT DEFAULT ''," +
                "status INTEGER DEFAULT '0'," +
                "extPrintInfo TEXT DEFAULT ''," +
                "UNIQUE(sn, payUid, reserve1, reserve2));";
        database.execSQL(sql);

        return true;
    }

    public ArrayList<SdkThirdPartyPayment> queryPayments(String where, String[] values) {
        ArrayList<SdkThirdPartyPayment> dataList = new ArrayList<>();

        // Logs the database handle, table name, where clause and values before the query runs.
        AppLog.debug("GGG database = " + database + ", tbname = thirdPartyPayment, searchKeywords = " + where + ", values = " + values);

        // A null column list selects every column in table order, and a null where returns all
        // rows.
        Cursor cursor = database.query("thirdPartyPayment", null, where, values, null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String sn = cursor.getString(1);
                    String payUid = cursor.getString(2);
                    String reserve1 = cursor.getString(3);
                    String reserve2 = cursor.getString(4);
                    int status = cursor.getInt(5);
                    String extPrintInfo = cursor.getString(6);

                    SdkThirdPartyPayment thirdPartyPayment = new SdkThirdPartyPayment();
                    thirdPartyPayment.setSn(sn);
                    thirdPartyPayment.setPayUid(payUid);
                    thirdPartyPayment.setReserve1(reserve1);
                    thirdPartyPayment.setReserve2(reserve2);
                    thirdPartyPayment.setStatus(status);

                    // A null or empty extPrintInfo, including the column default, leaves the
                    // payment's ExtPrintInfo unset. Otherwise the text is parsed as JSON into
                    // SdkThirdPartyPayment.ExtPrintInfo.
                    if (!TextUtils.isEmpty(extPrintInfo)) {
                        SdkThirdPartyPayment.ExtPrintInfo pi = GsonUtil.getInstance().fromJson(extPrintInfo, SdkThirdPartyPayment.ExtPrintInfo.class);
                        thirdPartyPayment.setExtPrintInfo(pi);
                    }

                    dataList.add(thirdPartyPayment);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // Returns an empty list, never null, when nothing matches or the cursor is null.
        return dataList;
    }
}
