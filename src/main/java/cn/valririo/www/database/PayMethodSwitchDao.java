/*
 * Keeps an on/off switch for each customer payment method in the paymentswitch table and returns
 * the rows as SdkCustomerPayMethod objects. query fills in a localized display name for Alipay,
 * WeChat Pay and JD Pay when none is stored. It fetches rows in descending id order and then
 * reverses the list.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.constant.ResourceIds.StringIds;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;

public class PayMethodSwitchDao {
    private static PayMethodSwitchDao instance;

    private SQLiteDatabase database;

    private PayMethodSwitchDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PayMethodSwitchDao getInstance() {
        if (instance == null) {
            instance = new PayMethodSwitchDao();
        }

        return instance;
    }

    /**
     * 创建数据库表
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // UNIQUE(payMethodCode) allows one switch row per method code.
        String sql = "CREATE TABLE IF NOT EXISTS paymentswitch (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "payMethod TEXT," +
                "payMethodCode INTEGER DEFAULT 0," +
                "enable INTEGER DEFAULT 1," +
                "showName VARCHAR(256) DEFAULT NULL," +
                "payChannel VARCHAR(64) DEFAULT NULL," +
                "UNIQUE(payMethodCode));";

        database.execSQL(sql);
        return true;
    }

    public ArrayList<SdkCustomerPayMethod> query(String searchKeyword, String[] values) {
        ArrayList<SdkCustomerPayMethod> sdkCustomerPayMethods = new ArrayList<>();

        // Groups by payMethodCode and sorts by id descending. Because the code is unique, each
        // group holds one row.
        Cursor cursor = database.query("paymentswitch", null, searchKeyword, values, "payMethodCode", null, "id DESC");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // The first three fields are read by positions 1–3, which match the column
                    // order in createTable.
                    String payMethod = cursor.getString(1);
                    int payMethodCode = cursor.getInt(2);
                    int enable = cursor.getInt(3);
                    // getColumnIndex returns -1 for a column the table lacks, so showName and
                    // payChannel stay null instead of failing.
                    int displayNameIndex = cursor.getColumnIndex("showName");
                    String displayNameStr = null;
                    if (displayNameIndex > -1) {
                        displayNameStr = cursor.getString(displayNameIndex);
                    }
                    int payChannelIndex = cursor.getColumnIndex("payChannel");
                    String payChannel = null;
                    if (payChannelIndex > -1) {
                        payChannel = cursor.getString(payChannelIndex);
                    }

                    SdkCustomerPayMethod item = new SdkCustomerPayMethod();
                    item.setName(payMethod);
                    item.setCode(payMethodCode);
                    item.setEnable(enable);
                    // 11: Alipay, 13: WeChat Pay, 12: JD Pay
                    if (payMethodCode == SdkCustomerPayMethod.CODE_ALIPAY) {
                        item.setDisplayNameId(StringIds.alipay);
                    } else if (payMethodCode == SdkCustomerPayMethod.CODE_WXPAY) {
                        item.setDisplayNameId(StringIds.wxpay);
                    } else if (payMethodCode == SdkCustomerPayMethod.CODE_JDPAY) {
                        item.setDisplayNameId(StringIds.jdpay);
                    }

                    // A stored showName always wins. Only when it is NULL for one of the three
                    // known codes does the name come from the string resource chosen above, so a
                    // WeChat Pay row with no showName gets the wxpay string, while other codes
                    // keep null.
                    if ((payMethodCode == SdkCustomerPayMethod.CODE_ALIPAY || payMethodCode == SdkCustomerPayMethod.CODE_WXPAY || payMethodCode == SdkCustomerPayMethod.CODE_JDPAY)
                            && displayNameStr == null && item.getDisplayNameId() != 0) {
                        displayNameStr = ManagerApp.getInstance().getString(item.getDisplayNameId());
                    }

                    item.setShowName(displayNameStr);
                    item.setPayChannel(payChannel);
                    sdkCustomerPayMethods.add(item);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // Reversing the id-descending result gives ascending id order. Example: ids fetched as 7,
        // 3 come back as 3, 7.
        Collections.reverse(sdkCustomerPayMethods);
        return sdkCustomerPayMethods;
    }
}
