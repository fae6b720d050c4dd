/*
 * Holds a coupon code with the customer, ticket and promotion coupon uids it links to, plus a send
 * state and a send count, through plain accessors.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkCreateCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private long customerUid;
    private long ticketUid;
    private long promotionCouponUid;
    /**
     * Defaults to 0; no allowed values are enforced.
     */
    private int sendState;
    /**
     * Declared as a short, so it holds at most 32767, and callers passing an int must cast it. The
     * cast truncates, so 40000 becomes -25536.
     */
    private short sendCnt;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public short getSendCnt() {
        return sendCnt;
    }

    public void setSendCnt(short sendCnt) {
        this.sendCnt = sendCnt;
    }
}
