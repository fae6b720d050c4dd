/*
 * Parses "uid:quantity" text into quantity maps and redemption basket items, and sums item
 * quantities per batch uid. It also checks whether a list holds a matching discount model, and
 * passes composite-group building to BasketItemUtil.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.RedemptionBasketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 规则解析与折扣模型的静态工具。
 */
public class DiscountCalculator {

    /**
     * Quantity per batch uid over the items.
     */
    public static Map<Long, BigDecimal> getBatchQuantityMap(List<BasketItem> basketItems) {
        Map<Long, BigDecimal> map = new LinkedHashMap<>();
        for (BasketItem item : basketItems) {
            // Same summing as BasketItemUtils.toQuantityMap, done over basket items. Quantities of
            // one batch add up in first-seen order.
            BigDecimal old = map.get(item.getBatchUid());
            map.put(item.getBatchUid(), old == null ? item.getQuantity() : old.add(item.getQuantity()));
        }
        return map;
    }

    /**
     * Parses "productUid:quantity" pairs separated by commas, e.g. "12:1,15:2"; blank parts are
     * skipped and a null or empty text gives an empty map. A repeated uid adds up.
     */
    public static Map<Long, BigDecimal> parseProductsAndCount(String productsAndCount) {
        Map<Long, BigDecimal> map = new LinkedHashMap<>();
        if (productsAndCount == null || productsAndCount.trim().length() == 0) {
            return map;
        }
        for (String part : productsAndCount.split(",")) {
            // split drops trailing empty strings, so "12:" gives one piece and is skipped. Pieces
            // after the second are ignored, so "12:1:9" reads quantity 1.
            String[] detail = part.trim().split(":");
            if (detail.length <= 1 || detail[0].trim().length() == 0) {
                continue;
            }
            // A uid or quantity that is not a number throws NumberFormatException out of the
            // method. Only blank or quantity-less parts are skipped.
            Long uid = Long.parseLong(detail[0].trim());
            BigDecimal quantity = new BigDecimal(detail[1].trim());
            BigDecimal old = map.get(uid);
            map.put(uid, old == null ? quantity : old.add(quantity));
        }
        return map;
    }

    /**
     * The products of parseProductsAndCount as basket items holding uid and quantity.
     */
    public static List<BasketItem> parseBasketItems(String productsAndCount) {
        List<BasketItem> items = new ArrayList<>();
        // Because repeated uids were already merged, "12:1,12:2" yields a single item with
        // quantity 3.
        for (Map.Entry<Long, BigDecimal> entry : parseProductsAndCount(productsAndCount).entrySet()) {
            RedemptionBasketItem item = new RedemptionBasketItem();
            item.setProductUid(entry.getKey());
            item.setQuantity(entry.getValue());
            items.add(item);
        }
        return items;
    }

    public static boolean containsDiscountModel(List<DiscountModel> discountModels, DiscountModel discountModel) {
        for (DiscountModel model : discountModels) {
            // Matching uses isMatch, called on the list element with the given model, not equals.
            // The first hit ends the scan, and an empty list gives false.
            if (model.isMatch(discountModel)) {
                return true;
            }
        }
        return false;
    }

    public static List<DiscountCompositeGroup> getDiscountCompositeGroups(List<BasketItem> basketItems) {
        return BasketItemUtil.getDiscountCompositeGroups(basketItems);
    }
}
