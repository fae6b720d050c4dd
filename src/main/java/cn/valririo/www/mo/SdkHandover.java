/*
 * Holds one queued sign-in or handover record as a mutable, serializable bean with plain getters
 * and setters and no checks. Until set, id, action, cashierUid and status read 0 and the object
 * fields read null. The nested CashierData must itself be serializable, or Java serialization of
 * the whole record throws NotSerializableException.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A cashier sign-in (action 0) or handover (other actions) waiting to be uploaded.
 */
public class SdkHandover implements Serializable {
    /**
     * Fixed at 1 so that serialized records stay readable across builds. Changing it makes older
     * serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private int action;
    private long cashierUid;
    private String jobNumber;
    private String password;
    /**
     * Both datetimes are kept as text, and no format is parsed or checked here.
     */
    private String startDatetime;
    private String endDatetime;
    /**
     * BigDecimal keeps money exact. Compare values with compareTo, because equals also compares
     * scale, so 1.0 and 1.00 are not equal under equals.
     */
    private BigDecimal revolvingAmount;
    private CashierData cashierData;
    /**
     * A plain int that starts at 0. This class gives no meaning to its values.
     */
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public BigDecimal getRevolvingAmount() {
        return revolvingAmount;
    }

    public void setRevolvingAmount(BigDecimal revolvingAmount) {
        this.revolvingAmount = revolvingAmount;
    }

    public CashierData getCashierData() {
        return cashierData;
    }

    public void setCashierData(CashierData cashierData) {
        this.cashierData = cashierData;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
