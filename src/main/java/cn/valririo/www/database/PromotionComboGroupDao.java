/*
 * Stores promotion combo groups (name, price, image path, third-party SKU code, coupon usage) and
 * turns rows into SdkPromotionComboGroup objects. createTable sets up the table and its rule
 * index. queryComboGroups and parseComboGroup both build objects from cursor rows, and for each
 * one call PromotionRuleDao to attach the rule matching promotionRuleUid. getPromotionRuleUid
 * reads only that rule uid for one group. Each group built costs one extra rule query.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PromotionComboGroupDao {
    private static PromotionComboGroupDao instance = null;

    /**
     * 数据库对象
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private PromotionComboGroupDao() {
    }

    public static synchronized PromotionComboGroupDao getInstance() {
        if (null == instance) {
            instance = new PromotionComboGroupDao();
        }

        return instance;

    }

    public boolean createTable() {
        // UNIQUE(uid) keeps one row per combo group. comboPrice is DECIMAL, and couponUsageNum may
        // be NULL.
        String sql = "CREATE TABLE IF NOT EXISTS promotioncombogroup (id INTEGER primary key autoincrement,uid INTEGER,userId INTEGER,promotionRuleUid INTEGER,comboName TEXT,comboPrice DECIMAL(10,5),showInCategory TINYINT(1),defaultImagePath TEXT,thirdPartySkuCode VARCHAR(255) DEFAULT NULL,couponUsageNum INTEGER,UNIQUE(uid));";

        database = DatabaseHelper.getDatabase();
        database.execSQL(sql);

        createIndexes();

        return true;
    }

    public void createIndexes() {
        String sql = "CREATE INDEX IF NOT EXISTS promotioncombogroup_promotionRuleUid ON promotioncombogroup (promotionRuleUid);";
        database.execSQL(sql);
    }

    /**
     * Reads by position in createTable order; column 2 (userId) is not read. Returns an empty list
     * when nothing matches.
     */
    public ArrayList<SdkPromotionComboGroup> queryComboGroups(String searchKeywords, String[] values) {
        ArrayList<SdkPromotionComboGroup> comboGroups = new ArrayList<>();

        Cursor cursor = database.query(
                "promotioncombogroup",
                null,
                searchKeywords,
                values,
                null,
                null,
                null
        );

        if (null != cursor) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Fetched once outside the loop and reused for each row's rule lookup.
                PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();

                while (!cursor.isAfterLast()) {
                    long _id = cursor.getLong(0);
                    long _uid = cursor.getLong(1);

                    long _promotionRuleUid = cursor.getLong(3);
                    String _comboName = cursor.getString(4);
                    String _comboPrice = cursor.getString(5);
                    int _showInCategory = cursor.getInt(6);
                    String _defaultImagePath = cursor.getString(7);
                    String _thirdPartySkuCode = cursor.getString(8);
                    // Stays null unless the column holds a value, so an unset count is kept apart
                    // from 0.
                    Integer couponUsageNum = null;
                    if (!cursor.isNull(9)) {
                        couponUsageNum = cursor.getInt(9);
                    }

                    // When no rule has that uid, the group is still built, with a null rule rather
                    // than being skipped.
                    SdkPromotionRule promotionRule = null;
                    ArrayList<SdkPromotionRule> ruleList = promotionRuleDao.queryRules("uid=?", new String[]{_promotionRuleUid + ""});
                    if (ruleList.size() > 0) {
                        promotionRule = ruleList.get(0);
                    }

                    SdkPromotionComboGroup comboGroup = new SdkPromotionComboGroup();
                    comboGroup.setUid(_uid);
                    comboGroup.setSdkPromotionRule(promotionRule);
                    comboGroup.setComboName(_comboName);
                    // comboPrice is read as text and parsed into an exact BigDecimal; a NULL price
                    // makes the BigDecimal constructor throw.
                    comboGroup.setComboPrice(new BigDecimal(_comboPrice));
                    comboGroup.setShowInCategory(_showInCategory);
                    comboGroup.setDefaultImagePath(_defaultImagePath);
                    comboGroup.setThirdPartySkuCode(_thirdPartySkuCode);
                    comboGroup.setCouponUsageNum(couponUsageNum);

                    comboGroups.add(comboGroup);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return comboGroups;
    }

    /**
     * Returns the promotionRuleUid of the group with this uid, or -1 when the group is missing.
     * Only a single exact match counts, which UNIQUE(uid) makes the normal case.
     */
    public long getPromotionRuleUid(long uid) {
        long promotionRuleUid = -1;

        Cursor cursor = database.query(
                "promotioncombogroup",
                null,
                "uid=?",
                new String[]{"" + uid},
                null,
                null,
                null
        );

        if (null != cursor) {
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();

                promotionRuleUid = cursor.getLong(3);
            }

            cursor.close();
        }

        return promotionRuleUid;
    }

    /**
     * Builds a group from the cursor's current row without moving the cursor, so the caller
     * positions it and closes it. Unlike queryComboGroups it does not read couponUsageNum. It sets
     * comboPriceMax equal to comboPrice, so a stored 39.9 gives both a price and a max of 39.9.
     */
    public SdkPromotionComboGroup parseComboGroup(Cursor cursor) {

        long _id = cursor.getLong(0);
        long _uid = cursor.getLong(1);

        long _promotionRuleUid = cursor.getLong(3);
        String _comboName = cursor.getString(4);
        String _comboPrice = cursor.getString(5);
        int _showInCategory = cursor.getInt(6);
        String _defaultImagePath = cursor.getString(7);
        String _thirdPartySkuCode = cursor.getString(8);

        AppLog.log("comboName = " + _comboName);

        SdkPromotionRule promotionRule = null;
        ArrayList<SdkPromotionRule> ruleList = PromotionRuleDao.getInstance().queryRules("uid=?", new String[]{_promotionRuleUid + ""});
        if (ruleList.size() > 0) {
            promotionRule = ruleList.get(0);
        }
        SdkPromotionComboGroup comboGroup = new SdkPromotionComboGroup();
        comboGroup.setUid(_uid);
        comboGroup.setSdkPromotionRule(promotionRule);
        comboGroup.setComboName(_comboName);
        comboGroup.setShowInCategory(_showInCategory);
        comboGroup.setComboPrice(new BigDecimal(_comboPrice));
        comboGroup.setDefaultImagePath(_defaultImagePath);
        comboGroup.setThirdPartySkuCode(_thirdPartySkuCode);

        AppLog.log("sdkPromotionRule = " + promotionRule);

        PromotionComboDao.getInstance();

        comboGroup.setComboPrice(new BigDecimal(_comboPrice));
        comboGroup.setComboPriceMax(new BigDecimal(_comboPrice));

        return comboGroup;
    }


}
