/*
 * Holds one booking as plain data: the reserved resource and time span, the customer, the amounts
 * and pay method, the service object, the booking numbers, the payments made and the booked
 * tables. Each field is set and read only through its own accessor, with no checks and no derived
 * state except getRestAmount. getRestAmount subtracts prepayAount from appointAmount on every
 * call, so it always follows the latest values of both. Times are kept as the strings given, and
 * nothing here parses or compares them.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.AppointmentPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 预约单
 */
public class Appointment implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private int status;
    private long beReservedorUid;
    /**
     * Begin and end are kept as text, and nothing here checks that the end follows the beginning,
     * so a caller that compares them must parse both.
     */
    private String beginDateTime;
    private String endDateTime;
    private long customerUid;
    private String customerName;
    private String customerTel;
    private String customerAddress;
    private String remarks;
    private String createdDatetime;
    private String updateDateTime;
    /**
     * May be null; getRestAmount reads null here as zero, so an appointment with nothing prepaid
     * owes its full amount.
     */
    private BigDecimal prepayAount;
    /**
     * May be null as well, in which case getRestAmount starts from zero and returns the prepayment
     * negated, e.g. a prepayment of 30 gives -30.
     */
    private BigDecimal appointAmount;
    /**
     * The code and the payMethod text are stored independently, and setting one never updates the
     * other.
     */
    private int payMethodCode;
    private String payMethod;
    private int pickupType;
    private int appointmentType;
    private long areaNumber;
    private long markNumber;
    private String serviceObjectName;
    private int serviceObjectSex;
    private String serviceObjectTypeName;
    private long serviceObjectEntityKey;
    private String appointmentNo;
    /**
     * A second booking number kept beside appointmentNo; both are free strings and neither is
     * derived from the other.
     */
    private String sysAppointmentNo;
    /**
     * Getter and setter hand over the list object itself with no copy, so changes made through
     * either side show in the appointment; null until set.
     */
    private List<AppointmentPayment> payments;
    private List<AppointmentTable> appointmentTables;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getBeReservedorUid() {
        return beReservedorUid;
    }

    public void setBeReservedorUid(long beReservedorUid) {
        this.beReservedorUid = beReservedorUid;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public BigDecimal getPrepayAount() {
        return prepayAount;
    }

    public void setPrepayAount(BigDecimal prepayAount) {
        this.prepayAount = prepayAount;
    }

    public BigDecimal getAppointAmount() {
        return appointAmount;
    }

    public void setAppointAmount(BigDecimal appointAmount) {
        this.appointAmount = appointAmount;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public int getPickupType() {
        return pickupType;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }

    public int getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(int appointmentType) {
        this.appointmentType = appointmentType;
    }

    public long getAreaNumber() {
        return areaNumber;
    }

    public void setAreaNumber(long areaNumber) {
        this.areaNumber = areaNumber;
    }

    public long getMarkNumber() {
        return markNumber;
    }

    public void setMarkNumber(long markNumber) {
        this.markNumber = markNumber;
    }

    public String getServiceObjectName() {
        return serviceObjectName;
    }

    public void setServiceObjectName(String serviceObjectName) {
        this.serviceObjectName = serviceObjectName;
    }

    public int getServiceObjectSex() {
        return serviceObjectSex;
    }

    public void setServiceObjectSex(int serviceObjectSex) {
        this.serviceObjectSex = serviceObjectSex;
    }

    public String getServiceObjectTypeName() {
        return serviceObjectTypeName;
    }

    public void setServiceObjectTypeName(String serviceObjectTypeName) {
        this.serviceObjectTypeName = serviceObjectTypeName;
    }

    public long getServiceObjectEntityKey() {
        return serviceObjectEntityKey;
    }

    public void setServiceObjectEntityKey(long serviceObjectEntityKey) {
        this.serviceObjectEntityKey = serviceObjectEntityKey;
    }

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public void setAppointmentNo(String appointmentNo) {
        this.appointmentNo = appointmentNo;
    }

    public String getSysAppointmentNo() {
        return sysAppointmentNo;
    }

    public void setSysAppointmentNo(String sysAppointmentNo) {
        this.sysAppointmentNo = sysAppointmentNo;
    }

    public List<AppointmentPayment> getPayments() {
        return payments;
    }

    public void setPayments(List<AppointmentPayment> payments) {
        this.payments = payments;
    }

    public List<AppointmentTable> getAppointmentTables() {
        return appointmentTables;
    }

    public void setAppointmentTables(List<AppointmentTable> appointmentTables) {
        this.appointmentTables = appointmentTables;
    }

    /**
     * What is still to pay: the appointment amount less the prepaid amount (null counts as 0).
     */
    public BigDecimal getRestAmount() {
        // The null guards let a half-filled appointment still yield a number instead of throwing a
        // NullPointerException.
        BigDecimal amount = appointAmount == null ? BigDecimal.ZERO : appointAmount;
        BigDecimal prepay = prepayAount == null ? BigDecimal.ZERO : prepayAount;
        // Example: appointAmount 100.00 and prepayAount 30.00 give 70.00; a prepayment above the
        // amount, 120 against 100, gives -20 rather than being capped at zero.
        return amount.subtract(prepay);
    }
}
