/*
 * Pairs a synced product batch with a quantity. Both come through the constructor and can be
 * replaced through setters; getBatchNo reads through the wrapped batch.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductBatch;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductBatch implements Serializable {
    private static final long serialVersionUID = 958991595259047964L;

    private SyncProductBatch productBatch;
    private BigDecimal qty;

    public SdkProductBatch(SyncProductBatch productBatch, BigDecimal qty) {
        this.productBatch = productBatch;
        this.qty = qty;
    }

    public SyncProductBatch getProductBatch() {
        return productBatch;
    }

    public void setProductBatch(SyncProductBatch productBatch) {
        this.productBatch = productBatch;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    /** The batch number of the wrapped batch, or null without one. */
    public String getBatchNo() {
        // A null batch yields null instead of throwing, so callers need no null check of their
        // own.
        return productBatch == null ? null : productBatch.getBatchNo();
    }
}
