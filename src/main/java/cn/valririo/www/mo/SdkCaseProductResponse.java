/*
 * Serializable response entry pairing a product uid with its stock quantity as a BigDecimal, which
 * stays null until set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductResponse implements Serializable {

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

    /**
     * Keep this id fixed so that stored instances still deserialize.
     */
    private static final long serialVersionUID = 3554709673372073427L;
}
