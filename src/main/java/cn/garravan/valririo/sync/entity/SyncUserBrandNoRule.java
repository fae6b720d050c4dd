/*
 * Holds one brand-number rule of a user as plain fields with hand-written accessors and no logic.
 * The start and end brand numbers are kept as text, so any leading zeros in them survive.
 */
package cn.garravan.valririo.sync.entity;

/**
 * Rule for brand numbers of orders.
 */
public class SyncUserBrandNoRule extends Entity {
    /**
     * uid and the int flags are primitives, so a value that was never set reads as 0 rather than
     * null.
     */
    private long uid;
    private int ruleType;
    private int prefixStatus;
    /**
     * The three prefix fields are independent strings; prefixStatus is a separate int, and nothing
     * in this class ties them together.
     */
    private String prefix;
    private String meituanPrefix;
    private String elemePrefix;
    private String startBrandNo;
    private String endBrandNo;
    /**
     * status is another bare int, and this class neither checks nor limits its values.
     */
    private int status;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public int getPrefixStatus() {
        return prefixStatus;
    }

    public void setPrefixStatus(int prefixStatus) {
        this.prefixStatus = prefixStatus;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getMeituanPrefix() {
        return meituanPrefix;
    }

    public void setMeituanPrefix(String meituanPrefix) {
        this.meituanPrefix = meituanPrefix;
    }

    public String getElemePrefix() {
        return elemePrefix;
    }

    public void setElemePrefix(String elemePrefix) {
        this.elemePrefix = elemePrefix;
    }

    public String getStartBrandNo() {
        return startBrandNo;
    }

    public void setStartBrandNo(String startBrandNo) {
        this.startBrandNo = startBrandNo;
    }

    public String getEndBrandNo() {
        return endBrandNo;
    }

    public void setEndBrandNo(String endBrandNo) {
        this.endBrandNo = endBrandNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
