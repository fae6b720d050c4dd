/*
 * Collects, in the order added, the combo matches that fill one option group of a combo. It
 * answers how much of a basket item or batch they use, and what money they cover, by summing over
 * those matches.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 套餐一个分组（选项）的匹配结果
 */
public class PromotionComboPackageMatch {
    private cn.garravan.valririo.checkout.promotion.ComboOption comboPackage;
    /**
     * Duplicates are allowed; addComboMatch never merges two matches of the same item.
     */
    private List<PromotionComboMatch> comboMatchs = new ArrayList<>();

    public cn.garravan.valririo.checkout.promotion.ComboOption getComboPackage() {
        return comboPackage;
    }

    public void setComboPackage(cn.garravan.valririo.checkout.promotion.ComboOption comboPackage) {
        this.comboPackage = comboPackage;
    }

    public List<PromotionComboMatch> getComboMatchs() {
        return comboMatchs;
    }

    public void setComboMatchs(List<PromotionComboMatch> comboMatchs) {
        this.comboMatchs = comboMatchs;
    }

    public PromotionComboPackageMatch(cn.garravan.valririo.checkout.promotion.ComboOption comboPackage) {
        this.comboPackage = comboPackage;
    }

    public void addComboMatch(PromotionComboMatch comboMatch) {
        comboMatchs.add(comboMatch);
    }

    public BigDecimal getUseQuantity(BasketItem basketItem) {
        BigDecimal total = BigDecimal.ZERO;
        for (PromotionComboMatch match : comboMatchs) {
            // Compared by reference, so an equal but distinct BasketItem instance is not counted.
            if (match.getBasketItem() == basketItem) {
                total = total.add(match.getQuantity());
            }
        }
        return total;
    }

    public BigDecimal getUseQuantity(long batchUid) {
        BigDecimal total = BigDecimal.ZERO;
        for (PromotionComboMatch match : comboMatchs) {
            // Every match whose item carries the batch adds its full matched quantity; with no
            // such match the result is zero.
            if (match.getBasketItem().containBatchUid(batchUid)) {
                total = total.add(match.getQuantity());
            }
        }
        return total;
    }

    /**
     * Sum of each match's pro-rata money share; an empty group gives zero.
     */
    public BigDecimal getTotalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        BigDecimal total = BigDecimal.ZERO;
        for (PromotionComboMatch item : comboMatchs) {
            total = total.add(item.getTotalMoney(model, mode, subjectType));
        }
        return total;
    }

    /**
     * Same sum, but of the original money shares.
     */
    public BigDecimal getTotalOriginalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        BigDecimal total = BigDecimal.ZERO;
        for (PromotionComboMatch item : comboMatchs) {
            total = total.add(item.getTotalOriginalMoney(model, mode, subjectType));
        }
        return total;
    }
}
