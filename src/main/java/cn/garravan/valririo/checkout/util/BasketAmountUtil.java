/*
 * Provides two one-line delegates for shopping-card apportioning. sumAmounts returns
 * BasketItemUtil.getTotalMoneyWithTax unchanged, which adds each item's tax-inclusive money and
 * gives zero for an empty list. filterItemsByCard hands the work to a card filter.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.List;

/**
 * 购物卡分摊用的金额工具。
 */
public class BasketAmountUtil {

    /**
     * Tax-inclusive money of the items.
     */
    public static BigDecimal sumAmounts(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> basketItems) {
        return BasketItemUtil.getTotalMoneyWithTax(model, mode, subjectType, basketItems);
    }

    public static List<BasketItem> filterItemsByCard(List<BasketItem> basketItems, ShoppingCard shoppingCard) {
        // Calls BasketItemUtils, which is a different class from the BasketItemUtil that
        // sumAmounts uses.
        return BasketItemUtils.filterByShoppingCard(basketItems, shoppingCard);
    }
}
