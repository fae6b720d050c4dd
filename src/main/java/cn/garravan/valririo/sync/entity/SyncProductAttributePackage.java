/*
 * Holds one attribute package as plain fields with a getter and setter each, and no logic. It
 * mixes boxed and primitive types, so some fields can be null and others read 0 when unset.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A group of product attributes. sortValue is text.
 */
public class SyncProductAttributePackage extends Entity {
    /**
     * userId is a boxed Integer and may be null, while uid is a primitive long that reads 0 until
     * set. Code that unboxes userId into an int must handle the null case first.
     */
    private Integer userId;
    private long uid;
    private String packageName;
    private int packageType;
    /**
     * Because it is a String, String's natural ordering puts "10" before "9". Any numeric ordering
     * has to parse the value first.
     */
    private String sortValue;
    /**
     * A boxed Integer, so it can be null. Unboxing a null into an int throws NullPointerException.
     */
    private Integer enjoyDiscount;
    private String packageDisplayName;
    private String remark;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public String getSortValue() {
        return sortValue;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }

    public Integer getEnjoyDiscount() {
        return enjoyDiscount;
    }

    public void setEnjoyDiscount(Integer enjoyDiscount) {
        this.enjoyDiscount = enjoyDiscount;
    }

    public String getPackageDisplayName() {
        return packageDisplayName;
    }

    public void setPackageDisplayName(String packageDisplayName) {
        this.packageDisplayName = packageDisplayName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
