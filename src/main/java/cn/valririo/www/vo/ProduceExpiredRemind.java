/*
 * Keeps one product's expiry date, update time and reminder time as a serializable bean keyed by
 * productUid. The time fields are plain longs that start at 0, so 0 marks a time that was never
 * set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * When to remind about a product nearing its expiry (produceExpiredRemind table). Times are epoch milliseconds.
 */
public class ProduceExpiredRemind implements Serializable {
    private static final long serialVersionUID = 2046685771336823735L;

    private long productUid;
    private long expiryDate;
    private long updateTime;
    /**
     * This is in the same millisecond units as the other times. One day is 86,400,000 units, so a
     * time one day before expiryDate is expiryDate - 86,400,000.
     */
    private long expiredRemindTime;
    private int remind;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getExpiredRemindTime() {
        return expiredRemindTime;
    }

    public void setExpiredRemindTime(long expiredRemindTime) {
        this.expiredRemindTime = expiredRemindTime;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }
}
