/*
 * Prices products under promotion rules in two passes. querySdkProducts reduces the rules to a
 * PromotionScope and loads one page of matching products through ProductDao. The scope is a single
 * product, all products, or the included products, categories and tags minus each selection's own
 * except lists. applyPromotions wraps each loaded product in a Product, loads the tag mappings
 * once and walks the rule items in list order. Each item sets the amount on the products it
 * matches and removes them from a working map, so the earliest matching item decides a product's
 * price. getPromotedProduct chains both passes for one product uid, using the current user's rules
 * at the current time.
 */
package cn.valririo.www.promotion;

import cn.garravan.valririo.checkout.discount.filter.PromotionRuleLoader;
import cn.garravan.valririo.checkout.promotion.MaxQuantityRule;
import cn.garravan.valririo.checkout.promotion.ProductSelection;
import cn.garravan.valririo.checkout.promotion.PromotionProductDiscountItem;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.ProductTagMappingDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductTagMapping;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PromotionCalculator {
    /**
     * The class has no fields besides this instance, so the shared object keeps no state between
     * calls; each applyPromotions call builds its own maps.
     */
    private static PromotionCalculator instance = new PromotionCalculator();

    private PromotionCalculator() {
    }

    public static PromotionCalculator getInstance() {
        return instance;
    }

    /**
     * Passes false for both loader flags and asks for offset 0, limit 1 with a scope naming only
     * productUid. It returns that product with any matching discount applied, or null when the
     * query comes back empty.
     */
    public Product getPromotedProduct(long productUid) {
        Integer userId = AppStatic.userOption.getUserId();
        Date now = new Date();
        List<MaxQuantityRule> rules = PromotionRuleLoader.getInstance().loadRules(userId, now, false, false);
        List<SdkProduct> sdkProducts = querySdkProducts(rules, 0, 1, productUid);
        List<Product> products = applyPromotions(sdkProducts, rules);
        return products.size() > 0 ? products.get(0) : null;
    }

    /**
     * products keeps input order for the result. startProductMap holds the same Product objects
     * keyed by uid and serves as the set not yet priced. If two SdkProducts share a uid, only the
     * later one stays in the map, so the earlier one is never discounted. Products that no item
     * matches come back as constructed.
     */
    public List<Product> applyPromotions(List<SdkProduct> sdkProducts, List<MaxQuantityRule> rules) {
        List<Product> products = new ArrayList<>();
        Map<Long, Product> startProductMap = new HashMap<>();

        for (SdkProduct sdkProduct : sdkProducts) {
            Product product = new Product(sdkProduct, BigDecimal.ONE);
            products.add(product);
            startProductMap.put(sdkProduct.getUid(), product);
        }

        // Tags are fetched once before any rule runs, because applyRuleScope checks them again for
        // every item.
        Map<Long, List<Long>> productTagsMap = loadProductTags(startProductMap);
        for (MaxQuantityRule rule : rules) {
            for (PromotionProductDiscountItem item : rule.getItems()) {
                applyRule(item, startProductMap, productTagsMap);
                // Once every product is claimed, the remaining items and rules cannot change
                // anything, so both loops stop early.
                if (startProductMap.isEmpty()) {
                    break;
                }
            }

            if (startProductMap.isEmpty()) {
                break;
            }
        }

        return products;
    }

    /**
     * Builds a map from product uid to tag uids with one DAO call for all uids. A product with no
     * mappings gets no entry, and hasTagIntersection treats that as no match.
     */
    private Map<Long, List<Long>> loadProductTags(Map<Long, Product> startProductMap) {
        Map<Long, List<Long>> productTagsMap = new HashMap<>();
        List<SdkProductTagMapping> productTagMappings = ProductTagMappingDao.getInstance()
                .findMappingsByProductUids(new ArrayList<>(startProductMap.keySet()));
        for (SdkProductTagMapping mapping : productTagMappings) {
            long productUid = mapping.getProductUid();
            long tagUid = mapping.getProductTagUid();
            List<Long> productTags = productTagsMap.get(productUid);
            if (productTags == null) {
                productTags = new ArrayList<>();
                productTagsMap.put(productUid, productTags);
            }

            productTags.add(tagUid);
        }

        return productTagsMap;
    }

    /**
     * Three cases. If the item names a product uid, only that product is priced; remove returns
     * null when it is absent or already claimed, and applyDiscount ignores null. A selection uid
     * of 0 prices everything left. Any other selection is filtered by applyRuleScope.
     */
    private void applyRule(PromotionProductDiscountItem item, Map<Long, Product> startProductMap,
                           Map<Long, List<Long>> productTagsMap) {
        long productUid = item.getProductUid();
        ProductSelection scope = item.getProductSelection();
        if (productUid > 0) {
            applyDiscount(item, startProductMap.remove(productUid));
        } else {
            // The loop walks a copy of the keys because removing entries while iterating the live
            // keySet would throw ConcurrentModificationException.
            if (scope.getUid() == 0) {
                // 全部折扣
                for (Long key : new ArrayList<>(startProductMap.keySet())) {
                    applyDiscount(item, startProductMap.remove(key));
                }
            } else {
                applyRuleScope(item, startProductMap, productTagsMap, scope);
            }
        }
    }

    /**
     * With discount type null or 1, amount = sell price × discount ÷ DISCOUNT_BASE, rounded
     * half-up to six decimals. For example, price 20.00 and discount 85 give 1700.00 ÷
     * DISCOUNT_BASE. Any other type sets the item's fixed discount price instead.
     */
    private void applyDiscount(PromotionProductDiscountItem item, Product product) {
        if (product == null) {
            return;
        }
        Integer discountType = item.getDiscountType();
        if (discountType == null || discountType == 1) {
            product.setAmount(product.getSdkProduct().getSellPrice()
                    .multiply(item.getDiscount())
                    .divide(DecimalUtils.DISCOUNT_BASE, 6, BigDecimal.ROUND_HALF_UP));
        } else {
            product.setAmount(item.getDiscountPrice());
        }
    }

    /**
     * Except lists win over include lists. A product excluded by uid, category or tag is skipped
     * and stays in the map for later items. Otherwise it is claimed if includeAll is set or its
     * uid, category or any of its tags is included. Every include branch applies the same
     * discount, so their order does not change the result.
     */
    private void applyRuleScope(PromotionProductDiscountItem item, Map<Long, Product> startProductMap,
                                Map<Long, List<Long>> productTagsMap, ProductSelection scope) {
        boolean includeAll = scope.isIncludeAll();
        List<Long> includeProductUids = scope.getIncludeProductUids();
        List<Long> exceptProductUids = scope.getExceptProductUids();

        List<Long> includeCategoryUids = scope.getIncludeCategoryUids();
        List<Long> exceptCategoryUids = scope.getExceptCategoryUids();

        List<Long> includeTagUids = scope.getIncludeTagUids();
        List<Long> exceptTagUids = scope.getExceptTagUids();

        Set<Long> keys = startProductMap.keySet();
        // The keys are copied because matched entries are removed from the map inside this loop.
        for (Long key : new ArrayList<>(keys)) {
            Product product = startProductMap.get(key);

            SdkProduct sdkProduct = product.getSdkProduct();
            long productUid = sdkProduct.getUid();
            long categoryUid = sdkProduct.getCategoryUid();

            if (exceptProductUids.contains(productUid) ||
                    exceptCategoryUids.contains(categoryUid) ||
                    hasTagIntersection(productUid, exceptTagUids, productTagsMap)) {
                continue;
            }

            if (includeAll) {
                applyDiscount(item, product);
                startProductMap.remove(key);
                continue;
            }

            if (includeProductUids.contains(productUid)) {
                applyDiscount(item, product);
                startProductMap.remove(key);
                continue;
            }

            if (includeCategoryUids.contains(categoryUid)) {
                applyDiscount(item, product);
                startProductMap.remove(key);
                continue;
            }

            if (hasTagIntersection(productUid, includeTagUids, productTagsMap)) {
                applyDiscount(item, product);
                startProductMap.remove(key);
                continue;
            }
        }
    }

    /**
     * Returns true as soon as any of the product's tags appears in tagUids. Both are lists, so the
     * cost grows with tag count × list length.
     */
    private boolean hasTagIntersection(long productUid,
                                       List<Long> tagUids, Map<Long, List<Long>> productTagsMap) {
        List<Long> productTags = productTagsMap.get(productUid);
        if (productTags == null || productTags.isEmpty()) {
            return false;
        }
        for (Long tagUid : productTags) {
            if (tagUids.contains(tagUid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * In the all-included case, two empty filter lists are passed to ask ProductDao for every
     * product. Otherwise tag uids are resolved to product uids and merged into productUids before
     * the paged query. The scope only narrows the query: a product in an included category but an
     * excepted product uid is still loaded, and applyRuleScope is what leaves it unpriced.
     */
    public List<SdkProduct> querySdkProducts(List<MaxQuantityRule> rules, int offset, int limit, long productUid) {
        PromotionScope scope = collectScope(rules, productUid);
        List<SdkProduct> products;
        if (scope.isAllIncluded()) {
            return ProductDao.getInstance().queryPage(offset, limit, new ArrayList<>()
                    , new ArrayList<>());
        } else {
            List<Long> productUids = scope.getProductUids();
            List<Long> categoryUids = scope.getCategoryUids();
            productUids.addAll(ProductTagMappingDao.getInstance().findProductUidsByTagUids(
                    scope.getTagUids()));

            // With no product or category filter there is nothing to match. Returning an empty
            // list here keeps two empty lists from reaching queryPage, since that pair is what the
            // all-included branch uses to load everything.
            if (productUids.isEmpty() && categoryUids.isEmpty()) {
                products = new ArrayList<>();
            } else {
                products = ProductDao.getInstance().queryPage(
                        offset,
                        limit,
                        productUids,
                        categoryUids
                );
            }
        }
        return products;
    }

    /**
     * A positive productUid short-circuits to a scope of just that product and ignores the rules.
     * Otherwise the scope is the union over all items, and the loops stop once any item includes
     * everything, since nothing else can widen the query.
     */
    private PromotionScope collectScope(List<MaxQuantityRule> rules, long productUid) {
        PromotionScope scope = new PromotionScope();
        if (productUid > 0) {
            scope.getProductUids().add(productUid);
            return scope;
        }

        for (MaxQuantityRule rule : rules) {
            for (PromotionProductDiscountItem item : rule.getItems()) {
                collectRuleItem(item, scope);

                if (scope.isAllIncluded()) {
                    break;
                }
            }

            if (scope.isAllIncluded()) {
                break;
            }
        }
        return scope;
    }

    /**
     * An item naming a product adds that uid once. A selection with includeAll marks the whole
     * scope; anything else contributes its include lists.
     */
    private void collectRuleItem(PromotionProductDiscountItem item, PromotionScope scope) {
        long productUid = item.getProductUid();
        ProductSelection selection = item.getProductSelection();
        if (productUid > 0) {
            List<Long> productUids = scope.getProductUids();
            if (!productUids.contains(productUid)) {
                productUids.add(productUid);
            }
        } else {
            if (selection.isIncludeAll()) {
                scope.setAllIncluded(true);
            } else {
                collectScopeItems(selection, scope);
            }
        }
    }

    /**
     * Merges the product, category and tag include lists, skipping ids in the same selection's
     * except list and ids already in the scope. Example: include categories [3, 5], except [5],
     * scope already [3] adds nothing.
     */
    private void collectScopeItems(ProductSelection selection, PromotionScope scope) {
        collectIncludeAll(selection, scope);
        collectIncludeProducts(selection, scope);
        collectIncludeCategories(selection, scope);
        collectIncludeTags(selection, scope);
    }

    private void collectIncludeAll(ProductSelection selection, PromotionScope scope) {
        if (selection.isIncludeAll()) {
            scope.setAllIncluded(true);
        }
    }

    /**
     * Tags stay as tag uids here; querySdkProducts later turns them into product uids.
     */
    private void collectIncludeTags(ProductSelection selection, PromotionScope scope) {
        List<Long> includeTagUids = selection.getIncludeTagUids();
        List<Long> exceptTagUids = selection.getExceptTagUids();
        List<Long> tagUids = scope.getTagUids();
        for (Long tagUid : includeTagUids) {
            if (exceptTagUids.contains(tagUid)) {
                continue;
            }
            if (tagUids.contains(tagUid)) {
                continue;
            }
            tagUids.add(tagUid);
        }
    }

    private void collectIncludeCategories(ProductSelection selection, PromotionScope scope) {
        List<Long> includeCategoryUids = selection.getIncludeCategoryUids();
        List<Long> exceptCategoryUids = selection.getExceptCategoryUids();
        List<Long> categoryUids = scope.getCategoryUids();
        for (Long categoryUid : includeCategoryUids) {
            if (exceptCategoryUids.contains(categoryUid)) {
                continue;
            }
            if (categoryUids.contains(categoryUid)) {
                continue;
            }
            categoryUids.add(categoryUid);
        }
    }

    private void collectIncludeProducts(ProductSelection selection, PromotionScope scope) {
        List<Long> includeProductUids = selection.getIncludeProductUids();
        List<Long> exceptProductUids = selection.getExceptProductUids();
        List<Long> productUids = scope.getProductUids();
        for (Long productUid : includeProductUids) {
            if (exceptProductUids.contains(productUid)) {
                continue;
            }
            if (productUids.contains(productUid)) {
                continue;
            }
            productUids.add(productUid);
        }
    }
}
