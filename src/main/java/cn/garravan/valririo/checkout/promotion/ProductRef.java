/*
 * Wraps a single product uid so rule sets can list referenced products.
 */
package cn.garravan.valririo.checkout.promotion;

public class ProductRef {


    private long productUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
