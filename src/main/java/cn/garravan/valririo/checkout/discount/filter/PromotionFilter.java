/*
 * Decides which promotion rule sets a checkout may use and applies them to a basket; subclasses
 * supply the discount model type, the rule query, the base application count, the discount group
 * and the eligible basket items. findRules loads rule sets, adds rules reached only through the
 * customer's coupons and refreshes their coupon data. filterRules then removes ineligible rule
 * sets in place, recording a reason on the summary for most removals, and sortRules orders what is
 * left. tryApply then caps how many times a rule may apply, narrows the basket items through
 * BasketFilter and hands a DiscountRequest to the basket's discount state. The customer-category
 * lookup is cached in the context's property bag, so later calls with the same context reuse it.
 */
package cn.garravan.valririo.checkout.discount.filter;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.DiscountCalculator;
import cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider;
import cn.garravan.valririo.checkout.discount.request.DiscountRequest;
import cn.garravan.valririo.checkout.promotion.Coupon2;
import cn.garravan.valririo.checkout.promotion.PromotionCustomerCategory;
import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;
import cn.garravan.valririo.checkout.util.DiscountItemUtils;
import cn.garravan.valririo.checkout.vo.BasketFilterContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountCredential;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.PromotionLimit;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so all per-checkout state travels through the DiscountContext, the basket and
 * the rule-set list passed to each method.
 */
public abstract class PromotionFilter implements DiscountModelTypeProvider {


    /**
     * 促销或定价匹配操作
     */
    public boolean tryApply(DiscountContext context, DiscountBasket basket, PromotionRuleSet promotionRuleSet, ExpectedMatchingRuleItem expectedRuleItem) {

        //指定过滤
        if (!canApply(context, basket, promotionRuleSet, expectedRuleItem)) return false;

        //最大叠加次数
        int maxTimes = calculateMaxTimes(context, basket, promotionRuleSet, expectedRuleItem);
        // A zero or negative cap means the customer, period or basket limits are used up, so the
        // rule is skipped before any basket items are chosen.
        if (maxTimes <= 0) return false;

        // 应用于购物车的商品
        List<BasketItem> sourceItems = getApplicableBasketItems(context, basket.getDiscountSummary(), promotionRuleSet, basket.getBasketItems(), expectedRuleItem);

        // 过滤商品
        sourceItems = BasketFilter.filter(new BasketFilterContext(context, basket, sourceItems, this, promotionRuleSet, expectedRuleItem));
        // BasketFilter left no items for this rule, so it is recorded as mutually excluded on the
        // basket's own summary instead of being applied to nothing.
        if (sourceItems.size() <= 0) {
            basket.getDiscountSummary().tryAddReason(basket, new PromotionReason(promotionRuleSet, PromotionReasonType.Mutex));
            return false;
        }

        //计算活动
        DiscountCompositeGroup group = createGroup(context, promotionRuleSet, false);
        // Bundles everything the discount state needs; maxTimes is the cap from calculateMaxTimes,
        // which the request carries forward.
        DiscountRequest request = new DiscountRequest(
                context,          // 折扣上下文
                basket,           // 折扣有效商品快照
                group,            // 组折扣对象
                promotionRuleSet, // 规则
                sourceItems,      // 购物车商品内容
                expectedRuleItem, // 指定规则
                maxTimes          // 最大叠加

        );
        // Copies the summary's enabled flag so the request follows the same on/off setting as the
        // basket it belongs to.
        request.setEnabled(basket.getDiscountSummary().getEnabled());
        // The result of tryApply is whatever the basket's discount state returns; this filter is
        // passed along so the state can call back into it.
        return basket.getDiscountState().apply(request, this);
    }

    /**
     * Starts from the subclass count, lowers it by the customer limit and the per-period usage
     * limit, then subtracts uses already in this basket and caps it by any requested match count.
     * Example: base 5, customer limit 3 with 1 used gives 2; a daily limit of 10 with 9 used gives
     * 1; one use already in the basket gives 0, so tryApply rejects the rule.
     */
    public int calculateMaxTimes(DiscountContext context, DiscountBasket basket, PromotionRuleSet promotionRuleSet, ExpectedMatchingRuleItem expectedRuleItem) {
        int times = calculateTimes(context, basket, promotionRuleSet, expectedRuleItem);
        //已用次数
        int totalTimes = 0;
        PromotionLimit promotionLimit = null;
        //客户限制次数
        Integer customerLimitTimes = promotionRuleSet.getPromotionRule().getCustomerLimitTimes();
        // A null or zero customer limit means no per-customer cap, and the base count stands.
        if (customerLimitTimes != null && customerLimitTimes != 0) {
            for (PromotionLimit item : context.getPromotionLimits()) {
                // Picks the first usage record for this rule's uid; with no record the customer is
                // treated as having used it 0 times.
                if (item.getPromotionRuleUid() == promotionRuleSet.getPromotionRule().getUid()) {
                    promotionLimit = item;
                    break;
                }
            }
            totalTimes = promotionLimit != null ? promotionLimit.getCustomerTotalTimes() : 0;

            //最大叠加次数
            times = Math.min(times, customerLimitTimes - totalTimes);
        }

        //订单限制次数
        Integer usageLimitType = promotionRuleSet.getPromotionRule().getUsageLimitType();
        // A null or zero usage limit type means no per-period cap. The search repeats the lookup
        // above, so it yields the same record whether or not the customer block already ran.
        if (usageLimitType != null && usageLimitType != 0) {
            for (PromotionLimit item : context.getPromotionLimits()) {
                if (item.getPromotionRuleUid() == promotionRuleSet.getPromotionRule().getUid()) {
                    promotionLimit = item;
                    break;
                }
            }

            // 1: 每天 2: 每周 3: 每月
            if (usageLimitType == 1) {
                // Type 1 counts today's uses, 2 this week's and 3 this month's; any other nonzero
                // type counts 0 used, so the full usage limit applies.
                totalTimes = promotionLimit != null ? promotionLimit.getDayTotalTimes() : 0;
            } else if (usageLimitType == 2) {
                totalTimes = promotionLimit != null ? promotionLimit.getWeekTotalTimes() : 0;
            } else if (usageLimitType == 3) {
                totalTimes = promotionLimit != null ? promotionLimit.getMonthTotalTimes() : 0;
            } else {
                totalTimes = 0;
            }

            // The remaining allowance is the rule's usage limit minus the uses in the chosen
            // period, and the lower of this and the running count is kept.
            times = Math.min(times, promotionRuleSet.getPromotionRule().getUsageLimitTimes() - totalTimes);
        }

        //已使用的次数
        if (times != 0) {
            // Uses of this rule already made in the current basket are subtracted, so the result
            // can drop to zero or below, which tryApply treats as no remaining applications.
            times -= basket.getPromotionUseCount(promotionRuleSet);
        }
        // A requested match count is an upper bound only; it never raises the count computed
        // above.
        if (expectedRuleItem != null && expectedRuleItem.getMatchCount() != null) {
            return Math.min(times, expectedRuleItem.getMatchCount() != null ? expectedRuleItem.getMatchCount() : 0);
        }
        return times;
    }

    /**
     * 查询活动
     */
    public List<PromotionRuleSet> findRules(DiscountContext context) {

        // The first query is by user and discount date with no coupon uid.
        List<PromotionRuleSet> ruleSets = queryRules(context.getUserId(), context.getDiscountDate(), null);

        //补充券对应的活动
        addMissingCouponRules(context, ruleSets);

        //补充券的相关属性数据
        fillCouponDetails(context, ruleSets);

        return ruleSets;
    }

    /**
     * Adds rule sets that the date query missed but that the customer's coupons still point to,
     * and only for coupons whose rule type matches this filter's model type.
     */
    private void addMissingCouponRules(DiscountContext context, List<PromotionRuleSet> ruleSets) {
        List<Coupon> coupons = context.getDiscountCredential().getCoupons();
        for (Coupon coupon : coupons) {
            // Coupons without a promotion coupon or without a rule on it cannot lead to a rule set
            // and are skipped.
            if (coupon.getPromotionCoupon() == null || coupon.getPromotionCoupon().getPromotionRule() == null)
                continue;

            if (!DiscountItemUtils.matchesModelType(this.getDiscountModelType(), coupon.getPromotionCoupon().getPromotionRule().getType()))
                continue;
            //仅处理有效期晚于活动结束时间的券
            if (coupon.getExpiredDate() == null || coupon.getPromotionCoupon().getPromotionRule().getEndDateTime() == null
                    || coupon.getExpiredDate().compareTo(coupon.getPromotionCoupon().getPromotionRule().getEndDateTime()) <= 0)
                continue;
            // Reached only when the coupon expires strictly after its rule's end; equal dates or a
            // missing date on either side skip the coupon.
            boolean found = false;
            // A rule set already loaded for the same promotion coupon uid is not queried again, so
            // the list does not gain a duplicate.
            for (PromotionRuleSet ruleSet : ruleSets) {
                if (ruleSet.getPromotionCoupon().getUid() == coupon.getPromotionCoupon().getUid()) {
                    found = true;
                    break;
                }
            }
            // The extra query passes a null date and the coupon uid instead of the discount date
            // used in findRules.
            if (!found) {
                //补充活动
                List<PromotionRuleSet> ruleSet1 = queryRules(context.getUserId(), null, coupon.getPromotionCoupon().getUid());
                if (ruleSet1.size() > 0) {
                    ruleSets.addAll(ruleSet1);
                }
            }
        }
    }


    /**
     * Reloads the coupon data behind each coupon-backed rule set and shortens the rule's end time
     * to the customer's coupon expiry.
     */
    private void fillCouponDetails(DiscountContext context, List<PromotionRuleSet> ruleSets) {
        //券UID集合
        List<Long> couponUids = new ArrayList<Long>();
        for (PromotionRuleSet ruleSet : ruleSets) {
            Long couponUid = ruleSet.getPromotionCoupon().getUid();
            // A uid of zero or less marks a rule set with no coupon; duplicates are dropped so
            // each coupon is loaded once.
            if (couponUid <= 0) continue;
            if (couponUids.contains(couponUid)) continue;
            couponUids.add(couponUid);
        }
        // With no coupon-backed rule sets there is nothing to load, so the loader is not called.
        if (couponUids.isEmpty())
            return;


        //查询券的属性
        Map<Long, Coupon2> couponMap = new HashMap<Long, Coupon2>();
        // Loaded coupons are indexed by uid so that each rule set below is matched in a single map
        // lookup.
        List<Coupon2> coupons = DiscountCalculator.getInstance().loadCoupons(context, couponUids);
        for (Coupon2 coupon : coupons) {
            couponMap.put(coupon.getUid(), coupon);
        }
        //补充券的属性数据
        for (PromotionRuleSet ruleSet : ruleSets) {
            // Rule sets without a coupon keep their data and end time unchanged.
            if (ruleSet.getPromotionCoupon().getUid() <= 0) continue;
            //补充券的属性信息
            Coupon2 couponLocalDb = couponMap.get(ruleSet.getPromotionCoupon().getUid());
            // A coupon not returned by the loader keeps its old object, with enable set to 1.
            if (couponLocalDb == null) {//未查到券
                ruleSet.getPromotionCoupon().setEnable(1);
            } else {
                ruleSet.setPromotionCoupon(couponLocalDb);
            }

            //设置过期时间
            Date expiredDate = findCouponExpiry(context, ruleSet);
            // Only rule sets whose coupon the customer actually holds get a new end time; when
            // findRules runs before filterRules, filterDateTime then checks this coupon expiry.
            if (expiredDate != null) {
                ruleSet.getPromotionRule().setEndDateTime(expiredDate);
            }
        }
    }


    /**
     * Of the customer's coupons for this promotion coupon, returns the earliest expiry, or null if
     * the customer holds none; coupons expiring on day 10 and day 5 give day 5.
     */
    private Date findCouponExpiry(DiscountContext context, PromotionRuleSet ruleSet) {
        Date expiredDate = null;
        List<Coupon> coupons = context.getDiscountCredential().getCoupons();
        for (Coupon coupon : coupons) {
            if (coupon.getPromotionCouponUid() == ruleSet.getPromotionCoupon().getUid()) {
                if (expiredDate == null || expiredDate.compareTo(coupon.getExpiredDate()) > 0) {
                    expiredDate = coupon.getExpiredDate();
                }
            }
        }
        return expiredDate;
    }

    /**
     * 活动排序
     */
    public void sortRules(DiscountContext context, cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator discountSummary, List<PromotionRuleSet> ruleSets){
        // Orders the list in place by PromotionPriorityComparator, which receives the whole list;
        // the summary argument is not used.
        Collections.sort(ruleSets, new PromotionPriorityComparator(context,ruleSets));
    }

    /**
     * 活动过滤
     */
    public void filterRules(DiscountContext context,
                            cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator discountSummary,
                            List<PromotionRuleSet> ruleSets) {

        //日期过滤
        filterDateTime(context,discountSummary, ruleSets);

        //指定规则过滤
        filterExpectedRule(context,discountSummary, ruleSets);

        //优惠券过滤
        filterCoupon(context,discountSummary, ruleSets);

        //会员相关过滤
        filterForCustomer(context,discountSummary, ruleSets);

        //购物卡过滤
        filterShoppingCard(context,discountSummary, ruleSets);

        //折扣卡过滤
        filterPrivilegeCard(context,discountSummary, ruleSets);

        //支付方式过滤
        filterPaymethod(context,discountSummary, ruleSets);

        //外部传入类型过滤
        filterMode(context,discountSummary,ruleSets);

        //过滤仅限首单促销
        filterNewCustomer(context,discountSummary,ruleSets);

    }

    //过滤仅限首单促销
    public void filterNewCustomer(DiscountContext context,
                                   cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator discountSummary,
                                   List<PromotionRuleSet> ruleSets){
        // A null new-customer flag means the status is unknown, so nothing is filtered.
        Boolean isNewCustomer = context.getCustomer().isNewCustomer();
        if(isNewCustomer == null) return;
        // Walks backwards so that removing index i does not shift the entries still to be visited;
        // the other filters loop the same way for the same reason.
        for(int i = ruleSets.size() - 1;i >= 0;i--){
            PromotionRuleSet ruleSet = ruleSets.get(i);
            // Rule sets with priority 0 are kept whatever the customer's status; any other
            // priority is removed for a customer who is not new.
            if(ruleSet.getPromotionRule().getPriority() == 0) {
                continue;
            }
            if(!isNewCustomer){
                discountSummary.addReason(new PromotionReason(ruleSet,PromotionReasonType.ForNewCustomer));
                ruleSets.remove(i);
                continue;
            }
        }
    }

    //过滤类型
    public void filterMode(DiscountContext context,
                           cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator discountSummary,
                           List<PromotionRuleSet> ruleSets){

        //外部类型是否为空
        String inputMode = context.getMode();
        // An absent or blank mode means the caller set no type, so every rule set is kept.
        if(inputMode == null || inputMode.trim().length() == 0){
            return;
        }

        for (int i = ruleSets.size() - 1; i >= 0; i--) {
            PromotionRuleSet ruleSet = ruleSets.get(i);
            List<String> eligibleTypes = ruleSet.getPromotionRule().getEligibleTypes();
            // An empty eligible-type list means the rule accepts any mode.
            if (eligibleTypes.isEmpty()) {
                // 规则未限制 eligibleTypes，不过滤
                continue;
            }
            boolean isOk = inputMode == null ? false : eligibleTypes.contains(inputMode);
            // The mode must match an eligible type exactly, including case and surrounding spaces,
            // since it is not trimmed before contains.
            if (!isOk) {
                discountSummary.addReason(new PromotionReason(ruleSet, PromotionReasonType.Mode));
                ruleSets.remove(i);
            }
        }
    }

    //支付方式过滤
    public void filterPaymethod(DiscountContext context,
                                cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator discountSummary,
                                List<PromotionRuleSet> ruleSets) {

        //支付方式
        List<Paymethod> paymethods = context.getPaymethods();
        // With no payment methods in the context, no rule set is filtered by payment method.
        if (paymethods.size() == 0) {
            return;
        }
        List<Integer> paymethodCodes = new ArrayList<Integer>();
        for (Paymethod paymethod : paymethods) {
            paymethodCodes.add(paymethod.getCode());
        }


        for (int i = ruleSets.size() - 1; i >= 0; i--) {
            PromotionRuleSet ruleSet = ruleSets.get(i);
            // The rule stores its allowed payment codes as one comma-separated string, with null
            // or empty meaning every method.
            String rulePaymethods = ruleSet.getPromotionRule().getPaymethods();
            //是否支持所有支付方式
            if (rulePaymethods == null || rulePaymethods.length() == 0) {
                continue;
            }
            //match
            List<Integer> ruleCodes = new ArrayList<Integer>();
            // Each part must be a bare integer; a value such as "1, 3" makes Integer.parseInt
            // throw NumberFormatException and stops the whole filter pass.
            String[] items = rulePaymethods.split("[,]");
            for (String item : items) {
                int itemCode = Integer.parseInt(item);
                ruleCodes.add(itemCode);
            }

            // One shared code keeps the rule: codes "1,3" with context methods 2 and 3 match on 3.
            boolean hasCode = false;
            for (Integer code : paymethodCodes) {
                if (ruleCodes.contains(code)) {
                    hasCode = true;
                    break;
                }
            }
            if (!hasCode) {
                //过滤原因
                discountSummary.addReason(new PromotionReason(ruleSet, PromotionReasonType.Paymethod));
                ruleSets.remove(i);
            }

        }
    }


    /**
     * Removes, without recording a reason, only those rule sets the caller listed for this model
     * type but left unselected; rule sets not listed at all stay.
     */
    public void filterExpectedRule(DiscountContext context,
                                   cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator discountSummary,
                                   List<PromotionRuleSet> ruleSets) {
        ExpectedMatchingRule expectedRule = context.getExpectedRule();
        // No expected-rule object, or one with no items, means the caller made no choice and
        // nothing is removed.
        if (expectedRule == null) return;
        //没有指定的活动
        if (expectedRule.getExpectedRuleItems().isEmpty()) return;

        for (int i = ruleSets.size() - 1; i >= 0; i--) {
            PromotionRuleSet ruleSet = ruleSets.get(i);
            //获取指定的活动规则，未选中则过滤
            ExpectedMatchingRuleItem item = expectedRule.matchRuleItem(getDiscountModelType(),
                    ruleSet.getPromotionRule().getUid());
            if (item != null) {
                if (!item.getSelected()) {
                    ruleSets.remove(i);
                }
            }
        }
    }

    /**
     * Removes rule sets whose end is before the discount date, whose start is after it, or whose
     * cron expression or excluded times do not cover it, each with a DateTime reason.
     */
    public void filterDateTime(DiscountContext context,
                               cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator discountSummary,
                               List<PromotionRuleSet> ruleSets) {
        for (int i = ruleSets.size() - 1; i >= 0; i--) {
            PromotionRuleSet ruleSet = ruleSets.get(i);
            PromotionRule rule = ruleSet.getPromotionRule();

            // Equal dates pass both checks, so a rule ending or starting exactly at the discount
            // date stays.
            if (rule.getEndDateTime() != null &&
                    context.getDiscountDate().compareTo(rule.getEndDateTime()) > 0) {
                //结束时间早于当前时间
                discountSummary.addReason(new PromotionReason(ruleSet, PromotionReasonType.DateTime));
                ruleSets.remove(i);
                continue;
            }

            //开始时间晚于当前时间
            if (rule.getStartDateTime() != null &&
                    context.getDiscountDate().compareTo(rule.getStartDateTime()) < 0) {
                discountSummary.addReason(new PromotionReason(ruleSet, PromotionReasonType.DateTime));
                ruleSets.remove(i);
                continue;
            }

            //过滤日期
            if (!TimeWindowMatcher.matchesTimeRange(context.getDiscountDate(),
                    rule.getCronExpression(),
                    rule.getExcludeDateTime())) {
                discountSummary.addReason(new PromotionReason(ruleSet, PromotionReasonType.DateTime));
                ruleSets.remove(i);
            }
        }
    }

    // 过滤会员
    public void filterForCustomer(DiscountContext context,
                                  cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator discountSummary,
                                  List<PromotionRuleSet> ruleSets) {
        // A customer uid above zero marks a registered member; zero or less is treated as a guest.
        boolean isCustomer = (context.getCustomer().getUid() > 0) ? true : false;
        for (int i = ruleSets.size() - 1; i >= 0; i--) {
            PromotionRuleSet ruleSet = ruleSets.get(i);

            // A rule with forCustomer 1 removes guests at once, before the category check runs.
            if (ruleSet.getPromotionRule().getForCustomer() == 1 && !isCustomer) {
                discountSummary.addReason(new PromotionReason(ruleSet, PromotionReasonType.ForCustomer));
                ruleSets.remove(i);
                continue;
            }
            // Members, and rule sets with any forCustomer value other than 1, still have to pass
            // the category check.
            if (!isCustomerCategoryMatch(context, ruleSet)) {
                discountSummary.addReason(new PromotionReason(ruleSet, PromotionReasonType.ForCustomer));
                ruleSets.remove(i);
            }
        }

    }

    /**
     * Returns true when the rule is open to everyone, when no rule has category limits, or when
     * this rule has none; otherwise the member's category must be in the rule's list.
     */
    private boolean isCustomerCategoryMatch(DiscountContext context, PromotionRuleSet ruleSet) {
        if (ruleSet.getPromotionRule().getForCustomer() == 0) return true;


        // The map from rule uid to allowed category uids is built once per context and stored in
        // the property bag, so later rule sets reuse it instead of querying again.
        Map<Long, List<Long>> promotionRuleCustomerCategories = (Map<Long, List<Long>>) context.getPropertyBag().getProperty("PromotionRuleCustomerCategories");
        if (promotionRuleCustomerCategories == null) {
            promotionRuleCustomerCategories = new HashMap<Long, List<Long>>();
            //PromotionRuleCustomerCategories
            List<PromotionCustomerCategory> promotionCustomerCategories = CheckoutQueryHolder.getInstance().findPromotionCustomerCategories(context.getUserId());
            for (PromotionCustomerCategory promotionCustomerCategory : promotionCustomerCategories) {
                List<Long> customerCategoryUids = promotionRuleCustomerCategories.get(promotionCustomerCategory.getPromotionRuleUid());
                if (customerCategoryUids == null) {
                    customerCategoryUids = new ArrayList<Long>();
                    promotionRuleCustomerCategories.put(promotionCustomerCategory.getPromotionRuleUid(), customerCategoryUids);
                }
                customerCategoryUids.add(promotionCustomerCategory.getCustomerCategoryUid());
            }
            // The map is cached even when empty, so a user with no category limits is not queried
            // again for this context.
            context.getPropertyBag().putProperty("PromotionRuleCustomerCategories", promotionRuleCustomerCategories);
        }

        // An empty map means no rule has category limits, so every rule passes.
        if (promotionRuleCustomerCategories.isEmpty())
            return true;

        List<Long> ruleCustomerCategoryUids = promotionRuleCustomerCategories.get(ruleSet.getPromotionRule().getUid());
        if (ruleCustomerCategoryUids == null) return true;

        Long currentCustomerCategoryUid = null;
        if (context.getCustomer().getUid() > 0)
            currentCustomerCategoryUid = context.getCustomer().getCustomerCategoryUid();

        // Guests have no category uid, so a rule with category limits rejects them.
        if (currentCustomerCategoryUid == null)
            return false;
        if (ruleCustomerCategoryUids.contains(currentCustomerCategoryUid))
            return true;
        return false;
    }

    /**
     * 过滤优惠券
     */
    public void filterCoupon(DiscountContext discountContext,
                             cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator discountSummary,
                             List<PromotionRuleSet> ruleSets) {
        // Keeps a coupon-backed rule set only when the customer presented that coupon uid; rule
        // sets without an enabled coupon always stay, and removals record no reason.
        List<Long> couponUids = discountContext.getDiscountCredential().getCouponUids();
        for (int i = ruleSets.size() - 1; i >= 0; i--) {
            PromotionRuleSet ruleSet = ruleSets.get(i);
            if (!ruleSet.hasEnabledCoupon())
                continue;

            if (couponUids.contains(ruleSet.getPromotionCoupon().getUid())) {
                continue;
            }
            //过滤优惠券
            ruleSets.remove(i);
        }
    }

    //购物卡过滤（没有购物卡则过滤，有购物卡且使用购物卡则应用购物卡类型的规则）
    public void filterShoppingCard(DiscountContext discountContext,
                                   cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator discountSummary,
                                   List<PromotionRuleSet> ruleSets) {
        //购物卡优惠
        DiscountCredential discountCredential = discountContext.getDiscountCredential();
        List<Long> shoppingCardRuleUids = discountCredential.getShoppingCardRuleUids();
        boolean applyShoppingCard = discountCredential.isApplyShoppingCard();

        for (int i = ruleSets.size() - 1; i >= 0; i--) {
            PromotionRuleSet ruleSet = ruleSets.get(i);
            // A shopping-card rule uid of 0 marks a rule set that is not tied to a shopping card,
            // and it is never removed here.
            long shoppingCardRuleUid = ruleSet.getShoppingCardRule().getUid();
            if (shoppingCardRuleUid == 0) //(不是购物卡规则)
                continue;

            // A card rule set stays only when shopping cards are being applied and its rule uid is
            // among the credential's card rule uids.
            if (!applyShoppingCard || !shoppingCardRuleUids.contains(shoppingCardRuleUid)) {
                //(不使用购物卡||购物卡规则不进入可选活动集合)
                ruleSets.remove(i);
                continue;
            }
        }
    }

    public void filterPrivilegeCard(DiscountContext discountContext,
                                    cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator discountSummary,
                                    List<PromotionRuleSet> ruleSets) {
        //折扣卡优惠处理
        List<CustomerPrivilegeCard> customerPrivilegeCards = discountContext.getDiscountCredential().getCustomerPrivilegeCards();
        // Collects the target rule uids of type-1 items on all the customer's privilege cards; the
        // same uid may appear more than once, which contains ignores.
        List<Long> filterRules = new ArrayList<Long>();
        for (CustomerPrivilegeCard customerPrivilegeCard : customerPrivilegeCards) {
            for (CustomerPrivilegeCardItem item : customerPrivilegeCard.getItems()) {
                if (item.getType() == 1) {
                    filterRules.add(item.getTargetRuleUid());
                }
            }
        }

        for (int i = ruleSets.size() - 1; i >= 0; i--) {
            PromotionRuleSet ruleSet = ruleSets.get(i);
            PromotionRule rule = ruleSet.getPromotionRule();

            //是否是折扣卡优惠规则
            if (!rule.isPrivilegeCardDiscount())
                continue;

            // A privilege-card discount rule stays only when one of the customer's cards targets
            // it; other rules are not affected by this filter.
            if (filterRules.contains(rule.getUid())) {
                continue;
            }
            //过滤
            ruleSets.remove(i);
        }
    }


    /**
     * 获取应用于购物车局部的商品
     */
    public abstract List<BasketItem> getApplicableBasketItems(DiscountContext discountContext,
                                                              cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator discountSummary,
                                                              PromotionRuleSet promotionRuleSet,
                                                              List<BasketItem> discountBasket,
                                                              ExpectedMatchingRuleItem expectedRuleItem);

    /**
     * The default accepts every rule; subclasses override it to reject a rule before any count or
     * basket work is done.
     */
    public boolean canApply(DiscountContext context, DiscountBasket discountBasket,
                            PromotionRuleSet promotionRuleSet, ExpectedMatchingRuleItem expectedRuleItem) {
        return true;
    }


    /**
     * Subclass check on a built request; nothing in this class calls it, so its use depends on the
     * callers.
     */
    public abstract boolean checkApplication(DiscountRequest request);

    /**
     * 获取折扣类型
     */
    @Override
    public abstract DiscountModelType getDiscountModelType();

    public abstract void applyFilter(DiscountContext discountContext, cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator discountSummary, List<PromotionRuleSet> promotionRuleSets);


    /**
     * Called with a date and a null coupon uid for the main load, and with a null date and a
     * coupon uid when adding coupon rules.
     */
    public abstract <T extends PromotionRuleSet> List<T> queryRules(Integer userId, Date discountDate, Long couponUid);

    /**
     * Supplies the base count that calculateMaxTimes then lowers by customer, usage, basket and
     * expected limits.
     */
    public abstract int calculateTimes(DiscountContext context, DiscountBasket basket, PromotionRuleSet promotionRuleSet, ExpectedMatchingRuleItem expectedRuleItem);

    /**
     * tryApply always passes false for disableExchangeCalculate.
     */
    public abstract DiscountCompositeGroup createGroup(DiscountContext discountContext, PromotionRuleSet promotionRuleSet, boolean disableExchangeCalculate);

}
