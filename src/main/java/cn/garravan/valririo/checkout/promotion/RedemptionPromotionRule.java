/*
 * Redemption rule set holding a required total amount, a redemption price and an encoded string of
 * products and counts. The string is parsed into redemption basket items on first access, and the
 * rule's quantity cap is unlimited.
 */
package cn.garravan.valririo.checkout.promotion;

import cn.garravan.valririo.checkout.util.DiscountCalculator;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.RedemptionBasketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 换购条件
 */
public class RedemptionPromotionRule extends PromotionRuleSet {

    private BigDecimal requireTotalAmount; // 满足换购条件
    private BigDecimal redemptionPrice; // 换购价
    //商品换购条件
    private String redemptionProductsAndCount;
    private List<RedemptionBasketItem> redemptionItems;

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

    public void setRedemptionProductsAndCount(String redemptionProductsAndCount) {
        this.redemptionProductsAndCount = redemptionProductsAndCount;
    }

    /**
     * Parses once and caches the result. The string goes through
     * DiscountCalculator.parseBasketItems, and each parsed item becomes a RedemptionBasketItem
     * stamped with the promotion rule uid current at that moment. Changing the string or the
     * promotion rule afterwards does not update the cached items.
     */
    public List<RedemptionBasketItem> getRedemptionItems() {
        if (redemptionItems == null) {
            redemptionItems = new ArrayList<>();
            List<BasketItem> products = DiscountCalculator.parseBasketItems(redemptionProductsAndCount);
            for (BasketItem bi : products) {
                RedemptionBasketItem rbi = new RedemptionBasketItem();
                rbi.setQuantity(bi.getQuantity());
                rbi.setProductUid(bi.getProductUid());
                rbi.setPromotionRuleUid(getPromotionRule().getUid());
                redemptionItems.add(rbi);
            }
        }
        return redemptionItems;
    }


    /**
     * Overrides the base default of 1 with the largest int.
     */
    @Override
    public int getMaxQuantity() {
        return Integer.MAX_VALUE;
    }

}
