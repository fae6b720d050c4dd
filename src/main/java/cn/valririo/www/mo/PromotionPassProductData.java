/*
 * Carries two public BigDecimal totals with no accessors; both stay null until callers assign them
 * directly.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Totals of the items sold with pass products.
 */
public class PromotionPassProductData implements Serializable {
    private static final long serialVersionUID = 1L;

    public BigDecimal totalQty;
    public BigDecimal totalAmount;
}
