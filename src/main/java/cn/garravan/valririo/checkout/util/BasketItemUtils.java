/*
 * Filters basket items by product uid or by what a shopping card may pay for, and adds up expected
 * quantities per batch uid. Splitting and copying are passed on to BasketItemUtil. Every filter
 * returns a new list in input order and leaves the input list unchanged.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.ShoppingCardProductSelectionRule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 单品筛选工具；拆分委托给 BasketItemUtil。
 */
public class BasketItemUtils {

    /**
     * splitItem and splitBasketItem make the same BasketItemUtil.splitItem call, so the two names
     * give the same result.
     */
    public static BasketItem splitItem(DiscountBasket basket, BasketItem item, BigDecimal quantity) {
        return BasketItemUtil.splitItem(basket, item, quantity);
    }

    public static BasketItem splitBasketItem(DiscountBasket basket, BasketItem item, BigDecimal quantity) {
        return BasketItemUtil.splitItem(basket, item, quantity);
    }

    /**
     * Independent copies of the items.
     */
    public static List<BasketItem> copyItems(List<BasketItem> basketItems) {
        return BasketItemUtil.copyBasketItems(basketItems);
    }

    /**
     * Expected quantity per batch uid.
     */
    public static Map<Long, BigDecimal> toQuantityMap(List<ExpectedMatchingBasketItem> basketItems) {
        // A LinkedHashMap keeps batch uids in first-seen order. For example, (batch 7, qty 1),
        // (batch 9, qty 2), (batch 7, qty 3) gives {7: 4, 9: 2}.
        Map<Long, BigDecimal> map = new LinkedHashMap<>();
        for (ExpectedMatchingBasketItem item : basketItems) {
            BigDecimal old = map.get(item.getBatchUid());
            map.put(item.getBatchUid(), old == null ? item.getQuantity() : old.add(item.getQuantity()));
        }
        return map;
    }

    public static List<BasketItem> filterByProductUid(List<BasketItem> basketItems, long productUid) {
        List<BasketItem> list = new ArrayList<>();
        for (BasketItem item : basketItems) {
            // The comparison is by value on the long uid, and matching items keep their input
            // order.
            if (item.getProductUid() == productUid) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Items the card may pay for: without a selection rule every item, otherwise the items the
     * rule includes (all, or by product, category, brand or tag) and does not except.
     */
    public static List<BasketItem> filterByShoppingCard(List<BasketItem> basketItems, ShoppingCard shoppingCard) {
        ShoppingCardProductSelectionRule rule = shoppingCard.getSelectionRule();
        if (rule == null) {
            // This is a fresh list even when nothing is filtered, so callers can change it without
            // touching the input.
            return new ArrayList<>(basketItems);
        }
        List<BasketItem> list = new ArrayList<>();
        for (BasketItem item : basketItems) {
            // An exception wins over an inclusion, even under includeAll. For example, an item of
            // an included category but an excepted brand is dropped.
            if (isIncluded(rule, item) && !isExcepted(rule, item)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Any one of the four include lists is enough. Product and category uids are looked up
     * directly, while brand and tag lists go through containsAny.
     */
    private static boolean isIncluded(ShoppingCardProductSelectionRule rule, BasketItem item) {
        if (rule.isIncludeAll()) {
            return true;
        }
        return rule.getIncludeProductUids().contains(item.getProductUid())
                || rule.getIncludeCategoryUids().contains(item.getCategoryUid())
                || containsAny(rule.getIncludeBrandUids(), item.getProductBrandUids())
                || containsAny(rule.getIncludeTagUids(), item.getProductTagUids());
    }

    private static boolean isExcepted(ShoppingCardProductSelectionRule rule, BasketItem item) {
        return rule.getExceptProductUids().contains(item.getProductUid())
                || rule.getExceptCategoryUids().contains(item.getCategoryUid())
                || containsAny(rule.getExceptBrandUids(), item.getProductBrandUids())
                || containsAny(rule.getExceptTagUids(), item.getProductTagUids());
    }

    /**
     * True when any of the item's uids appears in the rule list. A null on either side counts as
     * no match, so a missing brand or tag list never includes or excepts an item.
     */
    private static boolean containsAny(List<Long> ruleUids, List<Long> itemUids) {
        if (ruleUids == null || itemUids == null) {
            return false;
        }
        for (Long uid : itemUids) {
            if (ruleUids.contains(uid)) {
                return true;
            }
        }
        return false;
    }
}
