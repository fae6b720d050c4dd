/*
 * Loads enabled gradient discount promotions and their discount tiers in two queries.
 * queryGradientDiscounts filters rules of type PromotionGradientDiscount joined with their
 * gradient rows, and runQuery maps each row to a SpecialPromotion with its nested PromotionRule.
 * loadGradientItems then collects the promotions' uids, selects every matching tier row in one IN
 * query and appends each tier to its owning promotion. The order matters: tiers can only be
 * attached after runQuery has produced the promotions and their uids.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.query.DatabaseHolder;
import cn.garravan.valririo.checkout.promotion.DiscountTier;
import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.promotion.SpecialPromotion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PromotionGradientDiscountQuery extends CursorMapper {

    /**
     * Null today or couponUid skips that filter; enable is not used because the SQL fixes
     * pr.enable to 1.
     */
    public List<SpecialPromotion> queryGradientDiscounts(Integer enable, Date today, Long couponUid) {
        // pgd.* supplies whatever columns the gradient table has, so this query's column layout
        // follows that table's schema, cached under "promotionGradientDiscount".
        String sql = "select pgd.* " +
                ",pr.cronExpression,pr.excludeDatetime,pr.enjoyCustomerDiscount,pr.maxDiscountableQuantity," +
                "pr.promotionCouponUid,pr.discountHighPriceProductFirst,pr.forCustomer," +
                "pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid," +
                "pr.useType,pr.name,pr.paymethods,pr.modes,pr.type,pr.userId," +
                "pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes " +
                "from promotionrule pr " +
                "inner join PromotionGradientDiscount pgd on pgd.promotionRuleUid = pr.uid ";

        sql = sql + "where pr.type in ('PromotionGradientDiscount') and pr.`enable` = 1 ";

        List<String> args = new ArrayList<String>();
        if (today != null) {
            // Same day-only start comparison as the gift query: a rule starting later on the
            // current day already matches the bound date-time string.
            sql = sql + "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA);
            String dateStr = dateFormat.format(today);
            args.add(dateStr);
            args.add(dateStr);
        }
        if (couponUid != null) {
            sql = sql + "and pr.promotionCouponUid = ? ";
            args.add(couponUid.toString());
        }

        sql = sql + "order by pr.uid asc";

        List<SpecialPromotion> gradientPromotions = runQuery(sql, args);
        // Must run after runQuery, because the tier lookup needs the uids that runQuery read.
        loadGradientItems(gradientPromotions);

        return gradientPromotions;
    }

    private List<SpecialPromotion> runQuery(String sql, List<String> args) {
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
        List<SpecialPromotion> res = new ArrayList<SpecialPromotion>();
        // A null cursor yields an empty list, and loadGradientItems then returns at once.
        if (cursor == null) {
            return res;
        }

        Map<String, Integer> columnResult = getColumnIndexes("promotionGradientDiscount",cursor);

        while (cursor.moveToNext()) {

            SpecialPromotion promotion = new SpecialPromotion();
            //gradientDiscount
            promotion.setLimitBasketCount(getIntOrDefault(columnResult,cursor,"discountType",0));
            promotion.setLimitGiftCount(getIntOrDefault(columnResult,cursor,"preferentialType",0));
            // The only uid column selected comes from pgd.*, since pr.uid is not in the select
            // list; tiers are matched against this value.
            promotion.setUid(getLongOrDefault(columnResult, cursor, "uid", 0l));
            promotion.setLimitProductUid(getLongOrDefault(columnResult,cursor,"promotionProductSelectionRuleUid",0l));
            promotion.setLimitSameProduct(getIntOrDefault(columnResult,cursor,"limitSameProduct",0));

            //rule
            PromotionRule promotionRule = promotion.getPromotionRule();
            // Rule uid is read from the gradient row's link column with no null default.
            promotionRule.setUid(getLong(columnResult,cursor,"promotionRuleUid"));
            promotionRule.setUseType(getIntOrDefault(columnResult,cursor,"useType",0));
            promotionRule.setForCustomer(getIntOrDefault(columnResult, cursor, "forCustomer",0));
            promotionRule.setCronExpression(getString(columnResult,cursor,"cronExpression"));
            promotionRule.setStartDateTime(getDate(columnResult, cursor,"startDatetime",null));
            promotionRule.setEndDateTime(getDate(columnResult, cursor,"endDatetime",null));
            promotionRule.setExcludeDateTime(getString(columnResult,cursor,"excludeDatetime"));
            promotionRule.setName(getString(columnResult,cursor,"name"));
            promotionRule.setEnjoyCustomerDiscount(getIntOrDefault(columnResult, cursor, "enjoyCustomerDiscount",0) == 1);
            promotionRule.setPaymethods(getString(columnResult,cursor,"paymethods"));
            // NULL modes become a one-element list holding an empty string; "1,3" becomes ["1",
            // "3"].
            promotionRule.setEligibleTypes(Arrays.asList(getStringOrDefault(columnResult, cursor, "modes", "").split(",")));
            promotionRule.setType(getString(columnResult,cursor,"type"));
            promotionRule.setUserId(getLong(columnResult,cursor,"userId"));
            promotionRule.setCustomerLimitTimes(getInt(columnResult,cursor,"customerLimitTimes"));
            promotionRule.setUsageLimitType(getInt(columnResult,cursor,"usageLimitType"));
            promotionRule.setUsageLimitTimes(getInt(columnResult,cursor,"usageLimitTimes"));

            promotion.getPromotionCoupon().setUid(getLongOrDefault(columnResult,cursor,"promotionCouponUid",0l));
            promotion.getShoppingCardRule().setUid(getLongOrDefault(columnResult,cursor,"shoppingCardRuleUid",0l));

            res.add(promotion);
        }
        cursor.close();
        return res;
    }


    /**
     * Runs one extra query for all promotions instead of one per promotion, and mutates the
     * promotions in place.
     */
    private void loadGradientItems(List<SpecialPromotion> gradientPromotions){
        // Needed because toInClause returns an empty string for an empty list, which would leave
        // the SQL ending in "in " and fail.
        if (gradientPromotions.size() == 0){
            return;
        }
        //加载规则
        List<Long> gradientUids = new ArrayList<Long>();
        // If two promotions share a uid, the later put wins, so only that promotion receives the
        // tiers.
        Map<Long,SpecialPromotion> gradientUidsMap = new HashMap<Long, cn.garravan.valririo.checkout.promotion.SpecialPromotion>();

        for (SpecialPromotion promotion : gradientPromotions) {
            gradientUids.add(promotion.getUid());

            gradientUidsMap.put(promotion.getUid(),promotion);
        }

        // The id list is built from Long values only, so the text holds nothing but digits and
        // commas; no bound arguments are needed.
        String gradientDiscountItemSql = "select * from promotionGradientDiscountItem where promotionGradientDiscountUid in " + toInClause(gradientUids);

        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(gradientDiscountItemSql, null);
        // On a null cursor the promotions are returned without tiers.
        if (cursor == null) {
            return;
        }

        // select * means this cache entry follows the tier table's current column order.
        Map<String, Integer> itemResult = getColumnIndexes("promotionGradientDiscountItem",cursor);

        while (cursor.moveToNext()) {
            DiscountTier tier = new DiscountTier();

            tier.setDiscount(getBigDecimal(itemResult,cursor,"discount",null));
            tier.setDeductAmount(getBigDecimal(itemResult,cursor,"deductAmount",null));
            tier.setRequireValue(getBigDecimal(itemResult,cursor,"requireQuantity",null));
            tier.setSpecialAmount(getBigDecimal(itemResult,cursor,"specialAmount",null));

            // Links each tier to its promotion through the uid map built above.
            SpecialPromotion promotion = gradientUidsMap.get(getLong(itemResult,cursor,"promotiongradientdiscountUid"));
            List<DiscountTier> tiers = promotion.getTiers();
            // Tiers are appended in the order the cursor returns them, since the tier query has no
            // order clause.
            tiers.add(tier);
        }
        cursor.close();
    }

}
