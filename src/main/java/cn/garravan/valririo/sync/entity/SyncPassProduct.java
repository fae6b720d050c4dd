/*
 * Lombok generates a getter and setter for each field, so the class only stores values. All fields
 * are boxed, so each one reads null, not 0, until it is set.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * A pass product rule: the columns of table passproduct.
 */
@Getter
@Setter
public class SyncPassProduct extends Entity {
    private Long uid;
    private Integer userId;
    private String description;
    private Long productUid;
    private Integer times;
    /**
     * Both BigDecimal amounts are carried as given, with no scale or rounding applied here.
     */
    private BigDecimal price;
    private Integer enable;
    private Integer createUserId;
    private Long promotionRuleUid;
    private Integer usageLimitType;
    private Integer usageLimitTimes;
    private Integer timeLimitType;
    /**
     * The limit bounds are held as text and never parsed or compared here.
     */
    private String limitBeginDateTime;
    private String limitEndDateTime;
    private Integer durationInDays;
    private Integer commissionType;
    private BigDecimal commissionValue;
    private Integer showInEshop;
    private Integer showInRShop;
    private Integer timeLimitable;
}
