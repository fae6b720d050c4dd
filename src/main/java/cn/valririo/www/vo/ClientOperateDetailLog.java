/*
 * Row-shaped carrier for one product line of a logged operation, filled through its setters after
 * the default constructor.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product line touched by a logged client operation (clientoperatedetaillog table).
 */
public class ClientOperateDetailLog implements Serializable {
    private static final long serialVersionUID = 2593854592852125636L;

    /**
     * Primitive long uids read as 0 until set, so an unset link cannot be told from a stored 0.
     */
    private long uid;
    /**
     * Parent log uid; this and the other uid fields are plain longs, and no link is checked here.
     */
    private long clientOperateLogUid;
    private long customerUid;
    private long productUid;
    /**
     * BigDecimal, so fractional quantities such as 0.25 are kept exactly.
     */
    private BigDecimal quantity;
    /**
     * Color and size are free text, stored as given.
     */
    private String color;
    private String size;
    private long unitUid;
    /**
     * The flavor name and its amount are kept apart; nothing here adds flavorAmount into
     * totalAmount or checks one against the other.
     */
    private String flavorName;
    private BigDecimal flavorAmount;
    /**
     * Stored as given, not computed from the quantity or the flavor amount.
     */
    private BigDecimal totalAmount;
    /**
     * Plain text name, null until set.
     */
    private String guiderName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getClientOperateLogUid() {
        return clientOperateLogUid;
    }

    public void setClientOperateLogUid(long clientOperateLogUid) {
        this.clientOperateLogUid = clientOperateLogUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getUnitUid() {
        return unitUid;
    }

    public void setUnitUid(long unitUid) {
        this.unitUid = unitUid;
    }

    public String getFlavorName() {
        return flavorName;
    }

    public void setFlavorName(String flavorName) {
        this.flavorName = flavorName;
    }

    public BigDecimal getFlavorAmount() {
        return flavorAmount;
    }

    public void setFlavorAmount(BigDecimal flavorAmount) {
        this.flavorAmount = flavorAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }
}
