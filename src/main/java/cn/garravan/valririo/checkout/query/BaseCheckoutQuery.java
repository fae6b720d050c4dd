/*
 * Abstract CheckoutQuery that implements two filtered lookups on top of the abstract
 * listAvailableGifts and listProducts, leaving every other method to subclasses. Both fetch a full
 * list, then copy the matching entries into a new list in their original order; neither changes
 * the fetched list.
 */
package cn.garravan.valririo.checkout.query;

import cn.garravan.valririo.checkout.promotion.CustomerPointExchangeProduct;
import cn.garravan.valririo.checkout.promotion.CustomerPointExchangeRule;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCheckoutQuery implements CheckoutQuery {
    @Override
    public List<CustomerPointExchangeRule> listAvailableGiftRules(Integer shopUid, Integer number, List<Long> categoryUids) {
        List<CustomerPointExchangeRule> rules = listAvailableGifts(shopUid, number);
        List<CustomerPointExchangeRule> result = new ArrayList<>();
        for (CustomerPointExchangeRule rule : rules) {
            Integer limit = rule.getMaxQuantity();
            // no maximum quantity means no limit
            Integer available = limit == null ? null : Integer.valueOf(limit - rule.getExchangedQuantity());
            // Remaining quantity is max minus exchanged: max 5 with exchanged 5 gives 0, so the
            // rule is skipped, while a null max keeps the rule however much has been exchanged.
            if (available != null && available <= 0) {
                continue;
            }
            // Membership uses the list's contains, so a null categoryUids throws
            // NullPointerException once any rule passes the quantity check, and an empty one
            // yields an empty result.
            if (categoryUids.contains(rule.getGiftUid())) {
                result.add(rule);
            }
        }
        return result;
    }

    @Override
    public List<CustomerPointExchangeProduct> listProductItems(Long tenantId, List<Long> productUids, Integer type) {
        List<CustomerPointExchangeProduct> all = listProducts(tenantId, type);
        List<CustomerPointExchangeProduct> result = new ArrayList<>();
        for (CustomerPointExchangeProduct item : all) {
            if (productUids.contains(item.getProductUid())) {
                result.add(item);
            }
        }
        return result;
    }
}
