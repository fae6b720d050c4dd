/*
 * Describes a buy-and-get-gift rule built from text settings that are parsed lazily on first read.
 * A setting such as "12:2|15:1" yields uid 12 and quantity 2, from the first '|' segment only. The
 * product-and-count strings become maps through DiscountCalculator.parseProductsAndCount. Parsed
 * values are cached in fields, so the strings must be set before the first getter call. A later
 * setter call does not refresh values that are already parsed. getMaxQuantity maps a null
 * limitTimes to no cap.
 */
package cn.garravan.valririo.checkout.promotion;

import cn.garravan.valririo.checkout.util.DiscountCalculator;

import java.math.BigDecimal;
import java.util.Map;

public class GiftPromotion extends PromotionRuleSet {
    private ProductSelection giftSelection;
    private ProductSelection requireRule;
    private Map<Long, BigDecimal> basketProductQuantities;
    private Map<Long, BigDecimal> giftProductQuantities;
    private String giftProductsAndCount;
    private String basketProductsAndCount;
    private String basketSelectionAndCount;
    private String giftSelectionAndCount;
    private Integer limitTimes;
    private BigDecimal basketQuorumQuantity;
    private Long basketQuorumUid;
    private BigDecimal requireItemsQuorumQuantity;
    private BigDecimal giftQuorumQuantity;
    private Long giftQuorumUid;
    private BigDecimal giftItemsQuorumQuantity;
    private BigDecimal minBasketPrice;


    public ProductSelection getRequireRule() {
        return requireRule;
    }

    public void setRequireRule(ProductSelection requireRule) {
        this.requireRule = requireRule;
    }

    public ProductSelection getGiftSelection() {
        return giftSelection;
    }

    public void setGiftSelection(ProductSelection giftSelection) {
        this.giftSelection = giftSelection;
    }

    /**
     * Parses only while the cached uid is null, so a string that cannot be parsed is tried again
     * on every call.
     */
    public Long getGiftUid() {
        if (giftQuorumUid == null)
            parseGiftSelection();
        return giftQuorumUid;
    }

    public BigDecimal getGiftQuantity() {
        if (giftQuorumQuantity == null)
            parseGiftSelection();
        return giftQuorumQuantity;
    }

    /**
     * getBasketUid and getBasketQuantity share parseBasketSelection, which sets both values at
     * once.
     */
    public Long getBasketUid() {
        if (basketQuorumUid == null)
            parseBasketSelection();
        return basketQuorumUid;
    }

    public BigDecimal getBasketQuantity() {
        if (basketQuorumQuantity == null)
            parseBasketSelection();
        return basketQuorumQuantity;
    }

    /**
     * Each guard leaves both fields null. For example, "|" splits to an empty array, and "12" has
     * no ':' part. Long.parseLong and the BigDecimal constructor throw NumberFormatException on
     * text that is not numeric.
     */
    private void parseGiftSelection() {
        if (giftSelectionAndCount == null)
            return;
        String[] result = giftSelectionAndCount.split("\\|");
        if (result.length <= 0)
            return;
        String[] detail = result[0].split(":");
        if (detail.length <= 1)
            return;
        giftQuorumUid = Long.parseLong(detail[0]);
        giftQuorumQuantity = new BigDecimal(detail[1]);
    }

    private void parseBasketSelection() {
        if (basketSelectionAndCount == null)
            return;
        String[] result = basketSelectionAndCount.split("\\|");
        if (result.length <= 0)
            return;
        String[] detail = result[0].split(":");
        if (detail.length <= 1)
            return;
        basketQuorumUid = Long.parseLong(detail[0]);
        basketQuorumQuantity = new BigDecimal(detail[1]);
    }


    /**
     * Caches the parsed map, so basketProductsAndCount is read only when the cache is still null.
     */
    public Map<Long, BigDecimal> getBasketProducts() {
        if (basketProductQuantities == null)
            basketProductQuantities = DiscountCalculator.parseProductsAndCount(basketProductsAndCount);
        return basketProductQuantities;
    }

    public Map<Long, BigDecimal> getGiftProducts() {
        if (giftProductQuantities == null)
            giftProductQuantities = DiscountCalculator.parseProductsAndCount(giftProductsAndCount);
        return giftProductQuantities;
    }

    /**
     * Returns the smallest value in the basket map and caches it. For values {3, 1.5, 2}, the
     * result is 1.5. If the map is empty, the method returns null and scans again on the next
     * call.
     */
    public BigDecimal getMinBasketPrice() {
        if (minBasketPrice != null)
            return minBasketPrice;
        for (BigDecimal price : getBasketProducts().values()) {
            if (minBasketPrice == null || price.compareTo(minBasketPrice) < 0)
                minBasketPrice = price;
        }
        return minBasketPrice;
    }

    public void setBasketProductsAndCount(String basketProductsAndCount) {
        this.basketProductsAndCount = basketProductsAndCount;
    }

    public void setGiftProductsAndCount(String giftProductsAndCount) {
        this.giftProductsAndCount = giftProductsAndCount;
    }

    public BigDecimal getRequireItemsQuorumQuantity() {
        return requireItemsQuorumQuantity;
    }

    public void setRequireItemsQuorumQuantity(BigDecimal requireItemsQuorumQuantity) {
        this.requireItemsQuorumQuantity = requireItemsQuorumQuantity;
    }

    public BigDecimal getGiftItemsQuorumQuantity() {
        return giftItemsQuorumQuantity;
    }

    public void setGiftItemsQuorumQuantity(BigDecimal giftItemsQuorumQuantity) {
        this.giftItemsQuorumQuantity = giftItemsQuorumQuantity;
    }

    public String getBasketSelectionAndCount() {
        return basketSelectionAndCount;
    }

    public void setBasketSelectionAndCount(String basketSelectionAndCount) {
        this.basketSelectionAndCount = basketSelectionAndCount;
    }

    public String getGiftSelectionAndCount() {
        return giftSelectionAndCount;
    }

    public void setGiftSelectionAndCount(String giftSelectionAndCount) {
        this.giftSelectionAndCount = giftSelectionAndCount;
    }

    public Integer getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(Integer limitTimes) {
        this.limitTimes = limitTimes;
    }

    /**
     * A null limitTimes means no limit, so the method returns Integer.MAX_VALUE. Otherwise it
     * returns limitTimes unboxed.
     */
    @Override
    public int getMaxQuantity() {
        return limitTimes == null ? Integer.MAX_VALUE : limitTimes;
    }
}
