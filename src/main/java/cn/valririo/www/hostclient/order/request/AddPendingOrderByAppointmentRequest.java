/*
 * A serializable carrier of two lists that are stored and returned by reference. Both read null
 * until set, and the class itself links no table entry to any order detail.
 */
package cn.valririo.www.hostclient.order.request;

import cn.valririo.www.order.OrderDetail;
import cn.valririo.www.order.TableOrder;

import java.io.Serializable;
import java.util.List;

/**
 * 预订转挂单请求: the booked tables and the pending orders placed on them.
 */
public class AddPendingOrderByAppointmentRequest implements Serializable {
    /**
     * Fixed stream identifier for Java serialization of this request.
     */
    private static final long serialVersionUID = 1L;

    private List<TableOrder> tableOrders;
    private List<OrderDetail> orderDetails;

    public List<TableOrder> getTableOrders() {
        return tableOrders;
    }

    public void setTableOrders(List<TableOrder> tableOrders) {
        this.tableOrders = tableOrders;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }
}
