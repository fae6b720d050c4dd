/*
 * Flattens discount records, either a DiscountAnalysis or a product order's DiscountDetailsBean,
 * into one serializable shape holding an activity name, a type code, rule ids, times used and a
 * total amount. The two static converters map whole lists in their original order. The converter
 * for product-order details also recomputes the shared AppStatic.shippingFeeOrign total as a side
 * effect, so code that reads that total sees the result of the most recent call.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.vo.ActivityType;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.valririo.www.app.AppStatic;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TicketDiscountDetailDto implements Serializable {
    /**
     * activityName
     */
    private String activityName;
    /**
     * activityType
     */
    private Integer activityType;
    /**
     * promotionRuleUserId
     */
    private Integer promotionRuleUserId;
    /**
     * promotionRuleUid
     */
    private Long promotionRuleUid;
    /**
     * discountTimes
     */
    private Integer discountTimes;
    /**
     * discountTotalAmount
     */
    private BigDecimal discountTotalAmount;

    /**
     * Unwraps the activity type enum to its integer code through getType, so both discountAnalysis
     * and its activity type must be non-null or a NullPointerException is thrown.
     */
    public TicketDiscountDetailDto(DiscountAnalysis discountAnalysis) {
        activityName = discountAnalysis.getActivityName();
        activityType = discountAnalysis.getActivityType().getType();
        promotionRuleUserId = discountAnalysis.getRuleUserId();
        promotionRuleUid = discountAnalysis.getRuleUid();
        discountTimes = discountAnalysis.getUsedTimes();
        discountTotalAmount = discountAnalysis.getDiscountAmount();
    }

    /**
     * Copies the activity type code directly with no enum step; the other values are copied as the
     * bean returns them.
     */
    public TicketDiscountDetailDto(ProductOrderDiscountInfo.DiscountDetailsBean discountDetailsBean) {
        activityName = discountDetailsBean.getActivityName();
        activityType = discountDetailsBean.getActivityType();
        promotionRuleUserId = discountDetailsBean.getRuleUserId();
        promotionRuleUid = discountDetailsBean.getRuleUid();
        discountTimes = discountDetailsBean.getUsedTimes();
        discountTotalAmount = discountDetailsBean.getDiscountAmount();
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public Integer getPromotionRuleUserId() {
        return promotionRuleUserId;
    }

    public void setPromotionRuleUserId(Integer promotionRuleUserId) {
        this.promotionRuleUserId = promotionRuleUserId;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public Integer getDiscountTimes() {
        return discountTimes;
    }

    public void setDiscountTimes(Integer discountTimes) {
        this.discountTimes = discountTimes;
    }

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public void setDiscountTotalAmount(BigDecimal discountTotalAmount) {
        this.discountTotalAmount = discountTotalAmount;
    }

    /**
     * Builds a new list with one dto per element, in the same order; an empty input gives an empty
     * list, and a null input throws NullPointerException.
     */
    public static List<TicketDiscountDetailDto> discountAnalysisConvert(List<DiscountAnalysis> discountAnalysisList) {
        List<TicketDiscountDetailDto> dtoList = new ArrayList<>();
        for (DiscountAnalysis analysis : discountAnalysisList) {
            TicketDiscountDetailDto to = new TicketDiscountDetailDto(analysis);
            dtoList.add(to);
        }
        return dtoList;
    }

    public static List<TicketDiscountDetailDto> productOrderDiscountInfoConvert(List<ProductOrderDiscountInfo.DiscountDetailsBean> discountDetailsBeanList) {
        // Resets the static total first, so each call replaces the shipping-fee sum left by any
        // earlier call instead of adding to it.
        AppStatic.shippingFeeOrign = BigDecimal.ZERO;
        List<TicketDiscountDetailDto> dtoList = new ArrayList<>();
        for (ProductOrderDiscountInfo.DiscountDetailsBean analysis : discountDetailsBeanList) {
            TicketDiscountDetailDto to = new TicketDiscountDetailDto(analysis);
            dtoList.add(to);
            // Only shipping-fee entries add their original amount to the total, while every entry
            // still gets a dto; for two such entries with original amounts 5 and 3,
            // shippingFeeOrign ends at 8.
            if (analysis.getActivityType() == ActivityType.SHIPPING_FEE.getType()) {
                AppStatic.shippingFeeOrign = AppStatic.shippingFeeOrign.add(analysis.getOriginalAmount());
            }
        }
        return dtoList;
    }
}
