/*
 * Direction in which basket items are ordered by price, ascending or descending.
 */
package cn.garravan.valririo.checkout.discount;

/**
 * 价格排序方向
 */
public enum BasketOrder {
    ASC,
    DESC
}
