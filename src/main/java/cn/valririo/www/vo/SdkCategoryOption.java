/*
 * Serializable per-category options: a discount, an e-shop display name, two hide flags, an order
 * value, and a link to a parent category's option. It holds both the SdkCategory object and a
 * separate categoryUid, and the setters keep them independent, so a caller that changes one must
 * also change the other. Options can form a chain through parentCategoryOption.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCategoryOption implements Serializable {
    private static final long serialVersionUID = 212476655851908995L;

    private SdkCategory sdkCategory;
    private long categoryUid;
    /**
     * Null until set; no range is checked here.
     */
    private BigDecimal discount;
    private String eShopDisplayName;
    private boolean hideFromClient;
    private boolean hideFromEShop;
    private int categoryOrder;
    /**
     * Null until set; a walk up the chain of options ends where this is null.
     */
    private SdkCategoryOption parentCategoryOption;

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public boolean getHideFromClient() {
        return hideFromClient;
    }

    public void setHideFromClient(boolean hideFromClient) {
        this.hideFromClient = hideFromClient;
    }

    public boolean getHideFromEShop() {
        return hideFromEShop;
    }

    public void setHideFromEShop(boolean hideFromEShop) {
        this.hideFromEShop = hideFromEShop;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public SdkCategoryOption getParentCategoryOption() {
        return parentCategoryOption;
    }

    public void setParentCategoryOption(SdkCategoryOption parentCategoryOption) {
        this.parentCategoryOption = parentCategoryOption;
    }

    /**
     * The lower-case e after get follows the JavaBeans rule for a property whose second letter is
     * upper case, so the Introspector maps this pair to eShopDisplayName, while
     * getEShopDisplayName maps to EShopDisplayName.
     */
    public String geteShopDisplayName() {
        return eShopDisplayName;
    }

    public void seteShopDisplayName(String eShopDisplayName) {
        this.eShopDisplayName = eShopDisplayName;
    }

    /**
     * Same value as geteShopDisplayName(); lets Kotlin read it as the eShopDisplayName property.
     */
    public String getEShopDisplayName() {
        return eShopDisplayName;
    }
}
