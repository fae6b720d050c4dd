/*
 * Pairs a product uid with a BigDecimal stock level in a serializable holder.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductStock implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0, and stock defaults to null, until each is set.
     */
    private long productUid;
    private BigDecimal stock;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }
}
