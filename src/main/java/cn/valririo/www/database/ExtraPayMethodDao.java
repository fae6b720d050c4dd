/*
 * Creates the extraPayMethod table and reads its rows as SdkCustomerPayMethod objects sorted by
 * orderNum. UNIQUE(code) allows one row per pay-method code.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Extra pay methods listed after the configured ones (AppStatic.loadExtraPayMethods).
 */
public class ExtraPayMethodDao {
    public static final ExtraPayMethodDao INSTANCE = new ExtraPayMethodDao();

    private ExtraPayMethodDao() {
    }

    public boolean createTable() {
        // code is both NOT NULL and unique, and name is NOT NULL; enable defaults to 1 and
        // orderNum to 100 when an insert leaves them out.
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS extraPayMethod (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,code INTEGER NOT NULL,name VARCHAR NOT NULL,showName VARCHAR(256) DEFAULT NULL,"
                + "enable INT DEFAULT 1,orderNum INT DEFAULT '100',UNIQUE(code));");
        return true;
    }

    public List<SdkCustomerPayMethod> query(String selection, String[] selectionArgs) {
        List<SdkCustomerPayMethod> payMethods = new ArrayList<>();
        // Sorted by orderNum ascending, so a row with 5 comes before one left at the default 100.
        Cursor cursor = DatabaseHelper.getDatabase().query("extraPayMethod", null, selection, selectionArgs, null, null, "orderNum");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Index 0 is the autoincrement id.
                SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
                payMethod.setUid(cursor.getLong(1));
                payMethod.setCode(cursor.getInt(2));
                payMethod.setName(cursor.getString(3));
                // The stored name also fills apiName, since no separate column exists for it.
                payMethod.setApiName(cursor.getString(3));
                payMethod.setShowName(cursor.getString(4));
                payMethod.setEnable(cursor.getInt(5));
                payMethod.setOrderNum(cursor.getInt(6));
                payMethods.add(payMethod);
            }
            cursor.close();
        }
        return payMethods;
    }
}
