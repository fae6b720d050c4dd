/*
 * Serializable wrapper around the single Order to delete, with a plain getter and setter; the
 * order is null until set.
 */
package cn.valririo.www.stock.request;

import cn.valririo.www.order.Order;

import java.io.Serializable;

/**
 * 删除挂单请求.
 */
public class DeletePendingOrderRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private Order order;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
