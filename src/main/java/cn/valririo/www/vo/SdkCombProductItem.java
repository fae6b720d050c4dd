/*
 * Serializable row tying a combination product to one of its item products by uid, with the stock
 * the item uses, an owning user id and string timestamps. All seven values come through one
 * constructor and stay mutable through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCombProductItem implements Serializable {
    private static final long serialVersionUID = 970910525274668940L;

    private int userId;
    private long uid;
    private long combProductUid;
    private long combItemProductUid;
    /**
     * BigDecimal keeps the stock amount for each item exact; the constructor accepts null and
     * nothing here checks that it is positive.
     */
    private BigDecimal combItemCostStock;
    /**
     * Timestamps are plain strings; no format is enforced here.
     */
    private String createdDatetime;
    private String updatedDatetime;

    /**
     * The parameter order is userId, uid, combProductUid, combItemProductUid. The three uids are
     * all long, so swapping combProductUid and combItemProductUid compiles and quietly reverses
     * the link.
     */
    public SdkCombProductItem(int userId, long uid, long combProductUid, long combItemProductUid, BigDecimal combItemCostStock, String createdDatetime, String updatedDatetime) {
        this.userId = userId;
        this.uid = uid;
        this.combProductUid = combProductUid;
        this.combItemProductUid = combItemProductUid;
        this.combItemCostStock = combItemCostStock;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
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

    public long getCombProductUid() {
        return combProductUid;
    }

    public void setCombProductUid(long combProductUid) {
        this.combProductUid = combProductUid;
    }

    public long getCombItemProductUid() {
        return combItemProductUid;
    }

    public void setCombItemProductUid(long combItemProductUid) {
        this.combItemProductUid = combItemProductUid;
    }

    public BigDecimal getCombItemCostStock() {
        return combItemCostStock;
    }

    public void setCombItemCostStock(BigDecimal combItemCostStock) {
        this.combItemCostStock = combItemCostStock;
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
