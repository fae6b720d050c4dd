/*
 * Defines the invoiceusersetting table and maps its rows into SyncInvoiceUserSetting objects. A
 * lazily created singleton keeps the database handle, and createTable refreshes that handle before
 * running its CREATE statement. queryUserSettings reads rows by fixed column position, so it
 * depends on the column order declared in createTable. It copies only some of the stored fields.
 */
package cn.valririo.www.database;

import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class InvoiceUserSettingDao {
    private static InvoiceUserSettingDao instance;

    private SQLiteDatabase db;

    private InvoiceUserSettingDao() {
        this.db = DatabaseHelper.getDatabase();
    }

    public static synchronized InvoiceUserSettingDao getInstance() {
        if (instance == null) {
            instance = new InvoiceUserSettingDao();
        }

        return instance;
    }

    /**
     * Creates the table if it is absent. queryUserSettings indexes into these positions: id 0,
     * userId 1, uid 2, invoiceEnable 15, notAllowPaymethodCode 18, placeOrderPrintType 20,
     * thirdOrderInvoiceEnable 21 and thirdOrderInoviceAmount 22. Inserting a column before any of
     * them shifts those reads. Returns true when execSQL does not throw.
     */
    public boolean createTable() {
        this.db = DatabaseHelper.getDatabase();
        StringBuilder paramStringBuilder = new StringBuilder();
        paramStringBuilder.append("CREATE TABLE IF NOT EXISTS invoiceusersetting (");
        paramStringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");//主键
        paramStringBuilder.append("userId INT(10),");//用户id
        paramStringBuilder.append("uid INTEGER,");   //同步id

        paramStringBuilder.append("taxpayerName VARCHAR(64),");//纳税人名称
        paramStringBuilder.append("taxpayerNumber VARCHAR(128),");//纳税人识别号
        paramStringBuilder.append("companyAddress VARCHAR(256),");//企业地址
        paramStringBuilder.append("depositBank VARCHAR(128),");//开户银行
        paramStringBuilder.append("bankAccount VARCHAR(128),");//银行账号
        paramStringBuilder.append("contactTel VARCHAR(32),");//企业电话

        paramStringBuilder.append("invoicePlatform VARCHAR(64),");//开票平台
        paramStringBuilder.append("authorizationCode VARCHAR(128),");//授权码

        paramStringBuilder.append("applyInvoiceLimitDay INT(10),");
        paramStringBuilder.append("KPY VARCHAR(128),");
        paramStringBuilder.append("FHR VARCHAR(128),");
        paramStringBuilder.append("SKY VARCHAR(128),");
        paramStringBuilder.append("invoiceEnable INT(10),");
        paramStringBuilder.append("miniAppInvoiceEnable INT(4),");
        paramStringBuilder.append("invoiceContentType VARCHAR(128),");
        paramStringBuilder.append("notAllowPaymethodCode VARCHAR(128),");
        paramStringBuilder.append("showTicketSn INT(10),");
        paramStringBuilder.append("placeOrderPrintType INT(4),");
        paramStringBuilder.append("thirdOrderInvoiceEnable INT(4),");
        paramStringBuilder.append("thirdOrderInoviceAmount INT(4),");
        //客户余额充值设置
        paramStringBuilder.append("customerRechargeInvoiceSetting INT(4),");

        paramStringBuilder.append("UNIQUE(uid)");//同步id 唯一
        paramStringBuilder.append(");");
        this.db.execSQL(paramStringBuilder.toString());
        return true;
    }

    /**
     * Returns a setting for each row matching the caller's WHERE clause, or an empty list when
     * none match; a null selection returns every row.
     */
    public ArrayList<SyncInvoiceUserSetting> queryUserSettings(String selection, String[] selectionArgs) {
        ArrayList<SyncInvoiceUserSetting> settings = new ArrayList<>();

        Cursor cursor = db.query("invoiceusersetting", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Integer id = cursor.getInt(0);
                    Integer userId = cursor.getInt(1);
                    Long uid = cursor.getLong(2);

                    // Only these five settings and the three ids are copied. Taxpayer, bank,
                    // platform and the other stored columns are left unset on the returned object.
                    Integer invoiceEnable = cursor.getInt(15);
                    String notAllowPaymethodCode = cursor.getString(18);
                    Integer placeOrderPrintType = cursor.getInt(20);
                    Integer thirdOrderInvoiceEnable = cursor.getInt(21);
                    Integer thirdOrderInoviceAmount = cursor.getInt(22);

                    SyncInvoiceUserSetting invoiceUserSetting = new SyncInvoiceUserSetting();
                    invoiceUserSetting.setId(id);
                    invoiceUserSetting.setUserId(userId);
                    invoiceUserSetting.setUid(uid);
                    invoiceUserSetting.setInvoiceEnable(invoiceEnable);
                    invoiceUserSetting.setNotAllowPaymethodCode(notAllowPaymethodCode);
                    invoiceUserSetting.setPlaceOrderPrintType(placeOrderPrintType);
                    invoiceUserSetting.setThirdOrderInvoiceEnable(thirdOrderInvoiceEnable);
                    invoiceUserSetting.setThirdOrderInoviceAmount(thirdOrderInoviceAmount);

                    settings.add(invoiceUserSetting);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return settings;
    }
}
