/*
 * A serializable bean for one displayed cart line with plain accessors. The price fields and
 * amount are BigDecimal values that start null and are never derived from each other here. For
 * example, qty 2 and sellPrice 3.00 do not make amount 6.00 unless the producer sets it.
 */
package cn.valririo.www.otto.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A cart line as sent to the customer display.
 */
public class CDProduct implements Serializable {
    /**
     * Keep this fixed so that serialized lines written earlier still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so it reads 0 when unset, unlike CDGroupProduct's boxed groupUid, which
     * reads null.
     */
    private long productUid;
    private String name;
    private String barcode;
    private BigDecimal qty;
    private BigDecimal sellPrice;
    /**
     * Set independently of sellPrice: no rule here ties the two together or orders them.
     */
    private BigDecimal discountedSellPrice;
    private BigDecimal amount;
    private String remarks;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
