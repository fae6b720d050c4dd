/*
 * Carries one discount record: an int type and a string type, four BigDecimal amounts in discount
 * and credential pairs, a rate, two rule identifiers and a text info field. It only stores values;
 * nothing computes totals, rates or amounts from one another.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One discount applied to a ticket item or payment.
 */
public class SdkDiscountDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The int type and the string discountType are separate fields; setting one never changes the
     * other.
     */
    private int type;
    private String discountType;
    private BigDecimal discountAmount;
    /**
     * Stored on its own, not derived from discountAmount, so callers must set both.
     */
    private BigDecimal discountTotalAmount;
    private BigDecimal credentialAmount;
    /**
     * Like the discount pair, this total is stored as given rather than derived from
     * credentialAmount.
     */
    private BigDecimal credentialTotalAmount;
    /**
     * Accepted with no scale or range check, so both 0.9 and 90 are stored unchanged.
     */
    private BigDecimal discountRate;
    private long discountRuleUid;
    /**
     * A boxed Long, so it stays null when unset, unlike discountRuleUid, which defaults to 0.
     * Unboxing a null value from it throws NullPointerException.
     */
    private Long promotionRuleUserId;
    private String discountInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public void setDiscountTotalAmount(BigDecimal discountTotalAmount) {
        this.discountTotalAmount = discountTotalAmount;
    }

    public BigDecimal getCredentialAmount() {
        return credentialAmount;
    }

    public void setCredentialAmount(BigDecimal credentialAmount) {
        this.credentialAmount = credentialAmount;
    }

    public BigDecimal getCredentialTotalAmount() {
        return credentialTotalAmount;
    }

    public void setCredentialTotalAmount(BigDecimal credentialTotalAmount) {
        this.credentialTotalAmount = credentialTotalAmount;
    }

    public BigDecimal getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(BigDecimal discountRate) {
        this.discountRate = discountRate;
    }

    public long getDiscountRuleUid() {
        return discountRuleUid;
    }

    public void setDiscountRuleUid(long discountRuleUid) {
        this.discountRuleUid = discountRuleUid;
    }

    public Long getPromotionRuleUserId() {
        return promotionRuleUserId;
    }

    public void setPromotionRuleUserId(Long promotionRuleUserId) {
        this.promotionRuleUserId = promotionRuleUserId;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }
}
