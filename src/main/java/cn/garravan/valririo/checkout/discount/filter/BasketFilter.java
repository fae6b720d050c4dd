/*
 * Produces the item list a rule works on from a filter context. boundBatchUids first gathers the
 * batch uids of every bind item, or null when nothing is bound, and filter then keeps
 * positive-quantity items, checking each against that list with isBound.
 */
package cn.garravan.valririo.checkout.discount.filter;

import cn.garravan.valririo.checkout.vo.BasketFilterContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Final item filter before a rule runs: items without quantity drop out, and when the expected
 * rule item binds items, only the bound batches stay.
 */
public class BasketFilter {

    public static List<BasketItem> filter(BasketFilterContext filterContext) {
        List<Long> boundBatchUids = boundBatchUids(filterContext.getExpectedRuleItem());
        List<BasketItem> result = new ArrayList<>();
        for (BasketItem item : filterContext.getBasketItems()) {
            // Null, zero and negative quantities are dropped; e.g. an item of quantity 0 is
            // skipped even when its batch is bound.
            if (item.getQuantity() == null || item.getQuantity().compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            // Null means no binding, so every positive item is kept; bind items that hold no
            // basket items give an empty list instead, which drops everything.
            if (boundBatchUids != null && !isBound(item, boundBatchUids)) {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    private static List<Long> boundBatchUids(ExpectedMatchingRuleItem ruleItem) {
        if (ruleItem == null || ruleItem.getBindItems().isEmpty()) {
            // Null rather than an empty list signals that no binding applies.
            return null;
        }
        List<Long> uids = new ArrayList<>();
        for (ExpectedMatchingBindItem bindItem : ruleItem.getBindItems()) {
            for (ExpectedMatchingBasketItem basketItem : bindItem.getBasketItems().getDatas()) {
                uids.add(basketItem.getBatchUid());
            }
        }
        return uids;
    }

    private static boolean isBound(BasketItem item, List<Long> boundBatchUids) {
        for (Long uid : boundBatchUids) {
            // Linear scan; an item is kept as soon as it contains any one bound batch uid.
            if (item.containBatchUid(uid)) {
                return true;
            }
        }
        return false;
    }
}
