/*
 * Serializable pair of a product uid and its buy price; buyPrice stays null until set, while
 * productUid defaults to 0.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductFlowOutPrice implements Serializable {


    /**
     * 商品uid
     */
    private long productUid;
    /**
     * 采购价
     */
    private BigDecimal buyPrice;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    /**
     * Keep this id fixed so that stored instances still deserialize.
     */
    private static final long serialVersionUID = 6625187032309515702L;
}
