/*
 * Holds one reminder as plain fields with a getter and setter each, and no logic. The SMS and
 * WeChat-style channel pairs each keep an int flag and a text body side by side. Nothing links a
 * flag to its text, so a flag can be set while its text is null.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

/**
 * Repurchase reminder of a product. doubleCycleWithQuantity is null when not set.
 */
public class SyncProductReminder extends Entity {
    /**
     * id (int) and uid (long) are stored independently, and both read 0 until set.
     */
    private int id;
    private int userId;
    private long uid;
    private long productUid;
    /**
     * cycleDays is a plain int. Zero or negative values are stored unchecked.
     */
    private int cycleDays;
    /**
     * smsNotice and smsContent are set separately, so changing one leaves the other as it was. The
     * same holds for wxNotice and wxContent.
     */
    private int smsNotice;
    private String smsContent;
    private int wxNotice;
    private String wxContent;
    /**
     * The Date is stored and returned by reference. Mutating the returned object changes this
     * reminder's value.
     */
    private Date datetime;
    private int enable;
    /**
     * Because this is a boxed Integer, assigning getDoubleCycleWithQuantity() to an int throws
     * NullPointerException when it has not been set.
     */
    private Integer doubleCycleWithQuantity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public int getSmsNotice() {
        return smsNotice;
    }

    public void setSmsNotice(int smsNotice) {
        this.smsNotice = smsNotice;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public int getWxNotice() {
        return wxNotice;
    }

    public void setWxNotice(int wxNotice) {
        this.wxNotice = wxNotice;
    }

    public String getWxContent() {
        return wxContent;
    }

    public void setWxContent(String wxContent) {
        this.wxContent = wxContent;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public Integer getDoubleCycleWithQuantity() {
        return doubleCycleWithQuantity;
    }

    public void setDoubleCycleWithQuantity(Integer doubleCycleWithQuantity) {
        this.doubleCycleWithQuantity = doubleCycleWithQuantity;
    }
}
