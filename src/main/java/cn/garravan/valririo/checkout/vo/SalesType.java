/*
 * Tells whether a checkout is a sale or a refund.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 销售类型
 */
public enum SalesType {
    SALE,
    REFUND
}
