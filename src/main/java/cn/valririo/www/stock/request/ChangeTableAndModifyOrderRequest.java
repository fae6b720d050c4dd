/*
 * Serializable carrier for a table change that also updates the pending order. It holds the
 * previous table status, the new one, and the order detail. Each has a plain getter and setter
 * with no checks, and setters store the references given.
 */
package cn.valririo.www.stock.request;

import cn.valririo.www.order.OrderDetail;
import cn.valririo.www.order.TableOrder;

import java.io.Serializable;

/**
 * 换台并修改挂单请求: the table status left, the one taken, and the order now on it (may be null).
 */
public class ChangeTableAndModifyOrderRequest implements Serializable {
    /**
     * Fixed, so serialized instances stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private TableOrder preTable;
    private TableOrder nextTable;
    private OrderDetail orderDetail;

    public TableOrder getPreTable() {
        return preTable;
    }

    public void setPreTable(TableOrder preTable) {
        this.preTable = preTable;
    }

    public TableOrder getNextTable() {
        return nextTable;
    }

    public void setNextTable(TableOrder nextTable) {
        this.nextTable = nextTable;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }
}
