/*
 * Pairs an order with the list of its pending order items in a plain holder with no logic. Both
 * are stored and returned by reference, and either may be null until set.
 */
package cn.valririo.www.mo;

import cn.valririo.www.order.Order;
import cn.valririo.www.order.OrderItem;

import java.util.List;

public class SelfHangOrderContentV2 {
    private Order Order;

    private List<OrderItem> PendingOrderItems;

    public Order getOrder() {
        return Order;
    }

    public void setOrder(Order order) {
        Order = order;
    }

    public List<OrderItem> getPendingOrderItems() {
        return PendingOrderItems;
    }

    public void setPendingOrderItems(List<OrderItem> pendingOrderItems) {
        PendingOrderItems = pendingOrderItems;
    }
}
