/*
 * A plain serializable carrier of one flag and one list, with the list held by reference and null
 * until set. A new request has removePending false, the case where the tables are only set to be
 * cleared.
 */
package cn.valririo.www.hostclient.order.request;

import cn.valririo.www.order.Order;

import java.io.Serializable;
import java.util.List;

/**
 * 结算挂单请求: the settled orders; removePending tells whether their tables are removed or only
 * set to be cleared.
 */
public class ConfirmPendingOrderRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean removePending;
    private List<Order> orders;

    public boolean isRemovePending() {
        return removePending;
    }

    public void setRemovePending(boolean removePending) {
        this.removePending = removePending;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }
}
