/*
 * Serializable case-product component row built in full through one nine-argument constructor. It
 * carries the row's id, an owning user id and a uid, the case product and its unit, the component
 * product and its unit, the component quantity and a stock figure. Compared with
 * SdkCaseProductItem it has no dining mode but adds id, userId and stock. Every field stays
 * mutable through its setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductItemForRetail implements Serializable {
    private static final long serialVersionUID = 798648741070400893L;

    private int id;
    private int userId;
    private long uid;
    private long caseProductUid;
    private long caseProductUnitUid;
    private long caseItemProductUid;
    private long caseItemProductUnitUid;
    /**
     * Component quantity as BigDecimal; the constructor accepts null, and nothing here checks the
     * sign.
     */
    private BigDecimal caseItemProductQuantity;
    /**
     * Stock figure carried next to the quantity; this class never compares the two.
     */
    private BigDecimal stock;

    /**
     * Argument order matters: caseProductUnitUid comes before caseItemProductUid, and all four
     * uids are long, so swapped arguments compile without error and quietly link the wrong product
     * or unit.
     */
    public SdkCaseProductItemForRetail(int id, int userId, long uid, long caseProductUid, long caseProductUnitUid, long caseItemProductUid, long caseItemProductUnitUid, BigDecimal caseItemProductQuantity, BigDecimal stock) {
        this.id = id;
        this.userId = userId;
        this.uid = uid;
        this.caseProductUid = caseProductUid;
        this.caseProductUnitUid = caseProductUnitUid;
        this.caseItemProductUid = caseItemProductUid;
        this.caseItemProductUnitUid = caseItemProductUnitUid;
        this.caseItemProductQuantity = caseItemProductQuantity;
        this.stock = stock;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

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

    public long getCaseProductUnitUid() {
        return caseProductUnitUid;
    }

    public void setCaseProductUnitUid(long caseProductUnitUid) {
        this.caseProductUnitUid = caseProductUnitUid;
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

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public void setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) {
        this.caseItemProductQuantity = caseItemProductQuantity;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }
}
