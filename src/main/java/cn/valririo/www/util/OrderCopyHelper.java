/*
 * Copies an order by writing it to JSON and reading it back.
 */
package cn.valririo.www.util;

import cn.valririo.www.vo.ProductOrderAndItems;

/**
 * Copies of web orders.
 */
public class OrderCopyHelper {
    /** A deep copy of the order with its items (through JSON); null gives null. */
    public static ProductOrderAndItems copyOrder(ProductOrderAndItems order) {
        if (order == null) {
            return null;
        }
        // Fields Gson skips, such as transient ones, are left at their defaults in the copy.
        return GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(order), ProductOrderAndItems.class);
    }
}
