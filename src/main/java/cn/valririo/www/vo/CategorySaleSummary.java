/*
 * Carries one category with its sold quantity and amount; it has no equals, so two summaries
 * compare by identity.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Sales of one category in a period: quantity sold and amount.
 */
public class CategorySaleSummary implements Serializable {
    private static final long serialVersionUID = 1329621438911594706L;

    /**
     * The whole category object is held, not its uid.
     */
    private SdkCategory sdkCategory;
    /**
     * BigDecimal, so fractional quantities such as 1.5 are kept; both amounts are null until set.
     */
    private BigDecimal quantity;
    private BigDecimal totalAmount;

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
