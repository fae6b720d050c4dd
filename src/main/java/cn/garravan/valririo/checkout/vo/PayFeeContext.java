/*
 * Working state for spreading shopping-card payments over basket items: per item the amount paid
 * by card and an extra amount, and per card the amount used. The maps start empty and the getters
 * return them live, so the allocation code updates them in place; a missing key means nothing is
 * recorded yet.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物卡分摊的工作状态：每个单品已由卡支付的金额、附加金额、每张卡已用金额
 */
public class PayFeeContext {
    private List<BasketItem> basketItems;
    /**
     * HashMap keys use BasketItem's equals and hashCode; get on an absent item returns null, not
     * zero.
     */
    private Map<BasketItem, BigDecimal> basketItemAmount = new HashMap<>();
    private Map<BasketItem, BigDecimal> basketItemExt = new HashMap<>();
    private Map<ShoppingCard, BigDecimal> shoppingCardAmount = new HashMap<>();

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public Map<BasketItem, BigDecimal> getBasketItemAmount() {
        return basketItemAmount;
    }

    public void setBasketItemAmount(Map<BasketItem, BigDecimal> basketItemAmount) {
        this.basketItemAmount = basketItemAmount;
    }

    public Map<BasketItem, BigDecimal> getBasketItemExt() {
        return basketItemExt;
    }

    public void setBasketItemExt(Map<BasketItem, BigDecimal> basketItemExt) {
        this.basketItemExt = basketItemExt;
    }

    public Map<ShoppingCard, BigDecimal> getShoppingCardAmount() {
        return shoppingCardAmount;
    }

    public void setShoppingCardAmount(Map<ShoppingCard, BigDecimal> shoppingCardAmount) {
        this.shoppingCardAmount = shoppingCardAmount;
    }

    /**
     * Keeps the given list reference as is.
     */
    public PayFeeContext(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

}
