/*
 * Groups order details, table orders and order numbers in three lists; it has getters only, and
 * each list starts null.
 */
package cn.valririo.www.order;

import java.util.List;

public class OrderBundle {
    private List<OrderDetail> orders;
    private List<TableOrder> tableOrders;
    private List<String> orderNos;

    public List<OrderDetail> getOrders() {
        return orders;
    }

    public List<TableOrder> getTableOrders() {
        return tableOrders;
    }

    public List<String> getOrderNos() {
        return orderNos;
    }
}
