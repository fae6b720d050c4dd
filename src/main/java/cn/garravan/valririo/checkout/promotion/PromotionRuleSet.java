/*
 * Bundles every promotion model that can apply to a basket line: the main rule, coupon, cash
 * coupon, shopping card, member rule, gift rule and privilege card. It also serves as the base
 * class for the concrete rule types. Each component starts as a fresh empty object and counts as
 * present only when its id is positive, which the has* queries test. copy duplicates each
 * component, and isSameRuleAs compares all seven ids to decide whether two lines can be merged.
 */
package cn.garravan.valririo.checkout.promotion;

import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;

/**
 * a collection of promotions 聚合相关的促销相关的促销模型
 */
public class PromotionRuleSet implements Cloneable {

    /**
     * Defaulting every component to an empty instance keeps the getters and has* checks from
     * dereferencing null, unless a setter is passed null.
     */
    private PromotionRule promotionRule = new PromotionRule();  //主规则                         #1
    private Coupon2 promotionCoupon = new Coupon2(); //优惠劵                    #2
    private CashCouponRule cashCouponRule = new CashCouponRule(); //代金券                   #3

    private ShoppingCardRule shoppingCardRule = new ShoppingCardRule(); //购物卡                            #4
    private CustomerPointExchangeRule memberRule = new CustomerPointExchangeRule(); //使用会员卡时的会员折扣&积分兑换优惠        #5
    private CustomerPassProduct giftRule = new CustomerPassProduct();  //赠品                              #6
    private CustomerPrivilegeCardItem customerPrivilegeCard = new CustomerPrivilegeCardItem();//会员特权卡

    @Override
    public Object clone() {
        return this.copy();
    }

    public CustomerPrivilegeCardItem getCustomerPrivilegeCard() {
        return customerPrivilegeCard;
    }

    public void setCustomerPrivilegeCard(CustomerPrivilegeCardItem customerPrivilegeCard) {
        this.customerPrivilegeCard = customerPrivilegeCard;
    }

    public PromotionRule getPromotionRule() {
        return promotionRule;
    }

    public void setPromotionRule(PromotionRule promotionRule) {
        this.promotionRule = promotionRule;
    }

    public Coupon2 getPromotionCoupon() {
        return promotionCoupon;
    }

    public void setPromotionCoupon(Coupon2 promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }

    public CashCouponRule getCashCouponRule() {
        return cashCouponRule;
    }

    public void setCashCouponRule(CashCouponRule cashCouponRule) {
        this.cashCouponRule = cashCouponRule;
    }

    public ShoppingCardRule getShoppingCardRule() {
        return shoppingCardRule;
    }

    public void setShoppingCardRule(ShoppingCardRule shoppingCardRule) {
        this.shoppingCardRule = shoppingCardRule;
    }

    public CustomerPointExchangeRule getMemberRule() {
        return memberRule;
    }

    public void setMemberRule(CustomerPointExchangeRule memberRule) {
        this.memberRule = memberRule;
    }

    public CustomerPassProduct getGiftRule() {
        return giftRule;
    }

    public void setGiftRule(CustomerPassProduct giftRule) {
        this.giftRule = giftRule;
    }

    /**
     * Starts from a shallow super.clone, then replaces each component with its own copy, so the
     * new set shares no component object with this one. The privilege card is duplicated through
     * its clone method.
     */
    public PromotionRuleSet copy() {
        PromotionRuleSet clone = null;
        try {
            clone = (PromotionRuleSet) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        clone.setPromotionRule(this.promotionRule.copy());
        clone.setPromotionCoupon(this.promotionCoupon.copy());
        clone.setCashCouponRule(this.cashCouponRule.copy());
        clone.setShoppingCardRule(this.shoppingCardRule.copy());
        clone.setMemberRule(this.memberRule.copy());
        clone.setGiftRule(this.giftRule.copy());
        clone.setCustomerPrivilegeCard(this.customerPrivilegeCard.clone());
        return clone;
    }

    /**
     * Looks only at the coupon, cash coupon, shopping card, gift and privilege card, so a set
     * holding just a main promotion rule or a member rule returns false.
     */
    public boolean hasAnyRule() {
        if (hasCouponOrCashCoupon()) {
            return true;
        }
        if (hasCardOrGiftRule()) {
            return true;
        }
        return false;
    }

    public boolean hasCouponOrCashCoupon() {
        if (hasEnabledCoupon()) {
            return true;
        }
        if (hasCashCouponRule()) {
            return true;
        }
        return false;
    }

    public boolean hasCardOrGiftRule() {
        if (hasShoppingCardRule()) {
            return true;
        }
        if (hasGiftRule()) {
            return true;
        }
        if (hasCustomerPrivilegeCard()) {
            return true;
        }
        return false;
    }

    /**
     * A coupon counts only if it has a positive uid and a non-zero enable flag; for example, uid 7
     * with enable 0 returns false.
     */
    public boolean hasEnabledCoupon() {
        if (this.promotionCoupon.getUid() <= 0) {
            return false;
        } else {
            return this.promotionCoupon.getEnable() != 0;
        }
    }

    //针对商品的最大限量，默认为1
    public int getMaxQuantity() {
        // Subclasses raise this: redemption and threshold rules return Integer.MAX_VALUE, and
        // second item rules derive it from their discount limit.
        return 1;
    }

    /**
     * An id of zero (the default for a new empty component) or any negative id means absent. The
     * same test is applied to the cash coupon, shopping card, gift rule and privilege card id.
     */
    public boolean hasPromotionRule() {
        return this.promotionRule.getUid() <= 0 ? false : (true);
    }

    public boolean hasCashCouponRule() {
        return this.cashCouponRule.getUid() <= 0 ? false : (true);
    }

    public boolean hasShoppingCardRule() {
        return this.shoppingCardRule.getUid() <= 0 ? false : (true);
    }

    public boolean hasGiftRule() {
        return this.giftRule.getUid() <= 0 ? false : (true);
    }

    public boolean hasCustomerPrivilegeCard() {
        return this.customerPrivilegeCard.getId() <= 0 ? false : (true);
    }

    /**
     * 功能： 判空，同一个promotion规则才能合并
     * 参数： @param promotionRuleSet
     * 返回： boolean
     */
    public boolean isSameRuleAs(PromotionRuleSet promotionRuleSet) {

        if (promotionRuleSet == null) {
            return false;
        }
        // The do-while(false) block lets each mismatch break out to the shared false result;
        // reaching the last test means the first six ids matched, so the privilege card id
        // decides.
        do {
            // For example, two sets with rule uid 12 and every other component at id 0 match,
            // while rule uid 12 against 13 does not.
            if (promotionRuleSet.getPromotionRule().getUid() != this.promotionRule.getUid()) {
                break;
            }
            if (promotionRuleSet.getPromotionCoupon().getUid() != this.promotionCoupon.getUid()) {
                break;
            }
            if (promotionRuleSet.getCashCouponRule().getUid() != this.cashCouponRule.getUid()) {
                break;
            }
            if (promotionRuleSet.getShoppingCardRule().getUid() != this.shoppingCardRule.getUid()) {
                break;
            }
            if (promotionRuleSet.getMemberRule().getUid() != this.memberRule.getUid()) {
                break;
            }
            if (promotionRuleSet.getGiftRule().getUid() != this.giftRule.getUid()) {
                break;
            }
            if (promotionRuleSet.getCustomerPrivilegeCard().getId() == this.customerPrivilegeCard.getId()) {
                return true;
            }

        } while (false);

        return false;
    }

    /**
     * Whether this configuration is a customer pass product (its gift rule holds a pass).
     */
    public boolean isCustomerPassProduct() {
        return hasGiftRule();
    }

    /**
     * Only groups built on a real promotion rule can lead an item's grouping; customer, manual and
     * entire discounts carry no rule.
     */
    public boolean canBeMasterGroup() {
        return hasPromotionRule();
    }
}
