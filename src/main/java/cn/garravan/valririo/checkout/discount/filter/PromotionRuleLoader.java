/*
 * Builds a ready list of MaxQuantityRule rule sets outside any checkout filtering. It queries
 * every rule set for the user, swaps in loaded coupon data, attaches product selection rules to
 * discount items, then removes rule sets that fall outside the date window, coupon-backed ones
 * when the load is not for usage, and ones marked invalid. The removals run in that order on the
 * same list, which is returned.
 */
package cn.garravan.valririo.checkout.discount.filter;

import cn.garravan.valririo.checkout.discount.DiscountCalculator;
import cn.garravan.valririo.checkout.promotion.MaxQuantityRule;
import cn.garravan.valririo.checkout.promotion.Coupon2;
import cn.garravan.valririo.checkout.promotion.PromotionProductDiscountItem;
import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;
import cn.garravan.valririo.checkout.util.DateFormatUtil;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The static instance is created when the class is first used, and the private constructor stops
 * other code from making another.
 */
public class PromotionRuleLoader{

    private static PromotionRuleLoader instance = new PromotionRuleLoader();
    private PromotionRuleLoader(){

    }
    public static PromotionRuleLoader getInstance(){
        return instance;
    }


    /**
     * ignoreTimeEffective skips only the start-date check; the end date and cron window still
     * apply.
     */
    public List<MaxQuantityRule> loadRules(Integer userId, Date discountDate,
                                               boolean ignoreTimeEffective,boolean isUsage){
            List<MaxQuantityRule> ruleSetBase = loadBaseRules(userId,discountDate);
            //过滤无效的日期时段
            removeExpired(discountDate,ignoreTimeEffective,ruleSetBase);

            //非使用型时去掉券活动
            removeNonApplicable(isUsage,ruleSetBase);

            //去掉无效的活动
            removeInvalid(ruleSetBase);

            return ruleSetBase;
    }


    /**
     * 加载基础规则
     * @param discountDate  校验日期
     */
    private List<MaxQuantityRule> loadBaseRules(Integer userId,Date discountDate){
        //格式化后重新解析日期
        Date discountDate2 = normalizeDate(discountDate);

        //查询规则
        List<MaxQuantityRule> listRules = CheckoutQueryHolder.getInstance().findRuleSets(userId,null,null);
        // Coupons and selections are filled before the date and coupon filters run, so
        // removeNonApplicable sees the loaded coupons.
        fillCoupons(userId,discountDate2,listRules);
        fillProductSelection(userId,discountDate2,listRules);
        return listRules;
    }

    /**
     * 填充抽选规则
     */
    private void fillProductSelection(Integer userId,Date discountDate,List<MaxQuantityRule> ruleSets){
        //填充抽选规则
        for (MaxQuantityRule ruleSet : ruleSets) {
            // Only items with a nonzero selection rule uid get a selection; a null or zero uid
            // leaves the item unchanged.
            List<PromotionProductDiscountItem> items = ruleSet.getItems();
            for(PromotionProductDiscountItem item:items){
                Long promotionProductSelectionRuleUid = item.getPromotionProductSelectionRuleUid();
                if(promotionProductSelectionRuleUid != null && promotionProductSelectionRuleUid.longValue() != 0){

                    item.setProductSelection(
                            CheckoutQueryHolder.getInstance().findProductSelectionRule(promotionProductSelectionRuleUid,userId)
                    );
                }
            }
        }
    }

    //填充优惠券到规则集合
    private void fillCoupons(Integer userId,Date discountDate,List<MaxQuantityRule> ruleSets){

        // Coupons are loaded in one call for all rule sets and then looked up by uid.
        Map<Long,Coupon2> couponMap = loadCouponMap(userId,discountDate,ruleSets);

        //填充优惠券到规则
        for (MaxQuantityRule ruleSet : ruleSets) {
            long couponUid = ruleSet.getPromotionCoupon().getUid();
            //不适用优惠券
            if (couponUid <= 0) continue;

            Coupon2 coupon = couponMap.get(couponUid);
            // A coupon the loader did not return keeps its old object, marked with enable 1.
            if(coupon == null){
                //券不存在
                ruleSet.getPromotionCoupon().setEnable(1);
                continue;
            }
            ruleSet.setPromotionCoupon(coupon);
        }
    }

    /**
     * 加载优惠券
     */
    private Map<Long,Coupon2> loadCouponMap(Integer userId,Date discountDate,List<MaxQuantityRule> ruleSets){
        //券的唯一标识集合
        List<Long> couponUids = new ArrayList<Long>();
        // Keeps each positive coupon uid once, in first-seen order; zero or less means no coupon.
        for (MaxQuantityRule ruleSet : ruleSets) {
            Long couponUid = ruleSet.getPromotionCoupon().getUid();
            if(couponUid <= 0) continue;
            if(couponUids.contains(couponUid)) continue;
            couponUids.add(couponUid);
        }
        // With no coupons the loader is not called and an empty map is returned.
        if(couponUids.isEmpty())
            return new HashMap<Long,Coupon2>();
        // A fresh context holding only the date and user is built because loadCoupons takes a
        // context and no real checkout context exists here.
        DiscountContext context = new DiscountContext();
        context.setDiscountDate(discountDate);
        context.setUserId(userId);



        List<Coupon2> coupons = DiscountCalculator.getInstance().loadCoupons(context,couponUids);
        Map<Long,Coupon2> couponMap = new HashMap<Long,Coupon2>();

        for (Coupon2 couponPromotionRule : coupons) {
            couponMap.put(couponPromotionRule.getUid(),couponPromotionRule);
        }
        return couponMap;
    }


    /**
     * Drops every rule set that reports itself invalid, walking backwards so removals do not skip
     * entries.
     */
    private void removeInvalid(List<MaxQuantityRule> ruleSets) {
        for(int i =ruleSets.size() - 1; i >= 0; i--){
            if(ruleSets.get(i).isInvalid()) {
                ruleSets.remove(i);
            }
        }
    }

    /**
     * When isUsage is false, every rule set with an enabled coupon is dropped; when true, the list
     * is left as is.
     */
    private void removeNonApplicable(boolean isUsage, List<MaxQuantityRule> ruleSets) {
        //非使用型时去掉券活动
        if(!isUsage){
            for(int i =ruleSets.size() - 1; i >= 0; i--){
                if(ruleSets.get(i).hasEnabledCoupon()){
                    ruleSets.remove(i);
                }
            }
        }
    }

    /**
     * Same date rules as filterDateTime, but removals record no reason and the start check can be
     * turned off.
     */
    private void removeExpired(Date discountDate, boolean ignoreTimeEffective, List<MaxQuantityRule> ruleSets) {
        for (int i = ruleSets.size()-1; i >= 0; i--) {
            MaxQuantityRule ruleSet = ruleSets.get(i);
            PromotionRule rule = ruleSet.getPromotionRule();
            // A null end or start date means that bound is open, and equal dates count as inside
            // the window.
            if(rule.getEndDateTime() != null && discountDate.compareTo(rule.getEndDateTime()) > 0){
                //结束时间早于当前时间
                ruleSets.remove(i);
                continue;
            }
            if(ignoreTimeEffective == false
                    && rule.getStartDateTime() != null
                    && discountDate.compareTo(rule.getStartDateTime()) < 0){
                //开始时间晚于当前时间
                ruleSets.remove(i);
                continue;
            }

            //过滤日期
            if(!TimeWindowMatcher.matchesTimeRange(discountDate,
                    rule.getCronExpression(),
                    rule.getExcludeDateTime())){
                ruleSets.remove(i);
            }
        }
    }



    /**
     * 格式化后重新解析日期，解析失败时返回 null
     * @param discountDate 校验日期
     */
    private Date normalizeDate(Date discountDate){
        // Formatting and parsing back keeps only what DateFormatUtil's format holds; a parse
        // failure gives null instead of throwing.
        String dateString = DateFormatUtil.formatDate(discountDate);
        Date dd = null;
        try {
            dd = DateFormatUtil.parseDate(dateString);
            return dd;
        } catch (ParseException e) {
            return null;
        }
    }


}
