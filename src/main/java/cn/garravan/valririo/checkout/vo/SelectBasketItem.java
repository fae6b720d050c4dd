/*
 * Records how much of one basket line a promotion match uses, plus the credential money and
 * discount money assigned to that use. SelectPromotion adds these figures across its entries.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 促销选中的单品及使用数量
 */
public class SelectBasketItem implements Serializable {
    private BasketItem basketItem;
    private BigDecimal useQuantity;
    /**
     * Both amounts start at zero, so SelectPromotion can sum entries that were never given a
     * value.
     */
    private BigDecimal credentialMoney = BigDecimal.ZERO;
    private BigDecimal discountMoney = BigDecimal.ZERO;

    public BasketItem getBasketItem() {
        return basketItem;
    }

    public void setBasketItem(BasketItem basketItem) {
        this.basketItem = basketItem;
    }

    public BigDecimal getUseQuantity() {
        return useQuantity;
    }

    public void setUseQuantity(BigDecimal useQuantity) {
        this.useQuantity = useQuantity;
    }

    public BigDecimal getCredentialMoney() {
        return credentialMoney;
    }

    public void setCredentialMoney(BigDecimal credentialMoney) {
        this.credentialMoney = credentialMoney;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public SelectBasketItem(BasketItem basketItem, BigDecimal useQuantity) {
        this.basketItem = basketItem;
        this.useQuantity = useQuantity;
    }

    /**
     * useQuantity must not be null here, because add is called on it; 2 plus 1.5 gives 3.5.
     */
    public void addUseQuantity(BigDecimal quantity) {
        this.useQuantity = this.useQuantity.add(quantity);
    }
}
