/*
 * Applies product-redemption promotions at checkout. A rule lists products and quantities; it
 * qualifies when every listed product is in the basket and the rest of the basket still reaches
 * the rule's required total. applyFilter and getApplicableBasketItems narrow each rule to basket
 * items whose product matches a redemption item. checkApplication validates a rule and records why
 * it failed, and when the request should apply it builds one group, spreads the discount over
 * redemption items by value and then over basket lines by quantity, and finally attaches
 * zero-discount composites to the quantity still usable.
 */
package cn.garravan.valririo.checkout.discount.redemption;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.DiscountRuleRegistry;
import cn.garravan.valririo.checkout.discount.filter.PromotionFilter;
import cn.garravan.valririo.checkout.discount.request.DiscountRequest;
import cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.promotion.RedemptionPromotionRule;
import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.RedemptionBasketItem;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductRedemptionDiscount extends PromotionFilter {

    /**
     * Every construction calls register on the singleton registry with this instance, so each new
     * instance is registered again.
     */
    public ProductRedemptionDiscount() {
        DiscountRuleRegistry.getInstance().register(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_PRODUCT_REDEMPTION;
    }

    @Override
    public List<RedemptionPromotionRule> queryRules(Integer statusFlag, Date nowTime, Long discountId) {
        return CheckoutQueryHolder.getInstance().queryProductRedemptionRules(statusFlag, nowTime, discountId);
    }

    @Override
    public DiscountCompositeGroup createGroup(DiscountContext context, PromotionRuleSet ruleSet, boolean done) {
        // When done is true the model gets ruleSet.copy() instead of the shared rule set;
        // checkApplication passes true when applying, while getApplicableBasketItems passes false
        // for a lookup-only group.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), done ? ruleSet.copy() : ruleSet);
        return new DiscountCompositeGroup(discountModel);
    }

    @Override
    public boolean checkApplication(DiscountRequest request) {
        DiscountContext context = request.getDiscountContext();
        DiscountBasket basket = request.getDiscountBasket();
        RedemptionPromotionRule rule = (RedemptionPromotionRule) request.getRuleSet();
        List<BasketItem> basketItems = request.getBasketItems();
        ExpectedMatchingRuleItem expectedMatchingRuleItem = request.getExpectedRuleItem();
        // This model is used only to price items for the checks below; the group created on apply
        // builds its own model.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), rule);
        List<RedemptionBasketItem> redemptionItems = rule.getRedemptionItems();
        BigDecimal requestAmount = BigDecimal.ZERO;
        boolean hasAllMatched = true;
        for (BasketItem redemptionItem : redemptionItems) {
            if (!containsProduct(basketItems, redemptionItem)) {
                hasAllMatched = false;
                break;
            } else {
                BigDecimal addAmount = NumberUtil.scaleMoney(redemptionItem.getQuantity().multiply(redemptionItem.getTotalOriginalPrice(discountModel, null, SubjectType.Goods)));
                requestAmount = requestAmount.add(addAmount);
            }
        }
        // The basket total is summed over the request's items at original goods price, redemption
        // items included; meetsRequiredAmount then takes their value back out.
        BigDecimal totalAmount = BasketItemUtil.getTotalAmount(discountModel, null, SubjectType.Goods, basketItems);
        boolean amountMeets = meetsRequiredAmount(totalAmount, rule, requestAmount);
        boolean valid = hasAllMatched && amountMeets;
        // When shouldApply is false the rule is only validated and nothing is split or attached to
        // items.
        if (valid && request.shouldApply()) {
            DiscountCompositeGroup group = createGroup(context, rule, true);
            group.addUseCount(1);
            if (expectedMatchingRuleItem != null) {
                group.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedMatchingRuleItem, 1));
            }
            // The redemption lines are split and discounted first; allocateGroupToItems then runs
            // and splits off whatever usable quantity each basket item still reports.
            distributeRedemption(request, redemptionItems, group, requestAmount);
            allocateGroupToItems(request, group);
        }
        // A missing product takes precedence over a money shortfall, so at most one reason is
        // recorded, whether or not the request was meant to apply.
        if (!hasAllMatched) {
            PromotionReason reason = new PromotionReason(rule, PromotionReasonType.BasketItem);
            basket.getDiscountSummary().tryAddReason(basket, reason);
        } else if (!amountMeets) {
            PromotionReason reason = new PromotionReason(rule, PromotionReasonType.MoneyRequire);
            basket.getDiscountSummary().tryAddReason(basket, reason);
        }
        return valid;
    }

    /**
     * Attaches the group to the request's basket items with no discount: mode Enjoy_Promotion,
     * type NONE, discount money zero and FULL_RATE as rate, keeping credential price and money for
     * the record.
     */
    private void allocateGroupToItems(DiscountRequest request, DiscountCompositeGroup group) {
        DiscountBasket basket = request.getDiscountBasket();
        List<BasketItem> basketItems = request.getBasketItems();
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = basketItems.get(i);
            BasketItem workingItem = BasketItemUtil.splitItem(basket, basketItem, basketItem.getUsableQuantity());
            request.addDiscountItem(workingItem);
            DiscountComposite composite = new DiscountComposite(group, workingItem);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.Money);
            composite.setDiscountType(DiscountType.NONE);
            composite.setQuantity(workingItem.getQuantity());
            composite.setDiscountPrice(BigDecimal.ZERO);
            composite.setDiscount(NumberUtil.FULL_RATE);
            composite.setDiscountMoney(BigDecimal.ZERO);
            composite.setCredentialPrice(workingItem.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
            composite.setCredentialMoney(workingItem.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
            workingItem.addDiscountComposite(composite);
        }
    }

    // Spreads the redemption discount over the redemption items in proportion to their original amount;
    // the first item in the list takes whatever remains.
    private void distributeRedemption(DiscountRequest request,
                                      List<RedemptionBasketItem> redemptionItems, DiscountCompositeGroup group, BigDecimal requestAmount) {
        // The discount is the redemption items' value minus the redemption price, e.g. items worth
        // 10 and 20 give requestAmount 30, and with a redemption price of 12 the discount is 18.
        BigDecimal redemptionMoney = requestAmount.subtract(((RedemptionPromotionRule) request.getRuleSet()).getRedemptionPrice());
        BigDecimal amount = redemptionMoney;
        BigDecimal nextAmount;
        // Trace with items A=10 at index 0 and B=20 at index 1 sharing 18: B gets 18×20/30 = 12.00
        // and nextAmount becomes 6, then A at index 0 takes the remaining 6, so the shares add up
        // to 18 exactly despite rounding.
        for (int i = redemptionItems.size() - 1; i >= 0; i--) {
            RedemptionBasketItem redemptionItem = redemptionItems.get(i);
            if (i == 0) {
                nextAmount = amount;
            } else {
                BigDecimal nextRequestAmount = NumberUtil.scaleMoney(redemptionItem.getQuantity().multiply(redemptionItem.getTotalOriginalPrice(group.getDiscountModel(), null, SubjectType.Goods)));
                // Rounding mode 4 is BigDecimal half-up; the ratio is kept at CALC_SCALE and only
                // the product is scaled to money.
                BigDecimal reduceAmount = NumberUtil.scaleMoney(redemptionMoney.multiply(nextRequestAmount.divide(requestAmount, NumberUtil.CALC_SCALE, 4)));
                nextAmount = amount.subtract(reduceAmount);
                amount = reduceAmount;
            }
            allocateRedemptionItem(request, redemptionItem, group, amount);
            amount = nextAmount;
        }
    }

    // Splits one redemption item's discount over the basket items by quantity;
    // the last basket item used takes whatever remains.
    private void allocateRedemptionItem(DiscountRequest request,
                                        RedemptionBasketItem item, DiscountCompositeGroup group, BigDecimal amount) {
        DiscountBasket basket = request.getDiscountBasket();
        List<BasketItem> basketItems = request.getBasketItems();
        BigDecimal leftUseQuantity = item.getQuantity();
        BigDecimal leftAmount = amount;
        // Trace with an item quantity of 3 and an amount of 12: a line with 2 usable units at a
        // higher index gets 12×2/3 = 8, then a line with 5 usable units takes 1 unit and the
        // remaining 4.
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = basketItems.get(i);
            if (basketItem.getProductUid() != item.getProductUid()
                    || basketItem.getUsableQuantity().compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            BigDecimal nextAmount;
            BigDecimal left = basketItem.getUsableQuantity();
            // A line contributes at most the quantity still needed, so a line with more usable
            // units is split and the rest stays usable.
            left = left.compareTo(leftUseQuantity) > 0 ? leftUseQuantity : left;
            leftUseQuantity = leftUseQuantity.subtract(left);
            // Index 0 is visited last, and a line that completes the quantity is also final;
            // either takes all of leftAmount so nothing is lost to rounding.
            if (i != 0 && leftUseQuantity.compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal stepAmount = NumberUtil.scaleMoney(amount.multiply(left).divide(item.getQuantity(), NumberUtil.CALC_SCALE, 4));
                nextAmount = leftAmount.subtract(stepAmount);
                leftAmount = stepAmount;
            } else {
                nextAmount = leftAmount;
            }
            BasketItem workingItem = BasketItemUtil.splitItem(basket, basketItem, left);
            request.addDiscountItem(workingItem);
            BigDecimal price = workingItem.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal money = workingItem.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            // The per-unit price after discount is the line's money minus its share of the
            // discount, divided by the units taken, scaled as a price.
            BigDecimal unit = NumberUtil.scalePrice(money.subtract(leftAmount).divide(left, NumberUtil.CALC_SCALE, 4));
            DiscountComposite composite = new DiscountComposite(group, workingItem);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.Money);
            composite.setDiscountType(DiscountType.PROMOTION_PRODUCT_REDEMPTION);
            composite.setQuantity(left);
            BigDecimal rate;
            // A zero-money line keeps FULL_RATE to avoid dividing by zero; otherwise, e.g. a
            // discount of 8 on money of 40, the rate is FULL_RATE minus 0.2×FULL_RATE, that is
            // 0.8×FULL_RATE before scaling.
            if (money.compareTo(BigDecimal.ZERO) == 0) {
                rate = NumberUtil.FULL_RATE;
            } else {
                rate = leftAmount.divide(money, NumberUtil.CALC_SCALE, 4);
                rate = NumberUtil.FULL_RATE.subtract(rate.multiply(NumberUtil.FULL_RATE));
                rate = NumberUtil.scaleDiscount(rate);
            }
            composite.setDiscount(rate);
            composite.setDiscountMoney(leftAmount);
            composite.setDiscountPrice(price.subtract(unit));
            composite.setCredentialPrice(price);
            composite.setCredentialMoney(money);
            workingItem.addDiscountComposite(composite);
            // The loop ends once the redemption quantity is fully placed, leaving earlier basket
            // lines untouched.
            if (leftUseQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                break;
            }
            leftAmount = nextAmount;
        }
    }

    /**
     * The basket must reach the required amount without the redemption items, e.g. a total of 100
     * minus 30 of redemption value leaves 70, which meets a requirement of 50 but not one of 80.
     */
    private boolean meetsRequiredAmount(BigDecimal totalAmount, RedemptionPromotionRule rule, BigDecimal requestAmount) {
        totalAmount = totalAmount.subtract(requestAmount);
        return totalAmount.compareTo(rule.getRequireTotalAmount()) >= 0;
    }

    private boolean containsProduct(List<BasketItem> basketItems, BasketItem redemptionItem) {
        for (BasketItem basketItem : basketItems) {
            if (basketItem.getProductUid() == redemptionItem.getProductUid()) {
                // The redemption item holds only uid and quantity; it is valued at this product's basket price.
                redemptionItem.setRetailPrice(basketItem.getTotalOriginalPrice(null, null, SubjectType.Goods));
                return true;
            }
        }
        return false;
    }

    @Override
    public void applyFilter(DiscountContext context, DiscountCalculator calculator, List<PromotionRuleSet> ruleSets) {
        // Walking backwards lets ruleSets.remove(i) drop rules without shifting the indices still
        // to be visited; each dropped rule records a BasketItem reason with the calculator.
        for (int i = ruleSets.size() - 1; i >= 0; i--) {
            RedemptionPromotionRule rule = (RedemptionPromotionRule) ruleSets.get(i);
            List<BasketItem> matchedItems = getApplicableBasketItems(context, calculator, rule, context.getBasket().getBasketItems(), null);
            if (matchedItems.size() == 0) {
                calculator.addReason(new PromotionReason(rule, PromotionReasonType.BasketItem));
                ruleSets.remove(i);
            }
        }
    }

    @Override
    public List<BasketItem> getApplicableBasketItems(DiscountContext context, DiscountCalculator calculator,
                                                     PromotionRuleSet ruleSet, List<BasketItem> currentBasketItems, ExpectedMatchingRuleItem expectedRuleItem) {
        RedemptionPromotionRule rule = (RedemptionPromotionRule) ruleSet;
        DiscountCompositeGroup group = createGroup(context, rule, false);
        // The basket state picks the items this group may use from the current items; an empty
        // selection is returned straight away.
        List<BasketItem> basketItems = calculator.getBasketState().selectForGroup(currentBasketItems, group);
        if (basketItems.size() <= 0) {
            return basketItems;
        }
        List<Long> pids = new ArrayList<>();
        for (RedemptionBasketItem redemptionItem : rule.getRedemptionItems()) {
            pids.add(Long.valueOf(redemptionItem.getProductUid()));
        }
        // Keeps only items whose product uid is one of the rule's redemption products; removal
        // runs backwards so indices stay valid, and the selected list itself is modified.
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = basketItems.get(i);
            if (!pids.contains(basketItem.getProductUid())) {
                basketItems.remove(i);
            }
        }
        return basketItems;
    }

    @Override
    public int calculateTimes(DiscountContext context, DiscountBasket basket, PromotionRuleSet ruleSet,
                              ExpectedMatchingRuleItem expectedRuleItem) {
        // A redemption rule applies at most once per calculation, matching the single use count
        // and the expected-rule count of 1 set in checkApplication.
        return 1;
    }

}
