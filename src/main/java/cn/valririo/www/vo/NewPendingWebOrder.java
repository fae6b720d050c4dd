/*
 * Wraps one list of SdkSocketOrder objects behind a getter and a setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Content of a new-web-order notification: the orders to take in.
 */
public class NewPendingWebOrder implements Serializable {
    private static final long serialVersionUID = 4887909736632486681L;

    private List<SdkSocketOrder> orders;

    /**
     * Returns the stored list itself, or null if it was never set, so callers should check before
     * iterating.
     */
    public List<SdkSocketOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<SdkSocketOrder> orders) {
        this.orders = orders;
    }
}
