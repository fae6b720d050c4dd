/*
 * Data holder for a category's points multiples, one normal and one birthday, plus a day range; it
 * only stores values and computes nothing.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;

/**
 * 类别积分倍数规则（平日/生日）
 */
public class CategoryPointRule {
    private Long categoryUid;
    private BigDecimal nomalMultiple;
    private BigDecimal birthdayMultiple;
    /**
     * All fields are boxed, so any may be null until set; the meaning of the day range is left to
     * callers.
     */
    private Integer dayRange;

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public BigDecimal getNomalMultiple() {
        return nomalMultiple;
    }

    public void setNomalMultiple(BigDecimal nomalMultiple) {
        this.nomalMultiple = nomalMultiple;
    }

    public BigDecimal getBirthdayMultiple() {
        return birthdayMultiple;
    }

    public void setBirthdayMultiple(BigDecimal birthdayMultiple) {
        this.birthdayMultiple = birthdayMultiple;
    }

    public Integer getDayRange() {
        return dayRange;
    }

    public void setDayRange(Integer dayRange) {
        this.dayRange = dayRange;
    }

}
