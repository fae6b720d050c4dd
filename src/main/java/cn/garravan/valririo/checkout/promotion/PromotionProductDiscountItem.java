/*
 * Records one product uid in a partial-product discount, storing both a discount and a discount
 * price, plus an optional discountType. It links the entry to its selection rule twice: by uid and
 * by ProductSelection object.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;

/**
 * 部分商品打折的商品项
 */
public class PromotionProductDiscountItem {
    private long productUid;
    /**
     * discount and discountPrice are stored independently; nothing here derives one from the other
     * or checks either against discountType.
     */
    private BigDecimal discount;
    private BigDecimal discountPrice;
    private Integer discountType;
    /**
     * The selection uid is a nullable Long and the ProductSelection is a separate reference, so
     * setting one does not update the other.
     */
    private Long promotionProductSelectionRuleUid;
    private ProductSelection productSelection;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public ProductSelection getProductSelection() {
        return productSelection;
    }

    public void setProductSelection(ProductSelection productSelection) {
        this.productSelection = productSelection;
    }

}
