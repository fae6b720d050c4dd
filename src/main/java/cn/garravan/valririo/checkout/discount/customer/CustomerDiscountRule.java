/*
 * Decides whether a logged-in customer's member price or member discount rate applies to basket
 * items, and turns each applicable item into a CUSTOMER_DISCOUNT composite attached to that item.
 * applyDiscount runs the sequence: isCustomerEligible checks the customer once, filterItems asks
 * the basket state which items this rule's group may take, and isItemEligible checks each of those
 * items before buildComposite prices it. When the summary is not enabled, the run stops at the
 * first eligible item and only reports it, without building anything.
 */
package cn.garravan.valririo.checkout.discount.customer;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.DiscountRuleRegistry;
import cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator;
import cn.garravan.valririo.checkout.util.DiscountMath;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.Customer;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.SalesMode;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.List;

/**
 * 会员折扣
 *
 */
public class CustomerDiscountRule implements ConditionalDiscountRule {

    public CustomerDiscountRule() {
        // Each constructed instance registers itself in the shared registry, so creating a second
        // instance registers a second rule object.
        DiscountRuleRegistry.getInstance().register(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.CUSTOMER_DISCOUNT;
    }

    /**
     * Each call returns a new group over a new DiscountModel of this rule's type; nothing is
     * cached between calls.
     */
    public DiscountCompositeGroup newDiscountGroup(DiscountContext context) {
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        return new DiscountCompositeGroup(discountModel);
    }

    @Override
    public List<BasketItem> filterItems(DiscountContext context, DiscountCalculator calculator, List<BasketItem> items) {
        // This group only tells the basket state which items the rule may take; composites are
        // attached to a different group created in applyDiscount.
        DiscountCompositeGroup discountGroup = newDiscountGroup(context);
        return calculator.getBasketState().selectForGroup(items, discountGroup);
    }

    /**
     * Applies the customer discount to every eligible item. When the summary is
     * not enabled, only reports whether any item is eligible.
     */
    @Override
    public boolean applyDiscount(DiscountContext context, DiscountBasket basket) {
        // Customer-level checks come first, so an ineligible customer never triggers item
        // selection.
        if (!isCustomerEligible(context, basket)) {
            return false;
        }
        List<BasketItem> filteredItems = filterItems(context, basket.getDiscountSummary(), basket.getBasketItems());
        if (filteredItems.size() <= 0) {
            return false;
        }
        boolean applied = false;
        // One group is shared by every composite built in this run, and its use count rises by one
        // per run, not per item.
        DiscountCompositeGroup discountGroup = newDiscountGroup(context);
        discountGroup.addUseCount(1);
        // Items are visited from last to first.
        for (int i = filteredItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = filteredItems.get(i);
            if (!isItemEligible(context, basket.getDiscountSummary(), basketItem)) {
                continue;
            }
            if (!basket.getDiscountSummary().getEnabled()) {
                // With the summary disabled this is a check only: the first eligible item returns
                // true and nothing is attached.
                return true;
            }
            buildComposite(basket, basketItem, discountGroup);
            applied = true;
        }
        return applied;
    }

    /**
     * Builds the discount composite for the item, either from the customer price
     * or from the customer discount rate, and attaches it to the item.
     */
    public void buildComposite(DiscountBasket basket, BasketItem basketItem, DiscountCompositeGroup discountGroup) {
        DiscountComposite discountComposite = new DiscountComposite(discountGroup, basketItem);
        discountComposite.setDiscountType(DiscountType.CUSTOMER_DISCOUNT);
        discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        discountComposite.setQuantity(basketItem.getQuantity());

        // The customer price, when enabled, takes precedence over the discount rate.
        if (basketItem.isOpenCustomerPrice()) {
            discountComposite.setCalculateType(CalculateType.Price);
            discountComposite.setSubjectType(SubjectType.Goods);

            BigDecimal price = basketItem.getTotalPrice(discountGroup.getDiscountModel(), null, SubjectType.Goods);
            BigDecimal money = basketItem.getTotalMoney(discountGroup.getDiscountModel(), null, SubjectType.Goods);

            // Example: price 100, customer price 80, quantity 2, money 200 gives a discount price
            // of 20, a discount of 0.8 of PERCENT_BASE and a discount money of 200 - 160 = 40.
            discountComposite.setDiscountPrice(price.subtract(basketItem.getCustomerPrice()));
            discountComposite.setDiscount(DiscountMath.roundDiscount(basketItem.getCustomerPrice()
                    .divide(price, DiscountMath.CALC_SCALE, 4).multiply(DiscountMath.PERCENT_BASE)));
            discountComposite.setDiscountMoney(money.subtract(DiscountMath.roundMoney(basketItem.getCustomerPrice()
                    .multiply(discountComposite.getQuantity()))));
            discountComposite.setCredentialPrice(price);
            discountComposite.setCredentialMoney(money);

        } else {
            discountComposite.setCalculateType(CalculateType.Discount);

            // Unlike the price branch, these totals are read in Enjoy_Promotion mode with no
            // subject type.
            BigDecimal price = basketItem.getTotalPrice(discountGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal money = basketItem.getTotalMoney(discountGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);

            // Example: a customer discount of 0.9 of PERCENT_BASE on price 50 gives 45; with
            // quantity 2 and money 100, moneyDiscount is 90, so the discount price is 5 and the
            // discount money is 10.
            BigDecimal priceDiscount = DiscountMath.roundPrice(price.multiply(basketItem.getCustomerDiscount().divide(DiscountMath.PERCENT_BASE, DiscountMath.CALC_SCALE, 4)));
            BigDecimal moneyDiscount = DiscountMath.roundMoney(priceDiscount.multiply(discountComposite.getQuantity()));

            discountComposite.setDiscount(basketItem.getCustomerDiscount());
            discountComposite.setDiscountPrice(price.subtract(priceDiscount));
            discountComposite.setDiscountMoney(money.subtract(moneyDiscount));
            discountComposite.setCredentialPrice(price);
            discountComposite.setCredentialMoney(money);
        }
        basketItem.addDiscountComposite(discountComposite);
    }

    /**
     * Whether the customer price or customer discount can be applied to the item.
     */
    public boolean isItemEligible(DiscountContext context, DiscountCalculator calculator, BasketItem basketItem) {
        // An item needs at least one of the two customer options switched on.
        if (!basketItem.isOpenCustomerDiscount() && !basketItem.isOpenCustomerPrice()) {
            return false;
        }

        // A fresh model of this rule's type is passed to the total getters, so no real group is
        // involved in the check.
        DiscountModel calcRecord = new DiscountModel(getDiscountModelType());

        BigDecimal originalPrice = basketItem.getTotalOriginalPrice(calcRecord, null, SubjectType.Goods);
        if (originalPrice.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }

        // 批发 (wholesale) special-case
        if (context.getSalesMode() == SalesMode.wholesale
                && basketItem.isOpenCustomerPrice()
                && originalPrice.compareTo(basketItem.getCustomerPrice()) < 0) {
            // In wholesale mode, a customer price above the item's original price is rejected.
            return false;
        }

        if (basketItem.isOpenCustomerPrice()) {
            BigDecimal moneyPrice = basketItem.getTotalMoney(calcRecord, null, SubjectType.Goods);
            if (moneyPrice.compareTo(BigDecimal.ZERO) <= 0) {
                return false;
            }
            // If money is 80 and the customer price is 90, the item still qualifies only when
            // every composite already on it comes from a group flagged to allow a lower customer
            // price.
            if (moneyPrice.compareTo(basketItem.getCustomerPrice()) > 0) {
                // proceed
            } else if (allExeLowerCustomerPrice(basketItem)) {
                // proceed
            } else {
                return false;
            }
        } else {
            BigDecimal moneyEnjoy = basketItem.getTotalMoney(calcRecord, DiscountMode.Enjoy_Promotion,
                    null);
            if (moneyEnjoy.compareTo(BigDecimal.ZERO) <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only if every existing discount composite on {@code basketItem}
     * belongs to a group with {@code isExeLowerCustomerPrice()==true}.
     */
    private boolean allExeLowerCustomerPrice(BasketItem basketItem) {
        // An item with no composites yet passes, because the loop has nothing to reject.
        for (DiscountComposite composite : basketItem.getDiscountComposites()) {
            if (!composite.getDiscountCompositeGroup().isExeLowerCustomerPrice()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the customer has discounts enabled and the rule is not deselected
     * in the expected rule.
     */
    public boolean isCustomerEligible(DiscountContext context, DiscountBasket basket) {
        Customer customer = context.getCustomer();
        // A uid of zero or less counts as no member.
        if (customer.getUid() <= 0 || !customer.isEnableDiscount()) {
            return false;
        }

        ExpectedMatchingRuleItem expectedMatchingRuleItem = context.getExpectedRule().matchRuleItem(getDiscountModelType(), 0L);
        // Only an explicit deselection blocks the rule; when the expected rule has no matching
        // item, the customer stays eligible.
        if (expectedMatchingRuleItem != null && !expectedMatchingRuleItem.getSelected()) {
            return false;
        }
        return true;
    }

}
