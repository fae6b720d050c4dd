/*
 * Decides how much of each basket item shopping cards pay. calculateBasketItemAmounts builds a
 * PayFeeContext over the result's items and hands it to allocateShoppingCards. That method finds
 * each item's card rule from its composites and draws on the credential cards of that rule until
 * the item is covered or the cards are spent. Per-item and per-card totals live in the
 * PayFeeContext maps, which the helpers both read and update, so a card's remaining amount falls
 * as earlier items use it. A card's availability comes from its use amount or balance, capped by
 * the rule's pay limit.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.promotion.ShoppingCardRule;
import cn.garravan.valririo.checkout.util.BasketAmountUtil;
import cn.garravan.valririo.checkout.util.DiscountMath;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.PayFeeContext;
import cn.garravan.valririo.checkout.vo.ShoppingCard;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class ShoppingCardAllocator {

    private DiscountContext context;

    private DiscountBasket result;

    public ShoppingCardAllocator(DiscountContext context, DiscountBasket result) {
        this.context = context;
        this.result = result;
    }

    /**
     * Returns the item amount map that allocateShoppingCards filled for a fresh context.
     */
    public Map<BasketItem, BigDecimal> calculateBasketItemAmounts() {
        PayFeeContext payFeeContext = new PayFeeContext(result.getBasketItems());
        allocateShoppingCards(payFeeContext);
        return payFeeContext.getBasketItemAmount();
    }

    /**
     * Items are handled in context order and cards in credential order, so earlier items and
     * earlier cards go first. Each deduction is the smaller of the item's remaining amount and the
     * card's remaining amount. For example, an item with 75 remaining against a card with 50
     * remaining deducts 50, leaves 25, and moves on to the next card of the same rule.
     */
    public void allocateShoppingCards(PayFeeContext payFeeContext) {
        List<ShoppingCard> shoppingCards = context.getDiscountCredential().getShoppingCards();
        if (shoppingCards.size() <= 0) {
            return;
        }
        for (BasketItem basketItem : payFeeContext.getBasketItems()) {
            BigDecimal itemRemain = getRemainingItemAmount(payFeeContext.getBasketItemExt(), payFeeContext.getBasketItemAmount(), basketItem);
            if (itemRemain.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            } else {
                Long cardRuleUid = findShoppingCardRuleUid(basketItem);
                if (cardRuleUid == null) {
                    continue;
                } else {
                    for (ShoppingCard shoppingCard : shoppingCards) {
                        if (cardRuleUid.equals(shoppingCard.getShoppingCardRuleUid())) {
                            BigDecimal remainingCardAmount = getRemainingCardAmount(payFeeContext, shoppingCard);
                            if (remainingCardAmount.compareTo(BigDecimal.ZERO) <= 0) {
                                continue;
                            } else {
                                BigDecimal deduction;
                                if (remainingCardAmount.compareTo(itemRemain) > 0) {
                                    deduction = itemRemain;
                                } else {
                                    deduction = remainingCardAmount;
                                }
                                addItemAmount(payFeeContext.getBasketItemAmount(), basketItem, deduction);
                                addCardAmount(payFeeContext.getShoppingCardAmount(), shoppingCard, deduction);
                                itemRemain = itemRemain.subtract(deduction);
                                remainingCardAmount.subtract(deduction);
                                if (itemRemain.compareTo(BigDecimal.ZERO) <= 0) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the rule from the first composite whose rule set has a shopping card rule. A null
     * return means the item is skipped.
     */
    private Long findShoppingCardRuleUid(BasketItem basketItem) {
        for (DiscountComposite discountComposite : basketItem.getDiscountComposites()) {
            PromotionRuleSet promotionRuleSet = discountComposite.getDiscountCompositeGroup().getDiscountModel().getPromotionRuleConfiguration();
            if (promotionRuleSet.hasShoppingCardRule()) {
                return promotionRuleSet.getShoppingCardRule().getUid();
            }
        }
        return null;
    }

    /**
     * Both adders accumulate into their map and treat a missing entry as zero.
     */
    private void addItemAmount(Map<BasketItem, BigDecimal> itemAmountMap, BasketItem basketItem, BigDecimal amount) {
        BigDecimal itemAmount = itemAmountMap.get(basketItem);
        itemAmount = itemAmount == null ? BigDecimal.ZERO : itemAmount;
        itemAmountMap.put(basketItem, itemAmount.add(amount));
    }

    private void addCardAmount(Map<ShoppingCard, BigDecimal> cardAmountMap, ShoppingCard shoppingCard, BigDecimal amount) {
        BigDecimal cardAmount = cardAmountMap.get(shoppingCard);
        cardAmount = cardAmount == null ? BigDecimal.ZERO : cardAmount;
        cardAmountMap.put(shoppingCard, cardAmount.add(amount));
    }

    /**
     * Available amount minus what this card already took in this context. For example, 35
     * available with 10 taken leaves 25.
     */
    private BigDecimal getRemainingCardAmount(PayFeeContext payFeeContext, ShoppingCard shoppingCard) {
        BigDecimal usedAmount = payFeeContext.getShoppingCardAmount().get(shoppingCard);
        usedAmount = usedAmount == null ? BigDecimal.ZERO : usedAmount;
        return getAvailableCardAmount(payFeeContext, shoppingCard).subtract(usedAmount);
    }

    /**
     * Starts from the use amount, or from the balance when the use amount is null, zero or
     * negative. A pay limit caps this at the limit share of the card's items minus what other
     * cards of the same rule already took. For example, a limit of 60 with 25 taken elsewhere caps
     * a use amount of 50 at 35.
     */
    private BigDecimal getAvailableCardAmount(PayFeeContext payFeeContext, ShoppingCard shoppingCard) {
        BigDecimal availableCardAmount = shoppingCard.getUseAmount();
        if (availableCardAmount == null || availableCardAmount.compareTo(BigDecimal.ZERO) <= 0) {
            availableCardAmount = shoppingCard.getBalance();
        }
        ShoppingCardRule shoppingCardRule = shoppingCard.getShoppingCardRule();
        if (shoppingCardRule != null && shoppingCardRule.getPayLimit() != null) {
            // The pay limit is a percentage of the card's applicable items, shared with other cards of the same rule
            BigDecimal limitAmount = BasketAmountUtil.sumAmounts(null, null, null, BasketAmountUtil.filterItemsByCard(payFeeContext.getBasketItems(), shoppingCard));
            // With PERCENT_BASE at 100, items worth 200 and a pay limit of 30 allow 60.
            limitAmount = DiscountMath.roundMoney(limitAmount.multiply(shoppingCardRule.getPayLimit()).divide(DiscountMath.PERCENT_BASE, DiscountMath.PERCENT_SCALE, 4));
            for (Map.Entry<ShoppingCard, BigDecimal> shoppingCardBigDecimalEntry : payFeeContext.getShoppingCardAmount().entrySet()) {
                // Entries for this same card are skipped here, because its own usage is subtracted
                // in getRemainingCardAmount.
                if (shoppingCardBigDecimalEntry.getKey().getShoppingCardRuleUid() == shoppingCard.getShoppingCardRuleUid() && shoppingCardBigDecimalEntry.getKey().getUid() != shoppingCard.getUid()) {
                    limitAmount = limitAmount.subtract(shoppingCardBigDecimalEntry.getValue());
                }
            }
            if (limitAmount.compareTo(availableCardAmount) < 0) {
                availableCardAmount = limitAmount;
            }
        }
        return availableCardAmount;
    }

    /**
     * Total money with tax, minus what cards already paid, plus the ext amount. For example, 100
     * total with 30 paid and 5 ext leaves 75.
     */
    private BigDecimal getRemainingItemAmount(Map<BasketItem, BigDecimal> basketItemExt, Map<BasketItem, BigDecimal> basketItemAmount, BasketItem basketItem) {
        BigDecimal itemAmount = basketItemAmount.get(basketItem);
        itemAmount = itemAmount == null ? BigDecimal.ZERO : itemAmount;
        BigDecimal extAmount = basketItemExt.get(basketItem);
        extAmount = extAmount == null ? BigDecimal.ZERO : extAmount;
        return basketItem.getTotalMoneyWithTax(null, null, null).subtract(itemAmount).add(extAmount);
    }
}
