/*
 * Loads enabled cash-back promotion rules from the local database as CashBackPromotion objects.
 * queryCashBackRules builds a join of promotionrule with promotionCashBack and adds bound filters
 * for an optional time and an optional coupon uid. queryCashBackRows then runs the query and maps
 * each row. For each row it fills the cash-back fields and the nested promotion rule, coupon uid
 * and shopping card rule uid held by the object.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.CashBackPromotion;
import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CashBackRuleDao extends CursorMapper {

    /**
     * Returns both plain and privilege-card cash-back rules, ordered by requireAmount from highest
     * to lowest, then by rule uid from lowest to highest, so the largest threshold comes first. A
     * null datetime or a null id drops that filter.
     */
    public List<CashBackPromotion> queryCashBackRules(Integer eligibleType, Date datetime, Long id) {
        String sql = "";
        // The uid alias is the column name the row mapper reads for the cash-back uid.
        sql += "select pcb.promotionRuleUid, pcb.uid as promotionCashBackUid, pcb.requireAmount, ";
        sql += "pcb.backAmount, pcb.promotionProductSelectionRuleUid, pcb.stackableQuantity ";
        sql += ",pr.cronExpression,pr.excludeDatetime,pr.promotionCouponUid,pr.enjoyCustomerDiscount,";
        sql += "pr.forCustomer,pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid,pr.useType,";
        sql += "pr.name,pr.paymethods,pr.modes,pr.type,pr.userId,";
        sql += "pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes ";
        sql += "from promotionrule pr inner join promotionCashBack pcb on pcb.promotionRuleUid = pr.uid ";

        sql += "where pr.type in ('PromotionCashBack', 'PrivilegeCardCashBack') and pr.`enable` = 1 ";

        List<String> args = new ArrayList<>();

        // Both placeholders get the same text. Only the day part of the start is compared, so a
        // rule that starts later on the same day still matches, while the end is compared with the
        // full time.
        if (datetime != null) {
            sql += "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
            // The comparison is done on text, so the order is right only if the stored values use
            // this same layout.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA);
            String datetimeStr = sdf.format(datetime);
            args.add(datetimeStr);
            args.add(datetimeStr);
        }

        // This filters by the coupon linked to the rule, not by the rule's own uid.
        if (id != null) {
            sql += "and pr.promotionCouponUid = ? ";
            args.add(id.toString());
        }

        sql += "order by pcb.requireAmount desc, pr.uid asc ";

        return queryCashBackRows(sql, args);
    }

    /**
     * Returns an empty list when rawQuery gives a null cursor. Otherwise it maps every row and
     * closes the cursor after the loop.
     */
    private List<CashBackPromotion> queryCashBackRows(String sql, List<String> args) {
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
        List<CashBackPromotion> cashBacks = new ArrayList<>();
        if (cursor == null) {
            return cashBacks;
        }
        // Column indexes are looked up once for this cursor and reused for every row.
        Map<String, Integer> columnIndexesCache = getColumnIndexes("promotionCashBack", cursor);
        while (cursor.moveToNext()) {
            CashBackPromotion cashBack = new CashBackPromotion();
            cashBack.setUid(getLong(columnIndexesCache, cursor, "promotionCashBackUid"));
            // Missing amounts stay null and are not turned into zero.
            cashBack.setBackAmount(getBigDecimal(columnIndexesCache, cursor, "backAmount", (BigDecimal) null));
            cashBack.setRequireAmount(getBigDecimal(columnIndexesCache, cursor, "requireAmount", (BigDecimal) null));
            cashBack.setPromotionProductSelectionRuleUid(getLongOrDefault(columnIndexesCache, cursor, "promotionProductSelectionRuleUid", (Long) null));
            cashBack.setStackableQuantity(getIntOrDefault(columnIndexesCache, cursor, "stackableQuantity", (Integer) null));
            // Fills the rule object that the cash-back object already holds, rather than building
            // a separate one.
            PromotionRule promotionRule = cashBack.getPromotionRule();
            promotionRule.setUid(getLong(columnIndexesCache, cursor, "promotionRuleUid"));
            promotionRule.setUseType(getIntOrDefault(columnIndexesCache, cursor, "useType", 0));
            promotionRule.setForCustomer(getIntOrDefault(columnIndexesCache, cursor, "forCustomer", 0));
            promotionRule.setCronExpression(getString(columnIndexesCache, cursor, "cronExpression"));
            promotionRule.setStartDateTime(getDate(columnIndexesCache, cursor, "startDatetime", (Date) null));
            promotionRule.setEndDateTime(getDate(columnIndexesCache, cursor, "endDatetime", (Date) null));
            promotionRule.setExcludeDateTime(getString(columnIndexesCache, cursor, "excludeDatetime"));
            promotionRule.setName(getString(columnIndexesCache, cursor, "name"));
            // The flag is true only when the stored value is exactly 1. A null reads as 0 and
            // gives false.
            promotionRule.setEnjoyCustomerDiscount(getIntOrDefault(columnIndexesCache, cursor, "enjoyCustomerDiscount", 0) == 1);
            promotionRule.setPaymethods(getString(columnIndexesCache, cursor, "paymethods"));
            // A null modes value becomes "", so split gives a one-element list holding "" rather
            // than null. For example, "1,3" gives ["1","3"]. The list from Arrays.asList has a
            // fixed size.
            String modes = getStringOrDefault(columnIndexesCache, cursor, "modes", "");
            promotionRule.setEligibleTypes(Arrays.asList(modes.split(",")));
            promotionRule.setType(getString(columnIndexesCache, cursor, "type"));
            promotionRule.setUserId(getLong(columnIndexesCache, cursor, "userId"));
            promotionRule.setCustomerLimitTimes(getInt(columnIndexesCache, cursor, "customerLimitTimes"));
            promotionRule.setUsageLimitType(getInt(columnIndexesCache, cursor, "usageLimitType"));
            promotionRule.setUsageLimitTimes(getInt(columnIndexesCache, cursor, "usageLimitTimes"));
            // A null coupon uid or card uid is stored as 0.
            cashBack.getPromotionCoupon().setUid(getLongOrDefault(columnIndexesCache, cursor, "promotionCouponUid", 0L));
            cashBack.getShoppingCardRule().setUid(getLongOrDefault(columnIndexesCache, cursor, "shoppingCardRuleUid", 0L));
            cashBacks.add(cashBack);
        }
        cursor.close();
        return cashBacks;
    }
}
