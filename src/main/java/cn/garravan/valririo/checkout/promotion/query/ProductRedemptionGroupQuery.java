/*
 * Loads enabled product-redemption promotion groups as ThresholdPromotionRule objects and attaches
 * the redeemable options of each group. findRedemptionGroups builds a filtered, sorted query, and
 * queryRedemptionGroups maps each joined row to one rule. attachRedemptionOptions then collects
 * the group uids and makes a single batched call to loadOptionsByGroup, whose queryOptions returns
 * options keyed by group uid. Within a group, rows sharing an option package are merged into one
 * ComboOption, and rows without one each become a separate option of quantity one.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.ComboOption;
import cn.garravan.valririo.checkout.promotion.OptionPackageProduct;
import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.promotion.ThresholdPromotionRule;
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

public class ProductRedemptionGroupQuery extends CursorMapper {
  /**
   * Filters by date and coupon only when those arguments are non-null. Results are ordered by
   * required total amount descending, then by rule uid, and options are attached before the list
   * is returned.
   */
  public List<ThresholdPromotionRule> findRedemptionGroups(Integer companyLevel, Date searchDate, Long couponUid) {
    String sql =
        "select ppr.requireTotalAmount, ppr.redemptionPrice, ppr.promotionRuleUid, ppr.uid, ppr.promotionProductSelectionRuleUid, ppr.limitTimes, ppr.isWholeMulti, ppr.limitSameProduct "
            + ",pr.cronExpression,pr.excludeDatetime,pr.promotionCouponUid,pr.enjoyCustomerDiscount,pr.forCustomer,pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid,pr.useType,pr.name,pr.paymethods,pr.modes,pr.type,pr.userId,pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes "
            + "from promotionrule pr inner join promotionproductredemptiongroup ppr on pr.uid = ppr.promotionRuleUid "
            + "where pr.type in ('PromotionProductRedemption') and pr.`enable` = 1 ";
    List<String> args = new ArrayList<>();
    if (searchDate != null) {
      // The formatted timestamp fills both placeholders. The start is compared by its day alone,
      // the end against the full timestamp.
      sql = sql + "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
      String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA).format(searchDate);
      args.add(date);
      args.add(date);
    }
    if (couponUid != null) {
      sql = sql + "and pr.promotionCouponUid = ? ";
      args.add(couponUid.toString());
    }
    sql = sql + "order by ppr.requireTotalAmount desc, pr.uid asc ";
    List<ThresholdPromotionRule> list = queryRedemptionGroups(sql, args);
    attachRedemptionOptions(companyLevel, list);
    return list;
  }

  /**
   * No merging happens here: each row is a distinct group and yields its own rule. The rule's uid
   * is the group uid, and its embedded PromotionRule carries the parent rule uid.
   */
  private List<ThresholdPromotionRule> queryRedemptionGroups(String sql, List<String> args) {
    Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
    List<ThresholdPromotionRule> list = new ArrayList<>();
    if (cursor == null) {
      return list;
    }
    ThresholdPromotionRule rule = null;
    Map<String, Integer> cm = getColumnIndexes("promotionProductRedemptionGroup", cursor);
    while (cursor.moveToNext()) {
      rule = new ThresholdPromotionRule();
      rule.setUid(getLong(cm, cursor, "uid"));
      rule.setRequireTotalAmount(getBigDecimal(cm, cursor, "requireTotalAmount", null));
      rule.setRedemptionPrice(getBigDecimal(cm, cursor, "redemptionPrice", null));
      rule.setPromotionProductSelectionRuleUid(getLongOrDefault(cm, cursor, "promotionProductSelectionRuleUid",
          null));
      rule.setLimitTimes(getIntOrDefault(cm, cursor, "limitTimes", null));
      // isWholeMulti and limitSameProduct are read as integers. Only the value 1 sets exclusive
      // and stackable; a null falls back to 0 and so to false.
      rule.setExclusive(getIntOrDefault(cm, cursor, "isWholeMulti", 0) == 1);
      rule.setStackable(getIntOrDefault(cm, cursor, "limitSameProduct", 0) == 1);

      PromotionRule promotionRule = rule.getPromotionRule();
      promotionRule.setUid(getLong(cm, cursor, "promotionRuleUid"));
      promotionRule.setUseType(getIntOrDefault(cm, cursor, "useType", 0));
      promotionRule.setForCustomer(getIntOrDefault(cm, cursor, "forCustomer", 0));
      promotionRule.setCronExpression(getString(cm, cursor, "cronExpression"));
      promotionRule.setStartDateTime(getDate(cm, cursor, "startDatetime", null));
      promotionRule.setEndDateTime(getDate(cm, cursor, "endDatetime", null));
      promotionRule.setExcludeDateTime(getString(cm, cursor, "excludeDatetime"));
      promotionRule.setName(getString(cm, cursor, "name"));
      promotionRule.setEnjoyCustomerDiscount(getIntOrDefault(cm, cursor, "enjoyCustomerDiscount", 0) == 1);
      promotionRule.setPaymethods(getString(cm, cursor, "paymethods"));
      // modes is split on commas into the eligible type list, one entry per part.
      promotionRule.setEligibleTypes(Arrays.asList(getStringOrDefault(cm, cursor, "modes", "").split(",")));
      promotionRule.setType(getString(cm, cursor, "type"));
      promotionRule.setUserId(getLong(cm, cursor, "userId"));
      promotionRule.setCustomerLimitTimes(getInt(cm, cursor, "customerLimitTimes"));
      promotionRule.setUsageLimitType(getInt(cm, cursor, "usageLimitType"));
      promotionRule.setUsageLimitTimes(getInt(cm, cursor, "usageLimitTimes"));

      rule.getPromotionCoupon().setUid(getLongOrDefault(cm, cursor, "promotionCouponUid", 0L));
      rule.getShoppingCardRule().setUid(getLongOrDefault(cm, cursor, "shoppingCardRuleUid", 0L));

      list.add(rule);
    }
    cursor.close();
    return list;
  }

  private void attachRedemptionOptions(Integer companyLevel, List<ThresholdPromotionRule> list) {
    // Returning early on an empty list keeps loadOptionsByGroup from being called with no uids.
    if (list.size() <= 0) {
      return;
    }
    List<Long> ruleUids = new ArrayList<>();
    for (ThresholdPromotionRule rule : list) {
      ruleUids.add(rule.getUid());
    }
    // One query fetches options for all groups at once, instead of one query per group.
    Map<Long, List<ComboOption>> optionCache = loadOptionsByGroup(companyLevel, ruleUids);
    for (ThresholdPromotionRule rule : list) {
      List<ComboOption> g = optionCache.get(rule.getUid());
      // Groups with no option rows keep whatever gift list the rule already holds.
      if (g != null) {
        rule.setGifts(g);
      }
    }
  }

  public Map<Long, List<ComboOption>> loadOptionsByGroup(Integer companyLevel, List<Long> groupUids) {
    String sql =
        "select pn.promotionProductRedemptionGroupUid, pn.uid,pn.productUid, pop.optionQuantity as packageOptionQuantity, pop.uid as packageUid ";
    sql = sql + "from promotionproductredemptionnew pn inner join promotionoptionpackage pop on pn.promotionOptionPackageUid = pop.uid ";
    sql = sql + "where pn.promotionProductRedemptionGroupUid in (";
    List<String> args = new ArrayList<>();
    // Adds one bound placeholder per group uid, so the whole batch goes into a single IN clause.
    for (Long id : groupUids) {
      sql = sql + "?,";
      args.add(id.toString());
    }
    // Drops the trailing comma left by the loop: two uids give "in (?,?," which is trimmed to "in
    // (?,?" before the closing parenthesis is added.
    sql = sql.substring(0, sql.length() - 1);
    sql = sql + ")";
    return queryOptions(sql, args);
  }

  /**
   * Returns options keyed by redemption group uid; a missing cursor yields an empty map.
   */
  private Map<Long, List<ComboOption>> queryOptions(String sql, List<String> args) {
    Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
    Map<Long, List<ComboOption>> dataCache = new HashMap<>();
    if (cursor == null) {
      return dataCache;
    }
    ComboOption currentOption = null;
    OptionPackageProduct currentOptionItem = null;
    long currentUid = 0L;
    // Maps each package uid to its ComboOption, so every row of one package adds its product to
    // the same option. That option is created and listed under its group only on the package's
    // first row.
    Map<Long, ComboOption> optionCache = new HashMap<>();
    Map<String, Integer> cm = getColumnIndexes("promotionProductRedemptionDetail", cursor);
    while (cursor.moveToNext()) {
      currentUid = getLongOrDefault(cm, cursor, "packageUid", 0L);
      // A positive package uid means the row belongs to an option package. A null package uid
      // reads as 0 and takes the other branch.
      if (currentUid > 0) {
        currentOption = optionCache.get(currentUid);
        if (currentOption == null) {
          currentOption = new ComboOption();
          currentOption.setUid(currentUid);
          // The option quantity comes from the package, defaulting to zero when that column is
          // null.
          currentOption.setOptionQuantity(getBigDecimal(cm, cursor, "packageOptionQuantity", BigDecimal.ZERO));
          optionCache.put(currentUid, currentOption);
          long currentGroupUid = getLong(cm, cursor, "promotionProductRedemptionGroupUid");
          List<ComboOption> groupData = dataCache.get(currentGroupUid);
          if (groupData == null) {
            groupData = new ArrayList<>();
            dataCache.put(currentGroupUid, groupData);
          }
          groupData.add(currentOption);
        }
      } else {
        // 不属于套餐的每一行各自作为数量为1的选项
        currentOption = new ComboOption();
        // The option keeps the non-positive uid just read, so several standalone options in one
        // group can share uid 0.
        currentOption.setUid(currentUid);
        currentOption.setOptionQuantity(BigDecimal.ONE);
        long currentGroupUid = getLong(cm, cursor, "promotionProductRedemptionGroupUid");
        List<ComboOption> groupData = dataCache.get(currentGroupUid);
        if (groupData == null) {
          groupData = new ArrayList<>();
          dataCache.put(currentGroupUid, groupData);
        }
        groupData.add(currentOption);
      }
      // Every row, packaged or not, becomes one product selection on the current option, tagged
      // with the package uid. For example, a package with three rows yields one option holding
      // three selections.
      currentOptionItem = new OptionPackageProduct();
      currentOptionItem.setPromotionOptionPackageUid(currentUid);
      currentOptionItem.setUid(getLong(cm, cursor, "uid"));
      currentOptionItem.setProductUid(getLongOrDefault(cm, cursor, "productUid", 0L));
      currentOption.getSelections().add(currentOptionItem);
    }
    cursor.close();
    return dataCache;
  }
}
