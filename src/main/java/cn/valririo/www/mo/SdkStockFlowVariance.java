/*
 * Carries the counted result for one product in a stock-flow variance: the product uid, the actual
 * counted and gift quantities, and the list of serial numbers actually counted. It is a plain
 * serializable holder with no logic, and each getter returns the stored value or reference as it
 * was set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkStockFlowVariance implements Serializable {

    private static final long serialVersionUID = 3324090700427275073L;


    private BigDecimal actualQuantity; // 实际盘点库存
    /**
     * A primitive, so an instance where it was never set reads 0 rather than null.
     */
    private long productUid; // 商品 UID
    private BigDecimal actualGiftQuantity; //实际赠送数量
    private List<String> actualSns; //实际盘点sn码列表

    public BigDecimal getActualQuantity() {
        return actualQuantity;
    }

    public void setActualQuantity(BigDecimal actualQuantity) {
        this.actualQuantity = actualQuantity;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getActualGiftQuantity() {
        return actualGiftQuantity;
    }

    public void setActualGiftQuantity(BigDecimal actualGiftQuantity) {
        this.actualGiftQuantity = actualGiftQuantity;
    }

    public List<String> getActualSns() {
        return actualSns;
    }

    public void setActualSns(List<String> actualSns) {
        this.actualSns = actualSns;
    }
}
