/*
 * Pairs one product, identified by uid, with the points needed to redeem a single unit of it. It
 * is a bare bean, and its setters accept any value, including null for the BigDecimal.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;

/**
 * 积分兑换商品：每件所需积分
 */
public class CustomerPointExchangeProduct {
    private long productUid;
    private BigDecimal pointExchangeOneProduct;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getPointExchangeOneProduct() {
        return pointExchangeOneProduct;
    }

    public void setPointExchangeOneProduct(BigDecimal pointExchangeOneProduct) {
        this.pointExchangeOneProduct = pointExchangeOneProduct;
    }

}
