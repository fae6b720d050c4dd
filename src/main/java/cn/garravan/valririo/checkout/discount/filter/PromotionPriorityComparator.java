/*
 * Orders promotion rule sets for use, smallest value first. Rule sets whose coupon was supplied in
 * the context's credential come first, then those whose shopping card rule was supplied, then
 * those whose cash coupon rule was supplied, with list order breaking ties. Each priority is the
 * rule set's index in a copy of the list taken at construction, or Integer.MAX_VALUE when the
 * credential does not include it.
 */
package cn.garravan.valririo.checkout.discount.filter;

import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PromotionPriorityComparator<T extends PromotionRuleSet> implements Comparator {
    protected DiscountContext context;
    protected List<T> items;

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object o1, Object o2) {
        // Implements the raw Comparator, so each argument is cast to T; other types fail with
        // ClassCastException.
        return compareItems((T)o1, (T)o2);
    }

    public PromotionPriorityComparator(DiscountContext context, List<T> itemSets) {
        this.context = context;
        // The list is copied, so indexOf reflects the order at construction even if the caller's
        // list is then sorted in place.
        this.items = new ArrayList<>(itemSets);
    }

    /**
     * 规则比较器
     * 优先级: 优惠券>购物卡>现金券>设置顺序
     */
    public int compareItems(T o1, T o2) {
        int r = 0;
        // Example: items [A, B] where only B's coupon uid is in the credential; A gets MAX_VALUE
        // and B gets 1, so r is positive and B sorts before A.
        r = couponPriority(o1) - couponPriority(o2);
        if (r != 0)
            return r;
        r = shoppingCardPriority(o1) - shoppingCardPriority(o2);
        if (r != 0)
            return r;
        r = cashCouponPriority(o1) - cashCouponPriority(o2);
        if (r != 0)
            return r;
        return items.indexOf(o1) - items.indexOf(o2);
    }

    /**
     * 获取优惠卷使用优先级
     * @param o1 规则
     * @return 使用优先级，值越小越靠前
     */
    protected int couponPriority(T o1) {
        long ruleId = o1.getPromotionCoupon().getUid();
        if (ruleId==0)
            return Integer.MAX_VALUE;
        List<Long> couponIds = context.getDiscountCredential().getCouponUids();
        if (couponIds.size()==0 || !couponIds.contains(ruleId))
            return Integer.MAX_VALUE;
        return items.indexOf(o1);
    }

    /**
     * 获取购物卡使用优先级
     * @param o1 规则
     * @return 优先级，值越小越靠前
     */
    protected int shoppingCardPriority(T o1) {
        long ruleId = o1.getShoppingCardRule().getUid();
        if (ruleId==0)
            return Integer.MAX_VALUE;
        List<Long> couponIds = context.getDiscountCredential().getShoppingCardRuleUids();
        if (couponIds.size()==0 || !couponIds.contains(ruleId))
            return Integer.MAX_VALUE;
        return items.indexOf(o1);
    }

    /**
     * 获取现金券使用优先级
     * @param o1 规则
     * @return 优先级，值越小越靠前
     */
    protected int cashCouponPriority(T o1) {
        long ruleId = o1.getCashCouponRule().getUid();
        if (ruleId==0)
            return Integer.MAX_VALUE;
        List<Long> couponIds = context.getDiscountCredential().getCashCouponRuleUids();
        if (couponIds.size()==0 || !couponIds.contains(ruleId))
            return Integer.MAX_VALUE;
        return items.indexOf(o1);
    }
}
