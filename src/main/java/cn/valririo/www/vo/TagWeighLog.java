/*
 * Records one label weighing or packing operation: the scale device, the cashier, the product with
 * its barcode, category and unit, the quantity and total amount, a remark, operation and update
 * times as strings, and a send state with an upload count. It is a mutable bean whose setters
 * store values without checks, and toString renders every field for logging.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * 标签称重、打包记录
 */

public class TagWeighLog {
    /**
     * 操作记录标识
     */
    private long uid;
    /**
     * 操作类型
     */
    private int operateType;
    /**
     * 操作称重秤设备名称
     */
    private String deviceName;
    /**
     * 操作人标识
     */
    private long cashierUid;
    /**
     * 操作人姓名
     */
    private String cashierName;
    /**
     * 操作商品标识
     */
    private long productUid;
    /**
     * 操作商品名称
     */
    private String productName;
    /**
     * 操作商品条码
     */
    private String productBarcode;
    /**
     * 操作商品分类标识
     */
    private long categoryUid;
    /**
     * 操作商品分类名称
     */
    private String categoryName;
    /**
     * 操作商品分类单位标识
     */
    private long unitUid;
    /**
     * 操作商品单位名称
     */
    private String unitName;
    /**
     * 操作商品数量
     */
    private BigDecimal quantity;
    /**
     * 操作商品总价格
     */
    private BigDecimal totalAmount;
    /**
     * 操作信息备注
     */
    private String remark;
    /**
     * 操作时间
     */
    private String operateDateTime;
    /**
     * 更新时间
     */
    private String updateDateTime;
    /**
     * 发送状态
     */
    private int sentState;
    /**
     * 上传次数
     */
    private int uploadCount;

    /**
     * uid is a primitive long, so an unset record reads 0 rather than null; the same holds for the
     * cashier, product, category and unit ids.
     */
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * operateType is a bare int; this class defines no allowed values and accepts any number.
     */
    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getUnitUid() {
        return unitUid;
    }

    public void setUnitUid(long unitUid) {
        this.unitUid = unitUid;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * quantity and totalAmount start as null, and nothing here links them, so totalAmount is never
     * derived from quantity.
     */
    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Both time fields are plain strings, and no format is enforced or parsed in this class.
     */
    public String getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(String operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    /**
     * sentState and uploadCount start at 0 and change only through their setters; this class never
     * increments uploadCount itself.
     */
    public int getSentState() {
        return sentState;
    }

    public void setSentState(int sentState) {
        this.sentState = sentState;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are printed bare. A null String
        // therefore shows as 'null', the same as the literal text null.
        return "TagWeighLog{" +
                "uid=" + uid +
                ", operateType=" + operateType +
                ", deviceName='" + deviceName + '\'' +
                ", cashierUid=" + cashierUid +
                ", cashierName='" + cashierName + '\'' +
                ", productUid=" + productUid +
                ", productName='" + productName + '\'' +
                ", productBarcode='" + productBarcode + '\'' +
                ", categoryUid=" + categoryUid +
                ", categoryName='" + categoryName + '\'' +
                ", unitUid=" + unitUid +
                ", unitName='" + unitName + '\'' +
                ", quantity=" + quantity +
                ", totalAmount=" + totalAmount +
                ", remark='" + remark + '\'' +
                ", operateDateTime='" + operateDateTime + '\'' +
                ", updateDateTime='" + updateDateTime + '\'' +
                ", sentState=" + sentState +
                ", uploadCount=" + uploadCount +
                '}';
    }
}
