/*
 * Holds one product's online-shop and self-service display options as mutable fields behind getter
 * and setter pairs, with no logic between them.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * 商品选项
 */
public class SyncProductOption extends Entity {

    /**
     * Primitive int, so it reads 0 until set, while the remaining fields are wrappers and read
     * null until set.
     */
    private int userId;                 // 所属用户
    private String eShopDisplayName;    // 商品在网店的显示名称
    private Integer productOrder;       // 商品排序权重
    private Integer hideFromEShop;      // 商品是否在网店隐藏
    private BigDecimal eShopSellPrice;  // 网店销售价格
    /**
     * A nullable Long here, while productUid is a primitive long in the other product entities.
     */
    private Long productUid;            // 关联商品
    private Integer hideFromSelfService; // 商品是否在自助终端隐藏

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * The lowercase e after get keeps the JavaBeans property name as eShopDisplayName, whereas a
     * getter named getEShopDisplayName would yield EShopDisplayName, since Introspector leaves
     * names whose first two letters are capitals unchanged.
     */
    public String geteShopDisplayName() {
        return eShopDisplayName;
    }

    public void seteShopDisplayName(String eShopDisplayName) {
        this.eShopDisplayName = eShopDisplayName;
    }

    public Integer getProductOrder() {
        return productOrder;
    }

    public void setProductOrder(Integer productOrder) {
        this.productOrder = productOrder;
    }

    public Integer getHideFromEShop() {
        return hideFromEShop;
    }

    public void setHideFromEShop(Integer hideFromEShop) {
        this.hideFromEShop = hideFromEShop;
    }

    public BigDecimal geteShopSellPrice() {
        return eShopSellPrice;
    }

    public void seteShopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getHideFromSelfService() {
        return hideFromSelfService;
    }

    public void setHideFromSelfService(Integer hideFromSelfService) {
        this.hideFromSelfService = hideFromSelfService;
    }
}
