/*
 * Holds one category's point rule and computes points with calcCategoryDiscount; which formula
 * runs depends only on ruleType and whether its matching value is set.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.math.RoundingMode;

/**
 * 类别积分规则：ruleType 1 按件固定积分，2 按售价百分比
 */
public class CategoryDiscountRule {
    private long categoryUid;
    private int ruleType;
    private BigDecimal fixedPoint;
    private BigDecimal sellPricePercent;

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public BigDecimal getFixedPoint() {
        return fixedPoint;
    }

    public void setFixedPoint(BigDecimal fixedPoint) {
        this.fixedPoint = fixedPoint;
    }

    public BigDecimal getSellPricePercent() {
        return sellPricePercent;
    }

    public void setSellPricePercent(BigDecimal sellPricePercent) {
        this.sellPricePercent = sellPricePercent;
    }

    /**
     * Points for one category line: type 1 gives fixedPoint per unit, type 2 gives the given money
     * times sellPricePercent percent. Other types and missing values give zero.
     */
    public BigDecimal calcCategoryDiscount(BigDecimal quantity, BigDecimal money) {
        if (ruleType == 1 && fixedPoint != null) {
            // quantity is used unchecked, so a null quantity throws here; e.g. fixedPoint 2 and
            // quantity 3 give 6.
            return fixedPoint.multiply(quantity);
        }
        if (ruleType == 2 && sellPricePercent != null) {
            // Divides by 100 at scale 2, rounding half up; e.g. money 19.99 with percent 15 gives
            // 299.85 / 100 = 2.9985, which rounds to 3.00.
            return money.multiply(sellPricePercent).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        }
        // Any other ruleType, e.g. 0 from an unset field, yields zero.
        return BigDecimal.ZERO;
    }

}
