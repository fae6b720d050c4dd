/*
 * Describes one option of a product package: the package it belongs to, its name, its position,
 * the uid of the product it offers, and that product itself once loaded. copy gives a detached row
 * that keeps every scalar field but leaves optionProduct null. getRemarkStr picks the text to show
 * for the option, taking it from the option's name or, when that is missing, from the loaded
 * product.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductPackageOption implements Serializable {
    private static final long serialVersionUID = 243113209266644676L;

    private int packageUserId;
    private long packageUid;
    private String optionName;
    private int orderIndex;
    private long optionProductUid;
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * Filled separately from optionProductUid; this class does not keep the two in step.
     */
    private SdkProduct optionProduct;

    public int getPackageUserId() {
        return packageUserId;
    }

    public void setPackageUserId(int packageUserId) {
        this.packageUserId = packageUserId;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public long getOptionProductUid() {
        return optionProductUid;
    }

    public void setOptionProductUid(long optionProductUid) {
        this.optionProductUid = optionProductUid;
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

    public SdkProduct getOptionProduct() {
        return optionProduct;
    }

    public void setOptionProduct(SdkProduct optionProduct) {
        this.optionProduct = optionProduct;
    }

    /**
     * Copy of the option row without the loaded optionProduct, e.g. for storing as JSON.
     */
    public SdkProductPackageOption copy() {
        // Built with the no-arg constructor, so optionProduct keeps its null default; calling
        // getRemarkStr on the copy of an unnamed option therefore returns the empty string even
        // when the source had a product loaded.
        SdkProductPackageOption copy = new SdkProductPackageOption();
        copy.setPackageUserId(packageUserId);
        copy.setPackageUid(packageUid);
        copy.setOptionName(optionName);
        copy.setOrderIndex(orderIndex);
        copy.setOptionProductUid(optionProductUid);
        copy.setCreatedDatetime(createdDatetime);
        copy.setUpdatedDatetime(updatedDatetime);
        return copy;
    }

    /**
     * Text printed in a line's remark for this option: the option name, or the option product's
     * name when the option has no name; empty when neither is set.
     */
    public String getRemarkStr() {
        // Only null and empty names are skipped, so a name of a single space is returned as it is.
        // Example: optionName "" with a product named "Cola" gives "Cola".
        if (optionName != null && !optionName.isEmpty()) {
            return optionName;
        }
        if (optionProduct != null && optionProduct.getName() != null) {
            return optionProduct.getName();
        }
        return "";
    }
}
