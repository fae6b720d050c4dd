/*
 * One substitute product allowed for a case product item. caseProductItemUid names that item, and
 * the substitute is given by product uid, unit uid and quantity. sortValue is an int key; any
 * ordering is up to the code that reads it.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A substitute product allowed for one case product item.
 */
public class SyncCaseProductItemExt extends Entity {
    /**
     * The primitive uids read 0 when never set, which cannot be told apart from a real uid of 0.
     */
    private long uid;
    private long caseProductItemUid;
    private long substituteProductUid;
    private long substituteProductUnitUid;
    /**
     * Null until set, unlike the primitive fields.
     */
    private BigDecimal substituteProductQuantity;
    private int sortValue;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCaseProductItemUid() {
        return caseProductItemUid;
    }

    public void setCaseProductItemUid(long caseProductItemUid) {
        this.caseProductItemUid = caseProductItemUid;
    }

    public long getSubstituteProductUid() {
        return substituteProductUid;
    }

    public void setSubstituteProductUid(long substituteProductUid) {
        this.substituteProductUid = substituteProductUid;
    }

    public long getSubstituteProductUnitUid() {
        return substituteProductUnitUid;
    }

    public void setSubstituteProductUnitUid(long substituteProductUnitUid) {
        this.substituteProductUnitUid = substituteProductUnitUid;
    }

    public BigDecimal getSubstituteProductQuantity() {
        return substituteProductQuantity;
    }

    public void setSubstituteProductQuantity(BigDecimal substituteProductQuantity) {
        this.substituteProductQuantity = substituteProductQuantity;
    }

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }
}
