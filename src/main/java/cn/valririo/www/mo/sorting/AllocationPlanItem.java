/*
 * Describes one requested product line inside an AddAllocatonPlanDto. It holds the product uid,
 * the requested quantity and its unit, and the original plain-number request with its own unit. It
 * has only getters and setters.
 */
package cn.valririo.www.mo.sorting;

import java.math.BigDecimal;

public class AllocationPlanItem {


    /**
     * Primitive long, so an unset product reads as 0, while the unit uids below are Long and read
     * as null.
     */
    private long productUid;
    private BigDecimal requestQuantity;
    private Long productUnitUid;

    /**
     * 原始纯数字调拨需求量
     */
    private BigDecimal originalRequestQuantity;
    /**
     * Unit for originalRequestQuantity, kept separately from productUnitUid so the original
     * request retains its own unit.
     */
    private Long originalRequestProductUnitUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getRequestQuantity() {
        return requestQuantity;
    }

    public void setRequestQuantity(BigDecimal requestQuantity) {
        this.requestQuantity = requestQuantity;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getOriginalRequestQuantity() {
        return originalRequestQuantity;
    }

    public void setOriginalRequestQuantity(BigDecimal originalRequestQuantity) {
        this.originalRequestQuantity = originalRequestQuantity;
    }

    public Long getOriginalRequestProductUnitUid() {
        return originalRequestProductUnitUid;
    }

    public void setOriginalRequestProductUnitUid(Long originalRequestProductUnitUid) {
        this.originalRequestProductUnitUid = originalRequestProductUnitUid;
    }
}
