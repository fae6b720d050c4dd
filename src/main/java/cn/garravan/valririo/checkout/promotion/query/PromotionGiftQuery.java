/*
 * Loads enabled gift promotions ("PromotionGift" rules joined with their promotiongift rows) into
 * GiftPromotion objects. queryGifts adds optional date and coupon filters with bound arguments.
 * runQuery maps each row's gift fields and fills the nested PromotionRule, coupon and
 * shopping-card objects in place. Column indexes are cached under "promotionGift", which holds
 * only because the select list never varies.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.query.DatabaseHolder;
import cn.garravan.valririo.checkout.promotion.GiftPromotion;
import cn.garravan.valririo.checkout.promotion.PromotionRule;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PromotionGiftQuery extends CursorMapper{

    /**
     * Null today or couponUid skips that filter; enable is not used because the SQL fixes
     * pr.enable to 1.
     */
    public List<GiftPromotion> queryGifts(Integer enable, Date today, Long couponUid) {

        String sql = "select " +
                "pg.promotionRuleUid,pg.giftProductsAndCount,pg.basketProductsAndCount,pg.basketProductOptionQuantity," +
                "pg.giftProductOptionQuantity,pg.basketSelectionAndCount,pg.giftSelectionAndCount,pg.limitTimes " +
                ",pr.cronExpression,pr.excludeDatetime,pr.promotionCouponUid,pr.forCustomer," +
                "pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid," +
                "pr.enjoyCustomerDiscount," +
                "pr.useType,pr.name,pr.paymethods,pr.modes,pr.type,pr.userId," +
                "pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes " +
                "from promotionrule pr " +
                "inner join promotiongift pg on pg.promotionRuleUid = pr.uid ";

        // Only enabled rules of type PromotionGift are returned.
        sql = sql + "where pr.enable = 1 and pr.type in ('PromotionGift') ";

        //condition

        List<String> args = new ArrayList<String>();
        if (today != null) {
            // date() reduces the start to its day part. Compared as text, a day-only string is a
            // prefix of the bound date-time string and so sorts before it. As a result, a rule
            // starting later on the current day already matches.
            sql = sql + "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
            // Includes a milliseconds field, so the bound value has the same shape as stored end
            // times that carry one.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA);
            String dateStr = dateFormat.format(today);
            args.add(dateStr);
            args.add(dateStr);
        }
        // Filters on the rule's coupon link, not on any column of the gift table.
        if (couponUid != null) {
            sql = sql + "and pr.promotionCouponUid = ? ";
            args.add(couponUid.toString());
        }

        sql = sql + "order by pr.uid asc";

        return runQuery(sql, args);
    }


    private List<GiftPromotion> runQuery(String sql, List<String> args) {
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
        List<GiftPromotion> res = new ArrayList<GiftPromotion>();
        // Returns a fresh empty list when the query gives no cursor.
        if (cursor == null) {
            res  = new ArrayList<GiftPromotion>(0);
            return  res;
        }

        Map<String, Integer> columnResult = getColumnIndexes("promotionGift",cursor);

        while (cursor.moveToNext()){
            GiftPromotion promotion = new GiftPromotion();
            promotion.setBasketProductsAndCount(getString(columnResult,cursor,"basketProductsAndCount"));
            promotion.setGiftProductsAndCount(getString(columnResult,cursor,"giftProductsAndCount"));
            promotion.setRequireItemsQuorumQuantity(getBigDecimal(columnResult,cursor,"basketProductOptionQuantity",null));
            promotion.setGiftItemsQuorumQuantity(getBigDecimal(columnResult,cursor,"giftProductOptionQuantity",null));
            promotion.setLimitTimes(getIntOrDefault(columnResult,cursor,"limitTimes",null));
            promotion.setBasketSelectionAndCount(getString(columnResult,cursor,"basketSelectionAndCount"));
            promotion.setGiftSelectionAndCount(getString(columnResult,cursor,"giftSelectionAndCount"));

            PromotionRule promotionRule = promotion.getPromotionRule();
            // Rule uid comes from the gift row's promotionRuleUid, because pr.uid itself is not
            // selected.
            promotionRule.setUid(getLong(columnResult,cursor,"promotionRuleUid"));
            promotionRule.setUseType(getIntOrDefault(columnResult,cursor,"useType",0));
            promotionRule.setForCustomer(getIntOrDefault(columnResult,cursor, "forCustomer",0));
            promotionRule.setCronExpression(getString(columnResult,cursor,"cronExpression"));
            promotionRule.setStartDateTime(getDate(columnResult,cursor, "startDatetime",null));
            promotionRule.setEndDateTime(getDate(columnResult,cursor, "endDatetime",null));
            promotionRule.setExcludeDateTime(getString(columnResult,cursor,"excludeDatetime"));
            promotionRule.setName(getString(columnResult,cursor,"name"));
            // Only the value 1 means true; NULL falls back to 0 and therefore false.
            promotionRule.setEnjoyCustomerDiscount(getIntOrDefault(columnResult, cursor,"enjoyCustomerDiscount",0) == 1);
            promotionRule.setPaymethods(getString(columnResult,cursor,"paymethods"));
            // NULL modes become an empty string, which split turns into a one-element list holding
            // an empty string. For example, "1,3" gives ["1", "3"]. Arrays.asList returns a
            // fixed-size list.
            promotionRule.setEligibleTypes(Arrays.asList(getStringOrDefault(columnResult, cursor,"modes","").split(",")));
            promotionRule.setType(getString(columnResult,cursor,"type"));
            promotionRule.setUserId(getLong(columnResult,cursor,"userId"));
            promotionRule.setCustomerLimitTimes(getInt(columnResult,cursor,"customerLimitTimes"));
            promotionRule.setUsageLimitType(getInt(columnResult,cursor,"usageLimitType"));
            promotionRule.setUsageLimitTimes(getInt(columnResult,cursor,"usageLimitTimes"));

            // A missing coupon or shopping-card link is stored as uid 0 on the nested object.
            promotion.getPromotionCoupon().setUid(getLongOrDefault(columnResult,cursor,"promotionCouponUid",0l));
            promotion.getShoppingCardRule().setUid(getLongOrDefault(columnResult,cursor,"shoppingCardRuleUid",0l));

            res.add(promotion);
        }
        // The cursor is closed only after the loop has consumed every row.
        cursor.close();

        return res;
    }

}
