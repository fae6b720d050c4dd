/*
 * Holds the extra columns of one ticket, keyed by ticketUid, as a serializable bean. Most fields
 * are strings stored as given. The int fields start at 0, and every reference field starts at
 * null. Nothing is checked or derived, so the code that fills the fields must keep them
 * consistent, for example twInvoiceNo with its period, datetime and random number.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * Extra data of a ticket, one field per ticketExt column.
 */
public class TicketExt implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so an unset value reads 0 rather than null.
     */
    private long ticketUid;
    private String fjInvoiceNo;
    private String twInvoiceNo;
    /**
     * An int, unlike the other tw invoice fields, which are strings. It reads 0 when not set,
     * which cannot be told apart from a real 0.
     */
    private int twInvoiceSequenceNumber;
    private String twInvoicePeriod;
    private String twInvoiceDatetime;
    private String twInvoiceRandomNumber;
    /**
     * Stored and returned exactly as given. This class does no encoding or decoding of it.
     */
    private String twInvoiceEncryptData;
    private String twInvoiceBuyer;
    /**
     * A plain int rather than a boolean. It starts at 0, and this class gives no meaning to its
     * values.
     */
    private int isTwInvoiceUploadSuccess;
    /**
     * A plain int that starts at 0, like isTwInvoiceUploadSuccess.
     */
    private int containWanYouPay;
    private String wanYouPayType;
    private String wanYouCustCardNo;
    private String miRleInvoiceNo;
    private String twVehicleCode;
    /**
     * reserve1 and reserve2 are free text with no structure enforced here.
     */
    private String reserve1;
    private String reserve2;

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getFjInvoiceNo() {
        return fjInvoiceNo;
    }

    public void setFjInvoiceNo(String fjInvoiceNo) {
        this.fjInvoiceNo = fjInvoiceNo;
    }

    public String getTwInvoiceNo() {
        return twInvoiceNo;
    }

    public void setTwInvoiceNo(String twInvoiceNo) {
        this.twInvoiceNo = twInvoiceNo;
    }

    public int getTwInvoiceSequenceNumber() {
        return twInvoiceSequenceNumber;
    }

    public void setTwInvoiceSequenceNumber(int twInvoiceSequenceNumber) {
        this.twInvoiceSequenceNumber = twInvoiceSequenceNumber;
    }

    public String getTwInvoicePeriod() {
        return twInvoicePeriod;
    }

    public void setTwInvoicePeriod(String twInvoicePeriod) {
        this.twInvoicePeriod = twInvoicePeriod;
    }

    public String getTwInvoiceDatetime() {
        return twInvoiceDatetime;
    }

    public void setTwInvoiceDatetime(String twInvoiceDatetime) {
        this.twInvoiceDatetime = twInvoiceDatetime;
    }

    public String getTwInvoiceRandomNumber() {
        return twInvoiceRandomNumber;
    }

    public void setTwInvoiceRandomNumber(String twInvoiceRandomNumber) {
        this.twInvoiceRandomNumber = twInvoiceRandomNumber;
    }

    public String getTwInvoiceEncryptData() {
        return twInvoiceEncryptData;
    }

    public void setTwInvoiceEncryptData(String twInvoiceEncryptData) {
        this.twInvoiceEncryptData = twInvoiceEncryptData;
    }

    public String getTwInvoiceBuyer() {
        return twInvoiceBuyer;
    }

    public void setTwInvoiceBuyer(String twInvoiceBuyer) {
        this.twInvoiceBuyer = twInvoiceBuyer;
    }

    public int getIsTwInvoiceUploadSuccess() {
        return isTwInvoiceUploadSuccess;
    }

    public void setIsTwInvoiceUploadSuccess(int isTwInvoiceUploadSuccess) {
        this.isTwInvoiceUploadSuccess = isTwInvoiceUploadSuccess;
    }

    public int getContainWanYouPay() {
        return containWanYouPay;
    }

    public void setContainWanYouPay(int containWanYouPay) {
        this.containWanYouPay = containWanYouPay;
    }

    public String getWanYouPayType() {
        return wanYouPayType;
    }

    public void setWanYouPayType(String wanYouPayType) {
        this.wanYouPayType = wanYouPayType;
    }

    public String getWanYouCustCardNo() {
        return wanYouCustCardNo;
    }

    public void setWanYouCustCardNo(String wanYouCustCardNo) {
        this.wanYouCustCardNo = wanYouCustCardNo;
    }

    public String getMiRleInvoiceNo() {
        return miRleInvoiceNo;
    }

    public void setMiRleInvoiceNo(String miRleInvoiceNo) {
        this.miRleInvoiceNo = miRleInvoiceNo;
    }

    public String getTwVehicleCode() {
        return twVehicleCode;
    }

    public void setTwVehicleCode(String twVehicleCode) {
        this.twVehicleCode = twVehicleCode;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }
}
