/*
 * Categories recorded in PromotionReason for why a promotion missed.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 促销未命中原因
 */
public enum PromotionReasonType {
    Mutex,
    ForNewCustomer,
    Mode,
    Paymethod,
    DateTime,
    ForCustomer,
    BasketItem,
    MoneyRequire
}
