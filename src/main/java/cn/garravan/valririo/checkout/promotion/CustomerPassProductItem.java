/*
 * Data holder for one product covered by a pass: the product uid, the owning pass's uid and three
 * use counters. The counters are primitive ints, so unlike CustomerPassProduct's boxed counters
 * they read 0 rather than null until set, and no method here relates them.
 */
package cn.garravan.valririo.checkout.promotion;

/**
 * 次卡可兑换的商品项
 */
public class CustomerPassProductItem {
    private long uid;
    /**
     * Links back to CustomerPassProduct by uid only; no object reference is kept.
     */
    private long customerPassProductUid;
    private long productUid;
    private int times;
    private int availableTimes;
    private int remainingTimes;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(int availableTimes) {
        this.availableTimes = availableTimes;
    }

    public int getRemainingTimes() {
        return remainingTimes;
    }

    public void setRemainingTimes(int remainingTimes) {
        this.remainingTimes = remainingTimes;
    }

}
