/*
 * Gathers the composites that one DiscountModel produced across basket items, plus the models
 * allowed alongside it, the expected rule items it used and a use count. Composites join and leave
 * the list through DiscountComposite.bind() and unbind(), and the totals here read that list as it
 * stands.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次促销命中形成的折扣组：同一 DiscountModel 下分布在各单品上的 DiscountComposite
 */
public class DiscountCompositeGroup implements Serializable {
    private DiscountModel discountModel;
    /**
     * The lists start empty, and each setter stores the given list reference without copying it.
     */
    private List<DiscountModel> combinedDiscountModels = new ArrayList<>();
    private List<DiscountComposite> discountComposites = new ArrayList<>();
    private List<ExpectedMatchedRuleItem> expectedRuleItems = new ArrayList<>();
    /**
     * Starts at 0 and is raised by addUseCount. A negative count passed there lowers it.
     */
    private int useCount;
    private boolean exeLowerCustomerPrice;

    public DiscountModel getDiscountModel() {
        return discountModel;
    }

    public void setDiscountModel(DiscountModel discountModel) {
        this.discountModel = discountModel;
    }

    public List<DiscountModel> getCombinedDiscountModels() {
        return combinedDiscountModels;
    }

    public void setCombinedDiscountModels(List<DiscountModel> combinedDiscountModels) {
        this.combinedDiscountModels = combinedDiscountModels;
    }

    public List<DiscountComposite> getDiscountComposites() {
        return discountComposites;
    }

    public void setDiscountComposites(List<DiscountComposite> discountComposites) {
        this.discountComposites = discountComposites;
    }

    public List<ExpectedMatchedRuleItem> getExpectedRuleItems() {
        return expectedRuleItems;
    }

    public void setExpectedRuleItems(List<ExpectedMatchedRuleItem> expectedRuleItems) {
        this.expectedRuleItems = expectedRuleItems;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public boolean isExeLowerCustomerPrice() {
        return exeLowerCustomerPrice;
    }

    public void setExeLowerCustomerPrice(boolean exeLowerCustomerPrice) {
        this.exeLowerCustomerPrice = exeLowerCustomerPrice;
    }

    public DiscountCompositeGroup(DiscountModel discountModel) {
        this.discountModel = discountModel;
    }

    /**
     * Models listed here may be applied together with this group on one item.
     */
    public void addCombinedDiscountModel(DiscountModel model) {
        // No duplicate check, so a model added twice is listed twice.
        combinedDiscountModels.add(model);
    }

    /**
     * Records that this group used an expected rule item; the same item counts up instead of
     * being listed twice.
     */
    public void addExpectedRuleItem(ExpectedMatchedRuleItem matchedRuleItem) {
        for (ExpectedMatchedRuleItem item : expectedRuleItems) {
            // Compares getExpectedRuleItem() by reference, so distinct objects with equal content
            // stay as separate entries. On the first add the passed object itself is stored, and
            // later adds change its count. For example, counts 2 and then 3 for the same rule item
            // give one entry with count 5.
            if (item.getExpectedRuleItem() == matchedRuleItem.getExpectedRuleItem()) {
                item.setExpectedCount(item.getExpectedCount() + matchedRuleItem.getExpectedCount());
                return;
            }
        }
        expectedRuleItems.add(matchedRuleItem);
    }

    public void addUseCount(int count) {
        this.useCount += count;
    }

    /**
     * Sums discountMoney over every composite, whatever its mode or subject. An empty list gives
     * zero.
     */
    public BigDecimal getTotalDiscountMoney() {
        BigDecimal total = BigDecimal.ZERO;
        for (DiscountComposite composite : discountComposites) {
            total = total.add(composite.getDiscountMoney());
        }
        return total;
    }

    /**
     * Sum of the undiscounted (credential) money of the composites matching mode and subject.
     */
    public BigDecimal getTotalMoney(DiscountMode discountMode, SubjectType subjectType) {
        // Null mode and null subject match every composite, giving the sum of all credentialMoney.
        BigDecimal total = BigDecimal.ZERO;
        for (DiscountComposite composite : discountComposites) {
            if (composite.match(discountMode, subjectType)) {
                total = total.add(composite.getCredentialMoney());
            }
        }
        return total;
    }

}
