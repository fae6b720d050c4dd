/*
 * Loads enabled product-redemption promotion rules from the plain redemption table, optionally
 * limited to a date and a coupon, and maps each joined row to one RedemptionPromotionRule.
 * findProductRedemptionRules assembles the SQL and its bound arguments. queryRedemptions then runs
 * it and copies the redemption and rule columns into the new objects. A missing cursor yields an
 * empty list.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.promotion.RedemptionPromotionRule;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProductRedemptionQuery extends CursorMapper {
  /**
   * Each non-null filter appends its clause and its argument in the same order as the
   * placeholders, which keeps the argument list aligned with the SQL.
   */
  public List<RedemptionPromotionRule> findProductRedemptionRules(Integer companyLevel, Date searchDate, Long couponUid) {
    String sql =
        "select ppr.requireTotalAmount,ppr.redemptionProductsAndCount,ppr.redemptionPrice,ppr.promotionRuleUid "
            + ",pr.cronExpression,pr.excludeDatetime,pr.promotionCouponUid,pr.enjoyCustomerDiscount,pr.forCustomer,pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid,pr.useType,pr.name,pr.paymethods,pr.modes,pr.type,pr.userId,pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes "
            + "from promotionrule pr inner join promotionproductredemption ppr on ppr.promotionRuleUid = pr.uid "
            + "where pr.type in ('PromotionProductRedemption') and pr.enable = 1 ";
    List<String> args = new ArrayList<>();
    if (searchDate != null) {
      // One formatted timestamp fills both placeholders. date() reduces the start to its day, so a
      // rule beginning at any time on the search day qualifies, while the end is compared with the
      // full timestamp.
      sql = sql + "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
      String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA).format(searchDate);
      args.add(date);
      args.add(date);
    }
    if (couponUid != null) {
      sql = sql + "and pr.promotionCouponUid = ? ";
      args.add(couponUid.toString());
    }
    // Rules requiring a larger total come first, with ties broken by ascending rule uid.
    sql = sql + "order by ppr.requireTotalAmount desc, pr.uid asc ";
    return queryRedemptions(sql, args);
  }

  private List<RedemptionPromotionRule> queryRedemptions(String sql, List<String> args) {
    Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
    List<RedemptionPromotionRule> list = new ArrayList<>();
    if (cursor == null) {
      return list;
    }
    RedemptionPromotionRule r = null;
    Map<String, Integer> cm = getColumnIndexes("promotionProductRedemption", cursor);
    while (cursor.moveToNext()) {
      // No grouping happens here: each row produces a separate rule.
      r = new RedemptionPromotionRule();
      r.setRedemptionPrice(getBigDecimal(cm, cursor, "redemptionPrice", null));
      // redemptionProductsAndCount is stored as the raw column string, without parsing.
      r.setRedemptionProductsAndCount(getString(cm, cursor, "redemptionProductsAndCount"));
      r.setRequireTotalAmount(getBigDecimal(cm, cursor, "requireTotalAmount", null));
      PromotionRule promotionRule = r.getPromotionRule();
      promotionRule.setUid(getLong(cm, cursor, "promotionRuleUid"));
      promotionRule.setUseType(getIntOrDefault(cm, cursor, "useType", 0));
      promotionRule.setForCustomer(getIntOrDefault(cm, cursor, "forCustomer", 0));
      promotionRule.setCronExpression(getString(cm, cursor, "cronExpression"));
      promotionRule.setStartDateTime(getDate(cm, cursor, "startDatetime", null));
      promotionRule.setEndDateTime(getDate(cm, cursor, "endDatetime", null));
      promotionRule.setExcludeDateTime(getString(cm, cursor, "excludeDatetime"));
      promotionRule.setName(getString(cm, cursor, "name"));
      // enjoyCustomerDiscount becomes true only for the stored value 1; a null defaults to 0 and
      // so to false.
      promotionRule.setEnjoyCustomerDiscount(getIntOrDefault(cm, cursor, "enjoyCustomerDiscount", 0) == 1);
      promotionRule.setPaymethods(getString(cm, cursor, "paymethods"));
      // modes is split on commas into the eligible type list, e.g. "A,B" gives two entries.
      promotionRule.setEligibleTypes(Arrays.asList(getStringOrDefault(cm, cursor, "modes", "").split(",")));
      promotionRule.setType(getString(cm, cursor, "type"));
      promotionRule.setUserId(getLong(cm, cursor, "userId"));
      promotionRule.setCustomerLimitTimes(getInt(cm, cursor, "customerLimitTimes"));
      promotionRule.setUsageLimitType(getInt(cm, cursor, "usageLimitType"));
      promotionRule.setUsageLimitTimes(getInt(cm, cursor, "usageLimitTimes"));
      // Null coupon and shopping card rule uids are stored as 0.
      r.getPromotionCoupon().setUid(getLongOrDefault(cm, cursor, "promotionCouponUid", 0L));
      r.getShoppingCardRule().setUid(getLongOrDefault(cm, cursor, "shoppingCardRuleUid", 0L));
      list.add(r);
    }
    cursor.close();
    return list;
  }
}
