/*
 * One drawer movement stored as a row: who, how much, by which pay method code, when, why, and
 * under which type uid, all set by the constructor.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Cash put into or taken out of the drawer by a cashier (cashIncomeExpenseRecord table).
 */
public class CashIncomeExpenseRecord implements Serializable {
    private static final long serialVersionUID = 364129221369035590L;

    private long cashierUid;
    /**
     * The record holds no separate in/out flag; only the stored values such as amount and typeUid
     * tell movements apart.
     */
    private BigDecimal amount;
    private int payMethodCode;
    /**
     * Date and time kept as text exactly as given; nothing here parses or checks it.
     */
    private String datetime;
    private String remark;
    private long typeUid;

    /**
     * Takes every field in row order; cashierUid and typeUid are both longs, so swapping them
     * compiles unnoticed.
     */
    public CashIncomeExpenseRecord(long cashierUid, BigDecimal amount, int payMethodCode, String datetime, String remark, long typeUid) {
        this.cashierUid = cashierUid;
        this.amount = amount;
        this.payMethodCode = payMethodCode;
        this.datetime = datetime;
        this.remark = remark;
        this.typeUid = typeUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getTypeUid() {
        return typeUid;
    }

    public void setTypeUid(long typeUid) {
        this.typeUid = typeUid;
    }
}
