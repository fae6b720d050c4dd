/*
 * Narrows basket items to those a product selection rule allows: an item must miss every exclusion
 * and hit at least one inclusion. filterItems copies the list and removes failing items back to
 * front, so the caller's list is unchanged and order is kept. Exclusions are checked first, so an
 * item that is both included and excluded is dropped.
 */
package cn.garravan.valririo.checkout.discount.filter;

import cn.garravan.valririo.checkout.promotion.ProductSelection;
import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据商品选择规则过滤购物车商品
 */
public class ProductSelectionFilter {
    /**
     * 根据商品选择规则对购物车商品进行过滤
     * @param basketItems 待过滤购物车商品
     * @param productSelection 商品选择规则
     * @return 符合规则的购物车商品
     */
    public static List<BasketItem> filterItems(List<BasketItem> basketItems, ProductSelection productSelection){
        // Returns an empty list only when the rule is both disabled and has no positive uid;
        // either condition alone lets filtering go on.
        if (!productSelection.isEnabled() && productSelection.getUid() <= 0)
            return new ArrayList<BasketItem>();

        List<BasketItem> productSelectionItems = new ArrayList<>(basketItems);
        for (int i = productSelectionItems.size() - 1; i >= 0; --i) {
            BasketItem item = productSelectionItems.get(i);
            if (!matchesSelection(item, productSelection))
                productSelectionItems.remove(i);
        }
        return productSelectionItems;
    }

    /**
     * 商品是否符合商品选择规则
     */
    private static boolean matchesSelection(BasketItem item, ProductSelection productSelection) {
        // 排除规则
        if (matchesExcludes(item, productSelection))
            return false;
        // 包含规则
        if (!matchesIncludes(item, productSelection))
            return false;
        return true;
    }

    private static boolean matchesIncludes(BasketItem item, ProductSelection productSelection) {
        // includeAll admits every item that passed the exclusions; otherwise a listed product uid
        // or category uid admits it directly.
        if (productSelection.isIncludeAll()) {
            return true;
        }
        if (productSelection.getIncludeProductUids().contains(item.getProductUid())) {
            return true;
        }
        if (productSelection.getIncludeCategoryUids().contains(item.getCategoryUid())) {
            return true;
        }
        // 需全部匹配
        if (productSelection.isExcludeAll()) {
            List<Long> ptags = productSelection.getIncludeTagUids();
            // tag全部
            List<Long> productTags = item.getProductTagUids();
            // An empty include list never matches here, and an item with fewer uids than listed is
            // skipped early. Example: include tags [3, 4] with item tags [8, 4, 3] returns true;
            // item tags [3] fails the size check.
            if (ptags.size() > 0 && productTags.size() >= ptags.size()) {
                boolean tall = true;
                for (int i = ptags.size() - 1; i >= 0; --i)
                    if (!productTags.contains(ptags.get(i))) {
                        tall = false;
                        break;
                    }
                if (tall)
                    return true;
            }
            // brand全部
            List<Long> brands = productSelection.getIncludeBrandUids();
            List<Long> productBrandUids = item.getProductBrandUids();
            if (brands.size() > 0 && productBrandUids.size() >= brands.size()) {
                boolean tall = true;
                for (int i = brands.size() - 1; i >= 0; --i)
                    if (!productBrandUids.contains(brands.get(i))) {
                        tall = false;
                        break;
                    }
                if (tall)
                    return true;
            }
         } else {
            List<Long> ptags = item.getProductTagUids();
            // 任意tag
            for (int i = ptags.size() - 1; i >= 0; --i)
                if (productSelection.getIncludeTagUids().contains(ptags.get(i)))
                    return true;
            // 任意brand
            ptags = item.getProductBrandUids();
            for (int i = ptags.size() - 1; i >= 0; --i)
                if (productSelection.getIncludeBrandUids().contains(ptags.get(i)))
                    return true;
         }
        return false;
    }

    private static boolean matchesExcludes(BasketItem item, ProductSelection productSelection) {
        // A single hit on product, category, any tag or any brand excludes the item.
        if (productSelection.getExceptProductUids().contains(item.getProductUid())) {
            return true;
        }
        if (productSelection.getExceptCategoryUids().contains(item.getCategoryUid())) {
            return true;
        }

        List<Long> productTags = item.getProductTagUids();
        for (int i = productTags.size() - 1; i >= 0; --i) {
            if (productSelection.getExceptTagUids().contains(productTags.get(i))) {
                return true;
            }
        }

        List<Long> items = item.getProductBrandUids();
        for (int i = items.size() - 1; i >= 0; --i) {
            if (productSelection.getExceptBrandUids().contains(items.get(i)))
                return true;
        }
        return false;
    }

}
