/*
 * Holds a customer's coupon as read-only data: its code, promotion coupon uid, creation time,
 * validity dates and type, with getters only.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A coupon held by a customer.
 */
public class CustomerCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The fields are protected and have no setters, so only subclasses, code in this package or
     * reflection can fill them.
     */
    protected String code;
    protected long promotionCouponUid;
    protected String createdDateTime;
    protected String startDate;
    protected String expiredDate;
    protected int type;

    public String getCode() {
        return code;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public int getType() {
        return type;
    }
}
