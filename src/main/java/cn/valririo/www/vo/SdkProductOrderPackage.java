/*
 * Carries a single total amount for a product package in an order, as a BigDecimal that is null
 * until setProductTotalAmount is called.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductOrderPackage implements Serializable {
    private static final long serialVersionUID = 981076693538567502L;

    private BigDecimal productTotalAmount;

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }
}
