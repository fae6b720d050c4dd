/*
 * Holds one product's sale figures as a serializable bean: identifying text (name, category,
 * barcode, attr) beside a BigDecimal qty and amount.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkSaleProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Reads 0 until set.
     */
    private long productUid;
    private String productName;
    private String categoryName;
    private String barcode;
    private String attr;
    /**
     * BigDecimal keeps fractional quantities such as 1.5 exact. Both qty and amount are null until
     * set, so check them before doing arithmetic.
     */
    private BigDecimal qty;
    private BigDecimal amount;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
