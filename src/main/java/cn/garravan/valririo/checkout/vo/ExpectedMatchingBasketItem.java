/*
 * Carries the batch uid, product uid and quantity of one basket line expected to take part in a
 * match. ExpectedMatchingBindItem keys these by batch uid and merges the quantities of lines from
 * the same batch.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * @description: 预期算力的匹配商品项
 */
public class ExpectedMatchingBasketItem {

    public ExpectedMatchingBasketItem(){}
    public ExpectedMatchingBasketItem(long bathUid,long productUid,BigDecimal quantity){
        this.batchUid = bathUid;
        this.productUid = productUid;
        this.quantity = quantity;
    }


    /**
     * 批品号
     */
    private long batchUid;

    /**
     * 产品编号
     */
    private long productUid;

    /**
     * 数量
     */
    private BigDecimal quantity;

    /**
     * The no-argument constructor leaves quantity null, so set it before calling this or the add
     * throws.
     */
    public void addQuantity(BigDecimal quantity){
        this.quantity = this.quantity.add(quantity);
    }

    public long getBatchUid() {
        return batchUid;
    }

    public void setBatchUid(long batchUid) {
        this.batchUid = batchUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
