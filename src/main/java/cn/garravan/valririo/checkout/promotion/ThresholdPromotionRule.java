/*
 * Threshold rule set holding a product selection, a required total amount, a reduction amount, a
 * list of gift options, a times limit, and exclusive and stackable flags. Its per-product quantity
 * cap is unlimited.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 满额优惠规则
 */
public class ThresholdPromotionRule extends PromotionRuleSet {

    /**
     * This record's own id, independent of the inherited promotion rule's uid; getUid here
     * overrides nothing in PromotionRuleSet.
     */
    private long uid;
    private ProductSelection productSelection;
    /**
     * 购物车中商品总金额达到此金额才能享受满减优惠
     */
    private BigDecimal requireTotalAmount;
    /**
     * 每满减额度
     */
    private BigDecimal redemptionPrice;
    //多赠品
    private List<ComboOption> gifts = new ArrayList<>();
    private Long promotionProductSelectionRuleUid;
    /**
     * Nullable, so an unset limit reads as null rather than zero.
     */
    private Integer limitTimes;

    /**
     * Both flags default to false and are set independently of each other.
     */
    private boolean exclusive = false;
    private boolean stackable = false;


    public ProductSelection getProductSelection() {
        return productSelection;
    }

    public void setProductSelection(ProductSelection productSelection) {
        this.productSelection = productSelection;
    }

    public BigDecimal getRequireTotalAmount() {
        return requireTotalAmount;
    }

    public void setRequireTotalAmount(BigDecimal requireTotalAmount) {
        this.requireTotalAmount = requireTotalAmount;
    }

    public BigDecimal getRedemptionPrice() {
        return redemptionPrice;
    }

    public void setRedemptionPrice(BigDecimal redemptionPrice) {
        this.redemptionPrice = redemptionPrice;
    }

    public List<ComboOption> getGifts() {
        return gifts;
    }

    /**
     * Replaces the list wholesale and accepts null, so readers of getGifts must allow for null
     * after this call.
     */
    public void setGifts(List<ComboOption> gifts) {
        this.gifts = gifts;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public Integer getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(Integer limitTimes) {
        this.limitTimes = limitTimes;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public boolean isStackable() {
        return this.stackable;
    }

    public void setStackable(boolean stackable) {
        this.stackable = stackable;
    }

    /**
     * Overrides the base default of 1 with the largest int, like the redemption rule.
     */
    @Override
    public int getMaxQuantity() {
        return Integer.MAX_VALUE;
    }

}
