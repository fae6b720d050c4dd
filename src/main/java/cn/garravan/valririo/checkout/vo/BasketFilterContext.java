/*
 * Groups the inputs a basket filter reads into one mutable object. These are the discount context,
 * the basket, the candidate items, the model-type provider of the rule, and optionally a promotion
 * rule set and an expected rule item. Lists and objects are kept by reference, so changes made
 * through one holder are seen by every other.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.List;

/**
 * BasketFilter 的输入：候选单品以及正在应用的规则
 */
public class BasketFilterContext {
    private DiscountContext context;
    private cn.garravan.valririo.checkout.discount.DiscountBasket basket;
    /**
     * Candidate items as passed in. A filter that changes this list changes the caller's list too.
     */
    private List<BasketItem> basketItems;
    /**
     * Provider of the model types of the rule being applied.
     */
    private cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider discountRule;
    /**
     * Null when built with the four-argument constructor.
     */
    private cn.garravan.valririo.checkout.promotion.PromotionRuleSet promotionRuleSet;
    /**
     * Also null under the four-argument constructor, so readers must allow for its absence.
     */
    private ExpectedMatchingRuleItem expectedRuleItem;

    public DiscountContext getContext() {
        return context;
    }

    public void setContext(DiscountContext context) {
        this.context = context;
    }

    public cn.garravan.valririo.checkout.discount.DiscountBasket getBasket() {
        return basket;
    }

    public void setBasket(cn.garravan.valririo.checkout.discount.DiscountBasket basket) {
        this.basket = basket;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider getDiscountRule() {
        return discountRule;
    }

    public void setDiscountRule(cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider discountRule) {
        this.discountRule = discountRule;
    }

    public cn.garravan.valririo.checkout.promotion.PromotionRuleSet getPromotionRuleSet() {
        return promotionRuleSet;
    }

    public void setPromotionRuleSet(cn.garravan.valririo.checkout.promotion.PromotionRuleSet promotionRuleSet) {
        this.promotionRuleSet = promotionRuleSet;
    }

    public ExpectedMatchingRuleItem getExpectedRuleItem() {
        return expectedRuleItem;
    }

    public void setExpectedRuleItem(ExpectedMatchingRuleItem expectedRuleItem) {
        this.expectedRuleItem = expectedRuleItem;
    }

    public BasketFilterContext(DiscountContext context, cn.garravan.valririo.checkout.discount.DiscountBasket basket, List<BasketItem> basketItems,
                               cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider discountRule) {
        // Forwards with null rule set and expected item, so both constructors set the fields in
        // the same place.
        this(context, basket, basketItems, discountRule, null, null);
    }

    public BasketFilterContext(DiscountContext context, cn.garravan.valririo.checkout.discount.DiscountBasket basket, List<BasketItem> basketItems,
                               cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider discountRule,
                               cn.garravan.valririo.checkout.promotion.PromotionRuleSet promotionRuleSet, ExpectedMatchingRuleItem expectedRuleItem) {
        this.context = context;
        this.basket = basket;
        this.basketItems = basketItems;
        this.discountRule = discountRule;
        this.promotionRuleSet = promotionRuleSet;
        this.expectedRuleItem = expectedRuleItem;
    }

}
