/*
 * Reads enabled product-discount and privilege-card-discount promotion rules, optionally limited
 * to a date and a coupon, and groups their per-product discount rows into MaxQuantityRule objects.
 * findProductDiscountRules builds the SQL and its bound arguments step by step, then queryRules
 * runs it and folds the joined rows. Rule-level columns are read once per rule uid, while every
 * row contributes one PromotionProductDiscountItem. The returned list keeps the order in which
 * each rule first appears in the sorted result.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.MaxQuantityRule;
import cn.garravan.valririo.checkout.promotion.PromotionProductDiscountItem;
import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProductDiscountQuery extends CursorMapper {
  /**
   * searchDate and couponUid each add a where clause and bound arguments only when non-null. With
   * both null, every enabled rule of the two types is returned.
   */
  public List<MaxQuantityRule> findProductDiscountRules(Integer companyLevel, Date searchDate, Long couponUid) {
    String sql =
        "select ppd.productUid,ppd.discount,ppd.discountPrice,ppd.discountType,ppd.promotionRuleUid,ppd.promotionProductSelectionRuleUid "
            + ",pr.cronExpression,pr.excludeDatetime,pr.enjoyCustomerDiscount,pr.maxDiscountableQuantity,pr.promotionCouponUid,pr.discountHighPriceProductFirst,pr.forCustomer,pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid,pr.useType,pr.name,pr.paymethods,pr.modes,pr.type,pr.userId,pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes "
            + "from promotionrule pr inner join promotionproductdiscount ppd on ppd.promotionRuleUid = pr.uid "
            + "where pr.type in ('PromotionProductDiscount', 'PrivilegeCardDiscount') and pr.`enable` = 1 ";
    List<String> args = new ArrayList<>();
    if (searchDate != null) {
      // The same formatted timestamp is bound twice, once per placeholder. date() cuts the start
      // down to its day, so a rule starting later on the search day still matches, while the end
      // is compared against the full timestamp.
      sql = sql + "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
      String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA).format(searchDate);
      args.add(date);
      args.add(date);
    }
    if (couponUid != null) {
      sql = sql + "and pr.promotionCouponUid = ? ";
      args.add(couponUid.toString());
    }
    // Sorting by discount descending places each rule in the result list at the position of its
    // highest-discount item; ties fall back to ascending rule uid.
    sql = sql + "order by ppd.discount desc, pr.uid asc";
    return queryRules(sql, args);
  }

  private List<MaxQuantityRule> queryRules(String sql, List<String> args) {
    Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
    List<MaxQuantityRule> list = new ArrayList<>();
    if (cursor == null) {
      return list;
    }
    MaxQuantityRule r = null;
    // Indexes the rules already created, so that later rows of the same rule only add items
    // instead of creating a second rule.
    Map<Long, MaxQuantityRule> maxQuantityRuleMap = new HashMap<>();
    Map<String, Integer> cm = getColumnIndexes("promotionProductDiscount", cursor);
    while (cursor.moveToNext()) {
      long ruleUid = getLong(cm, cursor, "promotionRuleUid");
      r = maxQuantityRuleMap.get(ruleUid);
      // On a rule's first row, copy the rule-level columns, which repeat unchanged on every joined
      // row of that rule, and register the rule in both the list and the map.
      if (r == null) {
        r = new MaxQuantityRule();
        r.setAppliedCount(getIntOrDefault(cm, cursor, "discountHighPriceProductFirst", 0));
        r.setMaxDiscountableQuantity(getBigDecimal(cm, cursor, "maxDiscountableQuantity", null));
        PromotionRule promotionRule = r.getPromotionRule();
        promotionRule.setUid(ruleUid);
        promotionRule.setUseType(getIntOrDefault(cm, cursor, "useType", 0));
        promotionRule.setForCustomer(getIntOrDefault(cm, cursor, "forCustomer", 0));
        promotionRule.setCronExpression(getString(cm, cursor, "cronExpression"));
        promotionRule.setStartDateTime(getDate(cm, cursor, "startDatetime", null));
        promotionRule.setEndDateTime(getDate(cm, cursor, "endDatetime", null));
        promotionRule.setExcludeDateTime(getString(cm, cursor, "excludeDatetime"));
        promotionRule.setName(getString(cm, cursor, "name"));
        promotionRule.setEnjoyCustomerDiscount(getIntOrDefault(cm, cursor, "enjoyCustomerDiscount", 0) == 1);
        promotionRule.setPaymethods(getString(cm, cursor, "paymethods"));
        // The comma-separated modes value becomes the eligible type list, e.g. "A,B" gives two
        // entries.
        promotionRule.setEligibleTypes(Arrays.asList(getStringOrDefault(cm, cursor, "modes", "").split(",")));
        promotionRule.setType(getString(cm, cursor, "type"));
        promotionRule.setUserId(getLong(cm, cursor, "userId"));
        promotionRule.setCustomerLimitTimes(getInt(cm, cursor, "customerLimitTimes"));
        promotionRule.setUsageLimitType(getInt(cm, cursor, "usageLimitType"));
        promotionRule.setUsageLimitTimes(getInt(cm, cursor, "usageLimitTimes"));

        // A null coupon uid or shopping card rule uid is stored as 0.
        r.getPromotionCoupon().setUid(getLongOrDefault(cm, cursor, "promotionCouponUid", 0L));
        r.getShoppingCardRule().setUid(getLongOrDefault(cm, cursor, "shoppingCardRuleUid", 0L));

        list.add(r);
        maxQuantityRuleMap.put(ruleUid, r);
      }
      // Every row, including a rule's first, adds one product item to the rule that owns it.
      PromotionProductDiscountItem it = new PromotionProductDiscountItem();
      it.setProductUid(getLong(cm, cursor, "productUid"));
      it.setDiscount(getBigDecimal(cm, cursor, "discount", null));
      it.setDiscountPrice(getBigDecimal(cm, cursor, "discountPrice", null));
      it.setDiscountType(getIntOrDefault(cm, cursor, "discountType", null));
      it.setPromotionProductSelectionRuleUid(getLongOrDefault(cm, cursor, "promotionProductSelectionRuleUid", null));
      r.addItem(it);
    }
    cursor.close();

    return list;
  }
}
