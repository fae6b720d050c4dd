/*
 * Holds the tax setting for one product tag as three fields with a getter and setter each. It has
 * no uid of its own and carries only userId and productTagUid beside the value.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * Extra settings of a product tag. taxPercent is null when not set.
 */
public class SyncProductTagExt extends Entity {
    private int userId;
    private long productTagUid;
    /**
     * The BigDecimal is stored as given, with no range or scale check.
     */
    private BigDecimal taxPercent;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductTagUid() {
        return productTagUid;
    }

    public void setProductTagUid(long productTagUid) {
        this.productTagUid = productTagUid;
    }

    public BigDecimal getTaxPercent() {
        return taxPercent;
    }

    public void setTaxPercent(BigDecimal taxPercent) {
        this.taxPercent = taxPercent;
    }
}
