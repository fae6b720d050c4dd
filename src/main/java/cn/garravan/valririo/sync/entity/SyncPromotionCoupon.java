/*
 * Lombok generates the accessors, so the class only stores values. Every field is boxed, a String
 * or a BigDecimal, so each reads null until set.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * A promotion coupon: the columns of table promotionCoupon.
 */
@Getter
@Setter
public class SyncPromotionCoupon extends Entity {
    private Long uid;
    private Integer codeLength;
    private String name;
    /**
     * All date and time bounds are Strings and never parsed or compared here.
     */
    private String startDate;
    private String endDate;
    /**
     * Lombok builds the accessor names from the field names as spelled, for example
     * getAvaliableBeginTime and setAvaliableQuantity, so callers must use that spelling.
     */
    private String avaliableBeginTime;
    private String avaliableEndTime;
    private String description;
    private Integer avaliableQuantity;
    private String couponTemplate;
    private Integer printingRequireCustomer;
    private Integer printingRequireAmount;
    private BigDecimal requiredAmount;
    private Integer enable;
    private Integer canUseJustInTime;
    private Integer printable;
    private Integer usageLimitAmountType;
    private BigDecimal usageLimitAmount;
    private BigDecimal sellingPrice;
    private Integer clientSalable;
    private Integer countAmountInUse;
    private BigDecimal couponIncomeValue;
    private Integer couponType;
    private String couponIncomeCustomPaymethod;
    private String makeStartDate;
    private String makeEndDate;
    private Long printingProductSelectionRuleUid;
}
