/*
 * Keeps the custom payment method records in the local custompaymethod table, with one row per
 * payment code. getInstance hands out one shared DAO that holds the handle from DatabaseHelper.
 * createTable builds the table and refreshes that handle. save looks a method up by code and then
 * calls insert or update, and update checks for the row again before it writes. query turns cursor
 * rows into SdkCustomerPayMethod objects and is used for every lookup, including those two
 * existence checks.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CustomPayMethodDao {

    /**
     * Lazily created singleton, only set inside the synchronized getInstance, so all callers share
     * one instance and one database handle.
     */
    private static CustomPayMethodDao dao = null;

    /**
     * Handle taken from DatabaseHelper when the DAO is built and taken again in createTable, so
     * later calls use whatever handle was current at the last of those two points.
     */
    private SQLiteDatabase database;

    private CustomPayMethodDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomPayMethodDao getInstance() {

        if (dao == null) {
            dao = new CustomPayMethodDao();
        }

        return dao;

    }

    /**
     * Idempotent because of IF NOT EXISTS, and it returns true whenever execSQL does not throw.
     * UNIQUE(code) is what lets code act as the lookup key in save and update.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // 支付方式
        
        database.execSQL("CREATE TABLE IF NOT EXISTS custompaymethod ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(19),uid INT(19),code INTEGER NOT NULL,name VARCHAR NOT NULL,enable INT,datetime DATETIME,useForRecharge INT DEFAULT '0',surcharge DECIMAL(10,5),orderNum INT DEFAULT '100',isOem INT DEFAULT '0', UNIQUE(code));");

        return true;
    }

    /**
     * Writes every field except userId, leaving it NULL. id is left to AUTOINCREMENT. The
     * surcharge is stored as the text that DecimalUtils.formatDecimal produces, and query parses
     * it back with parseDecimal.
     */
    public synchronized void insert(SdkCustomerPayMethod pMethod) {
        ContentValues values = new ContentValues();
        values.put("uid", pMethod.getUid());
        values.put("code", pMethod.getCode());
        values.put("name", pMethod.getName());
        values.put("enable", pMethod.getEnable());
        values.put("datetime", pMethod.getDatetime());
        values.put("useForRecharge", pMethod.getUseForRecharge());
        values.put("surcharge", DecimalUtils.formatDecimal(pMethod.getSurcharge()));
        values.put("orderNum", pMethod.getOrderNum());
        values.put("isOem", pMethod.getIsOem());

        database.insert("custompaymethod", null, values);
    }

    /**
     * Does nothing when no row has this code. Otherwise it overwrites all mapped columns of that
     * row, matched by code, with the values in pMethod.
     */
    public synchronized void update(SdkCustomerPayMethod pMethod) {
        // The code is turned into a string because the selection arguments bind as text, for
        // example code 7 becomes "7" for "code=?".
        String[] searchKeywords = {pMethod.getCode() + ""};
        List<SdkCustomerPayMethod> pMethodList = query("code=?", searchKeywords);

        if (pMethodList.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", pMethod.getUid());
        values.put("code", pMethod.getCode());
        values.put("name", pMethod.getName());
        values.put("enable", pMethod.getEnable());
        values.put("datetime", pMethod.getDatetime());
        values.put("useForRecharge", pMethod.getUseForRecharge());
        values.put("surcharge", DecimalUtils.formatDecimal(pMethod.getSurcharge()));
        values.put("orderNum", pMethod.getOrderNum());
        values.put("isOem", pMethod.getIsOem());
        database.update("custompaymethod", values, "code=?", searchKeywords);

    }

    /**
     * Passes where and values straight to the database query, so a null where returns every row.
     * The result list is empty, never null, when nothing matches.
     */
    public ArrayList<SdkCustomerPayMethod> query(String where, String[] values) {

        ArrayList<SdkCustomerPayMethod> pMethods = new ArrayList<>();
        AppLog.logMessage("GGG database = " + database + ", tbname = custompaymethod, searchKeywords = " + where + ", values = " + values);
        // A null projection selects every column in table order, and the getX indexes below depend
        // on that order: 0 id, 1 userId, 2 uid, 3 code, 4 name, 5 enable, 6 datetime, 7
        // useForRecharge, 8 surcharge, 9 orderNum, 10 isOem.
        Cursor cursor = database.query("custompaymethod", null, where, values, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(2);
                    int code = cursor.getInt(3);
                    String name = cursor.getString(4);
                    int enable = cursor.getInt(5);
                    String datetime = cursor.getString(6);
                    Integer useForRecharge = cursor.getInt(7);
                    String surcharge = cursor.getString(8);
                    // Falls back to 100, which matches the column default, when TextUtil.isBlank
                    // reports the stored orderNum text as blank. A stored 5 yields 5.
                    int orderNum = 100;
                    if (!TextUtil.isBlank(cursor.getString(9))) {
                        orderNum = cursor.getInt(9);
                    }
                    int isOem = cursor.getInt(10);

                    SdkCustomerPayMethod pMethod = new SdkCustomerPayMethod();
                    pMethod.setUid(uid);
                    pMethod.setCode(code);
                    pMethod.setName(name);
                    pMethod.setEnable(enable);
                    pMethod.setDatetime(datetime);
                    // apiName is filled from the same name column, because the table has no column
                    // of its own for it.
                    pMethod.setApiName(name);

                    pMethod.setUseForRecharge(useForRecharge);
                    pMethod.setSurcharge(DecimalUtils.parseDecimal(surcharge));
                    pMethod.setOrderNum(orderNum);
                    pMethod.setIsOem(isOem);

                    pMethods.add(pMethod);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return pMethods;
    }

    /**
     * Acts as an upsert keyed by code. It relies on the lookup rather than on the insert, since
     * UNIQUE(code) would reject a second insert with the same code.
     */
    public void save(SdkCustomerPayMethod pMethod) {
        ArrayList<SdkCustomerPayMethod> pMethods = query("code=?", new String[]{pMethod.getCode() + ""});

        if (pMethods.size() == 0) {
            insert(pMethod);
        } else {
            update(pMethod);
        }
    }

}
