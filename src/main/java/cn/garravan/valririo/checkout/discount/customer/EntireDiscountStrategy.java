/*
 * Applies a whole-basket discount to the items selected for the ENTIRE_DISCOUNT model, in one of
 * three forms that the context switches on: a percentage rate, a target total price or a fixed
 * deduction amount. applyDiscount picks the items through filterItems and hands rates to
 * applyEntireDiscount. Otherwise it uses applyEntirePriceDiscount when the selected items have
 * zero payable money and applyMixedDiscount when they have some; both get a single deduction from
 * calculateDeductBase. Each path works out a total to take off, then walks the items from last to
 * first and attaches one DiscountComposite per item in a shared group. The item at which the
 * running money sum reaches the total takes the remainder, so per-item discounts add up exactly
 * despite rounding. The money helpers query customer-pass items under SubjectType.Others and all
 * other items with a null subject type.
 */
package cn.garravan.valririo.checkout.discount.customer;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.DiscountRuleRegistry;
import cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator;
import cn.garravan.valririo.checkout.util.DiscountItemUtils;
import cn.garravan.valririo.checkout.util.DiscountMath;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 总折扣(打折、现价、减额)策略
 */
public class EntireDiscountStrategy implements ConditionalDiscountRule {

    /**
     * Constructing an instance registers it with the singleton DiscountRuleRegistry as a side
     * effect.
     */
    public EntireDiscountStrategy() {
        DiscountRuleRegistry.getInstance().register(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.ENTIRE_DISCOUNT;
    }

    /**
     * Builds a fresh group around a new ENTIRE_DISCOUNT model and does not read discountContext.
     * Callers use the group's model when querying item money, and all composites of one
     * application share this group.
     */
    public DiscountCompositeGroup newCompositeGroup(DiscountContext discountContext) {
        DiscountModel dm = new DiscountModel(getDiscountModelType());
        return new DiscountCompositeGroup(dm);
    }

    @Override
    public List<BasketItem> filterItems(DiscountContext discountContext, DiscountCalculator discountCalculator, List<BasketItem> prefixedBasketItems) {
        // Filters the prefixed items against a single ENTIRE_DISCOUNT model through the
        // calculator's basket state; the apply methods later remove entries from the returned list
        // in place.
        List<DiscountModel> discountModels = Collections.singletonList(new DiscountModel(getDiscountModelType()));
        return discountCalculator.getBasketState().filterByModels(prefixedBasketItems, discountModels);
    }

    @Override
    public boolean applyDiscount(DiscountContext discountContext, DiscountBasket discountBasket) {
        // Returns false unless at least one of the price, rate or deduct-amount switches is on, so
        // the caller sees that no discount was applied.
        if (!discountContext.isOpenEntirePrice() && !discountContext.isOpenEntireDiscount() && !discountContext.isOpenEntireDeductAmount()) {
            return false;
        }
        // 1.选商品
        List<BasketItem> basketItems = filterItems(discountContext, discountBasket.getDiscountSummary(), discountBasket.getBasketItems());
        if (basketItems.size() <= 0) {
            return false;
        }
        // 2.优惠计算
        if (discountContext.isOpenEntireDiscount()) {
            // A rate takes precedence here; when it is on, the price and deduction switches are
            // not consulted.
            return applyEntireDiscount(discountContext, discountBasket, basketItems);
        }
        DiscountModel entireDiscountModel = new DiscountModel(getDiscountModelType());
        // Payable money leaves out virtual fixed-price items, so it is zero when every selected
        // item is virtual fixed-price or has no money.
        BigDecimal allMoneyPayable = sumPayableMoney(basketItems, entireDiscountModel, null);
        if (allMoneyPayable.compareTo(BigDecimal.ZERO) == 0) {
            // 可支付金额为零时，按原价金额比例分配
            return applyEntirePriceDiscount(discountContext, discountBasket, basketItems);
        }
        return applyMixedDiscount(discountContext, discountBasket, basketItems);
    }


    /**
     * Computes the money to take off as allMoney minus the rounded product of allMoney and the
     * rate over one hundred; for allMoney 200 and a rate of 80 that is 200 - 160 = 40. Only
     * Enjoy_Promotion money counts. Returns false when that money is zero and true otherwise, even
     * when the summary is disabled and no composites are added.
     */
    private boolean applyEntireDiscount(DiscountContext discountContext, DiscountBasket discountBasket, List<BasketItem> basketItems) {
        DiscountModel entireDiscountModel = new DiscountModel(getDiscountModelType());
        BigDecimal allMoney = sumMoney(basketItems, entireDiscountModel, DiscountMode.Enjoy_Promotion);
        if (allMoney.compareTo(BigDecimal.ZERO) == 0) {
            return false;
        }
        BigDecimal totalDiscountMoney = allMoney.subtract(DiscountMath.roundMoney(allMoney.multiply(discountContext.getEntireDiscount()).divide(DiscountMath.HUNDRED, DiscountMath.PERCENT_SCALE, 4)));
        BigDecimal entireDiscount = discountContext.getEntireDiscount();
        // When the discount fits within the non-virtual payable money, virtual fixed-price items
        // are taken out so they bear no share, and the rate is re-derived from the remaining money
        // so that the same amount is removed. For example, 40 off a remaining 150 gives (150 - 40)
        // * 100 / 150, about 73.33, before roundRate. Otherwise virtual items stay and the
        // configured rate is kept.
        if (totalDiscountMoney.compareTo(sumPayableMoney(basketItems, entireDiscountModel, DiscountMode.Enjoy_Promotion)) <= 0) {
            // 移除虚拟定价商品
            for (int i = basketItems.size() - 1; i >= 0; i--) {
                // Removal runs from the end so indices still to be visited do not shift.
                BasketItem bsketItem = basketItems.get(i);
                if (bsketItem.isVirtualFixPrice()) {
                    basketItems.remove(i);
                }
            }
            // 重新计算折扣
            allMoney = sumMoney(basketItems, entireDiscountModel, DiscountMode.Enjoy_Promotion);
            entireDiscount = DiscountMath.roundRate(allMoney.subtract(totalDiscountMoney).multiply(DiscountMath.HUNDRED).divide(allMoney, DiscountMath.PERCENT_SCALE, 4));
        }
        // With the summary disabled, the amounts are computed and the list trimmed, but no
        // composites are recorded; the method still reports success.
        if (!discountBasket.getDiscountSummary().getEnabled()) {
            return true;
        }

        DiscountCompositeGroup discountCompositeGroup = newCompositeGroup(discountContext);
        // The group counts one use per application, however many items receive composites.
        discountCompositeGroup.addUseCount(1);
        BigDecimal allDiscountRecordMoney = BigDecimal.ZERO;
        BigDecimal allDiscountRecordMoneyDeduct = BigDecimal.ZERO;
        // Items are visited last to first; zero-money items are skipped and get no composite.
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = basketItems.get(i);
            BigDecimal discountItemMoney = getItemMoney(basketItem, discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion);
            if (discountItemMoney.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
            discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            discountComposite.setCalculateType(CalculateType.Money);
            discountComposite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);
            if (basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                discountComposite.setSubjectType(SubjectType.Additional);
            }
            discountComposite.setQuantity(basketItem.getQuantity());
            discountComposite.setDiscount(entireDiscount);
            allDiscountRecordMoney = allDiscountRecordMoney.add(discountItemMoney);
            // The item at which the running money reaches allMoney gets the remainder of
            // totalDiscountMoney rather than its own rate share, so rounding on earlier items
            // cannot make the total drift. For example, with three items of 10 and 10 to take off,
            // two items get their rounded rate shares and the third gets 10 minus their sum.
            if (allDiscountRecordMoney.compareTo(allMoney) == 0) {
                discountComposite.setDiscountMoney(totalDiscountMoney.subtract(allDiscountRecordMoneyDeduct));
            } else {
                discountComposite.setDiscountMoney(discountItemMoney.subtract(DiscountMath.roundMoney(discountItemMoney.multiply(discountComposite.getDiscount()).divide(DiscountMath.HUNDRED, DiscountMath.PERCENT_SCALE, 4))));
            }
            allDiscountRecordMoneyDeduct = allDiscountRecordMoneyDeduct.add(discountComposite.getDiscountMoney());
            BigDecimal discountItemPrice = getItemPrice(basketItem, discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion);
            // The stored discount price is per unit: unit price minus (money minus discount)
            // divided by quantity, rounded with roundPrice. For example, price 10, quantity 3,
            // money 30 and discount 6 give 10 - 24 / 3 = 2; quantity must be non-zero for the
            // division.
            discountComposite.setDiscountPrice(discountItemPrice.subtract(DiscountMath.roundPrice(discountItemMoney.subtract(discountComposite.getDiscountMoney()).divide(discountComposite.getQuantity(), DiscountMath.PERCENT_SCALE, 4))));
            // The pre-discount unit price and money stay on the composite as its credential
            // values.
            discountComposite.setCredentialPrice(discountItemPrice);
            discountComposite.setCredentialMoney(discountItemMoney);
            basketItem.addDiscountComposite(discountComposite);
        }

        return true;
    }


    /**
     * Handles a target price or a fixed deduction when the selected items have payable money; a
     * null mode is passed, so the money is not filtered by promotion mode. The deduction from
     * calculateDeductBase is recorded on composites as an equivalent rate. It is first split
     * between no-promotion and promotion items in proportion to their money, and each share is
     * then spread by distributeMixedDiscount.
     */
    private boolean applyMixedDiscount(DiscountContext discountContext, DiscountBasket discountBasket, List<BasketItem> basketItems) {
        DiscountModel entireDiscountModel = new DiscountModel(getDiscountModelType());
        BigDecimal allMoney = sumMoney(basketItems, entireDiscountModel, null);
        BigDecimal entireDeductAmount = calculateDeductBase(discountContext, discountBasket, basketItems);

        // Same trimming rule as the rate path: if the deduction fits in the non-virtual payable
        // money, virtual fixed-price items leave the list and allMoney is recomputed without them.
        if (entireDeductAmount.compareTo(sumPayableMoney(basketItems, entireDiscountModel, null)) <= 0) {
            // 移除虚拟定价商品
            for (int i = basketItems.size() - 1; i >= 0; i--) {
                BasketItem bsketItem = basketItems.get(i);
                if (bsketItem.isVirtualFixPrice()) {
                    basketItems.remove(i);
                }
            }
            // 重新计算总金额
            allMoney = sumMoney(basketItems, entireDiscountModel, null);
        }
        if (!discountBasket.getDiscountSummary().getEnabled()) {
            return true;
        }
        // Equivalent rate for recording: for allMoney 200 and a deduction of 50 it is 150 * 100 /
        // 200 = 75.
        BigDecimal entireDiscount = DiscountMath.roundRate(
                allMoney.subtract(entireDeductAmount)
                        .multiply(DiscountMath.HUNDRED)
                        .divide(allMoney,
                                DiscountMath.PERCENT_SCALE,
                                4));

        DiscountCompositeGroup discountCompositeGroup = newCompositeGroup(discountContext);
        discountCompositeGroup.addUseCount(1);

        // 不能参与促销商品总金额
        BigDecimal nojoinMoney = sumMoney(basketItems, discountCompositeGroup.getDiscountModel(), DiscountMode.No_Enjoy_Promotion);
        // 先分配不能享受
        if (nojoinMoney.compareTo(BigDecimal.ZERO) != 0) {
            // No-promotion items take a share in proportion to their money. With 40 of 200 not
            // joining and 50 to deduct, they get 10, and the remaining 40 is then spread over the
            // other 160.
            BigDecimal deductMoney = DiscountMath.roundMoney(entireDeductAmount.multiply(nojoinMoney).divide(allMoney, DiscountMath.PERCENT_SCALE, 4));
            distributeMixedDiscount(basketItems, discountCompositeGroup, nojoinMoney, deductMoney, entireDiscount, DiscountMode.No_Enjoy_Promotion);
            entireDeductAmount = entireDeductAmount.subtract(deductMoney);
            allMoney = allMoney.subtract(nojoinMoney);
        }

        // Skipped when all the remaining money belonged to no-promotion items.
        if (allMoney.compareTo(BigDecimal.ZERO) != 0) {
            distributeMixedDiscount(basketItems, discountCompositeGroup, allMoney, entireDeductAmount, entireDiscount, DiscountMode.Enjoy_Promotion);
        }

        return true;
    }

    /**
     * Spreads allDiscountMoneyToDeducted over the items' money in the given mode, last item first.
     * Each item takes its money minus its rounded money-times-rate over one hundred. The exception
     * is the item where the running money equals allMoneyToDiscount, which takes what remains of
     * the target, so the composites for this mode add up to it exactly. Zero-money items get no
     * composite.
     */
    private void distributeMixedDiscount(List<BasketItem> basketItems, DiscountCompositeGroup discountCompositeGroup
            , BigDecimal allMoneyToDiscount, BigDecimal allDiscountMoneyToDeducted
            , BigDecimal entireDiscountRate
            , DiscountMode mode) {
        BigDecimal allDiscountRecordMoney = BigDecimal.ZERO;
        BigDecimal allDiscountRecordMoneyDeducted = BigDecimal.ZERO;
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = basketItems.get(i);
            BigDecimal discountItemMoney = getItemMoney(basketItem, discountCompositeGroup.getDiscountModel(), mode);
            if (discountItemMoney.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
            discountComposite.setDiscountMode(mode);
            discountComposite.setCalculateType(CalculateType.Money);
            discountComposite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);
            if (basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                discountComposite.setSubjectType(SubjectType.Additional);
            }
            discountComposite.setQuantity(basketItem.getQuantity());
            discountComposite.setDiscount(entireDiscountRate);
            discountComposite.setCredentialPrice(getItemPrice(basketItem, discountCompositeGroup.getDiscountModel(), mode));
            discountComposite.setCredentialMoney(getItemMoney(basketItem, discountCompositeGroup.getDiscountModel(), mode));
            allDiscountRecordMoney = allDiscountRecordMoney.add(discountItemMoney);
            // The running money comparison relies on allMoneyToDiscount being the sum of the same
            // getItemMoney values for this mode.
            if (allDiscountRecordMoney.compareTo(allMoneyToDiscount) == 0) {
                discountComposite.setDiscountMoney(allDiscountMoneyToDeducted.subtract(allDiscountRecordMoneyDeducted));
            } else {
                discountItemMoney = discountComposite.getCredentialMoney();
                discountComposite.setDiscountMoney(discountItemMoney.subtract(DiscountMath.roundMoney(discountItemMoney.multiply(discountComposite.getDiscount()).divide(DiscountMath.HUNDRED, DiscountMath.PERCENT_SCALE, 4))));
            }
            allDiscountRecordMoneyDeducted = allDiscountRecordMoneyDeducted.add(discountComposite.getDiscountMoney());
            BigDecimal discountItemPrice = discountComposite.getCredentialPrice();
            // Money after the discount, divided by quantity, gives the new unit price; the
            // composite stores the per-unit reduction from the credential price.
            BigDecimal newPrice = discountItemMoney.subtract(discountComposite.getDiscountMoney());
            discountComposite.setDiscountPrice(discountItemPrice.subtract(DiscountMath.roundPrice(newPrice.divide(discountComposite.getQuantity(), DiscountMath.PERCENT_SCALE, 4))));
            basketItem.addDiscountComposite(discountComposite);
        }

    }

    /**
     * Used when the selected items have no payable money. The deduction is first given to
     * no-promotion items by their share of original money, then the rest goes to promotion items,
     * and each part is spread by original money rather than current money. Returns true on every
     * path.
     */
    private boolean applyEntirePriceDiscount(DiscountContext discountContext, DiscountBasket discountBasket, List<BasketItem> basketItems) {

        BigDecimal entireDeductAmount = calculateDeductBase(discountContext, discountBasket, basketItems);
        // Virtual fixed-price items are dropped only when the deduction does not exceed payable
        // money; since this path runs with zero payable money, that holds when the deduction is
        // zero or negative.
        if (entireDeductAmount.compareTo(sumPayableMoney(basketItems, new DiscountModel(getDiscountModelType()), null)) <= 0) {
            // 移除虚拟定价商品
            for (int i = basketItems.size() - 1; i >= 0; i--) {
                BasketItem bsketItem = basketItems.get(i);
                if (bsketItem.isVirtualFixPrice()) {
                    basketItems.remove(i);
                }
            }
        }
        if (!discountBasket.getDiscountSummary().getEnabled()) {
            return true;
        }
        DiscountCompositeGroup discountCompositeGroup = newCompositeGroup(discountContext);
        discountCompositeGroup.addUseCount(1);

        BigDecimal allMoney = sumOriginalMoney(basketItems, discountCompositeGroup.getDiscountModel(), null);
        // 先分配不能享受
        BigDecimal nojoinMoney = sumOriginalMoney(basketItems, discountCompositeGroup.getDiscountModel(), DiscountMode.No_Enjoy_Promotion);
        if (nojoinMoney.compareTo(BigDecimal.ZERO) != 0) {
            // Same proportional share as in the mixed path, but measured on original money; for
            // example, originals of 30 in 120 with 40 to deduct give 10.
            BigDecimal deductMoney = DiscountMath.roundMoney(entireDeductAmount.multiply(nojoinMoney).divide(allMoney, DiscountMath.PERCENT_SCALE, 4));
            distributeProportionalDiscount(basketItems, discountCompositeGroup, nojoinMoney, deductMoney, DiscountMode.No_Enjoy_Promotion);
            entireDeductAmount = entireDeductAmount.subtract(deductMoney);
            allMoney = allMoney.subtract(nojoinMoney);
        }
        // 不享受分配完，再分配可享受
        distributeProportionalDiscount(basketItems, discountCompositeGroup, allMoney, entireDeductAmount, DiscountMode.Enjoy_Promotion);
        return true;
    }

    /**
     * Gives each item a share of allDiscountMoneyToDeducted in proportion to its original money
     * over allMoneyToDiscount, walking from the last item; the item at which the running original
     * money reaches the total takes the remainder. For example, 30 over originals of 50 and 100:
     * the 100 item, visited first, gets 30 * 100 / 150 = 20 and the 50 item gets 30 - 20 = 10. The
     * rate is recorded as zero because a fixed amount is spread.
     */
    private void distributeProportionalDiscount(List<BasketItem> basketItems, DiscountCompositeGroup discountCompositeGroup
            , BigDecimal allMoneyToDiscount, BigDecimal allDiscountMoneyToDeducted
            , DiscountMode mode) {
        BigDecimal allDiscountRecordMoney = BigDecimal.ZERO;
        BigDecimal allDiscountRecordMoneyDeducted = BigDecimal.ZERO;
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = basketItems.get(i);
            // 原价金额
            BigDecimal discountItemMoney = getItemOriginalMoney(basketItem, discountCompositeGroup.getDiscountModel(), mode);
            // Unlike distributeMixedDiscount, zero-money items are not skipped, so they can
            // receive a composite with a zero share.
            DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
            discountComposite.setDiscountMode(mode);
            discountComposite.setCalculateType(CalculateType.Money);
            discountComposite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);
            if (basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                discountComposite.setSubjectType(SubjectType.Additional);
            }
            discountComposite.setQuantity(basketItem.getQuantity());
            discountComposite.setDiscount(BigDecimal.ZERO);
            discountComposite.setCredentialPrice(getItemPrice(basketItem, discountCompositeGroup.getDiscountModel(), mode));
            discountComposite.setCredentialMoney(getItemMoney(basketItem, discountCompositeGroup.getDiscountModel(), mode));
            allDiscountRecordMoney = allDiscountRecordMoney.add(discountItemMoney);
            if (allDiscountRecordMoney.compareTo(allMoneyToDiscount) == 0) {
                discountComposite.setDiscountMoney(allDiscountMoneyToDeducted.subtract(allDiscountRecordMoneyDeducted));
            } else {
                //按比例分配
                discountComposite.setDiscountMoney(DiscountMath.roundMoney(allDiscountMoneyToDeducted.multiply(discountItemMoney).divide(allMoneyToDiscount, DiscountMath.PERCENT_SCALE, 4)));
            }
            allDiscountRecordMoneyDeducted = allDiscountRecordMoneyDeducted.add(discountComposite.getDiscountMoney());

            // Shares are sized by original money, but the new unit price is derived from the
            // item's current money held as the credential.
            BigDecimal discountItemPrice = discountComposite.getCredentialMoney().subtract(discountComposite.getDiscountMoney());
            discountItemPrice = DiscountMath.roundPrice(discountItemPrice.divide(discountComposite.getQuantity(), DiscountMath.PERCENT_SCALE, 4));
            discountComposite.setDiscountPrice(discountComposite.getCredentialPrice().subtract(discountItemPrice));

            basketItem.addDiscountComposite(discountComposite);
            // Stops once the whole amount is assigned, so items earlier in the list get no
            // composite; with a zero target this happens after the first item visited.
            if (allDiscountRecordMoneyDeducted.compareTo(allDiscountMoneyToDeducted) == 0) {
                break;
            }
        }
    }

    /**
     * A target price takes precedence over a fixed deduction when both switches are on.
     */
    private BigDecimal calculateDeductBase(DiscountContext discountContext, DiscountBasket discountBasket, List<BasketItem> basketItems) {
        if (discountContext.isOpenEntirePrice()) {
            return calculateEntirePriceDeduct(discountContext, discountBasket, basketItems);
        } else {
            return calculateDeductAmount(discountContext, discountBasket, basketItems);
        }
    }

    /**
     * Money is summed over the selected items with no mode filter, including virtual fixed-price
     * items.
     */
    private BigDecimal calculateDeductAmount(DiscountContext discountContext, DiscountBasket discountBasket, List<BasketItem> basketItems) {
        DiscountModel entireDiscountModel = new DiscountModel(getDiscountModelType());
        BigDecimal totalAmountPayable = sumMoney(basketItems, entireDiscountModel, null); // 应付总金额
        // Caps the deduction at the money of the selected items. For
        // example, a deduction of 50 on a total of 40 yields 40.
        if (discountContext.getEntireDeductAmount().compareTo(totalAmountPayable) > 0) {
            return totalAmountPayable;
        } else {
            return discountContext.getEntireDeductAmount();
        }
    }

    /**
     * Converts a target total price into a deduction on the selected items. The basket's rounded
     * total and the target are both reduced by the customer-pass total, the service-fee base and
     * the taxed money of outside items, leaving the part that the selection controls. The target
     * is then scaled onto the selection's money by the ratio of that money to the reduced rounded
     * total, and the deduction is the difference. For example, selection money 100, reduced total
     * 120 and reduced target 90 give 90 * 100 / 120 = 75, so 25 to deduct.
     */
    private BigDecimal calculateEntirePriceDeduct(DiscountContext discountContext, DiscountBasket discountBasket, List<BasketItem> basketItems) {
        DiscountModel entireDiscountModel = new DiscountModel(getDiscountModelType());
        List<BasketItem> basketItemsWoEntireDiscount = filterEligibleItems(discountBasket, basketItems);
        // 所有商品金额
        BigDecimal sumOfAll = sumMoney(discountBasket.getBasketItems(), entireDiscountModel, null);
        // 所有可以做总折扣的商品金额
        BigDecimal sumCanDoEntireDiscount = sumOfAll.subtract(sumUntaxedMoney(entireDiscountModel, null, basketItemsWoEntireDiscount));
        // 总金额(减去 CUSTOMER_PASS 商品金额)
        BigDecimal roundingAmount = discountBasket.getRoundedTotalAmount().subtract(discountBasket.getCustomerPassProductTotal());
        // 总现价(减去 CUSTOMER_PASS 商品金额)
        BigDecimal totalPrice = discountContext.getEntirePrice().subtract(discountBasket.getCustomerPassProductTotal());
        // Subtracting the fee base from both sides keeps fees out of the ratio between target and
        // total.
        BigDecimal feeTotalBase = calculateServiceFeeBase(discountContext, discountBasket, basketItemsWoEntireDiscount, sumOfAll);
        roundingAmount = roundingAmount.subtract(feeTotalBase);
        totalPrice = totalPrice.subtract(feeTotalBase);
        // 不能做总折扣的商品含税金额
        BigDecimal sumNotCanDoEntirePrice = sumTaxedMoney(
                entireDiscountModel,
                null,
                basketItemsWoEntireDiscount);
        roundingAmount = roundingAmount.subtract(sumNotCanDoEntirePrice);
        totalPrice = totalPrice.subtract(sumNotCanDoEntirePrice);
        // When the reduced rounded total is zero the ratio cannot be used; the result is instead
        // the negated reduced target divided by one plus the combined fee rate, so a reduced
        // target of -11.5 at a rate of 0.15 gives 10.
        if (roundingAmount.compareTo(BigDecimal.ZERO) == 0) {
            return DiscountMath.roundMoney(BigDecimal.ZERO.subtract(totalPrice).divide(BigDecimal.ONE.add(calculateFeeRate(discountContext, discountBasket)), DiscountMath.PERCENT_SCALE, 4));
        }
        // 计算现价可扣除金额
        BigDecimal entirePriceDeduct = totalPrice.multiply(sumCanDoEntireDiscount).divide(roundingAmount, DiscountMath.PERCENT_SCALE, 4);
        entirePriceDeduct = sumCanDoEntireDiscount.subtract(DiscountMath.roundMoney(entirePriceDeduct));

        return entirePriceDeduct;
    }

    /**
     * Adds up fee fractions. The tax rate over one hundred counts if the basket's first item needs
     * tax collected, and the service rate over one hundred counts when the service-fee switch is
     * on for the user. If service is also taxed, the product of the two fractions is added too.
     * Tax 10 and taxed service 5 give 0.10 + 0.05 + 0.005 = 0.155; null rates add nothing.
     */
    private BigDecimal calculateFeeRate(DiscountContext discountContext, DiscountBasket discountBasket) {
        BigDecimal rate = BigDecimal.ZERO;
        BigDecimal taxFeeRate = discountContext.getTaxFeeRate();
        if (taxFeeRate != null && discountBasket.getBasketItems().get(0).needCollectTax()) {
            rate = rate.add(taxFeeRate.divide(DiscountMath.HUNDRED, DiscountMath.PERCENT_SCALE, 4));
        }
        BigDecimal serviceFeeRate = discountContext.getServiceFeeRate();
        if (serviceFeeRate != null && DiscountSwitch.serviceFeeBaseOnDiscountResult(discountContext.getUserId())) {
            BigDecimal rate2 = serviceFeeRate.divide(DiscountMath.HUNDRED, DiscountMath.PERCENT_SCALE, 4);
            rate = rate.add(rate2);
            boolean needCollectTax = DiscountSwitch.serviceFeeLevyTax(discountContext.getUserId());
            if (needCollectTax && discountContext.getTaxFeeRate() != null) {
                BigDecimal taxRate = discountContext.getTaxFeeRate();
                rate = rate.add(rate2.multiply(taxRate.divide(DiscountMath.HUNDRED, DiscountMath.PERCENT_SCALE, 4)));
            }
        }
        return rate;
    }


    /**
     * Returns, in basket order, the basket items that are neither in the selected list nor
     * carrying an ENTIRE_DISCOUNT model; membership uses List.contains and so depends on
     * BasketItem equality.
     */
    private List<BasketItem> filterEligibleItems(DiscountBasket discountBasket, List<BasketItem> basketItems) {
        List<BasketItem> basketItemsCanDoEntireDiscount = new ArrayList<>();
        // 未被选中且不含总折扣的商品
        for (BasketItem basketItem : discountBasket.getBasketItems()) {
            boolean canDoEntireDiscount = !DiscountItemUtils.containsModelType(basketItem, DiscountModelType.ENTIRE_DISCOUNT)
                    && !basketItems.contains(basketItem);
            if (!canDoEntireDiscount) {
                continue;
            }
            basketItemsCanDoEntireDiscount.add(basketItem);
        }
        return basketItemsCanDoEntireDiscount;
    }

    /**
     * When the service fee is not based on the discount result, the basket's whole fee total is
     * used. Otherwise the fee is computed for the given outside items only, or is zero when
     * allMoney is zero.
     */
    private BigDecimal calculateServiceFeeBase(DiscountContext discountContext, DiscountBasket discountBasket, List<BasketItem> basketItems, BigDecimal allMoney) {
        if (!DiscountSwitch.serviceFeeBaseOnDiscountResult(discountContext.getUserId())) {
            return discountBasket.getFeeTotal();
        }
        if (allMoney.compareTo(BigDecimal.ZERO) != 0) {
            return discountBasket.calculateFeeTotal(basketItems);
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Like sumMoney but leaves out virtual fixed-price items; the trimming checks compare
     * deductions against this sum.
     */
    private BigDecimal sumPayableMoney(List<BasketItem> basketItems, DiscountModel model, DiscountMode discountMode) {
        BigDecimal amount = BigDecimal.ZERO;
        for (BasketItem basketItem : basketItems) {
            if (basketItem.isVirtualFixPrice()) {
                continue;
            }
            amount = amount.add(getItemMoney(basketItem, model, discountMode));
        }
        return amount;
    }


    /**
     * Sums getTotalMoneyWithTax over the items; calculateEntirePriceDeduct uses it on outside
     * items to reduce the taxed rounded total and target.
     */
    private BigDecimal sumTaxedMoney(DiscountModel model, DiscountMode discountMode, List<BasketItem> basketItems) {
        BigDecimal allMoneyWoEntireDiscount = BigDecimal.ZERO;
        for (BasketItem basketItem : basketItems) {
            allMoneyWoEntireDiscount = allMoneyWoEntireDiscount.add(getTaxedItemMoney(basketItem, model, discountMode));
        }
        return allMoneyWoEntireDiscount;
    }

    /**
     * Same sum as sumMoney with the list argument moved last; used for the outside items' money
     * that is taken off sumOfAll.
     */
    private BigDecimal sumUntaxedMoney(DiscountModel model, DiscountMode discountMode, List<BasketItem> basketItems) {
        BigDecimal allMoneyWoEntireDiscount = BigDecimal.ZERO;
        for (BasketItem basketItem : basketItems) {
            allMoneyWoEntireDiscount = allMoneyWoEntireDiscount.add(getItemMoney(basketItem, model, discountMode));
        }
        return allMoneyWoEntireDiscount;
    }

    private BigDecimal sumMoney(List<BasketItem> basketItems, DiscountModel model, DiscountMode discountMode) {
        BigDecimal amount = BigDecimal.ZERO;
        for (BasketItem basketItem : basketItems) {
            amount = amount.add(getItemMoney(basketItem, model, discountMode));
        }
        return amount;
    }


    /**
     * Sums original money, which applyEntirePriceDiscount uses in place of current money for its
     * ratios.
     */
    private BigDecimal sumOriginalMoney(List<BasketItem> basketItems, DiscountModel model, DiscountMode discountMode) {
        BigDecimal amount = BigDecimal.ZERO;
        for (BasketItem basketItem : basketItems) {
            amount = amount.add(getItemOriginalMoney(basketItem, model, discountMode));
        }
        return amount;
    }

    /**
     * Customer-pass items are queried with SubjectType.Others and all others with null, so their
     * pass portion can be told apart; the three getters below follow the same rule.
     */
    private BigDecimal getTaxedItemMoney(BasketItem basketItem, DiscountModel model, DiscountMode discountMode) {
        if (basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
            return basketItem.getTotalMoneyWithTax(model, discountMode, SubjectType.Others);
        } else {
            return basketItem.getTotalMoneyWithTax(model, discountMode, null);
        }
    }


    /**
     * Current money under the same subject rule; most sums and shares in this class are built from
     * this value.
     */
    private BigDecimal getItemMoney(BasketItem basketItem, DiscountModel model, DiscountMode discountMode) {
        if (basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
            return basketItem.getTotalMoney(model, discountMode, SubjectType.Others);
        } else {
            return basketItem.getTotalMoney(model, discountMode, null);
        }
    }


    private BigDecimal getItemOriginalMoney(BasketItem basketItem, DiscountModel model, DiscountMode discountMode) {
        if (basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
            return basketItem.getTotalOriginalMoney(model, discountMode, SubjectType.Others);
        } else {
            return basketItem.getTotalOriginalMoney(model, discountMode, null);
        }
    }

    /**
     * Price under the same subject rule, stored as the credential price on composites and used as
     * the base for the per-unit reduction.
     */
    private BigDecimal getItemPrice(BasketItem basketItem, DiscountModel model, DiscountMode discountMode) {
        if (basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
            return basketItem.getTotalPrice(model, discountMode, SubjectType.Others);
        } else {
            return basketItem.getTotalPrice(model, discountMode, null);
        }
    }
}
