/*
 * Mutable record for a charge rule: required amount, charge and gift settings, a start/expiry date
 * pair, reward and display flags. Lombok generates the accessors, except the hand-written ones for
 * the customer category. Primitive fields read 0 until set, while wrapper fields stay null.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SyncChargeRule extends Entity{
    private int userId;
    private long uid;
    private Long customerCategoryUid;
    private BigDecimal requireAmount;
    private Integer chargeType;
    private Long chargeShoppingCardRuleUid;
    private BigDecimal giftAmount;
    private Integer giftType;
    private Long giftShoppingCardRuleUid;
    private Date startDate;
    private Date expiredDate;
    private Integer enable;
    private Integer rewardType;
    private Integer rewardTimes;
    private Integer rewardCycle;
    private BigDecimal giftPoint;
    private Long giftCouponUid;
    private Long upgradeCustomerCategoryUid;
    private Integer ruleUseTimesForOneCustomer;
    private Integer showInEShop;
    private Integer showInRShop;
    private Long giftPassProductUid;

    /**
     * Null while no category is set. Lombok generates no getter here because this method exists.
     */
    public Long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    /**
     * Takes a primitive, so callers holding a plain long land here, and the value is boxed into
     * the field. This overload can never store null.
     */
    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    /**
     * Accepts a boxed value, including null, which clears the category. A bare null argument
     * resolves only to this overload, because null cannot convert to a primitive long.
     */
    public void setCustomerCategoryUid(Long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }
}
