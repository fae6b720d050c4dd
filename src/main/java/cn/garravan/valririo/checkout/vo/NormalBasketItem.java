/*
 * Prices one basket line as two separately discounted parts: the goods, from sellPrice and
 * quantity, and a list of additional priced parts. initDiscounted rebuilds the discounted sell
 * values and resets every additional part, then replays the stored discount composites through
 * shareDiscount. addDiscountComposite either applies a composite to one part or, when it has no
 * subject, splits it into a sell clone and an additional clone that takes the remainder. The
 * total, tax and match-key getters read the discounted or original fields, and matchAdditionalItem
 * decides which additional parts a discount mode and model cover.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.promotion.PackagePartRule;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.util.DiscountCompositeCalculator;
import cn.garravan.valririo.checkout.util.DiscountMath;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Sell-side discounts reduce discountedSellPrice and discountedSellMoney. Additional-side
 * discounts are spread over the additional price items in proportion to their original prices.
 */
public class NormalBasketItem extends BasketItem {
    /**
     * Unit sell price before any discount. It is the base for sellMoney and the value that
     * customer and manual prices are compared against.
     */
    private BigDecimal sellPrice;
    /**
     * Original line money. initDiscounted overwrites it with the rounded product of sellPrice and
     * quantity, so a value set through the setter lasts only until the next initDiscounted.
     */
    private BigDecimal sellMoney;

    /**
     * Starts equal to sellPrice in initDiscounted and is lowered by each sell-side share of a
     * discount.
     */
    private BigDecimal discountedSellPrice;
    /**
     * Starts equal to sellMoney in initDiscounted and is lowered by each sell-side discount money.
     */
    private BigDecimal discountedSellMoney;

    /**
     * Kept in insertion order. shareAdditionalDiscount walks this list from the end, so the order
     * decides which item absorbs the rounding remainder.
     */
    private List<AdditionalPriceItem> additionalPriceItems = new ArrayList<>();

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getSellMoney() {
        return sellMoney;
    }

    public void setSellMoney(BigDecimal sellMoney) {
        this.sellMoney = sellMoney;
    }

    /**
     * Appends a new item on every call and does not check for a repeated key. It returns this so
     * calls can be chained.
     */
    public NormalBasketItem addAdditionalPriceItems(String key, long packageUid, BigDecimal money, boolean isEnjoyPromotion) {
        AdditionalPriceItem additionalPriceItem = new AdditionalPriceItem();
        additionalPriceItem.setPrice(money);
        additionalPriceItem.setEnjoyDiscount(isEnjoyPromotion);
        additionalPriceItem.setKey(key);
        additionalPriceItem.setPackageUid(packageUid);
        this.additionalPriceItems.add(additionalPriceItem);
        return this;
    }

    public List<AdditionalPriceItem> getAdditionalPriceItems() {
        return additionalPriceItems;
    }

    public void setAdditionalPriceItems(List<AdditionalPriceItem> additionalPriceItems) {
        this.additionalPriceItems = additionalPriceItems;
    }

    /**
     * Counts as open only when a customer price is set and differs numerically from sellPrice.
     * compareTo ignores scale, so 10.0 and 10.00 count as equal. sellPrice must be set whenever
     * customerPrice is.
     */
    @Override
    public boolean isOpenCustomerPrice() {
        return this.customerPrice != null && this.customerPrice.compareTo(this.sellPrice) != 0;
    }

    @Override
    public boolean isOpenCustomerDiscount() {
        // A discount of 100 means no reduction, so only a set value other than 100 counts as open.
        return this.customerDiscount != null && this.customerDiscount.compareTo(DiscountMath.HUNDRED) != 0;
    }

    @Override
    public boolean isOpenManualPrice() {
        // Same rule as the customer price, applied to the manual price.
        return this.manualPrice != null && this.manualPrice.compareTo(this.sellPrice) != 0;
    }

    @Override
    public boolean isOpenManualDiscount() {
        // Same rule as the customer discount. The value 100 is built here instead of being read
        // from DiscountMath.HUNDRED.
        return this.manualDiscount != null && this.manualDiscount.compareTo(new BigDecimal(100)) != 0;
    }

    /**
     * Resets to undiscounted values and then reapplies every stored composite, so calling it again
     * does not apply a discount twice. Example: sellPrice 12.50 and quantity 3 give sellMoney
     * 37.50. Discounted money and price then start at 37.50 and 12.50 before the composites
     * subtract from them.
     */
    @Override
    public void initDiscounted() {
        this.sellMoney = DiscountMath.roundMoney(this.sellPrice.multiply(this.quantity));
        this.discountedSellPrice = this.sellPrice;
        this.discountedSellMoney = this.sellMoney;
        for (AdditionalPriceItem additionalPriceItem : this.additionalPriceItems) {
            // Each additional item resets its own discounted values for the current quantity
            // before any additional discount is shared onto it.
            additionalPriceItem.initDiscounted(this.quantity);
        }
        // Each composite is applied with its stored subject type. shareDiscount does nothing for a
        // null subject, and it also skips composites whose discount money is zero.
        for (DiscountComposite discountComposite : this.discountComposites) {
            this.shareDiscount(discountComposite.getDiscountCompositeGroup().getDiscountModel(), discountComposite.getDiscountMode(), discountComposite.getSubjectType(), discountComposite.getDiscountMoney(), discountComposite.getDiscountPrice());
        }
    }

    /**
     * Composites whose subject is already known are bound and applied directly. A composite with a
     * null subject is split between the sell part and the additional part, and the original
     * composite itself is neither bound nor shared.
     */
    @Override
    public void addDiscountComposite(DiscountComposite discountComposite) {
        if (discountComposite.getSubjectType() == null) {
            // The denominator is the discounted sell money (only for a null or Enjoy_Promotion
            // mode) plus the discounted money of all matching additional items. It is read before
            // the sell clone is shared.
            DiscountComposite sellDiscountComposite = this.addSellDiscountComposite(discountComposite, this.getTotalMoney(discountComposite.getDiscountCompositeGroup().getDiscountModel(), discountComposite.getDiscountMode(), null));
            // Runs after the sell clone so the additional clone can take whatever the sell clone
            // did not. A null sell clone lets the additional clone take the whole amount.
            this.addAdditionalDiscountComposite(discountComposite, sellDiscountComposite);
            return;
        }
        discountComposite.bind();
        // Goods becomes Sell and Others becomes Additional. This runs after bind, and
        // shareDiscount treats both members of each pair the same way.
        this.updateDiscountCompositeSubject(discountComposite);
        this.shareDiscount(discountComposite.getDiscountCompositeGroup().getDiscountModel(), discountComposite.getDiscountMode(), discountComposite.getSubjectType(), discountComposite.getDiscountMoney(), discountComposite.getDiscountPrice());
    }

    /**
     * Only Goods and Others are rewritten. Any other subject, including null, is left as it is.
     */
    private void updateDiscountCompositeSubject(DiscountComposite discountComposite) {
        SubjectType subjectType = discountComposite.getSubjectType();
        if (subjectType == SubjectType.Goods) {
            discountComposite.setSubjectType(SubjectType.Sell);
        } else if (subjectType == SubjectType.Others) {
            discountComposite.setSubjectType(SubjectType.Additional);
        }
    }

    /**
     * Returns null and shares nothing when the matching additional items have no discounted money
     * left. Its credential money and price are the current discounted totals of matching items
     * across all keys.
     */
    private DiscountComposite addAdditionalDiscountComposite(DiscountComposite discountComposite, DiscountComposite sellDiscountComposite) {
        BigDecimal totalOriginalMoney = this.getTotalAdditionalMoney(discountComposite.getDiscountCompositeGroup().getDiscountModel(), discountComposite.getDiscountMode(), null);
        if (totalOriginalMoney.compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }
        DiscountComposite cloneDiscountComposite = discountComposite.clone();
        cloneDiscountComposite.setSubjectType(SubjectType.Additional);
        cloneDiscountComposite.setCredentialMoney(totalOriginalMoney);
        cloneDiscountComposite.setCredentialPrice(this.getTotalAdditionalPrice(discountComposite.getDiscountCompositeGroup().getDiscountModel(), discountComposite.getDiscountMode(), null));
        // Sets the clone's discount amount before the point values are set, using the calculation
        // type of the original composite.
        this.handleAdditionalBusiDiscount(discountComposite, sellDiscountComposite, cloneDiscountComposite);
        BigDecimal tmpTotalMoneyFromPoint = discountComposite.getMoneyFromCustomerPoint();
        // The points and point money left after the sell share, so both clones add back up to the
        // original. Example: 5.00 point money with a 3.75 sell share leaves 1.25.
        cloneDiscountComposite.setMoneyFromCustomerPoint(sellDiscountComposite != null ? tmpTotalMoneyFromPoint.subtract(sellDiscountComposite.getMoneyFromCustomerPoint()) : tmpTotalMoneyFromPoint);
        BigDecimal tmpCustomerPoint = discountComposite.getCustomerPoint();
        cloneDiscountComposite.setCustomerPoint(sellDiscountComposite != null ? tmpCustomerPoint.subtract(sellDiscountComposite.getCustomerPoint()) : tmpCustomerPoint);
        // Bound only after every amount is set, and then shared to the additional items.
        cloneDiscountComposite.bind();
        this.shareDiscount(cloneDiscountComposite.getDiscountCompositeGroup().getDiscountModel(), cloneDiscountComposite.getDiscountMode(), cloneDiscountComposite.getSubjectType(), cloneDiscountComposite.getDiscountMoney(), cloneDiscountComposite.getDiscountPrice());
        return cloneDiscountComposite;
    }

    /**
     * For Money and MoneyAfter the clone's discount money becomes the original minus the sell
     * share, and calculateByMoney derives the rest. Price does the same with the discount price
     * and calculateByPrice. Any other type is recalculated by calculateOther from the cloned
     * values, with nothing subtracted.
     */
    private void handleAdditionalBusiDiscount(DiscountComposite discountComposite, DiscountComposite sellDiscountComposite, DiscountComposite cloneDiscountComposite) {
        if (discountComposite.getCalculateType() == CalculateType.Money) {
            BigDecimal tmpDiscountMoney = discountComposite.getDiscountMoney();
            cloneDiscountComposite.setDiscountMoney(sellDiscountComposite != null ? tmpDiscountMoney.subtract(sellDiscountComposite.getDiscountMoney()) : tmpDiscountMoney);
            DiscountCompositeCalculator.calculateByMoney(cloneDiscountComposite);
        } else if (discountComposite.getCalculateType() == CalculateType.MoneyAfter) {
            BigDecimal tmpDiscountMoney = discountComposite.getDiscountMoney();
            cloneDiscountComposite.setDiscountMoney(sellDiscountComposite != null ? tmpDiscountMoney.subtract(sellDiscountComposite.getDiscountMoney()) : tmpDiscountMoney);
            DiscountCompositeCalculator.calculateByMoney(cloneDiscountComposite);
        } else if (discountComposite.getCalculateType() == CalculateType.Price) {
            BigDecimal tmpDiscountPrice = discountComposite.getDiscountPrice();
            cloneDiscountComposite.setDiscountPrice(sellDiscountComposite != null ? tmpDiscountPrice.subtract(sellDiscountComposite.getDiscountPrice()) : tmpDiscountPrice);
            DiscountCompositeCalculator.calculateByPrice(cloneDiscountComposite);
        } else {
            DiscountCompositeCalculator.calculateOther(cloneDiscountComposite);
        }
    }

    /**
     * Produces a sell clone only for Enjoy_Promotion. Otherwise it returns null and the additional
     * clone takes the full discount.
     */
    private DiscountComposite addSellDiscountComposite(DiscountComposite discountComposite, BigDecimal totalOriginalMoney) {
        if (!discountComposite.getDiscountMode().equals(DiscountMode.Enjoy_Promotion)) {
            return null;
        }
        DiscountComposite sellDiscountComposite = discountComposite.clone();
        sellDiscountComposite.setSubjectType(SubjectType.Goods);
        sellDiscountComposite.setCredentialMoney(this.getSellMoneyAfterDiscount());
        sellDiscountComposite.setCredentialPrice(this.getSellPriceAfterDiscount());
        // The ratio of sell money to the combined total. It falls back to 1 when the total is
        // zero, which avoids dividing by zero. Rounding mode 4 is BigDecimal.ROUND_HALF_UP.
        BigDecimal discountRate = new BigDecimal(1);
        if (totalOriginalMoney.compareTo(BigDecimal.ZERO) != 0) {
            // Example: discounted sell money 30.00 and matching additional money 10.00 give a
            // total of 40.00 and a rate of 0.75. A money discount of 8.00 then puts 6.00 on the
            // sell part and leaves 2.00 for the additional clone.
            discountRate = sellDiscountComposite.getCredentialMoney().divide(totalOriginalMoney, DiscountMath.DIVIDE_SCALE, 4);
        }
        this.handleSellBusiDiscount(discountComposite, sellDiscountComposite, discountRate);
        // Point money and points are scaled by the same rate. They are rounded with roundMoney and
        // roundPoint, and the additional clone receives the differences.
        sellDiscountComposite.setMoneyFromCustomerPoint(DiscountMath.roundMoney(discountComposite.getMoneyFromCustomerPoint().multiply(discountRate)));
        sellDiscountComposite.setCustomerPoint(DiscountMath.roundPoint(discountComposite.getCustomerPoint().multiply(discountRate)));
        sellDiscountComposite.bind();
        this.shareDiscount(sellDiscountComposite.getDiscountCompositeGroup().getDiscountModel(), sellDiscountComposite.getDiscountMode(), sellDiscountComposite.getSubjectType(), sellDiscountComposite.getDiscountMoney(), sellDiscountComposite.getDiscountPrice());
        return sellDiscountComposite;
    }

    /**
     * Money and MoneyAfter scale the discount money by the rate and round with roundMoney. Price
     * scales the discount price and rounds with roundPrice. Other types are recalculated by
     * calculateOther without scaling.
     */
    private void handleSellBusiDiscount(DiscountComposite discountComposite, DiscountComposite sellDiscountComposite, BigDecimal discountRate) {
        if (discountComposite.getCalculateType() == CalculateType.Money) {
            sellDiscountComposite.setDiscountMoney(DiscountMath.roundMoney(discountComposite.getDiscountMoney().multiply(discountRate)));
            DiscountCompositeCalculator.calculateByMoney(sellDiscountComposite);
        } else if (discountComposite.getCalculateType() == CalculateType.MoneyAfter) {
            sellDiscountComposite.setDiscountMoney(DiscountMath.roundMoney(discountComposite.getDiscountMoney().multiply(discountRate)));
            DiscountCompositeCalculator.calculateByMoney(sellDiscountComposite);
        } else if (discountComposite.getCalculateType() == CalculateType.Price) {
            sellDiscountComposite.setDiscountPrice(DiscountMath.roundPrice(discountComposite.getDiscountPrice().multiply(discountRate)));
            DiscountCompositeCalculator.calculateByPrice(sellDiscountComposite);
        } else {
            DiscountCompositeCalculator.calculateOther(sellDiscountComposite);
        }
    }

    /**
     * Returns early when discountMoney is zero, even if discountPrice is not zero. A null subject,
     * or any subject outside the two pairs, changes nothing.
     */
    @Override
    public void shareDiscount(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType, BigDecimal discountMoney, BigDecimal discountPrice) {
        if (discountMoney.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        if (subjectType == SubjectType.Goods || subjectType == SubjectType.Sell) {
            this.shareSellDiscount(discountMoney, discountPrice);
        } else if (subjectType == SubjectType.Others || subjectType == SubjectType.Additional) {
            this.shareAdditionalDiscount(discountModel, discountMode, discountMoney, discountPrice);
        }
    }

    /**
     * Subtracts directly from the running discounted values, so repeated calls accumulate.
     */
    private void shareSellDiscount(BigDecimal discountMoney, BigDecimal discountPrice) {
        discountedSellMoney = discountedSellMoney.subtract(discountMoney);
        discountedSellPrice = discountedSellPrice.subtract(discountPrice);
    }

    // Splits the discount over matching items by price share; the last item reached takes the remainder.
    private void shareAdditionalDiscount(DiscountModel discountModel, DiscountMode discountMode, BigDecimal discountMoney, BigDecimal discountPrice) {
        // sum is the original price of all matching additional items of every key. It is both the
        // proportion base and the target that marks the item which takes the remainder.
        BigDecimal sum = this.getTotalOriginalAdditionalPrice(discountModel, discountMode, null);
        BigDecimal totalPrice = BigDecimal.ZERO;
        BigDecimal leftPrice = discountPrice;
        BigDecimal leftMoney = discountMoney;
        // Going from the end of the list means the matching non-zero-price item with the lowest
        // index is reached last. Its running total equals sum, so it gets the remainder.
        for (int index = this.additionalPriceItems.size() - 1; index >= 0; --index) {
            AdditionalPriceItem additionalPriceItem = this.additionalPriceItems.get(index);
            // Zero-price items are skipped and receive no share. The match uses a null key, as sum
            // does, so the running total can reach sum.
            if (additionalPriceItem.getPrice().compareTo(BigDecimal.ZERO) != 0 && this.matchAdditionalItem(additionalPriceItem, discountModel, discountMode, null)) {
                totalPrice = totalPrice.add(additionalPriceItem.getPrice());
                // Example: prices 4 and 6, with the 6 first in the list, and a discount of 3.00.
                // The 4 gets 3.00 × 0.4 = 1.20, leaving 1.80. The running total then reaches 10,
                // so the 6 takes the exact 1.80 and per-item rounding cannot leave part of the
                // discount unassigned.
                if (totalPrice.compareTo(sum) == 0) {
                    additionalPriceItem.setDiscountedMoney(additionalPriceItem.getDiscountedMoney().subtract(leftMoney));
                    additionalPriceItem.setDiscountedPrice(additionalPriceItem.getDiscountedPrice().subtract(leftPrice));
                } else {
                    BigDecimal tmpDiscountMoney = DiscountMath.roundMoney(discountMoney.multiply(additionalPriceItem.getPrice().divide(sum, DiscountMath.DIVIDE_SCALE, 4)));
                    BigDecimal tmpDiscountPrice = DiscountMath.roundPrice(discountPrice.multiply(additionalPriceItem.getPrice().divide(sum, DiscountMath.DIVIDE_SCALE, 4)));
                    additionalPriceItem.setDiscountedMoney(additionalPriceItem.getDiscountedMoney().subtract(tmpDiscountMoney));
                    additionalPriceItem.setDiscountedPrice(additionalPriceItem.getDiscountedPrice().subtract(tmpDiscountPrice));
                    leftMoney = leftMoney.subtract(tmpDiscountMoney);
                    leftPrice = leftPrice.subtract(tmpDiscountPrice);
                }
            }
        }
    }

    /**
     * The sell part is included only for a null, Goods or Sell subject together with a null or
     * Enjoy_Promotion mode, so No_Enjoy_Promotion never counts the sell money.
     */
    @Override
    public BigDecimal getTotalMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal total = BigDecimal.ZERO;
        if ((subjectType == null || subjectType == SubjectType.Goods || subjectType == SubjectType.Sell) && (discountMode == null || discountMode == DiscountMode.Enjoy_Promotion)) {
            total = total.add(this.discountedSellMoney);
        }
        // A null subject means sell plus additional. For Enjoy_Promotion, discountModel and the
        // package part rules decide which additional items match.
        if (subjectType == null || subjectType == SubjectType.Others || subjectType == SubjectType.Additional) {
            total = total.add(this.getTotalAdditionalMoney(discountModel, discountMode, null));
        }
        return total;
    }

    /**
     * Uses the same selection as getTotalMoney but with discounted unit prices, so the sell part
     * is not multiplied by quantity.
     */
    @Override
    public BigDecimal getTotalPrice(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal total = BigDecimal.ZERO;
        if ((subjectType == null || subjectType == SubjectType.Goods || subjectType == SubjectType.Sell) && (discountMode == null || discountMode == DiscountMode.Enjoy_Promotion)) {
            total = total.add(this.discountedSellPrice);
        }
        if (subjectType == null || subjectType == SubjectType.Others || subjectType == SubjectType.Additional) {
            total = total.add(this.getTotalAdditionalPrice(discountModel, discountMode, null));
        }
        return total;
    }

    /**
     * Uses the same selection with undiscounted values: sellMoney and each matching item's
     * original money.
     */
    @Override
    public BigDecimal getTotalOriginalMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal total = BigDecimal.ZERO;
        if ((subjectType == null || subjectType == SubjectType.Goods || subjectType == SubjectType.Sell) && (discountMode == null || discountMode == DiscountMode.Enjoy_Promotion)) {
            total = total.add(this.sellMoney);
        }
        if (subjectType == null || subjectType == SubjectType.Others || subjectType == SubjectType.Additional) {
            total = total.add(this.getTotalOriginalAdditionalMoney(discountModel, discountMode, null));
        }
        return total;
    }

    /**
     * Uses the same selection with undiscounted unit prices: sellPrice and each matching item's
     * original price.
     */
    @Override
    public BigDecimal getTotalOriginalPrice(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal total = BigDecimal.ZERO;
        if ((subjectType == null || subjectType == SubjectType.Goods || subjectType == SubjectType.Sell) && (discountMode == null || discountMode == DiscountMode.Enjoy_Promotion)) {
            total = total.add(this.sellPrice);
        }
        if (subjectType == null || subjectType == SubjectType.Others || subjectType == SubjectType.Additional) {
            total = total.add(this.getTotalOriginalAdditionalPrice(discountModel, discountMode, null));
        }
        return total;
    }

    /**
     * Adds tax only when needCollectTax() holds. The tax is money × taxFeeRate / 100, rounded with
     * roundDiscountedMoney. Example: 20.00 at rate 6 gives 1.20, so the result is 21.20.
     */
    public BigDecimal getTotalAdditionalMoneyWithTax(DiscountModel discountModel, DiscountMode discountMode, String discountKey) {
        BigDecimal tmpTotalAdditionalMoneyWithTax = this.getTotalAdditionalMoney(discountModel, discountMode, discountKey);
        return this.needCollectTax() ? tmpTotalAdditionalMoneyWithTax.add(DiscountMath.roundDiscountedMoney(tmpTotalAdditionalMoneyWithTax.multiply(this.taxFeeRate).divide(DiscountMath.HUNDRED, DiscountMath.DIVIDE_SCALE, 4))) : tmpTotalAdditionalMoneyWithTax;
    }

    /**
     * Same as the money version but applied to discounted prices and rounded with roundPrice.
     */
    public BigDecimal getTotalAdditionalPriceWithTax(DiscountModel discountModel, DiscountMode discountMode, String discountKey) {
        BigDecimal tmpTotalAdditionalPriceWithTax = this.getTotalAdditionalPrice(discountModel, discountMode, discountKey);
        return this.needCollectTax() ? tmpTotalAdditionalPriceWithTax.add(DiscountMath.roundPrice(tmpTotalAdditionalPriceWithTax.multiply(this.taxFeeRate).divide(DiscountMath.HUNDRED, DiscountMath.DIVIDE_SCALE, 4))) : tmpTotalAdditionalPriceWithTax;
    }

    /**
     * Sums the discounted money of the items that matchAdditionalItem accepts. A non-null
     * discountKey limits the sum to items with that key.
     */
    public BigDecimal getTotalAdditionalMoney(DiscountModel discountModel, DiscountMode discountMode, String discountKey) {
        BigDecimal total = BigDecimal.ZERO;
        for (AdditionalPriceItem additionalPriceItem : this.additionalPriceItems) {
            if (this.matchAdditionalItem(additionalPriceItem, discountModel, discountMode, discountKey)) {
                total = total.add(additionalPriceItem.getDiscountedMoney());
            }
        }
        return total;
    }

    /**
     * Discounted-price counterpart of getTotalAdditionalMoney, using the same filter.
     */
    public BigDecimal getTotalAdditionalPrice(DiscountModel discountModel, DiscountMode discountMode, String discountKey) {
        BigDecimal total = BigDecimal.ZERO;
        for (AdditionalPriceItem additionalPriceItem : this.additionalPriceItems) {
            if (this.matchAdditionalItem(additionalPriceItem, discountModel, discountMode, discountKey)) {
                total = total.add(additionalPriceItem.getDiscountedPrice());
            }
        }
        return total;
    }

    /**
     * Sums the items' original money instead of their discounted money.
     */
    public BigDecimal getTotalOriginalAdditionalMoney(DiscountModel discountModel, DiscountMode discountMode, String discountKey) {
        BigDecimal total = BigDecimal.ZERO;
        for (AdditionalPriceItem additionalPriceItem : this.additionalPriceItems) {
            if (this.matchAdditionalItem(additionalPriceItem, discountModel, discountMode, discountKey)) {
                total = total.add(additionalPriceItem.getMoney());
            }
        }
        return total;
    }

    /**
     * Sums the original prices. shareAdditionalDiscount uses this with a null key as its
     * proportion base.
     */
    public BigDecimal getTotalOriginalAdditionalPrice(DiscountModel discountModel, DiscountMode discountMode, String discountKey) {
        BigDecimal total = BigDecimal.ZERO;
        for (AdditionalPriceItem additionalPriceItem : this.additionalPriceItems) {
            if (this.matchAdditionalItem(additionalPriceItem, discountModel, discountMode, discountKey)) {
                total = total.add(additionalPriceItem.getPrice());
            }
        }
        return total;
    }

    /**
     * The key filter is checked first. A null mode then matches every item. Enjoy_Promotion
     * matches items that enjoy discounts and pass the package part rules. No_Enjoy_Promotion
     * matches only items flagged as not enjoying discounts. Any other mode matches nothing. An
     * item's key must be non-null when a discountKey is given.
     */
    private boolean matchAdditionalItem(AdditionalPriceItem additionalPriceItem, DiscountModel discountModel, DiscountMode discountMode, String discountKey) {
        if (discountKey != null && !additionalPriceItem.getKey().equals(discountKey)) {
            return false;
        }
        if (discountMode == null) {
            return true;
        }
        if (discountMode.equals(DiscountMode.Enjoy_Promotion) && this.isAdditionalItemEnjoyPromotion(additionalPriceItem, discountModel)) {
            return true;
        }
        return discountMode.equals(DiscountMode.No_Enjoy_Promotion) && !additionalPriceItem.isEnjoyDiscount();
    }

    /**
     * Items not flagged as enjoying discounts never match. Without a part rule or a discount
     * model, a flagged item always matches.
     */
    private boolean isAdditionalItemEnjoyPromotion(AdditionalPriceItem additionalPriceItem, DiscountModel discountModel) {
        if (!additionalPriceItem.isEnjoyDiscount()) {
            return false;
        }
        PackagePartRule packagePartRule = additionalPriceItem.getPartRule();
        if (packagePartRule != null && discountModel != null) {
            PromotionRuleSet promotionRuleConfiguration = discountModel.getPromotionRuleConfiguration();
            // The coupon checks come first. When the configuration has a coupon, the promotion
            // checks below are never reached. Within each group an exclusion beats an inclusion,
            // and the all-flags are checked before the uid lists. Example: a rule that includes
            // all coupons but lists coupon X as excluded rejects coupon X.
            if (promotionRuleConfiguration.hasCouponOrCashCoupon()) {
                if (packagePartRule.isExcludeAllCoupons()) {
                    return false;
                }
                if (packagePartRule.getExcludedCouponUids().contains(promotionRuleConfiguration.getPromotionRule().getUid())) {
                    return false;
                }
                if (packagePartRule.isIncludeAllCoupons()) {
                    return true;
                }
                if (packagePartRule.getIncludedCouponUids().contains(promotionRuleConfiguration.getPromotionRule().getUid())) {
                    return true;
                }
                return false;
            }
            // Reached only without a coupon. It uses the same order of checks on the promotion
            // lists.
            if (discountModel.getPromotionRuleConfiguration().hasPromotionRule()) {
                if (packagePartRule.isExcludeAllPromotions()) {
                    return false;
                }
                if (packagePartRule.getExcludedPromotionUids().contains(promotionRuleConfiguration.getPromotionRule().getUid())) {
                    return false;
                }
                if (packagePartRule.isIncludeAllPromotions()) {
                    return true;
                }
                if (packagePartRule.getIncludedPromotionUids().contains(promotionRuleConfiguration.getPromotionRule().getUid())) {
                    return true;
                }
                return false;
            }
        }
        // Also reached when the configuration has neither a coupon nor a promotion rule.
        return true;
    }

    /**
     * Depends only on taxFeeRate and sellPriceContainsTaxFee, not on needCollectTax. A null rate
     * gives zero.
     */
    public BigDecimal getTotalAdditionalTaxMoney(DiscountModel discountModel, DiscountMode discountMode, String discountKey) {
        if (this.taxFeeRate == null) {
            return BigDecimal.ZERO;
        }
        if (this.sellPriceContainsTaxFee) {
            BigDecimal tmpTotalAdditionalMoney = this.getTotalAdditionalMoney(discountModel, discountMode, discountKey);
            // The tax already included in the amount is m − m / (1 + rate/100). Example: 106.00 at
            // rate 6 gives 106.00 − 100.00 = 6.00.
            return DiscountMath.roundMoney(tmpTotalAdditionalMoney.subtract(tmpTotalAdditionalMoney.divide(this.taxFeeRate.divide(DiscountMath.HUNDRED, DiscountMath.DIVIDE_SCALE, 4).add(BigDecimal.ONE), DiscountMath.DIVIDE_SCALE, 4)));
        }
        // When the amount excludes tax, the tax is added on top as m × rate / 100. Example: 100.00
        // at rate 6 gives 6.00.
        return DiscountMath.roundMoney(this.getTotalAdditionalMoney(discountModel, discountMode, discountKey).multiply(this.taxFeeRate).divide(DiscountMath.HUNDRED, DiscountMath.DIVIDE_SCALE, 4));
    }

    /**
     * Price counterpart of getTotalAdditionalTaxMoney with the same two formulas, rounded with
     * roundPrice.
     */
    public BigDecimal getTotalAdditionalTaxPrice(DiscountModel discountModel, DiscountMode discountMode, String discountKey) {
        if (this.taxFeeRate == null) {
            return BigDecimal.ZERO;
        }
        if (this.sellPriceContainsTaxFee) {
            BigDecimal totalAdditionalPrice = this.getTotalAdditionalPrice(discountModel, discountMode, discountKey);
            return DiscountMath.roundPrice(totalAdditionalPrice.subtract(totalAdditionalPrice.divide(this.taxFeeRate.divide(DiscountMath.HUNDRED, DiscountMath.DIVIDE_SCALE, 4).add(BigDecimal.ONE), DiscountMath.DIVIDE_SCALE, 4)));
        }
        return DiscountMath.roundPrice(this.getTotalAdditionalPrice(discountModel, discountMode, discountKey).multiply(this.taxFeeRate).divide(DiscountMath.HUNDRED, DiscountMath.DIVIDE_SCALE, 4));
    }

    /**
     * Works from the undiscounted sellMoney and rounds the tax with roundMoney, whereas the
     * after-discount version uses roundDiscountedMoney.
     */
    public BigDecimal getSellMoneyWithTax() {
        BigDecimal tmpSellMoneyWithTax = this.sellMoney;
        return this.needCollectTax() ? tmpSellMoneyWithTax.add(DiscountMath.roundMoney(tmpSellMoneyWithTax.multiply(this.taxFeeRate).divide(DiscountMath.HUNDRED, DiscountMath.DIVIDE_SCALE, 4))) : tmpSellMoneyWithTax;
    }

    /**
     * Discounted sell money plus tax when needCollectTax() holds.
     */
    public BigDecimal getSellMoneyAfterDiscountWithTax() {
        BigDecimal tmpSellPriceAfterDiscountWithTax = this.discountedSellMoney;
        return this.needCollectTax() ? tmpSellPriceAfterDiscountWithTax.add(DiscountMath.roundDiscountedMoney(tmpSellPriceAfterDiscountWithTax.multiply(this.taxFeeRate).divide(DiscountMath.HUNDRED, DiscountMath.DIVIDE_SCALE, 4))) : tmpSellPriceAfterDiscountWithTax;
    }

    /**
     * Discounted unit price plus tax rounded with roundPrice, under the same needCollectTax()
     * condition.
     */
    public BigDecimal getSellPriceAfterDiscountWithTax() {
        BigDecimal tmpSellPriceAfterDiscountWithTax = this.discountedSellPrice;
        return this.needCollectTax() ? tmpSellPriceAfterDiscountWithTax.add(DiscountMath.roundPrice(tmpSellPriceAfterDiscountWithTax.multiply(this.taxFeeRate).divide(DiscountMath.HUNDRED, DiscountMath.DIVIDE_SCALE, 4))) : tmpSellPriceAfterDiscountWithTax;
    }

    /**
     * Includes every sell-side share applied since the last initDiscounted.
     */
    public BigDecimal getSellPriceAfterDiscount() {
        return this.discountedSellPrice;
    }

    public BigDecimal getSellMoneyAfterDiscount() {
        return this.discountedSellMoney;
    }

    /**
     * Tax is computed per unit from the discounted unit price and then multiplied by quantity.
     * Example: a unit tax of 0.57 with quantity 3 gives 1.71.
     */
    public BigDecimal getSellTaxMoney() {
        return DiscountMath.roundMoney(this.getSellTaxPrice().multiply(this.quantity));
    }

    /**
     * Uses the same included and excluded tax formulas as the additional tax getters, applied to
     * discountedSellPrice. A null rate gives zero.
     */
    public BigDecimal getSellTaxPrice() {
        if (this.taxFeeRate == null) {
            return BigDecimal.ZERO;
        }
        if (this.sellPriceContainsTaxFee) {
            return DiscountMath.roundPrice(this.discountedSellPrice.subtract(this.discountedSellPrice.divide(this.taxFeeRate.divide(DiscountMath.HUNDRED, DiscountMath.DIVIDE_SCALE, 4).add(BigDecimal.ONE), DiscountMath.DIVIDE_SCALE, 4)));
        }
        return DiscountMath.roundPrice(this.discountedSellPrice.multiply(this.taxFeeRate).divide(DiscountMath.HUNDRED, DiscountMath.DIVIDE_SCALE, 4));
    }

    /**
     * Copies the additional items one by one so that discounting the clone's items leaves this
     * line's items unchanged. Every other field is handled by super.clone.
     */
    @Override
    public NormalBasketItem clone() {
        NormalBasketItem tmpNormalBasketItem = (NormalBasketItem) super.clone();
        List<AdditionalPriceItem> tmpAdditionalPriceItemList = new ArrayList<>();
        for (AdditionalPriceItem tmpAdditionalPriceItem : this.additionalPriceItems) {
            tmpAdditionalPriceItemList.add(tmpAdditionalPriceItem.clone());
        }
        tmpNormalBasketItem.setAdditionalPriceItems(tmpAdditionalPriceItemList);
        return tmpNormalBasketItem;
    }

    @Override
    public String getBaseMatchKey() {
        if (this.baseMatchKey == null) {
            StringBuilder tmpStringBuilder = new StringBuilder();
            tmpStringBuilder.append(this.productUid);
            tmpStringBuilder.append(";");
            tmpStringBuilder.append(this.sellPrice);
            tmpStringBuilder.append(";");
            tmpStringBuilder.append(this.retailPrice);
            tmpStringBuilder.append(";");
            tmpStringBuilder.append(this.customerDiscount);
            tmpStringBuilder.append(";");
            tmpStringBuilder.append(this.customerPrice);
            tmpStringBuilder.append(";");
            tmpStringBuilder.append(this.manualDiscount);
            tmpStringBuilder.append(";");
            tmpStringBuilder.append(this.manualPrice);
            tmpStringBuilder.append(";");
            tmpStringBuilder.append(this.fixPrice);
            tmpStringBuilder.append(";");
            tmpStringBuilder.append(this.manualRecoveryPrice);
            tmpStringBuilder.append(";");
            tmpStringBuilder.append(this.virtualFixPrice);
            tmpStringBuilder.append(";");
            tmpStringBuilder.append(this.disableMergeAndSplit);
            tmpStringBuilder.append(";");
            tmpStringBuilder.append(this.barcode);
            tmpStringBuilder.append(";");
            tmpStringBuilder.append(this.categoryUid);
            tmpStringBuilder.append(";");
            tmpStringBuilder.append(this.propertyBag.getMatchKey());
            tmpStringBuilder.append(";");
            // Each additional item's own match key is appended in list order, so the same items in
            // a different order give a different key.
            for (AdditionalPriceItem tmpAdditionalPriceItem : this.getAdditionalPriceItems()) {
                tmpStringBuilder.append(tmpAdditionalPriceItem.getMatchKey());
                tmpStringBuilder.append(";");
            }
            this.baseMatchKey = tmpStringBuilder.toString();
        }
        return this.baseMatchKey;
    }

    @Override
    public String getMatchKey() {
        StringBuilder tmpStringBuilder = new StringBuilder(this.getBaseMatchKey());
        for (DiscountComposite tmpDiscountComposite : this.discountComposites) {
            tmpStringBuilder.append(tmpDiscountComposite.getMatchKey());
            tmpStringBuilder.append(";");
        }
        return tmpStringBuilder.toString();
    }

    public BigDecimal getSellPriceWithoutTax() {
        // The tax is removed only when sellPrice includes tax. The amount removed is
        // getSellTaxPrice, which is computed from discountedSellPrice.
        if (this.taxFeeRate != null && this.sellPriceContainsTaxFee) {
            return this.sellPrice.subtract(this.getSellTaxPrice());
        }
        return this.sellPrice;
    }

    /**
     * The ratio of discounted sell money to original sellMoney, as a percentage. BigDecimal.ONE is
     * passed to divideOrDefault as its default. Example: 30.00 over 40.00 gives 0.75, which
     * becomes 75 before roundDiscount.
     */
    public BigDecimal getDiscount() {
        BigDecimal priceDiscount = this.sellMoney;
        return DiscountMath.roundDiscount(DiscountMath.divideOrDefault(this.getSellMoneyAfterDiscount(), priceDiscount, BigDecimal.ONE).multiply(DiscountMath.HUNDRED));
    }
}
