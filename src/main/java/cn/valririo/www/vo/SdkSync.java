/*
 * Represents one sync entry passed between two users. It carries the sending and receiving SdkUser
 * objects, a type number, a JSON payload as text, remarks, a time string, and confirmed and sent
 * flags as ints. It also holds a key and separate numeric user ids. The constructor fills the main
 * fields; the key and the two numeric ids are set only through their setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSync implements Serializable {
    private static final long serialVersionUID = 810156359018418148L;

    private long id;
    private long uid;
    private long stockFlowId;
    /**
     * The SdkUser references and the fromUserId and toUserId numbers are independent fields;
     * setting one never updates the other, so nothing here keeps them matching.
     */
    private SdkUser fromSdkUser;
    private SdkUser toSdkUser;
    private int syncTypeNumber;
    /**
     * Payload held as raw text; this class neither parses nor checks it.
     */
    private String json;
    private String remarks;
    private String datetime;
    /**
     * Ints rather than booleans; any value is accepted and no meaning is attached to it here.
     */
    private int confirmed;
    private int hasSent;
    private String key;
    private long fromUserId;
    private long toUserId;

    /**
     * Sets eleven of the fourteen fields. Key stays null, and fromUserId and toUserId stay 0 until
     * their setters are called, even when the SdkUser arguments are given.
     */
    public SdkSync(long id, long uid, long stockFlowId, SdkUser fromSdkUser, SdkUser toSdkUser, int syncTypeNumber, String json, String remarks, String datetime, int confirmed, int hasSent) {
        this.id = id;
        this.uid = uid;
        this.stockFlowId = stockFlowId;
        this.fromSdkUser = fromSdkUser;
        this.toSdkUser = toSdkUser;
        this.syncTypeNumber = syncTypeNumber;
        this.json = json;
        this.remarks = remarks;
        this.datetime = datetime;
        this.confirmed = confirmed;
        this.hasSent = hasSent;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getStockFlowId() {
        return stockFlowId;
    }

    public void setStockFlowId(long stockFlowId) {
        this.stockFlowId = stockFlowId;
    }

    public SdkUser getFromSdkUser() {
        return fromSdkUser;
    }

    public void setFromSdkUser(SdkUser fromSdkUser) {
        this.fromSdkUser = fromSdkUser;
    }

    public SdkUser getToSdkUser() {
        return toSdkUser;
    }

    public void setToSdkUser(SdkUser toSdkUser) {
        this.toSdkUser = toSdkUser;
    }

    public int getSyncTypeNumber() {
        return syncTypeNumber;
    }

    public void setSyncTypeNumber(int syncTypeNumber) {
        this.syncTypeNumber = syncTypeNumber;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    public int getHasSent() {
        return hasSent;
    }

    public void setHasSent(int hasSent) {
        this.hasSent = hasSent;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }
}
