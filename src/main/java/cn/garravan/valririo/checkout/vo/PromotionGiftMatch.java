/*
 * Accumulates one gift promotion match: the number of times it applied, the threshold items with
 * the quantities they use, the gift items with the quantities given, and the use counts of
 * cashier-expected bind items. Items and bind items merge by map key, so repeated adds for the
 * same key are summed rather than kept as new entries. Quantity queries add the threshold and gift
 * sides together.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 买赠促销的一次匹配：门槛单品、赠品单品及数量
 */
public class PromotionGiftMatch {
    private cn.garravan.valririo.checkout.promotion.GiftPromotion promotion;
    private int quantity;
    /**
     * LinkedHashMap keyed by BasketItem's equals and hashCode, keeping first-insertion order.
     */
    private Map<BasketItem, BigDecimal> requireDict = new LinkedHashMap<>();
    private Map<BasketItem, BigDecimal> giftDict = new LinkedHashMap<>();
    private Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new LinkedHashMap<>();

    public cn.garravan.valririo.checkout.promotion.GiftPromotion getPromotion() {
        return promotion;
    }

    public void setPromotion(cn.garravan.valririo.checkout.promotion.GiftPromotion promotion) {
        this.promotion = promotion;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Map<BasketItem, BigDecimal> getRequireDict() {
        return requireDict;
    }

    public void setRequireDict(Map<BasketItem, BigDecimal> requireDict) {
        this.requireDict = requireDict;
    }

    public Map<BasketItem, BigDecimal> getGiftDict() {
        return giftDict;
    }

    public void setGiftDict(Map<BasketItem, BigDecimal> giftDict) {
        this.giftDict = giftDict;
    }

    public Map<ExpectedMatchingBindItem, Integer> getExpectedItemDict() {
        return expectedItemDict;
    }

    public void setExpectedItemDict(Map<ExpectedMatchingBindItem, Integer> expectedItemDict) {
        this.expectedItemDict = expectedItemDict;
    }

    /**
     * The starting quantity doubles as the first use count of bindItem; a null bindItem leaves the
     * dictionary empty.
     */
    public PromotionGiftMatch(cn.garravan.valririo.checkout.promotion.GiftPromotion promotion, int quantity, ExpectedMatchingBindItem bindItem) {
        this.promotion = promotion;
        this.quantity = quantity;
        addExpectBindItem(bindItem, quantity);
    }

    /**
     * Only the applied count changes; item quantities are added through addRequire and addGift.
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
        // A null count still creates the entry, with 0 added, so the item shows as used zero
        // times.
        expectedItemDict.put(bindItem, (old == null ? 0 : old) + (count == null ? 0 : count));
    }

    private static void addTo(Map<BasketItem, BigDecimal> dict, BasketItem item, BigDecimal quantity) {
        BigDecimal old = dict.get(item);
        // The first quantity is stored as given and later ones are added to it; a null quantity on
        // a later add throws NullPointerException.
        dict.put(item, old == null ? quantity : old.add(quantity));
    }

    public void addRequire(BasketItem item, BigDecimal quantity) {
        addTo(requireDict, item, quantity);
    }

    public void addGift(BasketItem item, BigDecimal quantity) {
        addTo(giftDict, item, quantity);
    }

    /**
     * Quantity of the item used by this match.
     */
    public BigDecimal getMatchQuantity(BasketItem basketItem) {
        BigDecimal total = BigDecimal.ZERO;
        // An item on both sides is counted twice: required 2 and given 1 gives 3. An item on
        // neither side gives zero.
        if (requireDict.containsKey(basketItem)) {
            total = total.add(requireDict.get(basketItem));
        }
        if (giftDict.containsKey(basketItem)) {
            total = total.add(giftDict.get(basketItem));
        }
        return total;
    }

    /**
     * Quantity used by this match of the items carrying the batch uid.
     */
    public BigDecimal getMatchQuantity(long batchUid) {
        BigDecimal total = BigDecimal.ZERO;
        // Sums over every item carrying the batch, so several items from the same batch add
        // together.
        for (Map.Entry<BasketItem, BigDecimal> entry : requireDict.entrySet()) {
            if (entry.getKey().containBatchUid(batchUid)) {
                total = total.add(entry.getValue());
            }
        }
        for (Map.Entry<BasketItem, BigDecimal> entry : giftDict.entrySet()) {
            if (entry.getKey().containBatchUid(batchUid)) {
                total = total.add(entry.getValue());
            }
        }
        return total;
    }

}
