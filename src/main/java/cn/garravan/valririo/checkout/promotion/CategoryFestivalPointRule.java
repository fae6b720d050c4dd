/*
 * Data holder pairing a category uid with a points multiple and a begin and end date; nothing here
 * checks the dates or applies the multiple.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 类别节日积分倍数规则
 */
public class CategoryFestivalPointRule {
    /**
     * Boxed, unlike CategoryDiscountRule's primitive categoryUid, so it may be null until set.
     */
    private Long categoryUid;
    private BigDecimal multiple;
    private Date beginDate;
    private Date endDate;

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public BigDecimal getMultiple() {
        return multiple;
    }

    public void setMultiple(BigDecimal multiple) {
        this.multiple = multiple;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

}
