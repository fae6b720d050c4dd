/*
 * Describes a promotion made of a product selection rule and a list of DiscountTier steps, with
 * int limits on basket, gift and same-product counts. These limits default to 0 until set. Unlike
 * the combo and gift rules, getMaxQuantity always reports no cap.
 */
package cn.garravan.valririo.checkout.promotion;

import java.util.ArrayList;
import java.util.List;

public class SpecialPromotion extends PromotionRuleSet {
    private long uid;
    private ProductSelection rule;
    private long limitProductUid;
    private int limitBasketCount;
    private int limitGiftCount;
    private int limitSameProduct;
    /**
     * There is no setter, so callers add tiers by changing the list that getTiers returns.
     */
    private List<DiscountTier> tiers = new ArrayList<>();

    public ProductSelection getRule() {
        return rule;
    }

    public void setRule(ProductSelection rule) {
        this.rule = rule;
    }

    public List<DiscountTier> getTiers() {
        return tiers;
    }

    public long getLimitProductUid() {
        return limitProductUid;
    }

    public void setLimitProductUid(long limitProductUid) {
        this.limitProductUid = limitProductUid;
    }

    public int getLimitBasketCount() {
        return limitBasketCount;
    }

    public void setLimitBasketCount(int limitBasketCount) {
        this.limitBasketCount = limitBasketCount;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getLimitGiftCount() {
        return limitGiftCount;
    }

    public void setLimitGiftCount(int limitGiftCount) {
        this.limitGiftCount = limitGiftCount;
    }

    public int getLimitSameProduct() {
        return limitSameProduct;
    }

    public void setLimitSameProduct(int limitSameProduct) {
        this.limitSameProduct = limitSameProduct;
    }

    /**
     * Returns Integer.MAX_VALUE regardless of any limit field, so none of this class's count
     * limits affect the PromotionRuleSet quantity cap.
     */
    @Override
    public int getMaxQuantity() {
        return Integer.MAX_VALUE;
    }
}
