/*
 * State that HostClient2.dispatch hands to the extension's sendAction: a command holder, a
 * checkout cart, lock, finish and refresh flags, old and new table details, order items, and the
 * request id and message.
 */
package cn.valririo.www.host.response;

import cn.valririo.www.cart.CheckoutCart;
import cn.valririo.www.order.OrderDetail;
import cn.valririo.www.order.OrderItem;

import java.util.List;

public class OrderSyncResult {
    private CommandHolder commandHolder;
    private CheckoutCart state;
    /**
     * Written as false explicitly, which is also the field default.
     */
    private boolean locked = false;
    private boolean finished;
    private boolean refreshed;
    private OrderDetail oldTable;
    private OrderDetail newTable;
    private List<OrderItem> orderItems;
    private int requestId;
    /**
     * Has no getter in this class.
     */
    private String requestMessage;

    /**
     * Sets only the request id and message. Every other field keeps null or false unless assigned
     * from outside this class; only commandHolder has a setter.
     */
    public OrderSyncResult(int requestId, String message) {
        this.requestId = requestId;
        this.requestMessage = message;
    }

    public int getRequestId() {
        return requestId;
    }

    public CommandHolder getCommandHolder() {
        return commandHolder;
    }

    public void setCommandHolder(CommandHolder commandHolder) {
        this.commandHolder = commandHolder;
    }

    public CheckoutCart getState() {
        return state;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isFinished() {
        return finished;
    }

    public OrderDetail getOldTable() {
        return oldTable;
    }

    public OrderDetail getNewTable() {
        return newTable;
    }

    public boolean isRefreshed() {
        return refreshed;
    }
}
