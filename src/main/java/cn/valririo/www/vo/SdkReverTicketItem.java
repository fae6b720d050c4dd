/*
 * Holds one SdkReverTicketItem record: the ticket uid, an optional cashier uid, a time kept as
 * text and a remark. cashierUid is a Long and may be null, so reading it into a long without a
 * check throws NullPointerException. Nothing here parses reverTime.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkReverTicketItem implements Serializable {
    private static final long serialVersionUID = 35708216066918153L;

    private long ticketUid;
    private Long cashierUid;
    private String reverTime;
    private String remark;

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getReverTime() {
        return reverTime;
    }

    public void setReverTime(String reverTime) {
        this.reverTime = reverTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
