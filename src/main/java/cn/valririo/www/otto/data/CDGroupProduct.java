/*
 * A serializable bean that pairs a main CDProduct with a list of member CDProducts and group-level
 * values. Every accessor reads or assigns its field directly; no total, quantity or price is
 * computed or checked here. groupSubtotal and groupOriginalPrice therefore need not agree with the
 * member lines unless the builder makes them agree.
 */
package cn.valririo.www.otto.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A combo or promotion group as sent to the customer display.
 */
public class CDGroupProduct implements Serializable {
    /**
     * Keep this fixed. Changing it makes previously serialized groups fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Held by reference. Nothing here stops the same CDProduct from also appearing in cdProducts,
     * and nothing requires it.
     */
    private CDProduct mainCDProduct;
    /**
     * Java serialization writes this list too, so the runtime list must be a serializable
     * implementation such as ArrayList, or NotSerializableException is thrown.
     */
    private List<CDProduct> cdProducts;
    /**
     * A boxed Long, so it stays null until set.
     */
    private Long groupUid;
    private String groupName;
    private String groupType;
    /**
     * Both totals are BigDecimal and start null, so display or arithmetic code needs a null check.
     */
    private BigDecimal groupQty;
    private BigDecimal groupSubtotal;
    /**
     * A primitive int, so an unset index reads 0 and equals an explicit 0.
     */
    private int index;
    /**
     * Null until set; it is kept separate from groupSubtotal and never derived from it.
     */
    private BigDecimal groupOriginalPrice;
    /**
     * A plain string with no check on its format; null until set.
     */
    private String defaultImagePath;

    public CDProduct getMainCDProduct() {
        return mainCDProduct;
    }

    public void setMainCDProduct(CDProduct mainCDProduct) {
        this.mainCDProduct = mainCDProduct;
    }

    public List<CDProduct> getCdProducts() {
        return cdProducts;
    }

    public void setCdProducts(List<CDProduct> cdProducts) {
        this.cdProducts = cdProducts;
    }

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public BigDecimal getGroupQty() {
        return groupQty;
    }

    public void setGroupQty(BigDecimal groupQty) {
        this.groupQty = groupQty;
    }

    public BigDecimal getGroupSubtotal() {
        return groupSubtotal;
    }

    public void setGroupSubtotal(BigDecimal groupSubtotal) {
        this.groupSubtotal = groupSubtotal;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public BigDecimal getGroupOriginalPrice() {
        return groupOriginalPrice;
    }

    public void setGroupOriginalPrice(BigDecimal groupOriginalPrice) {
        this.groupOriginalPrice = groupOriginalPrice;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }
}
