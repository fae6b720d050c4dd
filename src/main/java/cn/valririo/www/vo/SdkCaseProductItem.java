/*
 * Serializable link row between a case product and one of its component products, each given by a
 * product uid and a unit uid, with the component's quantity and an int dining mode. There is only
 * the no-argument constructor, so every field starts at its Java default (0 or null) until set,
 * and the accessors do no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductItem implements Serializable {
    private static final long serialVersionUID = 584492685980284259L;

    private long uid;
    /**
     * Uid of the case product that contains the component named by caseItemProductUid; the two are
     * separate longs and nothing checks that they differ.
     */
    private long caseProductUid;
    private long caseItemProductUid;
    private long caseItemProductUnitUid;
    private long caseProductUnitUid;
    /**
     * BigDecimal keeps fractional quantities exact; null until set.
     */
    private BigDecimal caseItemProductQuantity;
    /**
     * Plain int code; no values are defined or checked here.
     */
    private int diningMode;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCaseProductUid() {
        return caseProductUid;
    }

    public void setCaseProductUid(long caseProductUid) {
        this.caseProductUid = caseProductUid;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public long getCaseItemProductUnitUid() {
        return caseItemProductUnitUid;
    }

    public void setCaseItemProductUnitUid(long caseItemProductUnitUid) {
        this.caseItemProductUnitUid = caseItemProductUnitUid;
    }

    public long getCaseProductUnitUid() {
        return caseProductUnitUid;
    }

    public void setCaseProductUnitUid(long caseProductUnitUid) {
        this.caseProductUnitUid = caseProductUnitUid;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public void setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) {
        this.caseItemProductQuantity = caseItemProductQuantity;
    }

    public int getDiningMode() {
        return diningMode;
    }

    public void setDiningMode(int diningMode) {
        this.diningMode = diningMode;
    }
}
