/*
 * Serializable carrier of one pending order: the order header, its item and payment lists, and its
 * stock occupation record. Getters return the stored references and setters store them as given.
 * The lists are therefore shared with the caller, and changes on either side show on both.
 */
package cn.valririo.www.stock.request;

import cn.valririo.www.order.Order;
import cn.valririo.www.order.OrderItem;
import cn.valririo.www.order.OrderPayment;
import cn.valririo.www.order.SaleInventoryCostOrder;

import java.io.Serializable;
import java.util.List;

/**
 * 挂单请求: one pending order with its items, payments and the stock it occupies. Sent as the JSON
 * of an AddPendingOrder/ModifyPendingOrder command, or nested in an OpenTableAndAddOrderRequest.
 */
public class OpenTableOrderRequestModel implements Serializable {
    /**
     * Fixed, so serialized instances stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Order order;
    /**
     * The item and payment lists are null until set; nothing here supplies empty lists, so readers
     * must check for null.
     */
    private List<OrderItem> orderItems;
    private List<OrderPayment> payments;
    /**
     * The stock occupation of this order; may be null.
     */
    private SaleInventoryCostOrder saleInventoryCostOrder;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public List<OrderPayment> getPayments() {
        return payments;
    }

    public void setPayments(List<OrderPayment> payments) {
        this.payments = payments;
    }

    public SaleInventoryCostOrder getSaleInventoryCostOrder() {
        return saleInventoryCostOrder;
    }

    public void setSaleInventoryCostOrder(SaleInventoryCostOrder saleInventoryCostOrder) {
        this.saleInventoryCostOrder = saleInventoryCostOrder;
    }
}
