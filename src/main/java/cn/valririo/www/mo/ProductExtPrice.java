/*
 * Holds four independent BigDecimal price values behind plain getters and setters, and is
 * serialized as a whole. No method here computes or checks one value against the others.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Original prices of a line: with tax fee, with tax, without tax, and the original unit price.
 */
public class ProductExtPrice implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Every price field starts as null and stays null until its setter runs, so callers must check
     * for null before doing arithmetic.
     */
    private BigDecimal totalOriginalTaxPrice;
    private BigDecimal totalOriginalPriceWithTax;
    private BigDecimal totalOriginalPriceWithoutTax;
    /**
     * Kept apart from the three totals; nothing here ties it to them or scales it by a quantity.
     */
    private BigDecimal originalSellPrice;

    public BigDecimal getTotalOriginalTaxPrice() {
        return totalOriginalTaxPrice;
    }

    public void setTotalOriginalTaxPrice(BigDecimal totalOriginalTaxPrice) {
        this.totalOriginalTaxPrice = totalOriginalTaxPrice;
    }

    public BigDecimal getTotalOriginalPriceWithTax() {
        return totalOriginalPriceWithTax;
    }

    public void setTotalOriginalPriceWithTax(BigDecimal totalOriginalPriceWithTax) {
        this.totalOriginalPriceWithTax = totalOriginalPriceWithTax;
    }

    public BigDecimal getTotalOriginalPriceWithoutTax() {
        return totalOriginalPriceWithoutTax;
    }

    public void setTotalOriginalPriceWithoutTax(BigDecimal totalOriginalPriceWithoutTax) {
        this.totalOriginalPriceWithoutTax = totalOriginalPriceWithoutTax;
    }

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    public void setOriginalSellPrice(BigDecimal originalSellPrice) {
        this.originalSellPrice = originalSellPrice;
    }
}
