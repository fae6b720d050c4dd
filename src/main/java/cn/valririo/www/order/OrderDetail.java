/*
 * Pairs one Order header with its item list and payment list for serialization. The constructors
 * and setters store the given references without copying.
 */
package cn.valririo.www.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * order data
 */
public class OrderDetail implements Serializable {
    private static final long serialVersionUID = -8651382601331687681L;
    /**
     * order items
     */
    @SerializedName(alternate = "OrderItems", value = "Items")
    private List<OrderItem> orderItems;
    /**
     * order
     */
    private Order Order;
    /**
     * 	order payments
     */
    private List<OrderPayment> payments;

    public OrderDetail() {
    }

    public OrderDetail(Order order, List<OrderItem> orderItems) {
        Order = order;
        this.orderItems = orderItems;
    }

    public Order getOrder() {
        return Order;
    }

    public void setOrder(Order order) {
        Order = order;
    }

    /**
     * Gson reads the items from the key Items or its alternate OrderItems, and always writes them
     * under Items.
     */
    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    /**
     * No setter or constructor assigns payments, so this returns whatever deserialization filled
     * in, or null.
     */
    public List<OrderPayment> getPayments() {
        return payments;
    }
}
