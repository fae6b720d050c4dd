/*
 * Collects the composite groups made under one promotion rule set for one DiscountModelType. It
 * turns their discount into per-credential figures: the total discount money, the split of that
 * money over the coupons used, and how much of the still-unpaid amount each shopping card covers.
 * Both credential methods read coupons and cards from the DiscountContext given to the
 * constructor, so that context and the configuration must be set before calling them.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 同一规则配置、同一模型类型的折扣组汇总（使用次数、优惠金额、券/购物卡用量）
 */
public class DiscountConfiguration {
    private DiscountModelType discountModelType;
    private cn.garravan.valririo.checkout.promotion.PromotionRuleSet configuration;
    private int usedCount;
    private List<DiscountCompositeGroup> discountCompositeGroups = new ArrayList<>();

    public DiscountModelType getDiscountModelType() {
        return discountModelType;
    }

    public void setDiscountModelType(DiscountModelType discountModelType) {
        this.discountModelType = discountModelType;
    }

    public cn.garravan.valririo.checkout.promotion.PromotionRuleSet getConfiguration() {
        return configuration;
    }

    public void setConfiguration(cn.garravan.valririo.checkout.promotion.PromotionRuleSet configuration) {
        this.configuration = configuration;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    public List<DiscountCompositeGroup> getDiscountCompositeGroups() {
        return discountCompositeGroups;
    }

    public void setDiscountCompositeGroups(List<DiscountCompositeGroup> discountCompositeGroups) {
        this.discountCompositeGroups = discountCompositeGroups;
    }

    /**
     * Marked transient, so Java serialization skips them. Both credential methods below read
     * discountContext.
     */
    private transient DiscountContext discountContext;
    private transient DiscountBasket discountBasket;

    public DiscountConfiguration(DiscountContext discountContext, DiscountBasket discountBasket, DiscountModelType discountModelType,
                                 cn.garravan.valririo.checkout.promotion.PromotionRuleSet configuration) {
        this.discountContext = discountContext;
        this.discountBasket = discountBasket;
        this.discountModelType = discountModelType;
        this.configuration = configuration;
    }

    /**
     * Discount money of all groups of this configuration.
     */
    public BigDecimal getUsedPromotionDiscountMoney() {
        BigDecimal total = BigDecimal.ZERO;
        for (DiscountCompositeGroup group : discountCompositeGroups) {
            total = total.add(group.getTotalDiscountMoney());
        }
        return total;
    }

    /**
     * Coupon code to discount money, for the credential coupons of this configuration's coupon:
     * one coupon per use, the money shared evenly and the last coupon taking the remainder.
     */
    public Map<String, BigDecimal> getUsedCouponDiscountMoneys() {
        Map<String, BigDecimal> result = new LinkedHashMap<>();
        // A configuration without an enabled coupon, or with usedCount zero or below, returns an
        // empty map.
        if (!configuration.hasEnabledCoupon() || usedCount <= 0) {
            return result;
        }
        List<String> codes = new ArrayList<>();
        for (Coupon coupon : discountContext.getDiscountCredential().getCoupons()) {
            // Coupons are taken in credential order, keeping only those of this configuration's
            // coupon, up to usedCount codes. With usedCount 2 and three matching coupons, only the
            // first two codes are used.
            if (coupon.getPromotionCouponUid() == configuration.getPromotionCoupon().getUid() && codes.size() < usedCount) {
                codes.add(coupon.getCode());
            }
        }
        if (codes.isEmpty()) {
            return result;
        }
        BigDecimal total = getUsedPromotionDiscountMoney();
        // Example: total 9 over 3 codes gives a share of 3 each. For total 10, the first two codes
        // each get the rounded share s, and the last gets 10 − 2s.
        BigDecimal share = cn.garravan.valririo.checkout.util.DiscountMath.roundMoney(
                total.divide(new BigDecimal(codes.size()), cn.garravan.valririo.checkout.util.DiscountMath.DIVIDE_SCALE, 4));
        BigDecimal left = total;
        for (int i = 0; i < codes.size(); i++) {
            // The last code takes whatever is left, so the values always add up exactly to total.
            BigDecimal money = i == codes.size() - 1 ? left : share;
            // The map is keyed by code, so a code seen twice keeps only its later value.
            result.put(codes.get(i), money);
            left = left.subtract(money);
        }
        return result;
    }

    /**
     * For a shopping card configuration: the amount each credential card of its rule pays for the
     * items left to pay in this configuration's groups, cards taken in order up to their use
     * amount (or balance).
     */
    public Map<ShoppingCard, BigDecimal> getUsedShoppingCardUnpayMoneys() {
        Map<ShoppingCard, BigDecimal> result = new LinkedHashMap<>();
        if (!configuration.hasShoppingCardRule()) {
            return result;
        }
        // The unpaid amount is credential money minus discount money over all composites.
        // Composites of 50/10 and 70/10 give 100.
        BigDecimal unpay = BigDecimal.ZERO;
        for (DiscountCompositeGroup group : discountCompositeGroups) {
            for (DiscountComposite composite : group.getDiscountComposites()) {
                unpay = unpay.add(composite.getCredentialMoney().subtract(composite.getDiscountMoney()));
            }
        }
        for (ShoppingCard card : discountContext.getDiscountCredential().getShoppingCards()) {
            if (unpay.compareTo(BigDecimal.ZERO) <= 0) {
                break;
            }
            if (card.getShoppingCardRuleUid() != configuration.getShoppingCardRule().getUid()) {
                continue;
            }
            // A positive use amount caps the card. Otherwise its balance does.
            BigDecimal available = card.getUseAmount();
            if (available == null || available.compareTo(BigDecimal.ZERO) <= 0) {
                available = card.getBalance();
            }
            // Example: with unpay 100, a first card with use amount 60 pays 60 and a second card
            // with balance 80 pays 40. The loop then stops before any third card.
            BigDecimal money = available.min(unpay);
            result.put(card, money);
            unpay = unpay.subtract(money);
        }
        return result;
    }

}
