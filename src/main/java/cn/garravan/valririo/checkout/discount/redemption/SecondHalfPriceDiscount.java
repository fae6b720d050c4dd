/*
 * Implements a second-item-half-price promotion rule: it registers itself with the rule registry,
 * loads rules, drops rules that no basket item qualifies for, and matches basket units in pairs,
 * one unit at full price and one at a reduced percentage. checkApplication drives the matching;
 * for each allowed use it builds one pair through selectCandidates, takeSecondHalfProducts and
 * takeNormalProducts. Each count subtracts units already claimed by earlier pairs, so no unit is
 * used twice. In check mode it stops at the first pair; in apply mode it merges all pairs, splits
 * the basket items to the matched quantities and attaches discount composites to them.
 * Expected-matching bind items, when given, further limit which batches a pair may draw from and
 * how many units it may take.
 */
package cn.garravan.valririo.checkout.discount.redemption;

import cn.garravan.valririo.checkout.discount.BasketOrder;
import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.DiscountRuleRegistry;
import cn.garravan.valririo.checkout.discount.filter.PromotionFilter;
import cn.garravan.valririo.checkout.discount.filter.ProductSelectionFilter;
import cn.garravan.valririo.checkout.discount.request.DiscountRequest;
import cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator;
import cn.garravan.valririo.checkout.promotion.ProductRef;
import cn.garravan.valririo.checkout.promotion.ProductSelection;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.promotion.SecondItemDiscountRule;
import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.DecimalUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.PromotionSecondHalfPriceMatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第二件半价
 */
public class SecondHalfPriceDiscount extends PromotionFilter {

    /**
     * Registers the new instance with the singleton registry as a side effect, so constructing a
     * second instance registers it a second time.
     */
    public SecondHalfPriceDiscount() {
        DiscountRuleRegistry.getInstance().register(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE;
    }

    @Override
    public List<SecondItemDiscountRule> queryRules(Integer customerRankId, Date weekDate, Long userId) {
        return CheckoutQueryHolder.getInstance().querySecondHalfPriceRules(customerRankId, weekDate, userId);
    }

    @Override
    public DiscountCompositeGroup createGroup(DiscountContext context, PromotionRuleSet rule, boolean addCoupon) {
        // With addCoupon true the model holds a copy of the rule rather than the shared rule
        // object; addMatchComposites uses this form and getApplicableBasketItems does not.
        DiscountModel model = new DiscountModel(getDiscountModelType(), addCoupon ? rule.copy() : rule);
        DiscountCompositeGroup group = new DiscountCompositeGroup(model);

        // When the rule allows the customer discount, a CUSTOMER_DISCOUNT model is attached to the
        // group as combinable with this promotion.
        if (rule.getPromotionRule().isEnjoyCustomerDiscount()) {
            group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
        }

        return group;
    }

    /**
     * Returns true when at least one pair was matched; when nothing matches it records a
     * BasketItem reason on the discount summary instead.
     */
    @Override
    public boolean checkApplication(DiscountRequest request) {
        DiscountContext discountContext = request.getDiscountContext();
        DiscountBasket discountBasket = request.getDiscountBasket();
        SecondItemDiscountRule secondItemDiscountRule = (SecondItemDiscountRule) request.getPromotionRuleSet();
        List<BasketItem> basketItems = request.getBasketItems();
        ExpectedMatchingRuleItem expectedRuleItem = request.getExpectedRuleItem();
        int useCount = request.getUseCount();

        // Sorts the caller's list in place; takeSecondHalfProducts reads from the front of this
        // order and takeNormalProducts from the back, so the two units of a pair come from
        // opposite ends.
        discountBasket.getDiscountSummary().getDiscountEntry().sortItems(basketItems, BasketOrder.ASC);

        boolean isMatch = false;
        List<ExpectedMatchingBindItem> unmatchedBindItems = new ArrayList<>();
        List<PromotionSecondHalfPriceMatch> groups = new ArrayList<>();
        // Each iteration is one attempt at one pair of quantity 1, and a failed attempt that names
        // a bind item still uses up one of the useCount attempts.
        for (int i = 0; i < useCount; i++) {
            // Null when there is no expected rule item or every bind item is already satisfied or
            // marked unmatched; the match is then drawn from the whole list.
            ExpectedMatchingBindItem unmatchedBindItem = findUnmatchedBindItem(groups, expectedRuleItem, unmatchedBindItems);
            PromotionSecondHalfPriceMatch group = new PromotionSecondHalfPriceMatch(secondItemDiscountRule, 1, unmatchedBindItem);
            if (tryMatch(discountContext, discountBasket, basketItems, groups, group, unmatchedBindItem)) {
                // In check mode a single successful pair proves the rule applies, so the loop ends
                // without matching further pairs and without splitting items or adding composites.
                if (!request.isApply()) {
                    groups.add(group);
                    break;
                } else {
                    // 多次匹配
                    addMatch(groups, group);
                }
            } else {
                // 无法满足本次匹配，不能继续当前处理
                if (unmatchedBindItem == null) {
                    // With no bind item to blame, a failure means the basket cannot supply another
                    // pair, so further attempts would also fail.
                    break;
                } else {
                    // Marks this bind item so findUnmatchedBindItem skips it on the next attempt
                    // and tries the next bind item instead.
                    unmatchedBindItems.add(unmatchedBindItem);
                }
            }
        }

        if (groups.size() > 0) {
            isMatch = true;
        }

        if (isMatch) {
            // Composites are only created in apply mode; checkApplication in check mode leaves the
            // basket items untouched apart from the sort.
            if (request.isApply()) {
                for (PromotionSecondHalfPriceMatch group : groups) {
                    applyPricedProducts(request, group);
                    addMatchComposites(discountContext, discountBasket, secondItemDiscountRule, group, expectedRuleItem);
                }
            }
        } else {
            // tryAddReason receives the basket as well, so whether the reason is actually stored
            // is decided by the discount summary.
            discountBasket.getDiscountSummary().tryAddReason(discountBasket, new PromotionReason(secondItemDiscountRule, PromotionReasonType.BasketItem));
        }
        return isMatch;
    }

    /**
     * Picks the first bind item, in the order of the expected rule item, that is not marked
     * unmatched and whose accumulated match count across existing groups is still below its
     * required getMatchCount.
     */
    private ExpectedMatchingBindItem findUnmatchedBindItem(List<PromotionSecondHalfPriceMatch> existGroups,
                                                           ExpectedMatchingRuleItem expectedRuleItem,
                                                           List<ExpectedMatchingBindItem> unmatchedBindItems) {
        if (expectedRuleItem == null) {
            return null;
        }

        // Sums the bind-item counts over every existing group, so a bind item matched in several
        // groups is compared by its total.
        Map<ExpectedMatchingBindItem, Integer> matchCount = new HashMap<>();
        for (PromotionSecondHalfPriceMatch group : existGroups) {
            for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : group.getExpectedItemDict().entrySet()) {
                Integer count = matchCount.get(entry.getKey());
                if (count == null) {
                    count = 0;
                }
                matchCount.put(entry.getKey(), count + entry.getValue());
            }
        }

        for (ExpectedMatchingBindItem bindItem : expectedRuleItem.getBindItems()) {
            if (unmatchedBindItems.contains(bindItem)) {
                continue;
            }
            Integer count = matchCount.get(bindItem);
            // For example, a bind item with getMatchCount 2 that has been counted once so far is
            // still returned; once it has been counted twice it is skipped.
            if (count == null || bindItem.getMatchCount() > count) {
                return bindItem;
            }
        }

        return null;
    }

    /**
     * Merges the new pair into the first existing group that matchesGroup accepts, or appends it
     * as a new group if none does.
     */
    private void addMatch(List<PromotionSecondHalfPriceMatch> existGroups, PromotionSecondHalfPriceMatch matchGroup) {
        boolean isExit = false;
        for (PromotionSecondHalfPriceMatch existGroup : existGroups) {
            // matchesGroup returns true for every pair, so in apply mode every pair after the
            // first is merged into the first group and the list holds at most one group.
            if (matchesGroup(existGroup, matchGroup)) {
                mergeMatch(existGroup, matchGroup);
                isExit = true;
                break;
            }
        }
        if (!isExit) {
            existGroups.add(matchGroup);
        }
    }

    /**
     * Adds the pair's quantity, its normal and second-half units and its bind-item counts onto the
     * existing group; the add methods receive each entry's amount to combine with what is already
     * there.
     */
    private void mergeMatch(PromotionSecondHalfPriceMatch existGroup, PromotionSecondHalfPriceMatch matchGroup) {
        existGroup.addQuantity(matchGroup.getQuantity());
        for (Map.Entry<BasketItem, BigDecimal> entry : matchGroup.getNormalProducts().entrySet()) {
            existGroup.addNormalProduct(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<BasketItem, BigDecimal> entry : matchGroup.getSecondHalfProducts().entrySet()) {
            existGroup.addSecondHalfProduct(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : matchGroup.getExpectedItemDict().entrySet()) {
            existGroup.addExpectBindItem(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Replaces each product map with one keyed by the items that BasketItemUtil.split returns for
     * the matched quantity, and records those items as matched on the request; the composites are
     * later attached to these keys.
     */
    private void applyPricedProducts(DiscountRequest request, PromotionSecondHalfPriceMatch group) {
        DiscountBasket discountBasket = request.getDiscountBasket();
        Map<BasketItem, BigDecimal> normalProducts = new HashMap<>();
        for (Map.Entry<BasketItem, BigDecimal> entry : group.getNormalProducts().entrySet()) {
            // The stored amount is re-read from the returned item's getQuantity, which
            // addSecondHalfComposites and addNormalComposites later use as the composite quantity.
            BasketItem pricedItem = BasketItemUtil.split(discountBasket, entry.getKey(), entry.getValue());
            normalProducts.put(pricedItem, pricedItem.getQuantity());
            request.addMatchedItem(pricedItem);
        }
        group.setNormalProducts(normalProducts);

        Map<BasketItem, BigDecimal> secondHalfProducts = new HashMap<>();
        for (Map.Entry<BasketItem, BigDecimal> entry : group.getSecondHalfProducts().entrySet()) {
            BasketItem pricedItem = BasketItemUtil.split(discountBasket, entry.getKey(), entry.getValue());
            secondHalfProducts.put(pricedItem, pricedItem.getQuantity());
            request.addMatchedItem(pricedItem);
        }
        group.setSecondHalfProducts(secondHalfProducts);
    }

    /**
     * Gives how many times the rule may be applied: the discount limit, or Integer.MAX_VALUE when
     * there is none, unless a coupon is enabled, in which case the coupon branch alone decides the
     * result.
     */
    @Override
    public int calculateTimes(DiscountContext context, DiscountBasket discountBasket,
                              PromotionRuleSet promotionRuleSet,
                              ExpectedMatchingRuleItem ruleItem) {
        SecondItemDiscountRule rule = (SecondItemDiscountRule) promotionRuleSet;
        BigDecimal discountLimit = rule.getDiscountLimit();
        int times = discountLimit != null ? discountLimit.intValue() : Integer.MAX_VALUE;
        if (rule.hasEnabledCoupon()) {
            int couponCount = context.getDiscountCredential().getCouponSize(rule.getPromotionCoupon().getUid());
            if (couponCount > 0) {
                int maxQuantity = rule.getMaxQuantity();
                if (maxQuantity != Integer.MAX_VALUE) {
                    // For example, 3 coupons of this uid and a maxQuantity of 2 allow 6 uses; with
                    // no coupons held the result is 0 whatever the discount limit is.
                    times = couponCount * maxQuantity;
                } else {
                    times = Integer.MAX_VALUE;
                }
            } else {
                times = 0;
            }
        }
        return times;
    }

    /**
     * Takes no account of either argument, so addMatch always merges into the first group it sees.
     */
    private boolean matchesGroup(PromotionSecondHalfPriceMatch existGroup, PromotionSecondHalfPriceMatch matchGroup) {
        return true;
    }

    /**
     * Builds one composite group on a copy of the rule, sets its use count to the number of merged
     * pairs, and attaches one composite per normal and per half-price item.
     */
    private void addMatchComposites(DiscountContext discountContext, DiscountBasket discountBasket,
                                    SecondItemDiscountRule secondItemDiscountRule,
                                    PromotionSecondHalfPriceMatch group,
                                    ExpectedMatchingRuleItem expectedRuleItem) {
        // 创建规则成分子对象
        DiscountCompositeGroup discountCompositeGroup = createGroup(discountContext, secondItemDiscountRule, true);
        // The use count equals the merged quantity, one per pair, so three matched pairs give a
        // use count of 3.
        discountCompositeGroup.addUseCount(group.getQuantity());
        // 优惠计算时，需要计算本次匹配执行的次数
        if (expectedRuleItem != null) {
            discountCompositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, group.getQuantity()));
        }
        // 记录参与第二件半价的普通成分
        addNormalComposites(secondItemDiscountRule, discountCompositeGroup, group.getNormalProducts());

        // 记录第二件半价的成分
        addSecondHalfComposites(secondItemDiscountRule, discountCompositeGroup, group.getSecondHalfProducts());
    }

    /**
     * The half-price unit is taken before the normal unit; because both draws count the units this
     * pair already holds through getRemainingQuantity, the normal unit cannot reuse the same unit
     * even when both come from one basket item.
     */
    private boolean tryMatch(DiscountContext context,
                             DiscountBasket discountBasket,
                             List<BasketItem> basketItems,
                             List<PromotionSecondHalfPriceMatch> existGroups,
                             PromotionSecondHalfPriceMatch matchGroup,
                             ExpectedMatchingBindItem unmatchedBindItem) {
        // Null means the basket cannot supply two unclaimed units, so the attempt fails before any
        // product is added to matchGroup.
        List<BasketItem> targetItems = selectCandidates(matchGroup.getPromotion(), basketItems, existGroups, matchGroup);
        if (targetItems == null) {
            return false;
        }

        // 记录购物项
        if (!takeSecondHalfProducts(targetItems, existGroups, matchGroup, unmatchedBindItem)) {
            return false;
        }

        // A failed attempt may leave partial entries in matchGroup, but checkApplication discards
        // the group without adding it, so existing groups are not affected.
        return takeNormalProducts(targetItems, existGroups, matchGroup, unmatchedBindItem);
    }

    /**
     * Returns the items a pair may draw from, or null when fewer than two unclaimed units are
     * available under the rule's same-product setting.
     */
    private List<BasketItem> selectCandidates(SecondItemDiscountRule rule,
                                              List<BasketItem> basketItems,
                                              List<PromotionSecondHalfPriceMatch> existGroups,
                                              PromotionSecondHalfPriceMatch matchGroup) {
        // Two units are needed for one pair: one at full price and one at the reduced price.
        BigDecimal remainingQuantity = new BigDecimal(2);
        Integer limitSameProduct = rule.getLimitSameProduct();
        // With limitSameProduct equal to 1 both units must share a product uid; the first product,
        // in list order, whose summed remaining quantity reaches 2 is chosen. For example, items A
        // with 1 unit and B with 1 unit give null here, but pass the any-product branch below.
        if (limitSameProduct != null && limitSameProduct.intValue() == 1) {
            Map<Long, BigDecimal> countDict = new HashMap<>();
            Long productUid = null;
            for (BasketItem basketItem : basketItems) {
                long tempProductUid = basketItem.getProductUid();
                BigDecimal totalQuantity = countDict.get(tempProductUid);
                totalQuantity = totalQuantity == null ? BigDecimal.ZERO : totalQuantity;
                totalQuantity = totalQuantity.add(getRemainingQuantity(basketItem, existGroups, matchGroup));
                if (totalQuantity.compareTo(remainingQuantity) >= 0) {
                    productUid = tempProductUid;
                    break;
                } else {
                    countDict.put(tempProductUid, totalQuantity);
                }
            }

            if (productUid == null) {
                return null;
            }
            List<BasketItem> targetItems = new ArrayList<>();
            // 获取参与当前规则的购物项
            for (BasketItem basketItem : basketItems) {
                // Collects every item of the chosen product, including items with nothing left, so
                // the take methods see all of its batches.
                if (basketItem.getProductUid() == productUid) {
                    targetItems.add(basketItem);
                }
            }
            return targetItems;
        } else {
            // 可以匹配任意产品
            BigDecimal totalQuantity = BigDecimal.ZERO;
            // Stops summing as soon as two units are found and returns a copy of the whole list,
            // not only the items counted so far.
            for (BasketItem basketItem : basketItems) {
                totalQuantity = totalQuantity.add(getRemainingQuantity(basketItem, existGroups, matchGroup));
                if (totalQuantity.compareTo(remainingQuantity) >= 0) {
                    return new ArrayList<>(basketItems);
                }
            }
            return null;
        }
    }

    /**
     * Draws exactly one unit for the full-price side, walking from the end of the list and
     * splitting the unit across items when one item holds less than 1. For example, 0.4 available
     * on the last item and 1 on the one before gives 0.4 and 0.6.
     */
    private boolean takeNormalProducts(List<BasketItem> basketItems, List<PromotionSecondHalfPriceMatch> existGroups,
                                       PromotionSecondHalfPriceMatch matchGroup, ExpectedMatchingBindItem unmatchedBindItem) {
        BigDecimal remainingQuantity = BigDecimal.ONE;
        boolean handled = true;
        int count = basketItems.size();
        // Items with nothing available are still added with their zero or partial amount before
        // moving on, so the pair may list more items than actually supply units.
        for (int i = count - 1; i >= 0; i--) {
            BasketItem item = basketItems.get(i);

            BigDecimal tempQuantity = getAvailableQuantity(item, existGroups, matchGroup, unmatchedBindItem);

            int comparison = tempQuantity.compareTo(remainingQuantity);

            // Once an item can cover what is left, only the remaining amount is taken and the loop
            // ends.
            if (comparison >= 0) {
                matchGroup.addNormalProduct(item, remainingQuantity);
                remainingQuantity = BigDecimal.ZERO;
                break;
            } else {
                matchGroup.addNormalProduct(item, tempQuantity);
                // 更新剩余的数量
                remainingQuantity = remainingQuantity.subtract(tempQuantity);
            }
        }

        // 如果当前匹配不够，则返回失败
        if (remainingQuantity.compareTo(BigDecimal.ZERO) > 0) {
            handled = false;
        }

        return handled;
    }

    /**
     * Mirrors takeNormalProducts but walks from the front of the list and takes the single
     * half-price unit; it succeeds only if the whole unit was found.
     */
    private boolean takeSecondHalfProducts(List<BasketItem> basketItems, List<PromotionSecondHalfPriceMatch> existGroups,
                                           PromotionSecondHalfPriceMatch matchGroup, ExpectedMatchingBindItem unmatchedBindItem) {
        BigDecimal remainingQuantity = BigDecimal.ONE;
        boolean handled = false;
        for (int i = 0; i < basketItems.size(); i++) {
            BasketItem item = basketItems.get(i);

            BigDecimal tempQuantity = getAvailableQuantity(item, existGroups, matchGroup, unmatchedBindItem);

            int comparison = tempQuantity.compareTo(remainingQuantity);
            if (comparison >= 0) {
                matchGroup.addSecondHalfProduct(item, remainingQuantity);
                remainingQuantity = BigDecimal.ZERO;
                break;
            } else {
                matchGroup.addSecondHalfProduct(item, tempQuantity);
                remainingQuantity = remainingQuantity.subtract(tempQuantity);
            }
        }

        // 如果当前匹配够，则返回成功
        if (remainingQuantity.compareTo(BigDecimal.ZERO) <= 0) {
            handled = true;
        }

        return handled;
    }

    /**
     * 获取可用数量
     */
    private BigDecimal getAvailableQuantity(BasketItem basketItem, List<PromotionSecondHalfPriceMatch> existGroups,
                                            PromotionSecondHalfPriceMatch matchGroup,
                                            ExpectedMatchingBindItem unmatchedBindItem) {
        // Without a bind item, or with one that lists no basket items, only the basket-wide
        // remaining quantity limits the take.
        if (unmatchedBindItem == null || unmatchedBindItem.getBasketItems().getDatas().size() <= 0) {
            return getRemainingQuantity(basketItem, existGroups, matchGroup);
        } else {
            // Items whose batch uid is not listed under the bind item cannot contribute to this
            // pair at all.
            ExpectedMatchingBasketItem expectedItem = (ExpectedMatchingBasketItem) unmatchedBindItem.getBasketItems().getData(basketItem.getBatchUid());
            if (expectedItem == null) {
                return BigDecimal.ZERO;
            } else {
                // The bound is the bind item's quantity for this batch less what this pair already
                // took from it, capped by the item's remaining quantity. For example, expected 3,
                // already taken 1 and remaining 5 gives 2.
                BigDecimal bindQuantity = expectedItem.getQuantity().subtract(matchGroup.getMatchQuantity(expectedItem.getBatchUid()));
                BigDecimal quantity = getRemainingQuantity(basketItem, existGroups, matchGroup);
                if (bindQuantity.compareTo(quantity) > 0) {
                    return quantity;
                } else {
                    return bindQuantity;
                }
            }
        }
    }

    /**
     * Usable quantity less what every earlier group and the pair being built have already claimed
     * from this item.
     */
    private BigDecimal getRemainingQuantity(BasketItem basketItem, List<PromotionSecondHalfPriceMatch> existGroups,
                                            PromotionSecondHalfPriceMatch matchGroup) {
        return basketItem.getUsableQuantity()
                .subtract(getMatchedQuantity(basketItem, existGroups))
                .subtract(matchGroup.getMatchQuantity(basketItem));
    }

    /**
     * Totals this item's matched quantity over all existing groups; an empty list gives zero.
     */
    private BigDecimal getMatchedQuantity(BasketItem basketItem, List<PromotionSecondHalfPriceMatch> existGroups) {
        BigDecimal totalQuantity = BigDecimal.ZERO;
        for (PromotionSecondHalfPriceMatch existGroup : existGroups) {
            totalQuantity = totalQuantity.add(existGroup.getMatchQuantity(basketItem));
        }
        return totalQuantity;
    }

    /**
     * Prices each half-price unit: the unit reduction is the credential price times the percentage
     * over 100, computed at DecimalUtil.SCALE and then rounded as a price, and the line reduction
     * is that unit value times the quantity, rounded as money.
     */
    private void addSecondHalfComposites(SecondItemDiscountRule secondItemDiscountRule,
                                         DiscountCompositeGroup discountCompositeGroup,
                                         Map<BasketItem, BigDecimal> secondProducts) {
        // A rule with no percentage set is priced with 50.
        BigDecimal secondProductDiscount = secondItemDiscountRule.getSecondProductDiscount() != null ? secondItemDiscountRule.getSecondProductDiscount() : new BigDecimal(50);
        for (Map.Entry<BasketItem, BigDecimal> entry : secondProducts.entrySet()) {
            BasketItem basketItem = entry.getKey();
            BigDecimal credentialPrice = basketItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal credentialMoney = basketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            // Rounding mode 4 is BigDecimal's half-up constant. For example, a credential price of
            // 19.99 at 50 gives 9.995, which roundPrice then rounds.
            BigDecimal unitDiscountMoney = credentialPrice.multiply(secondProductDiscount).divide(DecimalUtil.HUNDRED, DecimalUtil.SCALE, 4);
            unitDiscountMoney = DecimalUtil.roundPrice(unitDiscountMoney);
            // Multiplying the rounded unit value keeps the line total consistent with the unit
            // price; the quantity comes from the item itself, which after applyPricedProducts
            // equals the map value.
            BigDecimal discountMoney = unitDiscountMoney.multiply(basketItem.getQuantity());
            discountMoney = DecimalUtil.roundMoney(discountMoney);

            DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
            discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            discountComposite.setCalculateType(CalculateType.Discount);
            discountComposite.setDiscountType(DiscountType.PROMOTION_PRODUCT_HALF_PRICE);
            discountComposite.setQuantity(basketItem.getQuantity());
            discountComposite.setDiscount(secondProductDiscount);
            // discountPrice and discountMoney are set to what remains after the reduction, not to
            // the reduction itself; for a price of 20 at 50 they become 10.
            discountComposite.setDiscountPrice(credentialPrice.subtract(unitDiscountMoney));
            discountComposite.setDiscountMoney(credentialMoney.subtract(discountMoney));
            discountComposite.setCredentialPrice(credentialPrice);
            discountComposite.setCredentialMoney(credentialMoney);

            basketItem.addDiscountComposite(discountComposite);
        }
    }

    /**
     * Marks each full-price item of the pair with a composite that keeps the promotion's group but
     * applies no reduction, with a discount of 100 and DiscountType.NONE, so the item is recorded
     * as part of this promotion.
     */
    private void addNormalComposites(SecondItemDiscountRule secondItemDiscountRule,
                                     DiscountCompositeGroup discountCompositeGroup,
                                     Map<BasketItem, BigDecimal> secondProducts) {
        for (Map.Entry<BasketItem, BigDecimal> entry : secondProducts.entrySet()) {
            BasketItem basketItem = entry.getKey();
            DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
            discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            discountComposite.setCalculateType(CalculateType.Discount);
            // The composite quantity is the item's own quantity, which after applyPricedProducts
            // matches the matched amount.
            discountComposite.setDiscountType(DiscountType.NONE);
            discountComposite.setQuantity(basketItem.getQuantity());
            discountComposite.setDiscount(DecimalUtil.HUNDRED);
            discountComposite.setDiscountPrice(BigDecimal.ZERO);
            discountComposite.setDiscountMoney(BigDecimal.ZERO);
            discountComposite.setCredentialPrice(basketItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
            discountComposite.setCredentialMoney(basketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));

            basketItem.addDiscountComposite(discountComposite);
        }
    }

    /**
     * Drops, in place, every rule for which getApplicableBasketItems finds no item, recording a
     * BasketItem reason on the calculator for each dropped rule.
     */
    @Override
    public void applyFilter(DiscountContext context, DiscountCalculator calculator, List<PromotionRuleSet> rules) {
        // Walking backwards keeps the indexes of rules not yet visited valid when a rule is
        // removed.
        for (int i = rules.size() - 1; i >= 0; i--) {
            SecondItemDiscountRule rule = (SecondItemDiscountRule) rules.get(i);
            List<BasketItem> basketItems = getApplicableBasketItems(context, calculator, rule, context.getBasket().getBasketItems(), null);
            if (basketItems.size() == 0) {
                calculator.addReason(new PromotionReason(rule, PromotionReasonType.BasketItem));
                rules.remove(i);
            }
        }
    }

    /**
     * First lets the basket state pick the items the rule's group may use, then narrows them by
     * the rule's product selection or product list; expectedRuleItem is not read here.
     */
    @Override
    public List<BasketItem> getApplicableBasketItems(DiscountContext context, DiscountCalculator calculator, PromotionRuleSet rule, List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem) {
        SecondItemDiscountRule secondItemDiscountRule = (SecondItemDiscountRule) rule;
        DiscountCompositeGroup group = createGroup(context, secondItemDiscountRule, false);
        // The group is built on the rule itself, not a copy, and is used only to select items.
        List<BasketItem> productList = calculator.getBasketState().selectForGroup(basketItems, group);
        if (productList.size() <= 0) {
            return productList;
        } else {
            return filterSelectedItems(context, secondItemDiscountRule, productList);
        }
    }

    /**
     * Chooses one filter in order: a product selection rule uid wins over the rule's product list,
     * and with neither set every item is kept; an empty list is returned as is.
     */
    private List<BasketItem> filterSelectedItems(DiscountContext context, SecondItemDiscountRule rule, List<BasketItem> basketItems) {
        if (basketItems.size() == 0) {
            return basketItems;
        } else if (rule.getPromotionProductSelectionRuleUid() != null) {
            ProductSelection productSelection = resolveProductSelection(context, rule);
            return ProductSelectionFilter.filterItems(basketItems, productSelection);
        } else if (rule.getProducts().size() > 0) {
            // 仅限以下商品
            List<Long> productUids = new ArrayList<>();
            // 获取参与当前规则的所有商品UID
            for (ProductRef ruleProduct : rule.getProducts()) {
                productUids.add(ruleProduct.getProductUid());
            }

            List<BasketItem> existItems = new ArrayList<>();
            // 获取参与当前规则的购物项
            for (BasketItem basketItem : basketItems) {
                // Items are kept by product uid only, so every batch of a listed product stays.
                if (productUids.contains(basketItem.getProductUid())) {
                    existItems.add(basketItem);
                }
            }
            return existItems;
        }
        return basketItems;
    }

    /**
     * Loads the product selection once and stores it on the rule, so later calls for the same rule
     * object reuse it; a null result is queried again on the next call.
     */
    private ProductSelection resolveProductSelection(DiscountContext context, SecondItemDiscountRule rule) {
        if (rule.getProductSelection() == null) {
            rule.setProductSelection(CheckoutQueryHolder.getInstance().queryProductSelection(rule.getPromotionProductSelectionRuleUid(), context.getUserId()));
        }
        return rule.getProductSelection();
    }

}
