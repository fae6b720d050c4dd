/*
 * Rule set that gathers promotion product discount items, a cap on discountable quantity and a
 * count of how often it has been applied. isInvalid reports it as unusable when it holds no items.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MaxQuantityRule extends PromotionRuleSet {

    private BigDecimal maxDiscountableQuantity;
    /**
     * Starts at zero and changes only through setAppliedCount.
     */
    private int appliedCount = 0;
    private List<PromotionProductDiscountItem> items = new ArrayList<>();


    public void addItem(PromotionProductDiscountItem item) {
        items.add(item);
    }

    public List<PromotionProductDiscountItem> getItems() {
        return items;
    }

    /**
     * Accepts null, which isInvalid then treats the same as an empty list.
     */
    public void setItems(List<PromotionProductDiscountItem> items) {
        this.items = items;
    }

    public BigDecimal getMaxDiscountableQuantity() {
        return maxDiscountableQuantity;
    }

    public void setMaxDiscountableQuantity(BigDecimal maxDiscountableQuantity) {
        this.maxDiscountableQuantity = maxDiscountableQuantity;
    }

    public int getAppliedCount() {
        return appliedCount;
    }

    public void setAppliedCount(int appliedCount) {
        this.appliedCount = appliedCount;
    }

    /**
     * A rule without any discount item cannot discount anything.
     */
    public boolean isInvalid() {
        return items == null || items.isEmpty();
    }
}
