/*
 * Mutable record for one gift line of a charge rule, holding amounts, point, coupon, shopping-card
 * and reward settings, with Lombok accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SyncChargeRuleGiftItem extends Entity{
    private Integer id;
    private int userId;
    /**
     * A primitive, so it reads 0 rather than null until it is assigned.
     */
    private long chargeRuleUid;
    private BigDecimal giftAmount;
    private BigDecimal giftPoint;
    private Long giftCouponUid;
    private Integer giftType;
    private Integer rewardType;
    private Integer rewardCycle;
    private Integer rewardTimes;
    private Long giftShoppingCardRuleUid;
    private Long uid;
    private Long giftPassProductUid;
}
