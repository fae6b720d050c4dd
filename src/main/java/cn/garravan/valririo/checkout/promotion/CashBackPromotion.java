/*
 * Data holder for a cash-back rule set, extending PromotionRuleSet with the spend threshold, the
 * amount returned, how many times it may stack and which product selection it covers.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;

/**
 * 满返促销：满 requireAmount 返 backAmount，最多叠加 stackableQuantity 次
 */
public class CashBackPromotion extends PromotionRuleSet {
    /**
     * Primitive, so it reads 0 until set.
     */
    private long uid;
    private BigDecimal requireAmount;
    private BigDecimal backAmount;
    /**
     * Boxed, so it is null until set, and unboxing it then throws NullPointerException.
     */
    private Integer stackableQuantity;
    /**
     * Uid of a product selection rule, held beside the productSelection object; the two are set
     * independently and nothing here keeps them consistent.
     */
    private Long promotionProductSelectionRuleUid;
    private ProductSelection productSelection;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }

    public Integer getStackableQuantity() {
        return stackableQuantity;
    }

    public void setStackableQuantity(Integer stackableQuantity) {
        this.stackableQuantity = stackableQuantity;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public ProductSelection getProductSelection() {
        return productSelection;
    }

    public void setProductSelection(ProductSelection productSelection) {
        this.productSelection = productSelection;
    }

}
