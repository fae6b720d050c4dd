/*
 * Creates the promotionrule table and its two indexes, reads rows back as SdkPromotionRule
 * objects, and rewrites a rule's type by uid. One lazily created instance is shared. createTable
 * refreshes its database handle, and queryRules and updateTypeByUid use whatever handle is stored
 * at that point. queryRules maps columns by their position in the createTable schema, so the table
 * definition and the read order must change together.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkPromotionRule;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class PromotionRuleDao {

    /**
     * Taken from DatabaseHelper when the shared instance is built, and replaced each time
     * createTable runs.
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static PromotionRuleDao instance;

    private PromotionRuleDao() {

    }

    public synchronized static PromotionRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionRuleDao();
        }
        return instance;
    }

    /**
     * Every statement uses IF NOT EXISTS, so running this on each start leaves an existing table
     * and its data alone. A column added to the CREATE statement is not added to a table that
     * already exists.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "type TEXT," +
                "enable INTEGER DEFAULT 1," +
                "name TEXT," +
                "startDatetime TEXT," +
                "endDatetime TEXT," +
                "uid INTEGER," +
                "promotionCouponUid INTEGER DEFAULT null," +
                "forRShop INTEGER DEFAULT 0," +
                "forEShop INTEGER DEFAULT 0," +
                "forCustomer INTEGER default 0," +
                "cronExpression VARCHAR(200) DEFAULT NULL," +
                "excludeDatetime VARCHAR(500) DEFAULT NULL," +
                "enjoyCustomerDiscount TINYINT(1) DEFAULT NULL," +
                "maxDiscountableQuantity DECIMAL(10,5) DEFAULT NULL," +
                "discountHighPriceProductFirst TINYINT(1) DEFAULT NULL," +
                "shoppingCardRuleUserId INT(10) DEFAULT NULL," +
                "shoppingCardRuleUid BIGINT(19) DEFAULT NULL," +
                "promotionImageUrl VARCHAR(255) DEFAULT NULL," +
                "useType INT(2) DEFAULT 0," +
                "sortValue INTEGER DEFAULT NULL," +
                "paymethods VARCHAR(255) DEFAULT NULL," +
                "modes VARCHAR(255) DEFAULT NULL," +
                "customerLimitTimes INT(10) DEFAULT NULL," +
                "newCustomerLimitable INT(4) DEFAULT NULL," +
                "usageLimitType INT(4) DEFAULT NULL," +
                "usageLimitTimes INT(10) DEFAULT NULL," +
                "UNIQUE(uid));");

        // The leading column is type, so this index can serve filters on type, then enable, then
        // the date range, in that order.
        database.execSQL("CREATE INDEX IF NOT EXISTS typeEnableStartEndTimeIndex ON promotionrule (type, enable, startDatetime, endDatetime);");
        // Supports finding rules by the coupon uid they reference.
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionCouponUidIndex ON promotionrule (promotionCouponUid);");
        return true;
    }

    /**
     * sql is the WHERE clause and selectionArgs fill its ? placeholders; a null sql selects every
     * rule. The returned list is never null and is empty when no row matches.
     */
    public ArrayList<SdkPromotionRule> queryRules(String sql, String[] selectionArgs) {
        ArrayList<SdkPromotionRule> sdkPromotionRules = new ArrayList<>();
        Cursor cursor = database.query("promotionrule", null,
                sql,
                selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    // column 0 is id, column 1 is userId
                    int index = 2;
                    // Each read advances one position, in the exact createTable column order from
                    // type to usageLimitTimes. Skipping or reordering any read shifts every field
                    // after it.
                    String type = cursor.getString(index++);
                    int enable = cursor.getInt(index++);
                    String name = cursor.getString(index++);
                    String startDatetime = cursor.getString(index++);
                    String endDatetime = cursor.getString(index++);

                    long uid = cursor.getLong(index++);
                    long promotionCouponUid = cursor.getLong(index++);

                    // forShop is read from the forRShop column.
                    int forShop = cursor.getInt(index++);
                    int forEshop = cursor.getInt(index++);


                    int forCustomer = cursor.getInt(index++);
                    String cronExpression = cursor.getString(index++);
                    String excludeDateTie = cursor.getString(index++);
                    int enjoyCustomerDiscount = cursor.getInt(index++);
                    // Read as text and handed to DecimalUtils.parseDecimal below, rather than read
                    // as a number.
                    String maxDiscountableQuantity = cursor.getString(index++);
                    int discountHighPriceProductFirst = cursor.getInt(index++);
                    int shoppingCardRuleUserId = cursor.getInt(index++);
                    long shoppingCardRuleUid = cursor.getLong(index++);
                    String promotionImageUrl = cursor.getString(index++);
                    AppLog.log("cronExpression = " + cronExpression);
                    AppLog.log("excludeDatetime = " + excludeDateTie);
                    int useType = cursor.getInt(index++);

                    // sortValue is the only column checked with isNull, so a NULL stays null on
                    // the rule. The index is advanced on its own line because the ternary reads
                    // the same position twice.
                    Integer sortValue = cursor.isNull(index) ? null : cursor.getInt(index);
                    index++;

                    String paymethods = cursor.getString(index++);
                    String modes = cursor.getString(index++);
                    int customerLimitCount = cursor.getInt(index++);
                    int newCustomerLimitable = cursor.getInt(index++);
                    Integer usageLimitType = cursor.getInt(index++);
                    Integer usageLimitTimes = cursor.getInt(index++);

                    // Only uid, name, type, enable, the two datetimes and promotionCouponUid go
                    // through the constructor. The nine null arguments are not filled from this
                    // table. The other columns are applied by the setters below.
                    SdkPromotionRule sdkPromotionRule = new SdkPromotionRule(uid, name, type, enable, startDatetime, endDatetime,
                            null, null, null,
                            null, null, null, null,
                            null, null, promotionCouponUid);

                    sdkPromotionRule.setForCustomer(forCustomer);
                    sdkPromotionRule.setCronExpression(cronExpression);
                    sdkPromotionRule.setExcludeDateTime(excludeDateTie);
                    sdkPromotionRule.setEnjoyCustomerDiscount(enjoyCustomerDiscount);
                    sdkPromotionRule.setMaxDiscountableQuantity(DecimalUtils.parseDecimal(maxDiscountableQuantity));
                    sdkPromotionRule.setDiscountHighPriceProductFirst(discountHighPriceProductFirst);
                    sdkPromotionRule.setForShop(forShop);
                    sdkPromotionRule.setForEShop(forEshop);
                    sdkPromotionRule.setShoppingCardRuleUserId(shoppingCardRuleUserId);
                    sdkPromotionRule.setShoppingCardRuleUid(shoppingCardRuleUid);
                    sdkPromotionRule.setPromotionImageUrl(promotionImageUrl);
                    sdkPromotionRule.setUseType(useType);
                    sdkPromotionRule.setSortValue(sortValue);
                    sdkPromotionRule.setPaymethods(paymethods);
                    sdkPromotionRule.setModes(modes);
                    sdkPromotionRule.setCustomerLimitTimes(customerLimitCount);
                    sdkPromotionRule.setNewCustomerLimitable(newCustomerLimitable);
                    sdkPromotionRule.setUsageLimitType(usageLimitType);
                    sdkPromotionRule.setUsageLimitTimes(usageLimitTimes);


                    sdkPromotionRules.add(sdkPromotionRule);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return sdkPromotionRules;
    }

    /**
     * Changes the type of the row whose uid matches; if no row matches, nothing is written.
     * Putting uid into values writes back the same uid the row was matched on, so the key does not
     * change.
     */
    public void updateTypeByUid(long uid, String type) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("type", type);
        database.update("promotionrule", values, "uid=?",
                new String[]{"" + uid});
    }

}
