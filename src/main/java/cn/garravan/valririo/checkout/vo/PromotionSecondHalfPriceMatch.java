/*
 * Accumulates one second-item discount match: how many times it applied, the items paid at normal
 * price with their quantities, the items taking the second-item price with theirs, and the use
 * counts of cashier-expected bind items. Adds for a key already present are summed into it, and
 * the quantity queries add both sides together.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 第二件优惠的一次匹配：原价单品与优惠单品及数量
 */
public class PromotionSecondHalfPriceMatch {
    /**
     * Read only through the getter here; none of the quantity logic depends on it.
     */
    private cn.garravan.valririo.checkout.promotion.SecondItemDiscountRule promotion;
    private int quantity;
    /**
     * Both product maps keep first-insertion order and key on BasketItem's equals and hashCode, so
     * one item can appear in both.
     */
    private Map<BasketItem, BigDecimal> normalProducts = new LinkedHashMap<>();
    private Map<BasketItem, BigDecimal> secondHalfProducts = new LinkedHashMap<>();
    private Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new LinkedHashMap<>();

    public cn.garravan.valririo.checkout.promotion.SecondItemDiscountRule getPromotion() {
        return promotion;
    }

    public void setPromotion(cn.garravan.valririo.checkout.promotion.SecondItemDiscountRule promotion) {
        this.promotion = promotion;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Map<BasketItem, BigDecimal> getNormalProducts() {
        return normalProducts;
    }

    public void setNormalProducts(Map<BasketItem, BigDecimal> normalProducts) {
        this.normalProducts = normalProducts;
    }

    public Map<BasketItem, BigDecimal> getSecondHalfProducts() {
        return secondHalfProducts;
    }

    public void setSecondHalfProducts(Map<BasketItem, BigDecimal> secondHalfProducts) {
        this.secondHalfProducts = secondHalfProducts;
    }

    public Map<ExpectedMatchingBindItem, Integer> getExpectedItemDict() {
        return expectedItemDict;
    }

    public void setExpectedItemDict(Map<ExpectedMatchingBindItem, Integer> expectedItemDict) {
        this.expectedItemDict = expectedItemDict;
    }

    /**
     * quantity is also recorded as bindItem's first use count; with a null bindItem nothing is
     * recorded.
     */
    public PromotionSecondHalfPriceMatch(cn.garravan.valririo.checkout.promotion.SecondItemDiscountRule promotion, int quantity, ExpectedMatchingBindItem bindItem) {
        this.promotion = promotion;
        this.quantity = quantity;
        addExpectBindItem(bindItem, quantity);
    }

    /**
     * Changes the applied count only; product quantities go through addNormalProduct and
     * addSecondHalfProduct.
     */
    public void addQuantity(int quantity) {
        this.quantity += quantity;
    }

    /**
     * Counts how often an expected bind item was used by this match.
     */
    public void addExpectBindItem(ExpectedMatchingBindItem bindItem, Integer count) {
        if (bindItem == null) {
            return;
        }
        Integer old = expectedItemDict.get(bindItem);
        // A missing entry starts at 0 and a null count adds 0, so adding 1 and then null leaves 1.
        expectedItemDict.put(bindItem, (old == null ? 0 : old) + (count == null ? 0 : count));
    }

    private static void addTo(Map<BasketItem, BigDecimal> dict, BasketItem item, BigDecimal quantity) {
        BigDecimal old = dict.get(item);
        // The first add stores the quantity object itself; later adds replace it with the sum.
        dict.put(item, old == null ? quantity : old.add(quantity));
    }

    public void addNormalProduct(BasketItem item, BigDecimal quantity) {
        addTo(normalProducts, item, quantity);
    }

    public void addSecondHalfProduct(BasketItem item, BigDecimal quantity) {
        addTo(secondHalfProducts, item, quantity);
    }

    /**
     * Quantity of the item used by this match.
     */
    public BigDecimal getMatchQuantity(BasketItem basketItem) {
        BigDecimal total = BigDecimal.ZERO;
        // Example: 1 at normal price and 1 at the second price for the same item gives 2; an item
        // absent from both gives zero.
        if (normalProducts.containsKey(basketItem)) {
            total = total.add(normalProducts.get(basketItem));
        }
        if (secondHalfProducts.containsKey(basketItem)) {
            total = total.add(secondHalfProducts.get(basketItem));
        }
        return total;
    }

    /**
     * Quantity used by this match of the items carrying the batch uid.
     */
    public BigDecimal getMatchQuantity(long batchUid) {
        BigDecimal total = BigDecimal.ZERO;
        // Scans both maps and adds the quantity of every item carrying the batch; items of other
        // batches are skipped.
        for (Map.Entry<BasketItem, BigDecimal> entry : normalProducts.entrySet()) {
            if (entry.getKey().containBatchUid(batchUid)) {
                total = total.add(entry.getValue());
            }
        }
        for (Map.Entry<BasketItem, BigDecimal> entry : secondHalfProducts.entrySet()) {
            if (entry.getKey().containBatchUid(batchUid)) {
                total = total.add(entry.getValue());
            }
        }
        return total;
    }

}
