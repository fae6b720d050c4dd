/*
 * A mutable bean for one pending change to a hang order, where type decides which of
 * cancelItemUidSet and addItems is meaningful. The setters do not clear the other collection, so a
 * record may carry data its type ignores, and readers should branch on type first.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * A change to an uploaded hang order waiting to be sent (operateDto table). type 0 cancels the order, 1 cancels items, 2 adds items.
 */
public class OperateDtoRecord implements Serializable {
    private static final long serialVersionUID = 3597958269664241782L;

    private long hangOrderUid;
    private long updateCashierUid;
    /**
     * Held as text with no date parsing.
     */
    private String updateDateTime;
    private String operateRemark;
    /**
     * A Set, so repeated uids collapse: adding uid 5 twice leaves one entry. Null until set.
     */
    private Set<Long> cancelItemUidSet;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<HangOrderItemRecord> addItems;
    private int type;
    /**
     * Starts at 0 and changes only through setUploadCount.
     */
    private int uploadCount;

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public long getUpdateCashierUid() {
        return updateCashierUid;
    }

    public void setUpdateCashierUid(long updateCashierUid) {
        this.updateCashierUid = updateCashierUid;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public String getOperateRemark() {
        return operateRemark;
    }

    public void setOperateRemark(String operateRemark) {
        this.operateRemark = operateRemark;
    }

    public Set<Long> getCancelItemUidSet() {
        return cancelItemUidSet;
    }

    public void setCancelItemUidSet(Set<Long> cancelItemUidSet) {
        this.cancelItemUidSet = cancelItemUidSet;
    }

    public List<HangOrderItemRecord> getAddItems() {
        return addItems;
    }

    public void setAddItems(List<HangOrderItemRecord> addItems) {
        this.addItems = addItems;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }
}
