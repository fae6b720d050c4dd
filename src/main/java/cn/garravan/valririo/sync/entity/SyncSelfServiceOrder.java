/*
 * Wraps a single orderNo String with a getter and setter. The value is null until set.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A self-service order, identified by its order number.
 */
public class SyncSelfServiceOrder extends Entity {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
