/*
 * Loads enabled combo promotions and their selectable products from the local database.
 * queryComboRules reads one ComboPromotion per promotionComboGroup row that joins an enabled
 * PromotionCombo rule, using the same optional time and coupon filters as the cash-back query.
 * attachComboItems then gathers every group uid and fetches all combo products in one IN query.
 * queryComboItemRows groups those products into ComboOption objects, one per option package, or
 * one for each product that has no package. The options are keyed by group uid and attached back
 * to their groups.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.ComboOption;
import cn.garravan.valririo.checkout.promotion.ComboPromotion;
import cn.garravan.valririo.checkout.promotion.ProductItem;
import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ComboRuleDao extends CursorMapper {

    /**
     * Returns groups with the highest comboPrice first, then the lowest rule uid. A null datetime
     * or a null id skips that filter.
     */
    public List<ComboPromotion> queryComboRules(Integer eligibleType, Date datetime,
                                                Long id) {
        String sql = "";
        sql += "select pcg.promotionRuleUid,pcg.uid as promotionComboGroupUid,";
        sql += "pcg.comboPrice,pcg.comboName,pcg.thirdPartySkuCode,pcg.couponUsageNum ";
        sql += ",pr.cronExpression,pr.excludeDatetime,pr.promotionCouponUid,pr.forCustomer,";
        sql += "pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid,pr.enjoyCustomerDiscount,";
        sql += "pr.useType,pr.name,pr.paymethods,pr.modes,pr.type,pr.userId,";
        sql += "pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes ";
        sql += "from promotionrule pr inner join promotionComboGroup pcg on pr.uid = pcg.promotionRuleUid ";

        sql += "where pr.type in ('PromotionCombo') and pr.`enable` = 1 ";

        List<String> args = new ArrayList<>();

        if (datetime != null) {
            // Only the day part of the start is compared with the full formatted time, while the
            // end is compared as a full time.
            sql += "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA);
            String datetimeStr = sdf.format(datetime);
            args.add(datetimeStr);
            args.add(datetimeStr);
        }

        if (id != null) {
            // This matches the coupon linked to the rule, not the rule uid.
            sql += "and pr.promotionCouponUid = ? ";
            args.add(id.toString());
        }

        sql += "order by pcg.comboPrice desc, pr.uid asc";

        // Items are loaded only after the groups, because they are fetched by the uids of the
        // groups just read.
        List<ComboPromotion> combos = queryComboGroupRows(sql, args);

        attachComboItems(eligibleType, combos);

        return combos;
    }

    /**
     * Returns an empty list when rawQuery gives a null cursor. Otherwise it maps each row and
     * closes the cursor afterwards.
     */
    private List<ComboPromotion> queryComboGroupRows(String sql, List<String> args) {
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
        List<ComboPromotion> combos = new ArrayList<>();
        if (cursor == null) {
            return combos;
        }
        Map<String, Integer> columnIndexesCache = getColumnIndexes("promotionComboGroup", cursor);
        while (cursor.moveToNext()) {
            ComboPromotion comboPromotion = new ComboPromotion();
            comboPromotion.setUid(getLong(columnIndexesCache, cursor, "promotionComboGroupUid"));
            comboPromotion.setComboPrice(getBigDecimal(columnIndexesCache, cursor, "comboPrice", (BigDecimal) null));
            comboPromotion.setComboName(getString(columnIndexesCache, cursor, "comboName"));
            comboPromotion.setThirdPartySkuCode(getString(columnIndexesCache, cursor, "thirdPartySkuCode"));
            // A null couponUsageNum stays null.
            comboPromotion.setCouponUsageNum(getIntOrDefault(columnIndexesCache, cursor, "couponUsageNum", (Integer) null));
            // Fills the rule object already held by the combo promotion.
            PromotionRule promotionRule = comboPromotion.getPromotionRule();
            promotionRule.setUid(getLong(columnIndexesCache, cursor, "promotionRuleUid"));
            promotionRule.setUseType(getIntOrDefault(columnIndexesCache, cursor, "useType", 0));
            promotionRule.setForCustomer(getIntOrDefault(columnIndexesCache, cursor, "forCustomer", 0));
            promotionRule.setCronExpression(getString(columnIndexesCache, cursor, "cronExpression"));
            promotionRule.setStartDateTime(getDate(columnIndexesCache, cursor, "startDatetime", (Date) null));
            promotionRule.setEndDateTime(getDate(columnIndexesCache, cursor, "endDatetime", (Date) null));
            promotionRule.setExcludeDateTime(getString(columnIndexesCache, cursor, "excludeDatetime"));
            promotionRule.setName(getString(columnIndexesCache, cursor, "name"));
            promotionRule.setEnjoyCustomerDiscount(getIntOrDefault(columnIndexesCache, cursor, "enjoyCustomerDiscount", 0) == 1);
            promotionRule.setPaymethods(getString(columnIndexesCache, cursor, "paymethods"));
            String modes = getStringOrDefault(columnIndexesCache, cursor, "modes", "");
            // A null modes value gives a one-element list holding "". A value such as "1,3" gives
            // ["1","3"].
            promotionRule.setEligibleTypes(Arrays.asList(modes.split(",")));
            promotionRule.setType(getString(columnIndexesCache, cursor, "type"));
            promotionRule.setUserId(getLong(columnIndexesCache, cursor, "userId"));
            promotionRule.setCustomerLimitTimes(getInt(columnIndexesCache, cursor, "customerLimitTimes"));
            promotionRule.setUsageLimitType(getInt(columnIndexesCache, cursor, "usageLimitType"));
            promotionRule.setUsageLimitTimes(getInt(columnIndexesCache, cursor, "usageLimitTimes"));
            // A null coupon uid or card uid becomes 0.
            comboPromotion.getPromotionCoupon().setUid(getLongOrDefault(columnIndexesCache, cursor, "promotionCouponUid", 0L));
            comboPromotion.getShoppingCardRule().setUid(getLongOrDefault(columnIndexesCache, cursor, "shoppingCardRuleUid", 0L));
            combos.add(comboPromotion);
        }
        cursor.close();
        return combos;
    }

    /**
     * Uses a single query for all groups instead of one query per group. The early return for an
     * empty list also keeps queryComboItems from being called without uids.
     */
    private void attachComboItems(Integer eligibleType, List<ComboPromotion> groups) {
        if (groups.size() <= 0)
            return;
        List<Long> appendedGroupUids = new ArrayList<Long>();
        for (ComboPromotion item : groups) {
            appendedGroupUids.add(item.getUid());
        }
        Map<Long, List<ComboOption>> groupCache = queryComboItems(eligibleType, appendedGroupUids);
        for (ComboPromotion promotion : groups) {
            List<ComboOption> optionList = groupCache.get(promotion.getUid());
            // A group with no product rows is skipped, so its options are left as they were.
            if (optionList != null) {
                promotion.setOptions(optionList);
            }
        }
    }

    /**
     * Builds an IN list with one placeholder and one bound argument for each group uid. It needs
     * at least one uid, because the trim below removes the last character.
     */
    public Map<Long, List<ComboOption>> queryComboItems(Integer eligibleType, List<Long> groupUids) {
        StringBuilder sql = new StringBuilder();
        sql.append("select pc.productUid, pc.productQuantity, pc.additionMoney, ");
        sql.append("pop.optionQuantity as packageOptionQuantity, pop.uid as packageUid, pc.promotionComboGroupUid ");
        // With a left join, a product that has no option package still returns a row, with null
        // package columns.
        sql.append("from promotioncombo pc left join promotionoptionpackage pop on pc.promotionOptionPackageUid = pop.uid ");
        sql.append("where pc.promotionComboGroupUid in (");

        List<String> args = new ArrayList<String>();
        for (Long id : groupUids) {
            sql.append("?,");
            args.add(id.toString());
        }

        // Drops the trailing comma. For example, three uids give "in (?,?,?" before the closing
        // parenthesis is appended.
        sql = new StringBuilder(sql.substring(0, sql.length() - 1));
        // Rows come grouped by package order and then by product sort value, and that order is
        // kept inside each option's product list.
        sql.append(") order by pop.packageOrder asc,pc.sortValue asc ");
        return queryComboItemRows(sql.toString(), args);
    }

    /**
     * Returns an empty map when rawQuery gives a null cursor. Each row adds one product to an
     * option, and the option is added to its group's list only when it is first created.
     */
    private Map<Long, List<ComboOption>> queryComboItemRows(String sql, List<String> args) {
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
        Map<Long, List<ComboOption>> optionGroups = new HashMap<Long, List<ComboOption>>();
        if (cursor == null) {
            return optionGroups;
        }
        ComboOption option;
        ProductItem item;
        // Maps a package uid to the option already built for it, so later rows of the same package
        // reuse that option.
        Map<Long, ComboOption> optionCache = new HashMap<>();
        Map<String, Integer> columnIndexesCache = getColumnIndexes("promotionCombo", cursor);
        while (cursor.moveToNext()) {
            // A null package uid reads as 0, which marks a product without a package.
            long packageUid = getLongOrDefault(columnIndexesCache, cursor, "packageUid", 0L);
            if (packageUid > 0) {
                // products of the same package share one option
                option = optionCache.get(packageUid);
                if (option == null) {
                    option = new ComboOption();
                    option.setUid(packageUid);
                    option.setOptionQuantity(getBigDecimal(columnIndexesCache, cursor, "packageOptionQuantity", BigDecimal.ZERO));
                    optionCache.put(packageUid, option);

                    // The group uid is read only when the option is first created. Later rows of
                    // the same package just add their product to that option.
                    long groupUid = getLong(columnIndexesCache, cursor, "promotionComboGroupUid");
                    List<ComboOption> options = optionGroups.get(groupUid);
                    if (options == null) {
                        options = new ArrayList<ComboOption>();
                        optionGroups.put(groupUid, options);
                    }
                    options.add(option);
                }
            } else {
                // a product without a package becomes an option of its own
                option = new ComboOption();
                // Options without a package all have uid 0 and a quantity of 1, so each such
                // product forms a separate choice.
                option.setUid(packageUid);
                option.setOptionQuantity(BigDecimal.ONE);

                long groupUid = getLong(columnIndexesCache, cursor, "promotionComboGroupUid");
                List<ComboOption> options = optionGroups.get(groupUid);
                if (options == null) {
                    options = new ArrayList<ComboOption>();
                    optionGroups.put(groupUid, options);
                }
                options.add(option);
            }
            // For example, rows (group 7, package 3, product A), (group 7, package 3, product B)
            // and (group 7, no package, product C) give group 7 two options: package 3 holding A
            // and B, then uid 0 holding C.
            item = new ProductItem();
            item.setPromotionOptionPackageUid(packageUid);
            item.setProductUid(getLongOrDefault(columnIndexesCache, cursor, "productUid", 0L));
            item.setProductQuantity(getBigDecimal(columnIndexesCache, cursor, "productQuantity", (BigDecimal) null));
            item.setAdditionMoney(getBigDecimal(columnIndexesCache, cursor, "additionMoney", (BigDecimal) null));
            option.getProducts().add(item);
        }
        cursor.close();
        return optionGroups;
    }
}
