/*
 * Only msg has a setter; the order number and state are fixed by the constructors. The logistics
 * fields can be given only through the four-argument constructor.
 */
package cn.valririo.www.otto;

/**
 * A take-out order changed state during automatic handling.
 */
public class TakeOutOrderAutoEvent {
    private String orderNo;
    private int state;
    private long logisticsOrderUid;
    private String logisticsPlatform;
    private String msg;

    public String getOrderNo() {
        return orderNo;
    }

    public int getState() {
        return state;
    }

    public long getLogisticsOrderUid() {
        return logisticsOrderUid;
    }

    public String getLogisticsPlatform() {
        return logisticsPlatform;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Leaves logisticsOrderUid at 0 and logisticsPlatform null for events that carry no logistics
     * data.
     */
    public TakeOutOrderAutoEvent(String orderNo, int state) {
        this.orderNo = orderNo;
        this.state = state;
    }

    public TakeOutOrderAutoEvent(String orderNo, int state, long logisticsOrderUid, String logisticsPlatform) {
        // Delegating keeps the assignment of order number and state in one constructor, so both
        // forms always set them the same way.
        this(orderNo, state);
        this.logisticsOrderUid = logisticsOrderUid;
        this.logisticsPlatform = logisticsPlatform;
    }
}
