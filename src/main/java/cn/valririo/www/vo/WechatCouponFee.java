/*
 * Pairs a WeChat coupon fee with the local order number it belongs to, in a serializable bean
 * filled by a two-argument constructor.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The WeChat coupon fee taken off a payment, with the local order number of that payment.
 */
public class WechatCouponFee implements Serializable {
    private static final long serialVersionUID = 5949450988249881609L;

    private BigDecimal fee;
    private String localOrderNo;

    /**
     * Both values are positional and stored as given. There is no no-argument constructor, and a
     * null fee is accepted without complaint.
     */
    public WechatCouponFee(BigDecimal fee, String localOrderNo) {
        this.fee = fee;
        this.localOrderNo = localOrderNo;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }
}
