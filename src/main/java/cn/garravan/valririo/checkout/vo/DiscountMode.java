/*
 * Two-valued flag saying whether promotions are enjoyed or not.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 是否参与促销
 */
public enum DiscountMode {
    Enjoy_Promotion,
    No_Enjoy_Promotion
}
