/*
 * A plain serializable carrier with no checks. An unset orderSeq reads 0, and an unset state reads
 * null and therefore means unpaid, so a request built without setState asks for the unpaid case.
 */
package cn.valririo.www.hostclient.order.request;

import cn.valririo.www.order.PendingOrderState;

import java.io.Serializable;

/**
 * 锁定/解锁挂单请求: the pending order uid and its new state (null means unpaid).
 */
public class LockRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private long orderSeq;
    private PendingOrderState state;

    public long getOrderSeq() {
        return orderSeq;
    }

    public void setOrderSeq(long orderSeq) {
        this.orderSeq = orderSeq;
    }

    public PendingOrderState getState() {
        return state;
    }

    public void setState(PendingOrderState state) {
        this.state = state;
    }
}
