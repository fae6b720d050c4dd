/*
 * Decides which basket items may join a new combined-discount group, and which items suit a set of
 * discount models. The constructor loads the user's own promotion rules once. The basketItems
 * field holds the items whose existing groups are checked for coupon clashes. selectForGroup first
 * runs evaluateSuperPromotion to see whether one user rule covers every coupon-bearing rule
 * already grouped, then tests each candidate with canApplyToGroup. Call setBasketItems when the
 * pool of grouped items changes, because evaluateSuperPromotion reads that field rather than its
 * arguments.
 */
package cn.garravan.valririo.checkout.discount.filter;

import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;
import cn.garravan.valririo.checkout.promotion.PromotionRuleInfo;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.util.DiscountCalculator;
import cn.garravan.valririo.checkout.util.DiscountItemUtils;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合优惠组匹配器
 */
public class DiscountGroupMatcher {
    private DiscountContext context;
    // 可用于组合组的商品
    private List<BasketItem> basketItems;
    // 个人的优惠券
    private List<PromotionRuleInfo> userRules;

    public DiscountGroupMatcher(DiscountContext context, List<BasketItem> basketItems) {
        this.context = context;
        this.basketItems = basketItems;
        // userRules is only set here, from the user id in the context, so the same list is reused
        // for every later check.
        userRules = CheckoutQueryHolder.getInstance().getUserPromotionRules(context.getUserId());
    }

    /**
     * 重置可用于组合组的商品
     * @param basketItems 待组合组的商品
     */
    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    /**
     * 当前是否允许叠加优惠
     * @return true,规则可能会被多个优惠组合重用false:规则不会被多个优惠组合重用
     */
    public boolean isSuperPromotionOpen() {
        return DiscountSwitch.openSuperPromotion(context.getUserId());
    }

    /**
     * 获取可用于组合优惠的商品
     * 去除不可用、不可用于计算组合优惠的商品
     * @return 组合优惠可用的商品
     */
    public List<BasketItem> filterByModels(List<BasketItem> basketItemList, List<DiscountModel> discountModels) {
        // Keeps only items available for every model type that are not already grouped under any
        // of the models, in input order; the given list is not modified.
        List<BasketItem> items = new ArrayList<BasketItem>();
        for (BasketItem basketItem : basketItemList) {
            if (matchesAllModels(basketItem, discountModels)) {
                items.add(basketItem);
            }
        }
        return items;
    }

    /**
     * 筛选适用的商品
     * @return 可以选择的商品
     */
    public List<BasketItem> selectForGroup(List<BasketItem> productSales, DiscountCompositeGroup compositeGroup) {
        // This is null when the stacking switch is off or this group's rule has no enabled coupon;
        // both uses below read it only behind those same two checks.
        GroupCheckResult groupCheckResult = evaluateSuperPromotion(compositeGroup);
        List<BasketItem> items = new ArrayList<BasketItem>();
        PromotionRuleSet promotionRuleSet = compositeGroup.getDiscountModel().getPromotionRuleConfiguration();
        // 如果优惠券不能叠加使用，且当前优惠券已被其它优惠组合使用，直接忽略
        if (isSuperPromotionOpen() && promotionRuleSet.hasEnabledCoupon()) {
            // 当前优惠不与其它优惠组合，但是优惠券已被其它优惠组合使用，直接忽略
            if (!groupCheckResult.isCompatible() && groupCheckResult.isApplicable()) {
                // An incompatible result only arises when other coupon-bearing groups exist, so
                // the whole group is refused when no single user rule covers all those coupon
                // rules together with this one.
                return items;
            }
        }
        for (BasketItem item : productSales) {
            if (canApplyToGroup(item, compositeGroup, groupCheckResult))
                items.add(item);
        }
        return items;
    }

    /**
     * 判断匹配的商品是否可以组合优惠
     * @param basketItem 商品
     * @param compositeGroup 新组合组
     * @return true 可以组合优惠， false不可以组合
     */
    private boolean canApplyToGroup(BasketItem basketItem, DiscountCompositeGroup compositeGroup, GroupCheckResult checkResult) {
        // An item qualifies when it is available for the group's model type and every group it
        // already belongs to passes the three checks below; an item with no existing groups only
        // needs the type check.
        DiscountModel discountModel = compositeGroup.getDiscountModel();
        // ========检查匹配=============
        // 检查商品是否可用于当前组合
        if (!DiscountItemUtils.isAvailableFor(basketItem, discountModel.getDiscountModelType())) {
            return false;
        }
        PromotionRuleSet promotionRuleSet = discountModel.getPromotionRuleConfiguration();

        // 检查商品当前组合是否可用于新组合
        for (DiscountComposite discountComposite : basketItem.getDiscountComposites()) {
            DiscountCompositeGroup itemCompositeGroup = discountComposite.getDiscountCompositeGroup();
            DiscountModel itemDiscountModel = itemCompositeGroup.getDiscountModel();
            PromotionRuleSet itemPromotionRuleSet = itemDiscountModel.getPromotionRuleConfiguration();
            // 相互匹配，且两个组合为同一个活动的规则
            if (itemDiscountModel.isMatch(discountModel)
                    && itemPromotionRuleSet.getPromotionRule().getUid() == promotionRuleSet.getPromotionRule().getUid()) {
                // Refuses an item already grouped under a matching model of the same rule uid, so
                // one rule is not applied twice to the same item.
                return false;
            }
            // 两个组合互不允许叠加时，不可组合
            if (!groupsConflict(compositeGroup, itemCompositeGroup)) {
                // groupsConflict is true when either group lists the other's model as combinable,
                // so the item is refused only when neither group allows the other.
                return false;
            }
            // 同一张优惠券关联多条规则时,只允许一个规则可用
            if (isSuperPromotionOpen() && itemPromotionRuleSet.hasEnabledCoupon()
                    && promotionRuleSet.hasEnabledCoupon() && !checkResult.isCompatible()) {
                // With stacking on, two coupon-bearing groups share an item only if a user rule is
                // linked to all coupon rules; short-circuit order keeps a null checkResult from
                // being read.
                return false;
            }
        }
        return true;
    }

    /**
     * Checks both directions, so the result does not depend on argument order.
     */
    private boolean groupsConflict(DiscountCompositeGroup compositeGroup1, DiscountCompositeGroup compositeGroup2) {
        if (DiscountCalculator.containsDiscountModel(compositeGroup1.getCombinedDiscountModels(), compositeGroup2.getDiscountModel()))
            return true;
        if (DiscountCalculator.containsDiscountModel(compositeGroup2.getCombinedDiscountModels(), compositeGroup1.getDiscountModel()))
            return true;
        return false;
    }

    /**
     * 检查组合规则中（后续同时处理相同的同时参加组合优惠的规则），是否存在同时使用一张优惠券的规则
     * 可避免对规则的多次遍历
     * @param compositeGroup 新组合
     * @return 叠加组合优惠的结果
     */
    private GroupCheckResult evaluateSuperPromotion(DiscountCompositeGroup compositeGroup) {
        if (!isSuperPromotionOpen())
            return null;
        PromotionRuleSet promotionRuleSet = compositeGroup.getDiscountModel().getPromotionRuleConfiguration();
        if (!promotionRuleSet.hasEnabledCoupon())
            return null;

        // 查找所有同时进行组合优惠的规则的Uid
        List<DiscountCompositeGroup> compositeGroups = DiscountCalculator.getDiscountCompositeGroups(basketItems);
        List<Long> ruleIds = new ArrayList<>();
        for (DiscountCompositeGroup itemCompositeGroup : compositeGroups) {
            PromotionRuleSet itemPromotionRuleSet = itemCompositeGroup.getDiscountModel().getPromotionRuleConfiguration();
            if (itemPromotionRuleSet.hasEnabledCoupon()) {
                ruleIds.add(itemPromotionRuleSet.getPromotionRule().getUid());
            }
        }
        // 当前规则不与其它规则同时参与组合优惠，直接返回
        if (ruleIds.size() <= 0)
            return new GroupCheckResult(true, false);
        // 查找所有同时进行组合优惠的规则的优惠券的Uid
        ruleIds.add(promotionRuleSet.getPromotionRule().getUid());
        // Each pass over a uid drops user rules not linked to it, leaving rules linked to all.
        // Example: grouped uids [5, 7] plus current 9; a rule linked to {5, 7, 9} survives, one
        // linked to {5, 9} is dropped at 7, and compatible is true if any survive.
        List<PromotionRuleInfo> items = new ArrayList<>(userRules);
        for (long uid : ruleIds) {
            // Walks backward so remove(i) never shifts entries not yet visited.
            for (int i = items.size() - 1; i >=0; --i) {
                if (!items.get(i).getPromotionRuleUids().contains(uid))
                    items.remove(i);
            }
        }
        return new GroupCheckResult(items.size()> 0, true);
    }

    /**
     * 判断商品是否同时满足规则中的多个商品
     */
    public boolean matchesAllModels(BasketItem item, List<DiscountModel> discountModels){
        for (DiscountModel discountModel : discountModels) {
            if (!DiscountItemUtils.isAvailableFor(item, discountModel.getDiscountModelType())) {
                return false;
            }
        }
         // 检查商品当前组合是否可用于新组合
        for (DiscountComposite discountComposite : item.getDiscountComposites()) {
            // An item already grouped under one of these models is excluded, so the same model is
            // not applied to it twice.
            DiscountCompositeGroup group = discountComposite.getDiscountCompositeGroup();
            DiscountModel discountModel = group.getDiscountModel();
            if (DiscountCalculator.containsDiscountModel(discountModels, discountModel))
                return false;
        }
        return true;
    }

    /**
     * UserPromotion过滤结果
     */
    private class GroupCheckResult {
        /**
         * compatible: some user rule is linked to every coupon-bearing rule in play; applicable:
         * other coupon-bearing groups exist.
         */
        private boolean compatible;
        private boolean applicable;

        public GroupCheckResult(boolean compatible, boolean applicable){
            this.compatible = compatible;
            this.applicable = applicable;
        }

        /**
         * 优惠券是否能兼容
         * true   不存在问题
         * false  不能兼容
         */
        public boolean isCompatible() {
            return compatible;
        }

        /**
         * 优惠券是否可用
         */
        public boolean isApplicable() {
            return applicable;
        }
    }
}
