/*
 * Records one coupon used on a ticket, linked to it by ticketUid, with a name, a count, an int
 * type and a BigDecimal totalDiscountPrice.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TicketUsedCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long ticketUid;
    private String name;
    /**
     * A boxed Integer, so null means unset and is distinct from 0. Unboxing a null count, as in
     * int n = getCount(), throws NullPointerException.
     */
    private Integer count;
    private int type;
    /**
     * Null until set. Compare values with compareTo, because equals also compares scale.
     */
    private BigDecimal totalDiscountPrice;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BigDecimal getTotalDiscountPrice() {
        return totalDiscountPrice;
    }

    public void setTotalDiscountPrice(BigDecimal totalDiscountPrice) {
        this.totalDiscountPrice = totalDiscountPrice;
    }
}
