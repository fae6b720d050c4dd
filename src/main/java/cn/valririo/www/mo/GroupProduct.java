/*
 * Models a product group in a cart, made of either one main product or a list of member products,
 * together with its name, type, quantity, subtotal, ordering index and original price.
 * convert2CDGroupProduct turns it into a CDGroupProduct by converting each Product with
 * convert2CDProduct. When the group is a promotion combo with a nonzero uid, it also searches
 * AppStatic.sdkData.comboGroups for the matching rule to attach a full image URL.
 * supportDiscountTypes is a shared static list filled once when the class loads.
 */
package cn.valririo.www.mo;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 套餐标品
 */

public class GroupProduct {
    public final static String DISCOUNT_TYPE_PROMOTION_CASH_BACK = "PromotionCashBack";// 规则返现
    public final static String DISCOUNT_TYPE_PROMOTION_COMBO = "PROMOTION_COMBO";// 规则固定套餐：将组合规则下的固定套餐转成固定套餐显示并且可打折可删
    /**
     * Filled in the static block with a single entry, PROMOTION_COMBO; PromotionCashBack is
     * defined but not added.
     */
    public static final List<String> supportDiscountTypes = new ArrayList<>();

    static {
        supportDiscountTypes.add(DISCOUNT_TYPE_PROMOTION_COMBO);
    }

    /**
     * 类型为{@link Product#GROUP_TYPE_INVENTORY_SYNC}时的主商品
     */
    private Product mainProduct;
    /**
     * 组合标品名称
     */
    private String groupName;
    /**
     * 组合标品可变子类
     */
    private List<Product> groupProducts;
    /**
     * 标品类型：
     * {@link Product#GROUP_TYPE_SPLIT}拆分,
     * {@link Product#GROUP_TYPE_MAIN_CHANGED}主随
     */
    private String groupType;
    /**
     * 当前标品对应的规则
     */
    private SdkPromotionComboGroup promotionComboGroup;
    /**
     * 组合标品在整个订单中的唯一标识
     */
    private Long groupUid;
    /**
     * 套餐主商品的数量
     */
    private BigDecimal groupQty;
    /**
     * 套餐中所有商品价格总和
     */
    private BigDecimal groupSubtotal;
    /**
     * 排序用字段
     */
    private int index;
    private BigDecimal groupOriginalPrice;

    /**
     * Starts with an empty list so the conversion loop can run on a fresh instance; a null list
     * passed through the setter would make that loop throw.
     */
    public GroupProduct() {
        groupProducts = new ArrayList<Product>();
    }

    public Product getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(Product mainProduct) {
        this.mainProduct = mainProduct;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Product> getGroupProducts() {
        return groupProducts;
    }

    public void setGroupProducts(List<Product> groupProducts) {
        this.groupProducts = groupProducts;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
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

    public SdkPromotionComboGroup getPromotionComboGroup() {
        return promotionComboGroup;
    }

    public void setPromotionComboGroup(SdkPromotionComboGroup promotionComboGroup) {
        this.promotionComboGroup = promotionComboGroup;
    }

    public CDGroupProduct convert2CDGroupProduct() {
        CDGroupProduct groupProduct = new CDGroupProduct();
        // With a main product present, only that product is converted; uid, name, type, quantity,
        // subtotal, index, original price and image path are left unset on the result.
        if (mainProduct != null) {
            groupProduct.setMainCDProduct(mainProduct.convert2CDProduct());
        } else {
            groupProduct.setMainCDProduct(null);

            // Presized to the member count, since exactly one CDProduct is added per Product, in
            // the same order.
            List<CDProduct> cdProducts = new ArrayList<CDProduct>(groupProducts.size());
            for (Product p : groupProducts) {
                cdProducts.add(p.convert2CDProduct());
            }

            groupProduct.setCdProducts(cdProducts);
            groupProduct.setGroupUid(groupUid);
            groupProduct.setGroupName(groupName);
            groupProduct.setGroupType(groupType);
            groupProduct.setGroupQty(groupQty);
            groupProduct.setGroupSubtotal(groupSubtotal);
            groupProduct.setIndex(index);
            groupProduct.setGroupOriginalPrice(groupOriginalPrice);

            // A null or zero uid cannot match a promotion rule, so the image lookup is skipped.
            if (groupUid == null || groupUid == 0) {
                return groupProduct;
            }
            // equals is called on the type, so the type must be non-null to get past this check;
            // any type other than PROMOTION_COMBO returns without an image.
            if (!groupProduct.getGroupType().equals(GroupProduct.DISCOUNT_TYPE_PROMOTION_COMBO)) {
                return groupProduct;
            }

            // Scans the loaded combo groups in order and stops at the first whose rule uid equals
            // groupUid; if none match, no image path is set.
            for (SdkPromotionComboGroup promotionComboGroup : AppStatic.sdkData.comboGroups) {
                if (promotionComboGroup.getSdkPromotionRule().getUid() == groupUid) {
                    // The store image base and the relative path are joined as plain text with no
                    // separator added, so a base ending in a slash plus img/a.jpg gives the base
                    // immediately followed by img/a.jpg.
                    String imgUrl = ApiConfig.getStoreImageUrl() + promotionComboGroup.getDefaultImagePath();
                    groupProduct.setDefaultImagePath(imgUrl);
                    break;
                }
            }
        }
        return groupProduct;
    }
}
