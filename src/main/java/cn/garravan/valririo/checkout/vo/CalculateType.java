/*
 * Which known value a discount is calculated from.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 折扣计算方式
 */
public enum CalculateType {
    Money,
    MoneyAfter,
    Price,
    Discount
}
