/*
 * Keeps older method names as one-line forwards to BasketItemUtil. copyBasketItem forwards to
 * splitItem, so a "copy" is the split of the given quantity from the item. The two sums hand
 * model, mode, subject type and items to getTotalMoney and getTotalPrice unchanged.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 旧接口名：委托给 BasketItemUtil。
 */
public class BasketUtils {

    public static Map<Long, List<BasketItem>> groupByProductUid(List<BasketItem> basketItems) {
        return BasketItemUtil.groupByProductUid(basketItems);
    }

    public static List<Long> getProductUids(List<BasketItem> basketItems) {
        return BasketItemUtil.getProductUids(basketItems);
    }

    public static BasketItem copyBasketItem(DiscountBasket basket, BasketItem item, BigDecimal quantity) {
        return BasketItemUtil.splitItem(basket, item, quantity);
    }

    public static BigDecimal sumTotalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> basketItems) {
        return BasketItemUtil.getTotalMoney(model, mode, subjectType, basketItems);
    }

    public static BigDecimal sumTotalPrice(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> basketItems) {
        return BasketItemUtil.getTotalPrice(model, mode, subjectType, basketItems);
    }
}
