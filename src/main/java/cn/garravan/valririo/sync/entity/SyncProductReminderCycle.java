/*
 * Holds one numbered cycle of a reminder as plain fields with a getter and setter each, and no
 * logic. It refers to its reminder through a user id and uid pair. It repeats the day count and
 * the two channel flag and text pairs for that cycle.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

/**
 * One cycle of a product reminder.
 */
public class SyncProductReminderCycle extends Entity {
    private int id;
    /**
     * productReminderUserId and productReminderUid together name the owning reminder. Both are
     * primitives that read 0 until set, and nothing here checks that they match an existing
     * reminder.
     */
    private int productReminderUserId;
    private long productReminderUid;
    /**
     * Nothing here checks cycleNo for uniqueness or order. Two cycles can carry the same number,
     * and cycleDays accepts any int.
     */
    private int cycleNo;
    private int cycleDays;
    /**
     * Each notice flag sits next to its text. They are set independently, so a flag can be on
     * while its text is null.
     */
    private int smsNotice;
    private String smsContent;
    private int wxNotice;
    private String wxContent;
    /**
     * Both Dates are kept by reference without copying. A caller that mutates a returned Date
     * changes the stored one.
     */
    private Date createDatetime;
    private Date sysUpdateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductReminderUserId() {
        return productReminderUserId;
    }

    public void setProductReminderUserId(int productReminderUserId) {
        this.productReminderUserId = productReminderUserId;
    }

    public long getProductReminderUid() {
        return productReminderUid;
    }

    public void setProductReminderUid(long productReminderUid) {
        this.productReminderUid = productReminderUid;
    }

    public int getCycleNo() {
        return cycleNo;
    }

    public void setCycleNo(int cycleNo) {
        this.cycleNo = cycleNo;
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

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Date getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(Date sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
