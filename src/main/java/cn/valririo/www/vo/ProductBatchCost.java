/*
 * Pairs a batch number with a cost as a serializable bean. The cost is a BigDecimal that is null
 * until set, so callers summing costs must handle null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * How much of a ticket line came out of one product batch.
 */
public class ProductBatchCost implements Serializable {
    private static final long serialVersionUID = 6133893122549768862L;

    private String batchNo;
    private BigDecimal cost;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }
}
