/*
 * Narrows basket items to those a shopping card's product selection rule accepts, checking
 * exclusions before inclusions. A hit on product, category, any tag or any brand drops an item.
 * Inclusion needs includeAll, a listed product or category, or one shared tag or brand. The
 * caller's list is copied and filtered back to front, so it stays unchanged and order is kept.
 */
package cn.garravan.valririo.checkout.discount.filter;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.ShoppingCardProductSelectionRule;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤不符合购物卡商品选择规则的商品
 */
public class ShoppingCardItemSelector {
    public static List<BasketItem> filterItems(List<BasketItem> basketItems, ShoppingCardProductSelectionRule productSelection){
        // A rule without a positive uid admits nothing, whatever its lists hold.
        if (productSelection.getUid() <= 0)
            return new ArrayList<BasketItem>();

        List<BasketItem> productSelectionItems = new ArrayList<>(basketItems);
        for (int i = productSelectionItems.size() - 1; i >= 0; --i) {
            BasketItem item = productSelectionItems.get(i);
            if (!matchesSelection(item, productSelection))
                productSelectionItems.remove(i);
        }
        return productSelectionItems;
    }

    private static boolean matchesSelection(BasketItem item, ShoppingCardProductSelectionRule productSelection) {
        // 排除规则
        if (matchesExcludes(item, productSelection))
            return false;
        // 包含规则
        if (!matchesIncludes(item, productSelection))
            return false;
        return true;
    }

    private static boolean matchesIncludes(BasketItem item, ShoppingCardProductSelectionRule productSelection) {
        if (productSelection.isIncludeAll()) {
            return true;
        }
        if(productSelection.getIncludeProductUids().contains(item.getProductUid())) {
            return true;
        }
        if (productSelection.getIncludeCategoryUids().contains(item.getCategoryUid())) {
            return true;
        }
        // 任意tag
        List<Long> ptags = item.getProductTagUids();
        // Tags and brands match here on any single shared uid; no mode requires all of them.
        for (int i = ptags.size() - 1; i >= 0; --i)
            if (productSelection.getIncludeTagUids().contains(ptags.get(i)))
                return true;
        // 任意brand
        ptags = item.getProductBrandUids();
        for (int i = ptags.size() - 1; i >= 0; --i)
            if (productSelection.getIncludeBrandUids().contains(ptags.get(i)))
                return true;
        return false;
    }

    private static boolean matchesExcludes(BasketItem item, ShoppingCardProductSelectionRule productSelection) {
        // An item excluded here is refused even when includeAll is set, because matchesSelection
        // checks exclusions first.
        if (productSelection.getExceptProductUids().contains(item.getProductUid())) {
            return true;
        }
        if (productSelection.getExceptCategoryUids().contains(item.getCategoryUid())) {
            return true;
        }

        List<Long> items = item.getProductTagUids();
        for (int i = items.size() - 1; i >= 0; --i) {
            if (productSelection.getExceptTagUids().contains(items.get(i))) {
                return true;
            }
        }

        items = item.getProductBrandUids();
        for (int i = items.size() - 1; i >= 0; --i) {
            if (productSelection.getExceptBrandUids().contains(items.get(i)))
                return true;
        }
        return false;
    }
}
