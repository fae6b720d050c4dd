/*
 * A serializable carrier of four independent fields with plain accessors: two orders and two item
 * lists. Each is stored and returned by reference and is neither checked nor filled in, so every
 * field reads null until its setter is called.
 */
package cn.valririo.www.host.order.request;

import cn.valririo.www.order.Order;
import cn.valririo.www.order.OrderItem;

import java.io.Serializable;
import java.util.List;

/**
 * 转菜请求: both orders after dishes moved from one to the other, with their items.
 */
public class ZhuanCaiRequest implements Serializable {
    /**
     * Fixed so that the serialized form keeps the same stream identifier across builds, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Order fromOrder;
    private Order toOrder;
    private List<OrderItem> fromOrderItems;
    private List<OrderItem> toOrderItems;

    public Order getFromOrder() {
        return fromOrder;
    }

    public void setFromOrder(Order fromOrder) {
        this.fromOrder = fromOrder;
    }

    public Order getToOrder() {
        return toOrder;
    }

    public void setToOrder(Order toOrder) {
        this.toOrder = toOrder;
    }

    public List<OrderItem> getFromOrderItems() {
        return fromOrderItems;
    }

    public void setFromOrderItems(List<OrderItem> fromOrderItems) {
        this.fromOrderItems = fromOrderItems;
    }

    public List<OrderItem> getToOrderItems() {
        return toOrderItems;
    }

    public void setToOrderItems(List<OrderItem> toOrderItems) {
        this.toOrderItems = toOrderItems;
    }
}
