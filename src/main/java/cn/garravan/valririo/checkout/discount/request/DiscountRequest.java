/*
 * Carries everything one promotion attempt needs and collects what it used. The constructor fixes
 * context, basket, group, rule set, candidate items, expected rule item and the times count; only
 * the enabled flag and the processed list change afterwards. Many getters are aliases returning
 * the same field, and every add method funnels into addBasketItem, so changing that one method
 * changes them all.
 */
package cn.garravan.valririo.checkout.discount.request;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One attempt to apply a promotion rule: the context and result basket, the candidate items, the
 * expected rule item and how many times the rule may still apply. Items handed back through the
 * add methods are the ones the rule consumed; their usable quantity drops to zero. When the
 * request is not enabled the rule only reports whether it would match.
 */
public class DiscountRequest {

    private DiscountContext context;
    private DiscountBasket basket;
    private DiscountCompositeGroup group;
    private PromotionRuleSet ruleSet;
    private List<BasketItem> basketItems;
    private ExpectedMatchingRuleItem expectedRuleItem;
    /**
     * Returned unchanged by getMaxTimes, getTimes, getTryCount and getUseCount; nothing in this
     * class decrements it.
     */
    private int maxTimes;
    /**
     * Defaults to true, so a request applies unless setEnabled(false) is called; all six boolean
     * getters return this same flag.
     */
    private boolean enabled = true;
    /**
     * Items the rule consumed, each held once, in the order they were first added.
     */
    private List<BasketItem> processedItems = new ArrayList<>();

    public DiscountRequest(DiscountContext context, DiscountBasket basket, DiscountCompositeGroup group, PromotionRuleSet ruleSet,
                           List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem, int maxTimes) {
        this.context = context;
        this.basket = basket;
        this.group = group;
        this.ruleSet = ruleSet;
        // The caller's list is kept by reference, so later changes to it show through
        // getBasketItems.
        this.basketItems = basketItems;
        this.expectedRuleItem = expectedRuleItem;
        this.maxTimes = maxTimes;
    }

    public DiscountContext getContext() {
        return context;
    }

    /**
     * Same field as getContext.
     */
    public DiscountContext getDiscountContext() {
        return context;
    }

    public DiscountBasket getBasket() {
        return basket;
    }

    /**
     * Same field as getBasket.
     */
    public DiscountBasket getDiscountBasket() {
        return basket;
    }

    public DiscountCompositeGroup getGroup() {
        return group;
    }

    /**
     * getRule, getRuleSet and getPromotionRuleSet all return the one rule set given to the
     * constructor.
     */
    public PromotionRuleSet getRule() {
        return ruleSet;
    }

    public PromotionRuleSet getRuleSet() {
        return ruleSet;
    }

    public PromotionRuleSet getPromotionRuleSet() {
        return ruleSet;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public ExpectedMatchingRuleItem getExpectedRuleItem() {
        return expectedRuleItem;
    }

    /**
     * How many more times the rule may apply.
     */
    public int getMaxTimes() {
        return maxTimes;
    }

    public int getTimes() {
        return maxTimes;
    }

    public int getTryCount() {
        return maxTimes;
    }

    public int getUseCount() {
        return maxTimes;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Whether the rule may write composites into the basket (otherwise it only checks).
     */
    public boolean isApply() {
        return enabled;
    }

    public boolean isApplying() {
        return enabled;
    }

    public boolean shouldApply() {
        return enabled;
    }

    public boolean isCloneAllowed() {
        return enabled;
    }

    public boolean isDistributable() {
        return enabled;
    }

    public boolean canApplyMore() {
        return enabled;
    }

    public List<BasketItem> getProcessedItems() {
        return processedItems;
    }

    /**
     * Records an item the rule consumed; nothing of it is usable by this rule any more.
     */
    public void addBasketItem(BasketItem basketItem) {
        // contains uses BasketItem equality, so adding the same item twice keeps one entry, yet
        // its usable quantity is zeroed on every call.
        if (!processedItems.contains(basketItem)) {
            processedItems.add(basketItem);
        }
        // e.g. usable quantity 3 becomes 0; BasketDiscountState sets it back to the full quantity
        // at the start of the next request over these items.
        basketItem.setUsableQuantity(BigDecimal.ZERO);
    }

    /**
     * This and the following add and mark methods are aliases for addBasketItem with identical
     * effect.
     */
    public void addMatchedBasketItem(BasketItem basketItem) {
        addBasketItem(basketItem);
    }

    public void addProcessedItem(BasketItem basketItem) {
        addBasketItem(basketItem);
    }

    public void addDiscountItem(BasketItem basketItem) {
        addBasketItem(basketItem);
    }

    public void addClonedItem(BasketItem basketItem) {
        addBasketItem(basketItem);
    }

    public void markProcessed(BasketItem basketItem) {
        addBasketItem(basketItem);
    }

    public void addSelectedBasketItem(BasketItem basketItem) {
        addBasketItem(basketItem);
    }

    public void addMatchedItem(BasketItem basketItem) {
        addBasketItem(basketItem);
    }
}
