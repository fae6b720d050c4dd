/*
 * Declares one operation that takes a list of CustomerPassProduct2 values and returns another
 * list.
 */
package cn.garravan.valririo.checkout.promotion.query;

import java.util.List;

import cn.garravan.valririo.checkout.promotion.CustomerPassProduct2;

public interface PromotionFilter {

    List<CustomerPassProduct2> filter(List<CustomerPassProduct2> promotions);
}
