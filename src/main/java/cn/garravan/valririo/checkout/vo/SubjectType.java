/*
 * The kinds of subject a discount can apply to, passed to the basket item pricing methods.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 优惠主体
 */
public enum SubjectType {
    Goods,
    Sell,
    Others,
    Additional
}
