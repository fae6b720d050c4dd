/*
 * Plain data holder for one cashier allocation record: identifiers, a category count, an enable
 * flag, the creator and two timestamps. When passed to SyncDSL, its entity name is the simple
 * class name SyncAllocationCashier.
 */
package cn.garravan.valririo.sync.entity;

import java.sql.Timestamp;

public class SyncAllocationCashier extends Entity {

    /**
     * The three ids are primitive longs and default to 0 when never set, so a 0 cannot be told
     * apart from an unset value.
     */
    private long id;
    private long userId;
    private long uid;
    //设置参数是收银员uid.
    private long cashierUid;
    private int categoryNum;
    /**
     * enable is a short, and this class defines no values for it.
     */
    private short enable;
    private long createUserId;
    /**
     * Unlike createUserId, this is a boxed Long and may be null.
     */
    private Long createCashierUid;
    /**
     * java.sql.Timestamp keeps nanosecond precision beyond java.util.Date; both timestamp fields
     * stay null until set.
     */
    private Timestamp createDatetime;
    private Timestamp sysUpdateDatetime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public int getCategoryNum() {
        return categoryNum;
    }

    public void setCategoryNum(int categoryNum) {
        this.categoryNum = categoryNum;
    }

    public short getEnable() {
        return enable;
    }

    public void setEnable(short enable) {
        this.enable = enable;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public Long getCreateCashierUid() {
        return createCashierUid;
    }

    public void setCreateCashierUid(Long createCashierUid) {
        this.createCashierUid = createCashierUid;
    }

    public Timestamp getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(Timestamp createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Timestamp getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(Timestamp sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }
}
