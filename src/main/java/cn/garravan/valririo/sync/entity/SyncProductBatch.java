/*
 * Holds one batch record as plain fields with a getter and setter each. No method computes or
 * checks anything. Quantities use BigDecimal, ids use primitive long or int, and dates use
 * java.util.Date. Primitive fields read 0 until set, while object fields stay null.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Stock of one product batch.
 */
public class SyncProductBatch extends Entity {
    /**
     * The four ids are primitives, so an unset id reads 0 and cannot be told apart from an id
     * explicitly set to 0.
     */
    private long uid;
    private int userId;
    private long productUid;
    private int stockFlowItemId;
    private long supplierUid;
    /**
     * stock, currentStock and defectiveQuantity are separate BigDecimal fields. Nothing here keeps
     * them consistent. Setting one leaves the others unchanged, and each stays null until set.
     */
    private BigDecimal stock;
    private String batchNo;
    /**
     * The Date getters and setters pass the same object reference in and out without copying. A
     * caller that mutates a returned Date, for example with setTime, changes the value stored in
     * this batch.
     */
    private Date productionDate;
    private Date expiryDate;
    private String remarks;
    private Date datetime;
    private BigDecimal currentStock;
    /**
     * addType and enabled are plain ints that the setters store unchecked.
     */
    private int addType;
    private int enabled;
    private BigDecimal defectiveQuantity;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getStockFlowItemId() {
        return stockFlowItemId;
    }

    public void setStockFlowItemId(int stockFlowItemId) {
        this.stockFlowItemId = stockFlowItemId;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public BigDecimal getCurrentStock() {
        return currentStock;
    }

    public void setCurrentStock(BigDecimal currentStock) {
        this.currentStock = currentStock;
    }

    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public BigDecimal getDefectiveQuantity() {
        return defectiveQuantity;
    }

    public void setDefectiveQuantity(BigDecimal defectiveQuantity) {
        this.defectiveQuantity = defectiveQuantity;
    }
}
