/*
 * Second item discount rule set holding a product selection, an explicit product list, the
 * discount for the second product, a same-product limit and a discount limit that also sets the
 * quantity cap.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品第二件折扣
 */
public class SecondItemDiscountRule extends PromotionRuleSet {
    /**
     * This record's own id, separate from the uid of the inherited promotion rule returned by
     * getPromotionRule.
     */
    private long uid;
    private ProductSelection productSelection;
    private BigDecimal secondProductDiscount;
    /**
     * Starts empty and has no setter; callers add references through getProducts, which returns
     * the live list.
     */
    private List<ProductRef> products = new ArrayList<>();

    private Long promotionProductSelectionRuleUid;
    private Integer limitSameProduct;

    private BigDecimal discountLimit;

    public ProductSelection getProductSelection() {
        return productSelection;
    }

    public void setProductSelection(ProductSelection productSelection) {
        this.productSelection = productSelection;
    }

    public BigDecimal getSecondProductDiscount() {
        return secondProductDiscount;
    }

    public void setSecondProductDiscount(BigDecimal secondProductDiscount) {
        this.secondProductDiscount = secondProductDiscount;
    }

    public List<ProductRef> getProducts() {
        return products;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getDiscountLimit() {
        return discountLimit;
    }

    public void setDiscountLimit(BigDecimal discountLimit) {
        this.discountLimit = discountLimit;
    }

    public Integer getLimitSameProduct() {
        return limitSameProduct;
    }

    public void setLimitSameProduct(Integer limitSameProduct) {
        this.limitSameProduct = limitSameProduct;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return this.promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    /**
     * A null discountLimit gives the largest int; otherwise intValue drops the fraction, so 2.7
     * gives 2 and 0.5 gives 0.
     */
    @Override
    public int getMaxQuantity() {
        return this.discountLimit == null ? Integer.MAX_VALUE : this.discountLimit.intValue();
    }
}
