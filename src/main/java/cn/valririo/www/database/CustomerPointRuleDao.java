/*
 * Keeps one shared DAO object for the customerpointrule table, which holds the settings for point
 * rewards and point exchange. createTable makes the table and refreshes the database handle. query
 * reads rows by column position and fills a CustomerPointRule from each row. The query also parses
 * the comma-separated paymethods text into integers.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.CustomerPointRule;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CustomerPointRuleDao {
    private static CustomerPointRuleDao instance;

    private SQLiteDatabase database;

    private CustomerPointRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerPointRuleDao getInstance() {
        if (instance == null) {
            instance = new CustomerPointRuleDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The table name is all lower case, and query uses the same spelling. UNIQUE(uid) allows
        // one rule row per uid. Several flags have a default of 1 or 0, so rows inserted without
        // them still read as set or unset.
        String sql = "CREATE TABLE IF NOT EXISTS customerpointrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INT(19) DEFAULT NULL,userId INT(19) DEFAULT NULL,enablePointReward TINYINT(2) DEFAULT 1,pointRewardType TINYINT(2) DEFAULT 1,pointRewardRequiredAmount DECIMAL(10,2) DEFAULT NULL,amountExchangePoint DECIMAL(10,2) DEFAULT NULL,enablePointExchange TINYINT(2) DEFAULT 1,pointExchangeType TINYINT(2) DEFAULT 1,pointExchangeAmount DECIMAL(10,2) DEFAULT NULL,amountToExchange DECIMAL(10,2) DEFAULT NULL,pointExchangeOneProduct DECIMAL(10,2) DEFAULT NULL,barcodeProductPoint TINYINT(2) DEFAULT 1,discountNoPoint TINYINT(2) DEFAULT NULL,shortfallExchangeable TINYINT(2) DEFAULT 1,amountExchangeMode TINYINT(2) DEFAULT 0,maxPercentage DECIMAL(10,2) DEFAULT NULL,vipPriceNotPoint TINYINT(2) DEFAULT 0,maxExchangePointOnce DECIMAL(10,2) DEFAULT NULL,calculateRule TINYINT(2) DEFAULT 0,enableLimitDate TINYINT(2) DEFAULT NULL,limitDateType TINYINT(2) DEFAULT NULL,limitDate VARCHAR(255) DEFAULT NULL,paymethods VARCHAR(255) DEFAULT NULL,UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    /**
     * Column positions: id is 0, uid is 1, userId is 2, and the fields that follow run from 3 to
     * 23 in CREATE order. userId and id are not copied into the result. With no matching rows, the
     * method returns an empty list.
     */
    public ArrayList<CustomerPointRule> query(String searchKeywords, String[] values) {
        long uid;
        BigDecimal amountExchangePoint;
        BigDecimal amountToExchange;
        ArrayList<CustomerPointRule> entities = new ArrayList<CustomerPointRule>();
        AppLog.verbose("GGG database = " + this.database + ", tbname = customerpointrule, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = this.database.query("customerpointrule", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    uid = cursor.getLong(1);
                    // Columns 3 through 13 are read with getInt, so a NULL in any of them is not
                    // kept as null. discountNoPoint has a default of NULL, which makes this matter
                    // for it.
                    int enablePointReward = cursor.getInt(3);
                    int pointRewardType = cursor.getInt(4);
                    BigDecimal pointRewardRequiredAmount = DecimalUtils.parseDecimal(cursor.getString(5));
                    amountExchangePoint = DecimalUtils.parseDecimal(cursor.getString(6));
                    int enablePointExchange = cursor.getInt(7);
                    int pointExchangeType = cursor.getInt(8);
                    BigDecimal pointExchangeAmount = DecimalUtils.parseDecimal(cursor.getString(9));
                    amountToExchange = DecimalUtils.parseDecimal(cursor.getString(10));
                    BigDecimal pointExchangeOneProduct = DecimalUtils.parseDecimal(cursor.getString(11));
                    int barcodeProductPoint = cursor.getInt(12);
                    int discountNoPoint = cursor.getInt(13);
                    // Columns 14 to 21 are checked with isNull first, so a NULL reaches the entity
                    // as a null Integer or String instead of a number.
                    Integer shortfallExchangeable = cursor.isNull(14) ? null : cursor.getInt(14);

                    Integer amountExchangeMode = cursor.isNull(15) ? null : cursor.getInt(15);
                    // maxPercentage and maxExchangePointOnce are read as text and later given to
                    // DecimalUtils.parseDecimal, like the other decimal columns.
                    String maxPercentage = cursor.isNull(16) ? null : cursor.getString(16);
                    Integer vipPriceNotPoint = cursor.isNull(17) ? null : cursor.getInt(17);
                    String maxExchangePointOnce = cursor.isNull(18) ? null : cursor.getString(18);
                    Integer calculateRule = cursor.isNull(19) ? null : cursor.getInt(19);

                    Integer enableLimitDate = cursor.isNull(20) ? null : cursor.getInt(20);
                    Integer limitDateType = cursor.isNull(21) ? null : cursor.getInt(21);
                    String limitDate = cursor.getString(22);
                    String paymethods = cursor.getString(23);

                    CustomerPointRule customerPointRule = new CustomerPointRule();
                    customerPointRule.setUid(uid);
                    customerPointRule.setEnablePointReward(enablePointReward);
                    customerPointRule.setPointRewardType(pointRewardType);
                    customerPointRule.setPointRewardRequiredAmount(pointRewardRequiredAmount);
                    customerPointRule.setAmountExchangePoint(amountExchangePoint);
                    customerPointRule.setEnablePointExchange(enablePointExchange);
                    customerPointRule.setPointExchangeType(pointExchangeType);
                    customerPointRule.setPointExchangeAmount(pointExchangeAmount);
                    customerPointRule.setAmountToExchange(amountToExchange);
                    customerPointRule.setPointExchangeOneProduct(pointExchangeOneProduct);
                    customerPointRule.setBarcodeProductPoint(barcodeProductPoint);
                    customerPointRule.setDiscountNoPoint(discountNoPoint);
                    customerPointRule.setShortfallExchangeable(shortfallExchangeable);

                    customerPointRule.setAmountExchangeMode(amountExchangeMode);
                    customerPointRule.setMaxPercentage(DecimalUtils.parseDecimal(maxPercentage));
                    customerPointRule.setVipPriceNotPoint(vipPriceNotPoint);
                    customerPointRule.setMaxExchangePointOnce(DecimalUtils.parseDecimal(maxExchangePointOnce));
                    customerPointRule.setCalculateRule(calculateRule);

                    customerPointRule.setEnableLimitDate(enableLimitDate);
                    customerPointRule.setLimitDateType(limitDateType);
                    customerPointRule.setLimitDate(limitDate);

                    // paymethods is stored as a comma-separated list of ids
                    if (paymethods != null && paymethods.length() > 0) {
                        String[] temp = paymethods.split(",");
                        for (String payMethod : temp) {
                            // A piece that is not an integer, such as the empty piece in "1,,3" or
                            // " 3" with a space, makes parseInt throw NumberFormatException, and
                            // the exception leaves query.
                            customerPointRule.getPaymethods().add(Integer.parseInt(payMethod));
                        }
                    }

                    entities.add(customerPointRule);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return entities;
    }
}
