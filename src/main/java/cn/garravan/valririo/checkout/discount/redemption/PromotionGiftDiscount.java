/*
 * Decides whether a buy-and-get-gift promotion applies to a basket and, when cloning is allowed,
 * records requirement and gift discount composites on the matched items. applyFilter drops rules
 * that have no candidate items, sortRules orders rules by a minimum-price or quorum key, and
 * calculateTimes caps how many applications a rule may attempt. checkApplication runs up to that
 * many attempts through matchPromotion, which picks selection, quorum or product-map matching.
 * Each attempt can only claim quantities not already held by earlier matches in the same call, and
 * gifts are always filled before requirements. Successful attempts are merged, the matched items
 * are cloned onto the request, and applyMatch writes the composites.
 */
package cn.garravan.valririo.checkout.discount.redemption;

import cn.garravan.valririo.checkout.discount.BasketOrder;
import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.DiscountRuleRegistry;
import cn.garravan.valririo.checkout.discount.filter.ProductSelectionFilter;
import cn.garravan.valririo.checkout.discount.filter.PromotionFilter;
import cn.garravan.valririo.checkout.discount.filter.PromotionPriorityComparator;
import cn.garravan.valririo.checkout.discount.request.DiscountRequest;
import cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator;
import cn.garravan.valririo.checkout.promotion.GiftPromotion;
import cn.garravan.valririo.checkout.promotion.ProductSelection;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.DiscountMath;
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
import cn.garravan.valririo.checkout.vo.PromotionGiftMatch;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionGiftDiscount extends PromotionFilter {
    /**
     * Each construction registers the new instance with the shared registry singleton, so creating
     * an instance has that side effect, and building several instances registers each of them.
     */
    public PromotionGiftDiscount() {
        DiscountRuleRegistry.getInstance().register(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        // Used as the main model type of every group built by createGroup, which ties the
        // composites from this rule to the promotion-gift model.
        return DiscountModelType.PROMOTION_GIFT;
    }

    @Override
    public List<GiftPromotion> queryRules(Integer position_uid, Date date, Long tenant_uid) {
        // Rule lookup is passed to the query holder singleton with position, date and tenant
        // unchanged; no filtering happens here, because applyFilter and sortRules work on what it
        // returns.
        return CheckoutQueryHolder.getInstance().queryRules(position_uid, date, tenant_uid);
    }

    @Override
    public DiscountCompositeGroup createGroup(DiscountContext context, PromotionRuleSet ruleSet, boolean useRuleSetCopy) {
        // A copy is taken when the group records an actual application (applyMatch passes true),
        // so per-application state lives on the copy; getApplicableBasketItems passes false and
        // works on the shared rule.
        DiscountModel mainModel = new DiscountModel(this.getDiscountModelType(), useRuleSetCopy ? ruleSet.copy() : ruleSet);

        DiscountCompositeGroup group = new DiscountCompositeGroup(mainModel);
        // Rules that allow it pair the gift model with a customer-discount model in the same
        // group, so the group carries both when composites are built or items are selected.
        if (ruleSet.getPromotionRule().isEnjoyCustomerDiscount()) {
            group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
        }

        return group;
    }

    @Override
    public boolean checkApplication(DiscountRequest request) {
        DiscountContext context = request.getDiscountContext();
        DiscountBasket basket = request.getDiscountBasket();
        GiftPromotion rule = (GiftPromotion) request.getRuleSet();
        List<BasketItem> basketItems = request.getBasketItems();
        ExpectedMatchingRuleItem expectedRuleItem = request.getExpectedRuleItem();
        // times bounds the number of match attempts in the loop below, and an attempt spent on a
        // bind item that fails also uses up one of them.
        int times = request.getTimes();

        //购物篮单品按升序排序
        basket.getDiscountSummary().getDiscountEntry().sortItems(basketItems, BasketOrder.ASC);

        // Bind items that failed to match are collected here so that findNextBindItem skips them
        // on later attempts instead of retrying the same one.
        List<ExpectedMatchingBindItem> expectedMatchingBindItems = new ArrayList<>();
        // Accumulated matches for this call; availableQuantity subtracts their quantities, so each
        // new attempt only sees stock that is not already claimed.
        List<PromotionGiftMatch> promotionGiftMatches = new ArrayList<>();
        boolean checkResult = false;

        for (int i = 0; i < times; i++) {
            ExpectedMatchingBindItem bindItem = findNextBindItem(promotionGiftMatches, expectedRuleItem, expectedMatchingBindItems);

            // Each attempt starts as a quantity-one match, and a failed attempt is never added to
            // the list, which discards any quantities it partly filled.
            PromotionGiftMatch newMatch = new PromotionGiftMatch(rule, 1, bindItem);
            boolean match = matchPromotion(context, promotionGiftMatches, newMatch, basketItems, bindItem);
            if (match) {
                //若不允许克隆单品则不做合并，一次仅应用一次
                if (!request.isCloneAllowed()) {
                    promotionGiftMatches.add(newMatch);
                    break;
                }
                // canMerge always returns true, so every successful attempt after the first is
                // folded into the first match and the list never holds more than one entry on this
                // path. Example: times 3 with enough stock gives one match of quantity 3.
                addOrMergeMatch(promotionGiftMatches, newMatch);
            } else {
                if (bindItem == null) {
                    //多次匹配时，匹配次数未用完即已经不满足了。这种情况说明有单品在多次执行时被用完了
                    break;
                } else {
                    // With a bind item in play, a failure marks it as skipped, and the next
                    // iteration asks findNextBindItem for a different one, or gets null once all
                    // are used up or skipped.
                    expectedMatchingBindItems.add(bindItem);
                }
            }
        }

        if (promotionGiftMatches.size() > 0) {
            checkResult = true;
        }

        if (checkResult) {
            // When cloning is not allowed, the single match stays in the list but is neither
            // cloned nor applied here, and only the boolean is reported. Otherwise cloning comes
            // before applyMatch, so the composites land on the cloned items registered on the
            // request.
            if (request.isCloneAllowed()) {
                //允许克隆单品
                for (PromotionGiftMatch giftMatch : promotionGiftMatches) {
                    cloneMatchItems(request, giftMatch);
                    applyMatch(context, basket, giftMatch, expectedRuleItem);
                }
            }
        } else {
            // A reason is recorded only when no attempt matched at all; success on some attempts
            // and failure on later ones still counts as success.
            basket.getDiscountSummary().tryAddReason(basket, new PromotionReason(rule, PromotionReasonType.BasketItem));
        }

        return checkResult;
    }

    /**
     * 从被预期单品中找到下一个须匹配的被预期单品
     *
     * @param promotionGiftMatches        已匹配的PromotionGiftMatch集合
     * @param expectedMatchingRuleItem    被预期单品的PromotionRule对象
     * @param expectedMatchingBindItems   应跳过的被预期单品的绑定对象集合
     * @return 若找到则返回绑定的被预期单品对象，若未找到或不需要则返回null
     */
    private ExpectedMatchingBindItem findNextBindItem(List<PromotionGiftMatch> promotionGiftMatches
            , ExpectedMatchingRuleItem expectedMatchingRuleItem
            , List<ExpectedMatchingBindItem> expectedMatchingBindItems) {
        // Without an expected rule item there is nothing to bind, and the matchers then use plain
        // basket availability.
        if (expectedMatchingRuleItem == null) {
            return null;
        }

        // Totals how often each bind item has been used across all matches so far by summing their
        // expected-item maps.
        Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new HashMap<>();
        for (PromotionGiftMatch promotionGiftMatch : promotionGiftMatches) {
            for (Map.Entry<ExpectedMatchingBindItem, Integer> expectedKv : promotionGiftMatch.getExpectedItemDict().entrySet()) {
                Integer matchCount = expectedItemDict.get(expectedKv.getKey());
                if (matchCount == null) {
                    matchCount = 0;
                }

                expectedItemDict.put(expectedKv.getKey(), matchCount + expectedKv.getValue());
            }
        }

        // Bind items are checked in the rule item's own order, and the first one that is still
        // short of its required count is returned. Example: A needs 2 and has 2, B needs 1 and has
        // none, so B is returned.
        for (ExpectedMatchingBindItem expectedMatchingBindItem : expectedMatchingRuleItem.getBindItems()) {
            //如果在应跳过的绑定对象集合中找到了，则说明已经操作过了
            if (expectedMatchingBindItems.contains(expectedMatchingBindItem)) {
                continue;
            }

            Integer matchCount = expectedItemDict.get(expectedMatchingBindItem);
            //该被预期单品还未被匹配，跳出循环
            if (matchCount == null) {
                return expectedMatchingBindItem;
            }

            //已匹配的次数少于需要匹配的次数，跳出循环。不足的时候返回null，跳出循环
            if (expectedMatchingBindItem.getMatchCount() > matchCount) {
                return expectedMatchingBindItem;
            }
        }

        // Null means every bind item is either skipped or satisfied. checkApplication then matches
        // without a bind constraint and stops if that also fails.
        return null;
    }

    private void addOrMergeMatch(List<PromotionGiftMatch> promotionGiftMatches, PromotionGiftMatch newMatch) {
        boolean add = false;
        // Stops at the first existing match that accepts the merge, and the new match is appended
        // only when none does, which with canMerge as written happens only when the list is empty.
        for (PromotionGiftMatch match : promotionGiftMatches) {
            if (canMerge(match, newMatch)) {
                mergeMatch(match, newMatch);
                add = true;
                break;
            }
        }

        if (!add) {
            promotionGiftMatches.add(newMatch);
        }
    }

    /**
     * Folds the new match into the existing one entry by entry through the existing match's add
     * methods; the new match object itself is not kept anywhere afterwards.
     */
    private void mergeMatch(PromotionGiftMatch existsMatch, PromotionGiftMatch newMatch) {
        //合并匹配次数
        existsMatch.addQuantity(newMatch.getQuantity());

        //合并赠品单品Dict
        for (Map.Entry<BasketItem, BigDecimal> gift : newMatch.getGiftDict().entrySet()) {
            existsMatch.addGift(gift.getKey(), gift.getValue());
        }

        //合并门槛单品Dict
        for (Map.Entry<BasketItem, BigDecimal> require : newMatch.getRequireDict().entrySet()) {
            existsMatch.addRequire(require.getKey(), require.getValue());
        }

        //合并被预期单品Dict
        for (Map.Entry<ExpectedMatchingBindItem, Integer> expectedItem : newMatch.getExpectedItemDict().entrySet()) {
            existsMatch.addExpectBindItem(expectedItem.getKey(), expectedItem.getValue());
        }
    }

    /**
     * Each matched basket item is replaced by a clone created with exactly its matched quantity
     * and registered on the request, and each map is rebuilt with the clones as keys and the same
     * quantities. An item present in both maps gets two separate clones.
     */
    private void cloneMatchItems(DiscountRequest request, PromotionGiftMatch promotionGiftMatch) {
        DiscountBasket basket = request.getDiscountBasket();

        Map<BasketItem, BigDecimal> requireDict = new HashMap<>();
        for (BasketItem item : promotionGiftMatch.getRequireDict().keySet()) {
            BigDecimal quantity = promotionGiftMatch.getRequireDict().get(item);
            BasketItem clone = BasketItemUtil.cloneBasketItem(basket, item, quantity);

            requireDict.put(clone, quantity);
            request.addClonedItem(clone);
        }
        // The rebuilt map replaces the original, so after both replacements the match refers only
        // to clones, and applyMatch writes composites on those.
        promotionGiftMatch.setRequireDict(requireDict);

        Map<BasketItem, BigDecimal> giftDict = new HashMap<>();
        for (BasketItem item : promotionGiftMatch.getGiftDict().keySet()) {
            BigDecimal quantity = promotionGiftMatch.getGiftDict().get(item);
            BasketItem clone = BasketItemUtil.cloneBasketItem(basket, item, quantity);

            giftDict.put(clone, quantity);
            request.addClonedItem(clone);
        }
        promotionGiftMatch.setGiftDict(giftDict);
    }

    /**
     * Accepts every pair, which is why addOrMergeMatch collapses all successful attempts into one
     * match.
     */
    private boolean canMerge(PromotionGiftMatch existsMatch, PromotionGiftMatch newMatch) {
        return true;
    }

    /**
     * 计算活动可应用的次数
     *
     * @param context                  优惠上下文
     * @param basket                   优惠购物篮
     * @param discountRuleSet          待计算次数的DiscountRuleSet对象
     * @param expectedMatchingRuleItem 当被预期单品应用时，访被预期单品RuleSet对象
     * @return 返回活动可应用的次数
     */
    @Override
    public int calculateTimes(DiscountContext context, DiscountBasket basket, PromotionRuleSet discountRuleSet, ExpectedMatchingRuleItem expectedMatchingRuleItem) {
        GiftPromotion promotion = (GiftPromotion) discountRuleSet;

        Integer promotionLimitTimes = promotion.getLimitTimes();
        // A missing limit means unlimited, which is represented as Integer.MAX_VALUE.
        int promotionTimes = promotionLimitTimes == null ? Integer.MAX_VALUE : promotionLimitTimes.intValue();
        // With an enabled coupon, the coupon count decides the result and the limit above is
        // ignored. No coupons gives 0, and otherwise each coupon is worth maxQuantity
        // applications. Example: 3 coupons with maxQuantity 2 give 6, and an unlimited maxQuantity
        // stays Integer.MAX_VALUE.
        if (promotion.hasEnabledCoupon()) {
            int couponCount = context.getDiscountCredential().getCouponSize(promotion.getPromotionCoupon().getUid());
            if (couponCount > 0) {
                int promotionQuantity = promotion.getMaxQuantity();
                if (promotionQuantity != Integer.MAX_VALUE) {
                    promotionTimes = couponCount * promotionQuantity;
                } else {
                    promotionTimes = promotionQuantity;
                }
            } else {
                promotionTimes = 0;
            }
        }

        return promotionTimes;
    }

    private void applyMatch(DiscountContext context, DiscountBasket basket, PromotionGiftMatch promotionGiftMatch, ExpectedMatchingRuleItem expectedRuleItem) {
        // The group is built on a copy of the rule, and both its use count and its expected rule
        // item take the match quantity, so a merged match of quantity 3 is recorded as three uses.
        DiscountCompositeGroup group = this.createGroup(context, promotionGiftMatch.getPromotion(), true);
        group.addUseCount(promotionGiftMatch.getQuantity());

        if (expectedRuleItem != null) {
            group.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, promotionGiftMatch.getQuantity()));
        }

        // Requirement composites are written before gift composites, and each pass covers only the
        // items of its own map.
        addRequireComposites(context, basket, promotionGiftMatch.getPromotion(), group, promotionGiftMatch.getRequireDict());
        addGiftComposites(context, basket, promotionGiftMatch.getPromotion(), group, promotionGiftMatch.getGiftDict());
    }

    private void addGiftComposites(DiscountContext context, DiscountBasket basket, GiftPromotion promotion, DiscountCompositeGroup group, Map<BasketItem, BigDecimal> giftDict) {
        // The keys are copied into a list in the map's iteration order and then walked from the
        // end; nothing else orders the list.
        List<BasketItem> sortedGiftItems = new ArrayList<>();
        for (BasketItem item : giftDict.keySet()) {
            sortedGiftItems.add(item);
        }

        for (int i = sortedGiftItems.size() - 1; i >= 0; i--) {
            BasketItem item = sortedGiftItems.get(i);

            // Both totals come from the item under the group's main model in promotion mode, and
            // each total serves as both the discount amount and the credential amount.
            BigDecimal itemPrice = item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal itemMoney = item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);

            DiscountComposite composite = new DiscountComposite(group, item);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.Discount);
            composite.setDiscountType(DiscountType.PROMOTION_GIFT);
            composite.setQuantity(item.getQuantity());

            // For a gift, the full price and money are set as the discount amounts with a zero
            // discount value. addRequireComposites does the opposite, setting them to zero with
            // NO_DISCOUNT.
            composite.setDiscountPrice(itemPrice);
            composite.setDiscount(BigDecimal.ZERO);
            composite.setDiscountMoney(itemMoney);

            composite.setCredentialPrice(itemPrice);
            composite.setCredentialMoney(itemMoney);

            item.addDiscountComposite(composite);
        }
    }

    private void addRequireComposites(DiscountContext context, DiscountBasket basket, GiftPromotion promotion, DiscountCompositeGroup group, Map<BasketItem, BigDecimal> requireDict) {
        List<BasketItem> sortedRequireItems = new ArrayList<>();
        for (BasketItem item : requireDict.keySet()) {
            sortedRequireItems.add(item);
        }

        for (int i = sortedRequireItems.size() - 1; i >= 0; i--) {
            BasketItem item = sortedRequireItems.get(i);

            BigDecimal itemPrice = item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal itemMoney = item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);

            DiscountComposite composite = new DiscountComposite(group, item);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.Money);
            // Requirement items carry no discount type and zero discount amounts, and only the
            // credential price and money hold their totals, so they are linked to the group
            // without a discount amount of their own.
            composite.setDiscountType(DiscountType.NONE);
            composite.setQuantity(item.getQuantity());

            composite.setDiscountPrice(BigDecimal.ZERO);
            composite.setDiscount(DiscountMath.NO_DISCOUNT);
            composite.setDiscountMoney(BigDecimal.ZERO);

            composite.setCredentialPrice(itemPrice);
            composite.setCredentialMoney(itemMoney);

            item.addDiscountComposite(composite);
        }
    }

    @Override
    public void sortRules(DiscountContext context, DiscountCalculator calculator, List<PromotionRuleSet> promotionRules) {
        // Keys are computed once per sort rather than inside the comparator, and every rule in the
        // list gets one, so lookups during the sort never miss.
        Map<GiftPromotion, BigDecimal> rulesPriceMap = buildSortKeys(promotionRules);

        // Collections.sort is stable, so rules with equal keys keep their incoming order.
        Collections.sort(promotionRules, new SortKeyComparator(context, promotionRules, rulesPriceMap));
    }

    private Map<GiftPromotion, BigDecimal> buildSortKeys(List<PromotionRuleSet> promotionRules) {
        Map<GiftPromotion, BigDecimal> rulesPriceMap = new HashMap<GiftPromotion, BigDecimal>();
        for (PromotionRuleSet ruleItem : promotionRules) {
            GiftPromotion promotion = (GiftPromotion) ruleItem;

            // A rule without a minimum basket price gets the largest key, Long.MAX_VALUE, and
            // therefore sorts first.
            BigDecimal minBasketPrice = promotion.getMinBasketPrice();
            if (minBasketPrice == null) {
                minBasketPrice = new BigDecimal(Long.MAX_VALUE);
            }
            // A requirement quorum quantity, when present, replaces the price as the key even if a
            // minimum price is also set. Example: a rule with price 100 and quorum 3 is keyed 3,
            // and keys 100, 50 and 3 sort as 100, 50, 3.
            if (promotion.getRequireItemsQuorumQuantity() != null) {
                minBasketPrice = promotion.getRequireItemsQuorumQuantity();
            }

            rulesPriceMap.put(promotion, minBasketPrice);
        }
        return rulesPriceMap;
    }

    /**
     * Orders rules by the precomputed keys only, largest first; the base comparator still receives
     * the context and the rule list through its constructor.
     */
    private class SortKeyComparator<T extends PromotionRuleSet> extends PromotionPriorityComparator {
        /**
         * Keys built by buildSortKeys from the same list that is being sorted.
         */
        private Map<T, BigDecimal> sortKeys;

        @Override
        public int compare(Object o1, Object o2) {
            // Overriding compare sends every comparison straight to compareItems, so sorting here
            // depends on the keys alone.
            return compareItems((T) o1, (T) o2);
        }

        public SortKeyComparator(DiscountContext context, List<T> rules, Map<T, BigDecimal> sortKeys) {
            super(context, rules);
            this.sortKeys = sortKeys;
        }

        @Override
        public int compareItems(PromotionRuleSet model1, PromotionRuleSet model2) {
            // Negating BigDecimal.compareTo, which returns -1, 0 or 1 and ignores scale, turns the
            // natural ascending order into a descending one.
            return sortKeys.get(model1).compareTo(sortKeys.get(model2)) * -1;
        }
    }

    // ---------------------------------------------------- calculation ----------------------------------------------
    private boolean matchPromotion(DiscountContext context, List<PromotionGiftMatch> promotionGiftMatches, PromotionGiftMatch currentMatch, List<BasketItem> basketItems, ExpectedMatchingBindItem bindItem) {
        // Only the promotion's settings decide the mode, and each matcher writes into currentMatch
        // and reports whether it was filled.
        GiftPromotion promotion = currentMatch.getPromotion();

        // The mode is chosen by which settings are present: selections first, then quorum
        // quantities, then fixed product maps. getApplicableBasketItems must use the same order so it
        // keeps the items the matcher will look at.
        if (promotion.getBasketSelectionAndCount() != null && promotion.getGiftSelectionAndCount() != null) {
            return matchBasketSelection(context, promotionGiftMatches, currentMatch, basketItems, bindItem);
        } else if (promotion.getGiftItemsQuorumQuantity() != null && promotion.getRequireItemsQuorumQuantity() != null) {
            return matchByQuorum(context, promotionGiftMatches, currentMatch, basketItems, bindItem);
        } else {
            return matchByProductMap(context, promotionGiftMatches, currentMatch, basketItems, bindItem);
        }
    }

    /**
     * 根据集合完成买赠匹配
     *
     * @param context              优惠上下文
     * @param promotionGiftMatches 当前已匹配买赠Match列表
     * @param currentMatch         当前匹配中买赠Match
     * @param basketItems          待筛选购物篮，应为已过滤掉包含排除单品属性
     * @return true表示匹配买赠成功，反之则失败
     */
    private boolean matchBasketSelection(DiscountContext context, List<PromotionGiftMatch> promotionGiftMatches, PromotionGiftMatch currentMatch, List<BasketItem> basketItems, ExpectedMatchingBindItem bindItem) {
        GiftPromotion promotion = currentMatch.getPromotion();

        // Gift candidates are checked first, and an empty gift or requirement set fails the
        // attempt before any quantity is claimed.
        List<BasketItem> giftItems = selectGiftItems(context, promotion, basketItems);
        if (giftItems.size() <= 0) {
            return false;
        }

        List<BasketItem> requireItems = selectRequireItems(context, promotion, basketItems);
        if (requireItems.size() <= 0) {
            return false;
        }

        // Gifts are filled before requirements, so on items that belong to both sets the gift side
        // claims stock first, and the requirement fill only sees what is left through
        // availableQuantityForBind.
        if (!fillGiftQuantities(promotionGiftMatches, currentMatch, giftItems, requireItems, bindItem)) {
            return false;
        }

        if (!fillRequireQuantities(promotionGiftMatches, currentMatch, giftItems, requireItems, bindItem)) {
            return false;
        }

        return hasMatchedItems(currentMatch);
    }

    /**
     * 匹配门槛单品
     * 优先从门槛单品中扣除可用库存，然后从赠送单品中扣除可用库存
     *
     * @param promotionGiftMatches 当前已匹配买赠Match列表
     * @param currentMatch         当前匹配中买赠Match
     * @param giftItems            赠送单品集合
     * @param requireItems         门槛单品集合
     * @param bindItem             当前可绑定的被预期单品
     * @return 若门槛集合有可用受奖单品为true, 反正为false
     */
    private boolean fillRequireQuantities(List<PromotionGiftMatch> promotionGiftMatches, PromotionGiftMatch currentMatch, List<BasketItem> giftItems, List<BasketItem> requireItems, ExpectedMatchingBindItem bindItem) {
        boolean result = false;

        // region - 匹配门槛单品数量
        //首先取不在赠送单品列表中的可用单品
        BigDecimal promotionRequireQuantity = currentMatch.getPromotion().getBasketQuantity();
        // Requirement items are walked from the end of the list, while fillGiftQuantities walks
        // gift items from the start, so the two sides draw from opposite ends. Example: with 3
        // needed and 5 free on the last item, that item gives 3 and the loop stops.
        for (int i = requireItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = requireItems.get(i);
            if (giftItems.contains(basketItem)) {
                continue;
            }

            BigDecimal budgetQuantity = availableQuantityForBind(basketItem, promotionGiftMatches, currentMatch, bindItem);
            if (budgetQuantity.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }

            // The take is capped at what is still needed, and success requires the remainder to
            // reach exactly zero.
            if (budgetQuantity.compareTo(promotionRequireQuantity) > 0) {
                budgetQuantity = promotionRequireQuantity;
            }

            promotionRequireQuantity = promotionRequireQuantity.subtract(budgetQuantity);
            currentMatch.addRequire(basketItem, budgetQuantity);

            if (promotionRequireQuantity.compareTo(BigDecimal.ZERO) == 0) {
                result = true;
                break;
            }
        }

        // The second pass continues from the reduced remainder, and quantities added in the first
        // pass stay on the match even if the whole fill fails; checkApplication then drops the
        // match.
        if (!result) {
            //若未处理完，则取在赠送单品列表中的可用单品
            for (int i = requireItems.size() - 1; i >= 0; i--) {
                BasketItem basketItem = requireItems.get(i);
                if (!giftItems.contains(basketItem)) {
                    continue;
                }

                BigDecimal budgetQuantity = availableQuantityForBind(basketItem, promotionGiftMatches, currentMatch, bindItem);
                if (budgetQuantity.compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }

                if (budgetQuantity.compareTo(promotionRequireQuantity) > 0) {
                    budgetQuantity = promotionRequireQuantity;
                }

                promotionRequireQuantity = promotionRequireQuantity.subtract(budgetQuantity);
                currentMatch.addRequire(basketItem, budgetQuantity);

                if (promotionRequireQuantity.compareTo(BigDecimal.ZERO) == 0) {
                    result = true;
                    break;
                }
            }
        }
        // endregion - 匹配门槛单品数据

        return result;
    }

    /**
     * Filters the given items with the promotion's requirement selection, which requireSelection
     * loads on first use.
     */
    private List<BasketItem> selectRequireItems(DiscountContext context, GiftPromotion promotion, List<BasketItem> basketItems) {
        ProductSelection requireRule = requireSelection(context, promotion);
        return ProductSelectionFilter.filterItems(basketItems, requireRule);
    }

    /**
     * Filters with the selection from giftSelection; the result feeds both matchBasketSelection
     * and getApplicableBasketItems.
     */
    private List<BasketItem> selectGiftItems(DiscountContext context, GiftPromotion promotion, List<BasketItem> basketItems) {
        ProductSelection requireRule = giftSelection(context, promotion);
        return ProductSelectionFilter.filterItems(basketItems, requireRule);
    }

    /**
     * 匹配赠送单品
     * 优先从赠送单品中扣除可用库存，然后从门槛单品中扣除可用库存
     *
     * @param promotionGiftMatches 当前已匹配买赠Match列表
     * @param currentMatch         当前匹配中买赠Match
     * @param giftItems            赠送单品集合
     * @param requireItems         门槛单品集合
     * @param bindItem             当前可绑定的被预期单品
     * @return 若赠送集合有可用受奖单品为true, 反正为false
     */
    private boolean fillGiftQuantities(List<PromotionGiftMatch> promotionGiftMatches, PromotionGiftMatch currentMatch, List<BasketItem> giftItems, List<BasketItem> requireItems, ExpectedMatchingBindItem bindItem) {
        boolean result = false;

        // region - 匹配赠送单品数量
        //首先取不在门槛单品列表中的可用单品
        BigDecimal promotionGiftQuantity = currentMatch.getPromotion().getGiftQuantity();
        for (BasketItem basketItem : giftItems) {
            if (requireItems.contains(basketItem)) {
                continue;
            }

            BigDecimal budgetQuantity = availableQuantityForBind(basketItem, promotionGiftMatches, currentMatch, bindItem);
            if (budgetQuantity.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }

            if (budgetQuantity.compareTo(promotionGiftQuantity) > 0) {
                budgetQuantity = promotionGiftQuantity;
            }

            promotionGiftQuantity = promotionGiftQuantity.subtract(budgetQuantity);
            currentMatch.addGift(basketItem, budgetQuantity);

            if (promotionGiftQuantity.compareTo(BigDecimal.ZERO) == 0) {
                result = true;
                break;
            }
        }

        // Shared items are taken in list order from the start, continuing from the reduced need,
        // and takes from the first pass stay on the match even if this pass also falls short.
        if (!result) {
            //若未处理完，则取在门槛单品列表中的可用单品
            for (BasketItem basketItem : giftItems) {
                if (!requireItems.contains(basketItem)) {
                    continue;
                }

                BigDecimal budgetQuantity = availableQuantityForBind(basketItem, promotionGiftMatches, currentMatch, bindItem);
                if (budgetQuantity.compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }

                if (budgetQuantity.compareTo(promotionGiftQuantity) > 0) {
                    budgetQuantity = promotionGiftQuantity;
                }

                promotionGiftQuantity = promotionGiftQuantity.subtract(budgetQuantity);
                currentMatch.addGift(basketItem, budgetQuantity);

                if (promotionGiftQuantity.compareTo(BigDecimal.ZERO) == 0) {
                    result = true;
                    break;
                }
            }
        }
        // endregion - 匹配赠送单品数据

        return result;
    }

    /**
     * 获取单品上可用单品，并考虑已存在匹配
     *
     * @param basketItem           购物篮中的单品
     * @param promotionGiftMatches 当前已匹配的List
     * @param currentMatch         当前匹配的Match
     * @param bindItem             当前绑定的被预期单品
     * @return 返回可用单品数量
     */
    private BigDecimal availableQuantityForBind(BasketItem basketItem, List<PromotionGiftMatch> promotionGiftMatches, PromotionGiftMatch currentMatch, ExpectedMatchingBindItem bindItem) {
        // Without a bind item, or when it lists no basket items, only general availability limits
        // the amount.
        if (bindItem == null || bindItem.getBasketItems().getDatas().size() <= 0) {
            return availableQuantity(basketItem, promotionGiftMatches, currentMatch);
        }

        // Bind entries are looked up by the item's batch uid, and an item whose batch is not bound
        // cannot be used while this bind item is in force.
        ExpectedMatchingBasketItem targetItem = (ExpectedMatchingBasketItem) bindItem.getBasketItems().getData(basketItem.getBatchUid());
        if (targetItem == null) {
            return BigDecimal.ZERO;
        }

        // The result is the smaller of what the bind entry still allows for this batch in the
        // current match and the item's general availability. Example: an entry of 2, 1 already
        // held by the match on that batch and 4 free in the basket give 1.
        BigDecimal expectBindAvailableQuantity = targetItem.getQuantity().subtract(currentMatch.getMatchQuantity(targetItem.getBatchUid()));
        BigDecimal basketItemAvailableQuantity = availableQuantity(basketItem, promotionGiftMatches, currentMatch);
        if (expectBindAvailableQuantity.compareTo(basketItemAvailableQuantity) > 0) {
            return basketItemAvailableQuantity;
        } else {
            return expectBindAvailableQuantity;
        }
    }

    private BigDecimal availableQuantity(BasketItem basketItem, List<PromotionGiftMatch> promotionGiftMatches, PromotionGiftMatch currentMatch) {
        // Free quantity is the item's usable quantity minus what earlier matches in this call and
        // the current match already hold on it. Example: usable 5, earlier matches 2 and current
        // match 1 leave 2.
        return basketItem.getUsableQuantity().subtract(totalMatchedQuantity(promotionGiftMatches, basketItem)).subtract(currentMatch.getMatchQuantity(basketItem));
    }

    private BigDecimal totalMatchedQuantity(List<PromotionGiftMatch> promotionGiftMatches, BasketItem basketItem) {
        BigDecimal usedQuantity = BigDecimal.ZERO;

        for (PromotionGiftMatch giftMatch : promotionGiftMatches) {
            usedQuantity = usedQuantity.add(giftMatch.getMatchQuantity(basketItem));
        }

        return usedQuantity;
    }

    /**
     * 检查Match中是否有门槛和赠送单品
     *
     * @param currentMatch 当前已匹配Match
     * @return 只要有门槛或赠送单品返回true, 反之是false
     */
    private boolean hasMatchedItems(PromotionGiftMatch currentMatch) {
        return currentMatch.getRequireDict().size() > 0 || currentMatch.getGiftDict().size() > 0;
    }

    /**
     * 根据单品Entry完成买赠匹配
     *
     * @param context              优惠上下文
     * @param promotionGiftMatches 当前已匹配买赠Match列表
     * @param currentMatch         当前匹配中买赠Match
     * @param basketItems          待筛选购物篮，应为已过滤掉包含排除单品属性
     * @return true表示匹配买赠成功，反之则失败
     */
    private boolean matchByProductMap(DiscountContext context, List<PromotionGiftMatch> promotionGiftMatches, PromotionGiftMatch currentMatch, List<BasketItem> basketItems, ExpectedMatchingBindItem bindItem) {
        //按商品Uid分组购物篮单品
        Map<Long, List<BasketItem>> basketProductIdDict = BasketItemUtil.groupByProductUid(basketItems);

        // Gift products are filled before requirement products, so a product line listed in both
        // maps gives to the gift side first.
        if (!fillGiftByProduct(promotionGiftMatches, currentMatch, basketProductIdDict, bindItem)) {
            return false;
        }

        if (!fillRequireByProduct(promotionGiftMatches, currentMatch, basketProductIdDict, bindItem)) {
            return false;
        }

        return hasMatchedItems(currentMatch);
    }

    /**
     * 获取门槛单品数据
     */
    private boolean fillRequireByProduct(List<PromotionGiftMatch> promotionGiftMatches, PromotionGiftMatch currentMatch, Map<Long, List<BasketItem>> basketProductIdDict, ExpectedMatchingBindItem bindItem) {
        // Every listed product must be fully covered from lines of that product, and one short
        // product fails the whole fill. Example: a product needing 2 with two lines of 1 free each
        // takes 1 from each.
        Map<Long, BigDecimal> requireIds = currentMatch.getPromotion().getBasketProducts();
        for (Long productId : requireIds.keySet()) {
            BigDecimal productRequireQuantity = requireIds.get(productId);

            // A product absent from the basket leaves its full quantity unmet, which fails the
            // check after the loop.
            List<BasketItem> basketProducts = basketProductIdDict.get(productId);
            if (basketProducts != null) {
                for (BasketItem productItem : basketProducts) {
                    // Checks each grouped line's product uid against the key again before using
                    // the line.
                    if (productItem.getProductUid() != productId) {
                        continue;
                    }

                    BigDecimal availableQuantity = availableQuantityForBind(productItem, promotionGiftMatches, currentMatch, bindItem);
                    if (availableQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }

                    if (productRequireQuantity.compareTo(availableQuantity) < 0) {
                        availableQuantity = productRequireQuantity;
                    }

                    currentMatch.addRequire(productItem, availableQuantity);

                    productRequireQuantity = productRequireQuantity.subtract(availableQuantity);
                    if (productRequireQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                        break;
                    }
                }
            }

            if (productRequireQuantity.compareTo(BigDecimal.ZERO) > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取赠送单品数据
     */
    private boolean fillGiftByProduct(List<PromotionGiftMatch> promotionGiftMatches, PromotionGiftMatch currentMatch, Map<Long, List<BasketItem>> basketProductIdDict, ExpectedMatchingBindItem bindItem) {
        // Works like fillRequireByProduct on the gift product map. Products are handled in the
        // map's iteration order, and a failure part way leaves earlier gifts on a match that
        // checkApplication then drops.
        Map<Long, BigDecimal> giftIds = currentMatch.getPromotion().getGiftProducts();
        for (Long productId : giftIds.keySet()) {
            BigDecimal productGiftQuantity = giftIds.get(productId);

            List<BasketItem> basketProducts = basketProductIdDict.get(productId);
            if (basketProducts != null) {
                for (BasketItem productItem : basketProducts) {
                    if (productItem.getProductUid() != productId) {
                        continue;
                    }

                    BigDecimal availableQuantity = availableQuantityForBind(productItem, promotionGiftMatches, currentMatch, bindItem);
                    if (availableQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }

                    if (productGiftQuantity.compareTo(availableQuantity) < 0) {
                        availableQuantity = productGiftQuantity;
                    }

                    currentMatch.addGift(productItem, availableQuantity);

                    productGiftQuantity = productGiftQuantity.subtract(availableQuantity);
                    if (productGiftQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                        break;
                    }
                }
            }

            //赠送单品不足，返回失败
            if (productGiftQuantity.compareTo(BigDecimal.ZERO) > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * 根据门槛数量与赠送数量完成买赠匹配
     *
     * @param context              优惠上下文
     * @param promotionGiftMatches 当前已匹配买赠Match列表
     * @param currentMatch         当前匹配中买赠Match
     * @param basketItems          待筛选购物篮，应为已过滤掉包含排除单品属性
     * @return true表示匹配买赠成功，反之则失败
     */
    private boolean matchByQuorum(DiscountContext context, List<PromotionGiftMatch> promotionGiftMatches, PromotionGiftMatch currentMatch, List<BasketItem> basketItems, ExpectedMatchingBindItem bindItem) {
        // Gift and requirement units both come from this one pool of quorum items.
        List<BasketItem> quorumItems = selectQuorumItems(context, currentMatch.getPromotion(), basketItems);

        if (quorumItems.size() <= 0) {
            return false;
        }

        // Gift units are taken from the start of the pool and requirement units from its end, so
        // the two sides draw from opposite ends of the same list.
        if (!fillGiftQuorum(promotionGiftMatches, currentMatch, quorumItems, bindItem)) {
            return false;
        }

        if (!fillRequireQuorum(promotionGiftMatches, currentMatch, quorumItems, bindItem)) {
            return false;
        }

        return hasMatchedItems(currentMatch);
    }

    /**
     * 从购物篮中过滤出符合条件的单品
     *
     * @param context     优惠上下文
     * @param promotion   当前匹配活动
     * @param basketItems 待筛选购物篮，应为已过滤掉包含排除单品属性
     * @return 待匹配的单品集合
     */
    private List<BasketItem> selectQuorumItems(DiscountContext context, GiftPromotion promotion, List<BasketItem> basketItems) {
        Map<Long, BigDecimal> associatedQuorumProducts = promotion.getBasketProducts();

        // A non-zero basket uid takes precedence and uses the requirement selection; otherwise the
        // basket product map keeps items by product uid in basket order, and with neither the pool
        // is empty, so the match fails.
        if (promotion.getBasketUid() != null && promotion.getBasketUid() != 0) {
            ProductSelection quorumSelection = requireSelection(context, promotion);
            return ProductSelectionFilter.filterItems(basketItems, quorumSelection);
        } else if (associatedQuorumProducts.size() > 0) {
            List<BasketItem> matchedItems = new ArrayList<BasketItem>();

            for (BasketItem item : basketItems) {
                if (associatedQuorumProducts.containsKey(item.getProductUid())) {
                    matchedItems.add(item);
                }
            }

            return matchedItems;
        } else {
            return new ArrayList<BasketItem>();
        }
    }

    /**
     * 获取门槛单品数据
     */
    private boolean fillRequireQuorum(List<PromotionGiftMatch> promotionGiftMatches, PromotionGiftMatch currentMatch, List<BasketItem> quorumItems, ExpectedMatchingBindItem bindItem) {
        GiftPromotion promotion = currentMatch.getPromotion();

        //门槛最低数量是门槛最低数量减去赠送数量
        BigDecimal requireQuorumQuantity = promotion.getRequireItemsQuorumQuantity().subtract(promotion.getGiftItemsQuorumQuantity());
        for (int i = quorumItems.size() - 1; i >= 0; i--) {
            BasketItem quorumItem = quorumItems.get(i);
            BigDecimal availableQuantity = availableQuantityForBind(quorumItem, promotionGiftMatches, currentMatch, bindItem);

            if (availableQuantity.compareTo(BigDecimal.ZERO) > 0) {
                if (requireQuorumQuantity.compareTo(availableQuantity) < 0) {
                    availableQuantity = requireQuorumQuantity;
                }

                currentMatch.addRequire(quorumItem, availableQuantity);

                requireQuorumQuantity = requireQuorumQuantity.subtract(availableQuantity);
                if (requireQuorumQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                    break;
                }
            }
        }

        // Succeeds once the remainder has reached zero or gone below it.
        return requireQuorumQuantity.compareTo(BigDecimal.ZERO) <= 0;
    }

    /**
     * 获取赠送单品数据
     */
    private boolean fillGiftQuorum(List<PromotionGiftMatch> promotionGiftMatches, PromotionGiftMatch currentMatch, List<BasketItem> quorumItems, ExpectedMatchingBindItem bindItem) {
        // Stops as soon as the gift quorum is covered, leaving the rest of the pool for the
        // requirement fill.
        BigDecimal giftItemsQuorumQuantity = currentMatch.getPromotion().getGiftItemsQuorumQuantity();
        for (int i = 0; i < quorumItems.size(); i++) {
            BasketItem quorumItem = quorumItems.get(i);
            BigDecimal availableQuantity = availableQuantityForBind(quorumItem, promotionGiftMatches, currentMatch, bindItem);

            if (availableQuantity.compareTo(BigDecimal.ZERO) > 0) {
                if (giftItemsQuorumQuantity.compareTo(availableQuantity) < 0) {
                    availableQuantity = giftItemsQuorumQuantity;
                }

                currentMatch.addGift(quorumItem, availableQuantity);

                giftItemsQuorumQuantity = giftItemsQuorumQuantity.subtract(availableQuantity);
                if (giftItemsQuorumQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                    break;
                }
            }
        }

        return giftItemsQuorumQuantity.compareTo(BigDecimal.ZERO) <= 0;
    }

    /**
     * 移除购物篮中没有门槛或赠送单品的活动
     *
     * @param context         优惠上下文
     * @param calculator      优惠计算器
     * @param ruleSets        优惠规则集合
     */
    @Override
    public void applyFilter(DiscountContext context, DiscountCalculator calculator, List<PromotionRuleSet> ruleSets) {
        // Walking backwards lets rules be removed by index without skipping the next one.
        for (int i = ruleSets.size() - 1; i >= 0; i--) {
            GiftPromotion ruleSet = (GiftPromotion) ruleSets.get(i);

            //验证购物篮中是否有门槛或赠送单品
            List<BasketItem> requireBasketItems = getApplicableBasketItems(context, calculator, ruleSet, context.getBasket().getBasketItems(), null);
            if (requireBasketItems.size() == 0) {
                // The reason goes to the calculator, and the rule is removed from the list passed
                // in, so later steps never see it.
                calculator.addReason(new PromotionReason(ruleSet, PromotionReasonType.BasketItem));
                ruleSets.remove(i);
            }
        }
    }

    @Override
    public List<BasketItem> getApplicableBasketItems(DiscountContext context, DiscountCalculator calculator, PromotionRuleSet discountRuleSet, List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedMatchingRuleItem) {
        GiftPromotion promotion = (GiftPromotion) discountRuleSet;
        // Built without copying the rule, because the group is only used to select items;
        // selections cached by requireSelection and giftSelection are therefore stored on this
        // rule object.
        DiscountCompositeGroup group = this.createGroup(context, promotion, false);

        // The calculator's basket state narrows the items for this group first, and the mode
        // filters below only remove items from that list, except in quorum mode, which returns its
        // own list.
        List<BasketItem> requireBasketItems = calculator.getBasketState().selectForGroup(basketItems, group);

        //如果购物篮中的单品已经为空了，直接返回空集合
        if (requireBasketItems.size() == 0) {
            return requireBasketItems;
        }

        // Same mode order as matchPromotion. Selection mode keeps any item whose product uid
        // appears among the gift or requirement selections, so every line of a selected product is
        // kept.
        if (promotion.getBasketSelectionAndCount() != null && promotion.getGiftSelectionAndCount() != null) {
            List<Long> filteredProductIds = new ArrayList<>();

            List<BasketItem> filteredGiftItems = selectGiftItems(context, promotion, requireBasketItems);
            for (BasketItem filtered : filteredGiftItems) {
                filteredProductIds.add(filtered.getProductUid());
            }

            List<BasketItem> filteredRequireItems = selectRequireItems(context, promotion, requireBasketItems);
            for (BasketItem filtered : filteredRequireItems) {
                filteredProductIds.add(filtered.getProductUid());
            }

            // Removal walks backwards so that the indexes of items not yet visited stay valid.
            for (int i = requireBasketItems.size() - 1; i >= 0; i--) {
                BasketItem basketItem = requireBasketItems.get(i);
                if (!filteredProductIds.contains(basketItem.getProductUid())) {
                    requireBasketItems.remove(i);
                }
            }
        } else if (promotion.getGiftItemsQuorumQuantity() != null && promotion.getRequireItemsQuorumQuantity() != null) {
            // Quorum mode returns selectQuorumItems directly, which is empty when the promotion
            // has neither a basket uid nor basket products, so applyFilter removes such a rule.
            return selectQuorumItems(context, promotion, requireBasketItems);
        } else {
            // Product-map mode keeps lines whose product uid is in either the gift product map or
            // the basket product map.
            List<Long> productIds = new ArrayList<Long>();
            productIds.addAll(promotion.getGiftProducts().keySet());
            productIds.addAll(promotion.getBasketProducts().keySet());

            for (int i = requireBasketItems.size() - 1; i >= 0; i--) {
                BasketItem basketItem = requireBasketItems.get(i);
                if (!productIds.contains(basketItem.getProductUid())) {
                    requireBasketItems.remove(i);
                }
            }
        }

        return requireBasketItems;
    }

    /**
     * The selection is fetched on first use by basket uid and user id and stored on the promotion
     * object, so later calls on the same object skip the query; a null result is fetched again on
     * the next call.
     */
    private ProductSelection requireSelection(DiscountContext context, GiftPromotion promotion) {
        if (promotion.getRequireRule() == null) {
            promotion.setRequireRule(CheckoutQueryHolder.getInstance().getProductSelection(promotion.getBasketUid(), context.getUserId()));
        }

        return promotion.getRequireRule();
    }

    /**
     * Loads the gift selection the same lazy way, keyed by gift uid instead of basket uid.
     */
    private ProductSelection giftSelection(DiscountContext context, GiftPromotion promotion) {
        if (promotion.getGiftSelection() == null) {
            promotion.setGiftSelection(CheckoutQueryHolder.getInstance().getProductSelection(promotion.getGiftUid(), context.getUserId()));
        }

        return promotion.getGiftSelection();
    }
}
