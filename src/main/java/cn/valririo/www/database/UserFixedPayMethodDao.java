/*
 * Holds the payment methods enabled for the user in the userFixedPayMethod table and reads them as
 * SdkCustomerPayMethod objects in display order. createTable must run first, and query simply
 * delegates to queryList.
 */
package cn.valririo.www.database;

import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 用户启用的支付方式
 */

public class UserFixedPayMethodDao {

    private static UserFixedPayMethodDao instance;
    private SQLiteDatabase database;

    private UserFixedPayMethodDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static UserFixedPayMethodDao getInstance() {
        if (instance == null) {
            instance = new UserFixedPayMethodDao();
        }

        return instance;
    }

    /**
     * IF NOT EXISTS makes this repeatable. orderNum defaults to 100 and useForRecharge to 0 when
     * an insert omits them.
     */
    public boolean createTable() {
        StringBuilder userFixedPayMethodTableSql = new StringBuilder();
        userFixedPayMethodTableSql.append("CREATE TABLE IF NOT EXISTS userFixedPayMethod (id INTEGER PRIMARY KEY AUTOINCREMENT");
        userFixedPayMethodTableSql.append(",userId INT(19)");
        userFixedPayMethodTableSql.append(",uid INT(19)");
        userFixedPayMethodTableSql.append(",code INTEGER NOT NULL");
        userFixedPayMethodTableSql.append(",name TEXT NOT NULL");
        userFixedPayMethodTableSql.append(",showInClient INTEGER");
        userFixedPayMethodTableSql.append(", useForRecharge INT DEFAULT '0'");
        userFixedPayMethodTableSql.append(",surcharge DECIMAL(10,5)");
        userFixedPayMethodTableSql.append(",orderNum INTEGER DEFAULT '100'");
        userFixedPayMethodTableSql.append(",enable INTEGER");
        userFixedPayMethodTableSql.append(",datetime TEXT");
        // Each payment code appears once.
        userFixedPayMethodTableSql.append(",UNIQUE(code));");

        database = DatabaseHelper.getDatabase();
        database.execSQL(userFixedPayMethodTableSql.toString());

        return true;
    }

    /**
     * Returns matching methods sorted by orderNum ascending. The list is empty, never null, when
     * nothing matches.
     */
    public ArrayList<SdkCustomerPayMethod> queryList(String selection, String[] selectionArgs) {
        ArrayList<SdkCustomerPayMethod> payMethodList = new ArrayList<>();

        // Grouping by code yields one row per code, which with UNIQUE(code) is one row per stored
        // method. For example, orderNum values 1, 100 and 5 come back as 1, 5, 100.
        Cursor cursor = database.query("userFixedPayMethod", null, selection, selectionArgs, "code", null, "orderNum ASC");

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                SdkCustomerPayMethod payMethod;
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Positions follow the DDL order, from userId at 1 to datetime at 10.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    int code = cursor.getInt(3);
                    String name = cursor.getString(4);
                    int showInClient = cursor.getInt(5);
                    int useForRecharge = cursor.getInt(6);
                    // surcharge is read as text and converted to BigDecimal by DecimalUtils.
                    BigDecimal surcharge = DecimalUtils.toBigDecimal(cursor.getString(7));
                    int orderNum = cursor.getInt(8);
                    int enable = cursor.getInt(9);
                    String datetime = cursor.getString(10);

                    payMethod = new SdkCustomerPayMethod();
                    payMethod.setUid(uid);
                    payMethod.setCode(code);
                    payMethod.setName(name);
                    payMethod.setEnable(enable);
                    payMethod.setDatetime(datetime);

                    // apiName is filled from the same name column, since the table has no separate
                    // column for it.
                    payMethod.setApiName(name);
                    payMethod.setUseForRecharge(useForRecharge);
                    payMethod.setSurcharge(surcharge);
                    payMethod.setShowInClient(showInClient);
                    payMethod.setOrderNum(orderNum);
                    payMethodList.add(payMethod);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return payMethodList;
    }

    public ArrayList<SdkCustomerPayMethod> query(String selection, String[] selectionArgs) {
        return queryList(selection, selectionArgs);
    }
}
