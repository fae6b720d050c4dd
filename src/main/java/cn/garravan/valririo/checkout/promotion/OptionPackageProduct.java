/*
 * Rule set entry linking one product to a promotion option package, keeping the record's own uid
 * alongside the product and package ids. Only the product id can be read back.
 */
package cn.garravan.valririo.checkout.promotion;

/**
 * 规则的商品
 */
public class OptionPackageProduct extends PromotionRuleSet {

    private long uid;
    private long promotionOptionPackageUid;
    private long productUid;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setPromotionOptionPackageUid(long promotionOptionPackageUid) {
        this.promotionOptionPackageUid = promotionOptionPackageUid;
    }
}
