/*
 * Describes one subsidy applied to a ticket as a serializable bean, linking the ticket uid to the
 * subsidy rule's uid, user id and type, with the amount and time of the subsidy. Values are stored
 * as given. The amount is a BigDecimal, so money keeps its exact decimal scale, and nothing here
 * validates its sign or range.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A subsidy used on a ticket (subsidyticket table; also an element of an order payment's subsidys).
 */
public class SubsidyAmount implements Serializable {
    private static final long serialVersionUID = 8315450076589259715L;

    private long ticketUid;
    private long subsidyRuleUid;
    private int subsidyRuleUserId;
    /**
     * Null until set, unlike the primitive ids, so code that sums amounts must handle a missing
     * value.
     */
    private BigDecimal subsidyAmount;
    /**
     * Held as a short, so callers passing an int must cast it.
     */
    private short subsidyRuleType;
    /**
     * Stored as text; no date parsing happens here.
     */
    private String subsidyDateTime;

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getSubsidyRuleUid() {
        return subsidyRuleUid;
    }

    public void setSubsidyRuleUid(long subsidyRuleUid) {
        this.subsidyRuleUid = subsidyRuleUid;
    }

    public int getSubsidyRuleUserId() {
        return subsidyRuleUserId;
    }

    public void setSubsidyRuleUserId(int subsidyRuleUserId) {
        this.subsidyRuleUserId = subsidyRuleUserId;
    }

    public BigDecimal getSubsidyAmount() {
        return subsidyAmount;
    }

    public void setSubsidyAmount(BigDecimal subsidyAmount) {
        this.subsidyAmount = subsidyAmount;
    }

    public short getSubsidyRuleType() {
        return subsidyRuleType;
    }

    public void setSubsidyRuleType(short subsidyRuleType) {
        this.subsidyRuleType = subsidyRuleType;
    }

    public String getSubsidyDateTime() {
        return subsidyDateTime;
    }

    public void setSubsidyDateTime(String subsidyDateTime) {
        this.subsidyDateTime = subsidyDateTime;
    }
}
