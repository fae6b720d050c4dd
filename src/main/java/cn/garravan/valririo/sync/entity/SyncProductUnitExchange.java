/*
 * Holds one product's link to a measurement unit, with its exchange quantity and int flags, as
 * mutable fields behind getters and setters with no conversion logic.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * 商品单位转换
 */
public class SyncProductUnitExchange extends Entity {

    private int userId;                 // 所属用户
    private long productUid;            // 商品
    private long productUnitUid;        // 计量单位
    /**
     * Compared with compareTo rather than equals, since 12 and 12.00 are equal by compareTo but
     * not by equals.
     */
    private BigDecimal exchangeQuantity; // 转换数量
    /**
     * Primitive int flags like this one read 0 when never set, so an unset flag and an explicit 0
     * look the same.
     */
    private int isBase;                 // 是否是基准单位
    private int isRequest;
    private int enable;                 // 是否启用
    /**
     * The only wrapper flag in this class, so it alone can be null, and unboxing it into an int
     * when unset throws a NullPointerException.
     */
    private Integer isStockTaking;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    public int getIsBase() {
        return isBase;
    }

    public void setIsBase(int isBase) {
        this.isBase = isBase;
    }

    public int getIsRequest() {
        return isRequest;
    }

    public void setIsRequest(int isRequest) {
        this.isRequest = isRequest;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public Integer getIsStockTaking() {
        return isStockTaking;
    }

    public void setIsStockTaking(Integer isStockTaking) {
        this.isStockTaking = isStockTaking;
    }
}
