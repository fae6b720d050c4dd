/*
 * Translates promotion rule type text and model type names into DiscountModelType, and answers
 * per-item questions on discount use. Fixed-price items are kept out of every model type, and an
 * item's own list of model types is checked for a given type.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * 折扣模型类型与单品可用性的判断。
 */
public class DiscountItemUtils {

    /**
     * Maps a promotion rule type (e.g. "PromotionGift") or a model type name (e.g.
     * "PROMOTION_GIFT") to the model type; unknown or null text gives null.
     */
    public static DiscountModelType toDiscountModelType(String type) {
        if (type == null) {
            return null;
        }
        // The switch cases are exact and case-sensitive. Both cash-back types map to one model
        // type, and both product-discount types map to another.
        switch (type) {
            case "PromotionCashBack":
            case "PrivilegeCardCashBack":
                return DiscountModelType.PROMOTION_CASH_BACK;
            case "PromotionCombo":
                return DiscountModelType.PROMOTION_COMBO;
            case "PromotionGift":
                return DiscountModelType.PROMOTION_GIFT;
            case "PromotionGradientDiscount":
                return DiscountModelType.PROMOTION_GRADIENT_DISCOUNT;
            case "PromotionProductDiscount":
            case "PrivilegeCardDiscount":
                return DiscountModelType.PROMOTION_PRODUCT_DISCOUNT;
            case "PromotionProductRedemption":
                return DiscountModelType.PROMOTION_PRODUCT_REDEMPTION;
            case "PromotionSecondProductHalfPrice":
                return DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE;
            default:
                // The fallback compares the trimmed text with enum names ignoring case, so "
                // promotion_gift" still resolves.
                for (DiscountModelType modelType : DiscountModelType.values()) {
                    if (modelType.name().equalsIgnoreCase(type.trim())) {
                        return modelType;
                    }
                }
                return null;
        }
    }

    public static boolean matchesModelType(DiscountModelType modelType, String ruleType) {
        // A null modelType never matches. Two unknown texts, which both give null, therefore do
        // not count as a match.
        return modelType != null && modelType == toDiscountModelType(ruleType);
    }

    /**
     * Items sold at a fixed price take no discount of any kind.
     */
    public static boolean isAvailableFor(BasketItem basketItem, DiscountModelType modelType) {
        // Only the fixed-price flag decides; modelType does not change the answer.
        return !basketItem.isFixPrice();
    }

    public static boolean containsModelType(BasketItem basketItem, DiscountModelType modelType) {
        // The answer is whether the item's own list of model types holds the given type.
        return basketItem.getDiscountModelTypes().contains(modelType);
    }
}
