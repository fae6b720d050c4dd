/*
 * Serializable link joining one SdkCashier to one SdkAuth, with its own uid, an int enable flag
 * and string timestamps, all set through one constructor. SdkCashier.hasAuth counts a link only
 * when enable is 1 and sdkAuth is non-null, so a link with enable 0 keeps the record but grants
 * nothing.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCashierAuth implements Serializable {
    private static final long serialVersionUID = 556768906078429117L;

    private long uid;
    /**
     * Back reference to the owning cashier, which forms a cycle with SdkCashier's auth list; code
     * that follows both fields recursively has to stop at the cycle.
     */
    private SdkCashier sdkCashier;
    private SdkAuth sdkAuth;
    private int enable;
    private String createdDatetime;
    private String updatedDatetime;

    public SdkCashierAuth(long uid, SdkCashier sdkCashier, SdkAuth sdkAuth, int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.sdkCashier = sdkCashier;
        this.sdkAuth = sdkAuth;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public SdkAuth getSdkAuth() {
        return sdkAuth;
    }

    public void setSdkAuth(SdkAuth sdkAuth) {
        this.sdkAuth = sdkAuth;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
