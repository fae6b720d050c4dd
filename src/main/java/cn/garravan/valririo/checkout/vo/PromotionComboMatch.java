/*
 * Records that a quantity of one basket item fills one product slot of a combo, and prices that
 * quantity as a pro-rata share of the item's money.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * 套餐中一个商品项匹配到的单品及数量
 */
public class PromotionComboMatch {
    private cn.garravan.valririo.checkout.promotion.ProductItem combo;
    private BasketItem basketItem;
    private BigDecimal quantity;

    public cn.garravan.valririo.checkout.promotion.ProductItem getCombo() {
        return combo;
    }

    public void setCombo(cn.garravan.valririo.checkout.promotion.ProductItem combo) {
        this.combo = combo;
    }

    public BasketItem getBasketItem() {
        return basketItem;
    }

    public void setBasketItem(BasketItem basketItem) {
        this.basketItem = basketItem;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public PromotionComboMatch(cn.garravan.valririo.checkout.promotion.ProductItem combo, BasketItem basketItem, BigDecimal quantity) {
        this.combo = combo;
        this.basketItem = basketItem;
        this.quantity = quantity;
    }

    /**
     * Both the stored and the added quantity must be non-null.
     */
    public void addQuantity(BigDecimal quantity) {
        this.quantity = this.quantity.add(quantity);
    }

    /**
     * Money of the matched quantity of the item (the item's money when the whole item matched).
     */
    public BigDecimal getTotalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        return share(basketItem.getTotalMoney(model, mode, subjectType));
    }

    public BigDecimal getTotalOriginalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        return share(basketItem.getTotalOriginalMoney(model, mode, subjectType));
    }

    private BigDecimal share(BigDecimal itemMoney) {
        // compareTo ignores scale, so 2 and 2.00 count as equal. A whole match returns the item's
        // money unchanged and skips rounding.
        if (quantity.compareTo(basketItem.getQuantity()) == 0) {
            return itemMoney;
        }
        // Example: item money 10.00 over quantity 3 with 1 matched gives 10.00 × 1 / 3 at
        // DIVIDE_SCALE with rounding mode 4 (HALF_UP), then roundMoney. A zero item quantity with
        // a non-zero match throws ArithmeticException.
        return cn.garravan.valririo.checkout.util.DiscountMath.roundMoney(
                itemMoney.multiply(quantity).divide(basketItem.getQuantity(), cn.garravan.valririo.checkout.util.DiscountMath.DIVIDE_SCALE, 4));
    }
}
