/*
 * Aggregates one or more matches of a combo promotion: a count of matched sets, the package
 * matches found, and how often each cashier-expected bind item was used. Quantity queries and
 * money totals fan out to every package match and are summed, so a basket item used in several
 * packages is counted in each. The model key and pass product are carried along without being read
 * here.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 组合套餐的一次（或合并后的多次）匹配
 */
public class PromotionComboGroupMatch {
    private cn.garravan.valririo.checkout.promotion.ComboPromotion promotion;
    private int quantity;
    private String modelKey;
    private cn.garravan.valririo.checkout.promotion.CustomerPassProduct passProduct;
    private List<PromotionComboPackageMatch> packageMatchs = new ArrayList<>();
    /**
     * LinkedHashMap keeps the order in which bind items were first used; counts for the same key
     * add up.
     */
    private Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new LinkedHashMap<>();

    public cn.garravan.valririo.checkout.promotion.ComboPromotion getPromotion() {
        return promotion;
    }

    public void setPromotion(cn.garravan.valririo.checkout.promotion.ComboPromotion promotion) {
        this.promotion = promotion;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getModelKey() {
        return modelKey;
    }

    public void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }

    public cn.garravan.valririo.checkout.promotion.CustomerPassProduct getPassProduct() {
        return passProduct;
    }

    public void setPassProduct(cn.garravan.valririo.checkout.promotion.CustomerPassProduct passProduct) {
        this.passProduct = passProduct;
    }

    public List<PromotionComboPackageMatch> getPackageMatchs() {
        return packageMatchs;
    }

    public void setPackageMatchs(List<PromotionComboPackageMatch> packageMatchs) {
        this.packageMatchs = packageMatchs;
    }

    public Map<ExpectedMatchingBindItem, Integer> getExpectedItemDict() {
        return expectedItemDict;
    }

    public void setExpectedItemDict(Map<ExpectedMatchingBindItem, Integer> expectedItemDict) {
        this.expectedItemDict = expectedItemDict;
    }

    /**
     * The initial quantity is also recorded as the use count of bindItem; a null bindItem is
     * skipped, so the dictionary stays empty.
     */
    public PromotionComboGroupMatch(cn.garravan.valririo.checkout.promotion.ComboPromotion promotion, int quantity, ExpectedMatchingBindItem bindItem) {
        this.promotion = promotion;
        this.quantity = quantity;
        addExpectBindItem(bindItem, quantity);
    }

    /**
     * Only raises the set count; the expected bind item counts are kept separately by
     * addExpectBindItem.
     */
    public void addQuantity(int quantity) {
        this.quantity += quantity;
    }

    public void addExpectBindItem(ExpectedMatchingBindItem bindItem, int count) {
        if (bindItem == null) {
            return;
        }
        // A missing key counts as 0, so adding 2 and then 3 for the same item stores 5.
        Integer old = expectedItemDict.get(bindItem);
        expectedItemDict.put(bindItem, (old == null ? 0 : old) + count);
    }

    /**
     * The combo matches of all packages, keyed by their combo product item.
     */
    public Map<cn.garravan.valririo.checkout.promotion.ProductItem, PromotionComboMatch> getComboDict() {
        // Rebuilt on each call from the current packages. When two combo matches share a product
        // item, the later one replaces the earlier value while the key keeps its first position.
        Map<cn.garravan.valririo.checkout.promotion.ProductItem, PromotionComboMatch> dict = new LinkedHashMap<>();
        for (PromotionComboPackageMatch packageMatch : packageMatchs) {
            for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {
                dict.put(comboMatch.getCombo(), comboMatch);
            }
        }
        return dict;
    }

    /**
     * Example: an item used 1 in the first package and 2 in the second gives 3; an item in no
     * package gives zero.
     */
    public BigDecimal getUseQuantity(BasketItem basketItem) {
        BigDecimal total = BigDecimal.ZERO;
        for (PromotionComboPackageMatch packageMatch : packageMatchs) {
            total = total.add(packageMatch.getUseQuantity(basketItem));
        }
        return total;
    }

    public BigDecimal getUseQuantity(long batchUid) {
        BigDecimal total = BigDecimal.ZERO;
        for (PromotionComboPackageMatch packageMatch : packageMatchs) {
            total = total.add(packageMatch.getUseQuantity(batchUid));
        }
        return total;
    }

    /**
     * Each package sums its combo matches' shares of item money, so the result is the money of
     * just the matched quantities.
     */
    public BigDecimal getTotalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        BigDecimal total = BigDecimal.ZERO;
        for (PromotionComboPackageMatch item : packageMatchs) {
            total = total.add(item.getTotalMoney(model, mode, subjectType));
        }
        return total;
    }

    public BigDecimal getTotalOriginalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        BigDecimal total = BigDecimal.ZERO;
        for (PromotionComboPackageMatch item : packageMatchs) {
            total = total.add(item.getTotalOriginalMoney(model, mode, subjectType));
        }
        return total;
    }
}
