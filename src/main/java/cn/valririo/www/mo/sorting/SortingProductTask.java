/*
 * A serializable product line whose identity is its product uid alone; name, quantity and unit are
 * plain mutable fields.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product line of a sorting task; equal by product uid, so lines of the same product merge.
 */
public class SortingProductTask implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long productUid;
    private String productName;
    private BigDecimal qty;
    private String unitName;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SortingProductTask)) {
            return false;
        }
        Long otherUid = ((SortingProductTask) o).productUid;
        // Qty, name and unit take no part in equality. For example, two tasks with uid 7 and qty 1
        // and 3 are equal, so adding the second to a HashSet returns false and keeps qty 1.
        // Summing quantities is left to the caller.
        return productUid == null ? otherUid == null : productUid.equals(otherUid);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null uid hashes to 0 and two null-uid tasks are equal. Changing
        // productUid while the task sits in a hash set makes it unreachable there.
        return productUid == null ? 0 : productUid.hashCode();
    }
}
