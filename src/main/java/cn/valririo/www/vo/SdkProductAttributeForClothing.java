/*
 * Holds clothing details for one product, keyed by productUid and userId: material, STC,
 * performStandard and originalPlace as text, and tagPrice as a BigDecimal. It has only getters and
 * setters, with no checks, so any field may be null until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductAttributeForClothing implements Serializable {
    private static final long serialVersionUID = 46118117665587614L;

    private int userId;
    private long productUid;
    private String material;
    private String STC;
    private String performStandard;
    /**
     * A BigDecimal rather than a double, so the price keeps exact decimal digits; it is null until
     * set.
     */
    private BigDecimal tagPrice;
    private String originalPlace;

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

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    /**
     * The accessors keep the field's upper-case spelling, getSTC and setSTC, which JavaBeans
     * introspection turns into the property name STC.
     */
    public String getSTC() {
        return STC;
    }

    public void setSTC(String STC) {
        this.STC = STC;
    }

    public String getPerformStandard() {
        return performStandard;
    }

    public void setPerformStandard(String performStandard) {
        this.performStandard = performStandard;
    }

    public BigDecimal getTagPrice() {
        return tagPrice;
    }

    public void setTagPrice(BigDecimal tagPrice) {
        this.tagPrice = tagPrice;
    }

    public String getOriginalPlace() {
        return originalPlace;
    }

    public void setOriginalPlace(String originalPlace) {
        this.originalPlace = originalPlace;
    }
}
