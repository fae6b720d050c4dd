/*
 * Records one allocation made against a source order line. It holds the source order and
 * order-item keys, when the record was created, and the quantity allocated with its product unit.
 * It also holds an optional auxiliary quantity and unit, a shortage quantity and a remark. It is a
 * mutable holder with no logic. NeedAllocationOrderItem keeps a list of these.
 */
package cn.valririo.www.mo.sorting;

import java.math.BigDecimal;
import java.util.Date;

public class AllocationItem {

    /**
     * These three strings identify the source order and line, mirroring the same-named fields on
     * NeedAllocationOrderItem so the two can be matched.
     */
    private String orderSourceType;
    private String orderSourceKey;
    private String orderItemSourceKey;
    /**
     * Holds a mutable Date reference.
     */
    private Date createdDateTime;

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    /**
     * Stores the caller's Date object itself, so later changes to that Date show up here.
     */
    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getOrderSourceType() {
        return orderSourceType;
    }

    public void setOrderSourceType(String orderSourceType) {
        this.orderSourceType = orderSourceType;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public String getOrderItemSourceKey() {
        return orderItemSourceKey;
    }

    public void setOrderItemSourceKey(String orderItemSourceKey) {
        this.orderItemSourceKey = orderItemSourceKey;
    }

    /**
     * A quantity is meaningful only together with allocationProductUnitUid below: two items with
     * the same number but different unit uids are not the same amount.
     */
    private BigDecimal allocationQuantity;

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }

    /**
     * Long wrapper, null until set; like every other field here it starts unset.
     */
    private Long allocationProductUnitUid;

    public Long getAllocationProductUnitUid() {
        return allocationProductUnitUid;
    }

    public void setAllocationProductUnitUid(Long allocationProductUnitUid) {
        this.allocationProductUnitUid = allocationProductUnitUid;
    }

    /**
     * No default applies here, so unlike NeedAllocationOrderItem.getRemark this getter can return
     * null.
     */
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 缺货量
     */
    private BigDecimal shortageQuantity;

    public BigDecimal getShortageQuantity() {
        return shortageQuantity;
    }

    public void setShortageQuantity(BigDecimal shortageQuantity) {
        this.shortageQuantity = shortageQuantity;
    }

    /**
     * 调拨辅助数量
     */
    private BigDecimal allocationAuxiliaryQuantity;

    public BigDecimal getAllocationAuxiliaryQuantity() {
        return allocationAuxiliaryQuantity;
    }

    public void setAllocationAuxiliaryQuantity(BigDecimal allocationAuxiliaryQuantity) {
        this.allocationAuxiliaryQuantity = allocationAuxiliaryQuantity;
    }

    /**
     * 调拨辅助单位
     */
    private Long allocationAuxiliaryProductUnitUid;

    public Long getAllocationAuxiliaryProductUnitUid() {
        return allocationAuxiliaryProductUnitUid;
    }

    public void setAllocationAuxiliaryProductUnitUid(Long allocationAuxiliaryProductUnitUid) {
        this.allocationAuxiliaryProductUnitUid = allocationAuxiliaryProductUnitUid;
    }
}
