/*
 * Loads coupons from the local database, one Coupon2 per coupon/promotion-rule pair joined on the
 * rule's promotionCouponUid. queryCoupons assembles the SQL and its positional arguments from the
 * optional filters. runQuery executes it, caches the column indexes under "promotionCoupon" and
 * copies each row into a new Coupon2. It also fills the PromotionRule object that Coupon2 exposes.
 * Because of the inner join, coupons without a rule row are not returned, and a coupon with
 * several rules appears once per rule.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.query.DatabaseHolder;
import cn.garravan.valririo.checkout.promotion.Coupon2;
import cn.garravan.valririo.checkout.promotion.PromotionRule;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads coupon promotions joined with their promotion rules.
 */
public class PromotionCouponQuery extends CursorMapper {

    /**
     * A null today or null couponUid drops that filter; both null returns every joined pair. The
     * enable argument does not take part in the query.
     */
    public List<Coupon2> queryCoupons(Integer enable, Date today, Long couponUid) {
        // Rule columns are aliased (promotionRuleUid, promotionRuleName and the like) so they do
        // not collide with the pc.uid and pc.name columns in the column-index map.
        String sql = "select pc.uid,pc.codeLength,pc.name,pc.startDate,pc.endDate,pc.avaliableBeginTime,pc.avaliableEndTime," +
                "pc.description,pc.avaliableQuantity,pc.couponTemplate,pc.canUseJustInTime,pc.printingRequireAmount,pc.requiredAmount," +
                "pc.printable,pc.enable,pc.printingRequireCustomer," +
                "pc.usageLimitAmountType,pc.usageLimitAmount," +
                "pc.countAmountInUse,pc.couponIncomeValue,pc.couponType," +
                "pc.couponIncomeCustomPaymethod,pc.sellingPrice,pc.makeStartDate,pc.makeEndDate," +
                "pc.printingProductSelectionRuleUid " +
                ",pr.uid as promotionRuleUid,pr.useType as promotionRuleUseType,pr.name as promotionRuleName," +
                "pr.type as promotionRuleType," +
                "pr.startDatetime,pr.endDatetime " +
                "from promotionCoupon pc " +
                "inner join promotionrule pr on pc.uid = pr.promotionCouponUid ";

        // The always-true predicate lets each optional filter be appended with a leading "and".
        sql = sql + "where 1=1 ";

        //condition
        List<String> args = new ArrayList<String>();
        if (today != null) {
            // The same formatted string is bound to both placeholders, so a rule matches only if
            // it has started and not yet ended at that moment.
            sql = sql + "and pr.startDatetime <= ? and pr.endDatetime >= ? ";
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String dateStr = dateFormat.format(today);
            args.add(dateStr);
            // Arguments are added in the same order as their placeholders are appended; changing
            // one order without the other misbinds them.
            args.add(dateStr);
        }
        if (couponUid != null) {
            sql = sql + "and pc.uid = ? ";
            args.add(couponUid.toString());
        }

        // Ordering by rule uid gives callers a stable result order.
        sql = sql + "order by pr.uid asc";

        return runQuery(sql, args);
    }

    private List<Coupon2> runQuery(String sql, List<String> args) {

        // Argument values are bound as strings, including the coupon uid.
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
        List<Coupon2> res = new ArrayList<Coupon2>();
        // A null cursor yields an empty list rather than null.
        if (cursor == null) {
            return res;
        }

        // Every SQL string built by queryCoupons has the same select list, which is what makes the
        // fixed "promotionCoupon" cache key valid.
        Map<String, Integer> columnResult = getColumnIndexes("promotionCoupon",cursor);

        while (cursor.moveToNext()) {
            Coupon2 promotion = new Coupon2();
            promotion.setAvaliableBeginTime(getDateTime(columnResult,cursor,"avaliableBeginTime",null));
            promotion.setAvaliableEndTime(getDateTime(columnResult,cursor,"avaliableEndTime",null));
            promotion.setCouponStatus(getIntOrDefault(columnResult,cursor,"avaliableQuantity",null));
            promotion.setCouponCategory(getIntOrDefault(columnResult,cursor,"codeLength",null));
            promotion.setCouponType(getIntOrDefault(columnResult,cursor,"couponType",null));
            promotion.setCouponTemplate(getString(columnResult,cursor,"couponTemplate"));
            promotion.setDescription(getString(columnResult,cursor,"description"));
            promotion.setEndDate(getDate(columnResult, cursor, "endDate", null));
            promotion.setStartDate(getDate(columnResult, cursor, "startDate", null));
            promotion.setName(getString(columnResult,cursor,"name"));
            promotion.setUid(getLong(columnResult,cursor,"uid"));

            promotion.setCanUseJustInTime(getIntOrDefault(columnResult,cursor,"canUseJustInTime",null));
            promotion.setCouponSource(getIntOrDefault(columnResult,cursor,"printingRequireAmount",null));
            promotion.setRequiredAmount(getBigDecimal(columnResult,cursor,"requiredAmount",null));
            promotion.setPrintable(getIntOrDefault(columnResult,cursor,"printable",null));
            // Unlike most optional fields, enable and usageLimitAmountType fall back to 0 rather
            // than null when the column is NULL.
            promotion.setEnable(getIntOrDefault(columnResult,cursor,"enable",0));
            promotion.setCouponChannel(getIntOrDefault(columnResult,cursor,"printingRequireCustomer",null));
            promotion.setUsageLimitAmountType(getIntOrDefault(columnResult,cursor,"usageLimitAmountType",0));
            promotion.setUsageLimitAmount(getBigDecimal(columnResult,cursor,"usageLimitAmount",null));

            promotion.setCountAmountInUse(getIntOrDefault(columnResult,cursor,"countAmountInUse",null));
            promotion.setCouponIncomeValue(getBigDecimal(columnResult,cursor,"couponIncomeValue",null));
            promotion.setCouponIncomeCustomPaymethod(getString(columnResult,cursor,"couponIncomeCustomPaymethod"));

            promotion.setSellingPrice(getBigDecimal(columnResult,cursor,"sellingPrice",null));

            promotion.setMakeStartDate(getDate(columnResult, cursor, "makeStartDate", null));
            promotion.setMakeEndDate(getDate(columnResult, cursor, "makeEndDate", null));
            // A NULL selection-rule uid is stored as 0.
            promotion.setPrintingProductSelectionRuleUid(getLongOrDefault(columnResult,cursor,"printingProductSelectionRuleUid",0l));

            // The rule object is filled in place through the getter, so it is attached to the
            // coupon without a setter call.
            PromotionRule promotionRule = promotion.getPromotionRule();
            promotionRule.setUid(getLongOrDefault(columnResult,cursor,"promotionRuleUid",0l));
            promotionRule.setType(getString(columnResult,cursor,"promotionRuleType"));
            promotionRule.setName(getString(columnResult,cursor,"promotionRuleName"));
            promotionRule.setUseType(getIntOrDefault(columnResult,cursor,"promotionRuleUseType",0));
            // Rule start and end use the date parser, while the coupon's available begin and end
            // times use the date-time parser.
            promotionRule.setStartDateTime(getDate(columnResult, cursor, "startDatetime", null));
            promotionRule.setEndDateTime(getDate(columnResult,cursor, "endDatetime", null));

            res.add(promotion);
        }
        // Closed only after every row has been mapped; the list is returned afterwards.
        cursor.close();

        return res;
    }

}
