/*
 * Holds one merge setting as plain fields with a getter and setter each, and no logic. Of its six
 * fields, only showName can be null; the five primitive fields read 0 until set.
 */
package cn.garravan.valririo.sync.entity;

/**
 * Which pay methods are shown merged under one name.
 */
public class SyncPaymethodMergeSetting extends Entity {
    private long uid;
    /**
     * The three pay method codes are independent ints. Nothing here ties them to each other or to
     * showName, and a code that was never set reads 0, the same as an explicit 0.
     */
    private int wxpayMethodCode;
    private int alipayPayMethodCode;
    private int unionpayMethodCode;
    private String showName;
    /**
     * An int, not a boolean. The setter stores any value unchecked.
     */
    private int merge;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getWxpayMethodCode() {
        return wxpayMethodCode;
    }

    public void setWxpayMethodCode(int wxpayMethodCode) {
        this.wxpayMethodCode = wxpayMethodCode;
    }

    public int getAlipayPayMethodCode() {
        return alipayPayMethodCode;
    }

    public void setAlipayPayMethodCode(int alipayPayMethodCode) {
        this.alipayPayMethodCode = alipayPayMethodCode;
    }

    public int getUnionpayMethodCode() {
        return unionpayMethodCode;
    }

    public void setUnionpayMethodCode(int unionpayMethodCode) {
        this.unionpayMethodCode = unionpayMethodCode;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getMerge() {
        return merge;
    }

    public void setMerge(int merge) {
        this.merge = merge;
    }
}
