/*
 * Prices a redemption promotion: once the basket's qualifying lines are worth at least the rule's
 * required amount, each round lets the customer take the rule's gift options for the redemption
 * price. checkApplication drives it: matchRounds calls collectRounds, which fills each round
 * through buildRound, selectOptionItems and takeQuantity, then checks that the qualifying money
 * left outside the rounds still meets the threshold and, if not, withholds gift quantity through
 * reduceUsedQuantity and tries again. A RedemptionState carries the grouped gift lines, the
 * qualifying lines, the withheld quantities and the round limit through one match. Matched rounds
 * become redemption composites that spread the discount over copied lines, and leftover qualifying
 * quantity becomes no-discount composites. sortRules orders each option's products cheapest first,
 * and applyFilter trims rules to products present in the basket.
 */
package cn.garravan.valririo.checkout.discount.redemption;

import cn.garravan.valririo.checkout.discount.DiscountRuleRegistry;
import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.request.DiscountRequest;
import cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator;
import cn.garravan.valririo.checkout.discount.filter.PromotionFilter;
import cn.garravan.valririo.checkout.discount.filter.ProductSelectionFilter;
import cn.garravan.valririo.checkout.util.BasketUtils;
import cn.garravan.valririo.checkout.util.DiscountMath;
import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;
import cn.garravan.valririo.checkout.promotion.ThresholdPromotionRule;
import cn.garravan.valririo.checkout.promotion.OptionPackageProduct;
import cn.garravan.valririo.checkout.promotion.ProductSelection;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.promotion.ComboOption;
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
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.SelectBasketItem;
import cn.garravan.valririo.checkout.vo.SortData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductRedemptionDiscount2 extends PromotionFilter {

    /**
     * Mutable working data for one matchRounds call; a new one is created for each call.
     */
    private class RedemptionState {
        /**
         * Gift candidate lines grouped by product uid; selectOptionItems looks up each option
         * product here.
         */
        private Map<Long, List<BasketItem>> productMap;
        /**
         * Lines that meet the rule's product selection; their money outside the rounds is what
         * must reach the required amount.
         */
        private List<BasketItem> basketItems;
        /**
         * Quantities withheld from gift picking, keyed by basket line. reduceUsedQuantity and
         * adjustRound add to it, and it is kept through every pass of matchRounds, so each pass
         * picks from less.
         */
        private SortData<BasketItem, SelectBasketItem> round = new SortData<>();
        /**
         * Upper bound on how many rounds collectRounds builds; set by initLimitTimes and lowered
         * by tryIncreaseTimes.
         */
        private int times;

        public RedemptionState(Map<Long, List<BasketItem>> productMap, List<BasketItem> basketItems) {
            this.productMap = productMap;
            this.basketItems = basketItems;
        }


        public SortData<BasketItem, SelectBasketItem> getRound() {
            return round;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public Map<Long, List<BasketItem>> getProductMap() {
            return productMap;
        }

        public List<BasketItem> getBasketItems() {
            return basketItems;
        }
    }

    /**
     * Creating an instance is enough to make it known to the shared DiscountRuleRegistry.
     */
    public ProductRedemptionDiscount2() {
        DiscountRuleRegistry.getInstance().register(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_PRODUCT_REDEMPTION;
    }

    @Override
    public List<ThresholdPromotionRule> queryRules(Integer status, Date date, Long customerCategoryUid) {
        // Redemption rules come from the shared query holder, filtered by status, date and
        // customer category.
        return CheckoutQueryHolder.getInstance().queryRedemptionRules(status, date, customerCategoryUid);
    }

    /**
     * Builds the group tying this rule's model to the models it is combined with. With isCopy the
     * model holds ruleSet.copy() rather than the rule set itself; checkApplication passes true,
     * getApplicableBasketItems passes false.
     */
    @Override
    public DiscountCompositeGroup createGroup(DiscountContext context, PromotionRuleSet ruleSet, boolean isCopy) {
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), isCopy ? ruleSet.copy() : ruleSet);
        DiscountCompositeGroup compositeGroup = new DiscountCompositeGroup(discountModel);

        if (ruleSet.getPromotionRule().isEnjoyCustomerDiscount()) {
            compositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
        }
        // The same per-user switch makes excludeComboItems leave combo-discounted lines out of the
        // gift candidates, so one flag both adds these six combined models and changes which lines
        // can be gifts.
        if (DiscountSwitch.redemptionSuperPromotion(context.getUserId())) {
            compositeGroup.addCombinedDiscountModel(new DiscountModel((DiscountModelType.PROMOTION_GIFT)));
            compositeGroup.addCombinedDiscountModel(new DiscountModel((DiscountModelType.PROMOTION_COMBO)));
            compositeGroup.addCombinedDiscountModel(new DiscountModel((DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE)));
            compositeGroup.addCombinedDiscountModel(new DiscountModel((DiscountModelType.PROMOTION_PRODUCT_DISCOUNT)));
            compositeGroup.addCombinedDiscountModel(new DiscountModel((DiscountModelType.PROMOTION_GRADIENT_DISCOUNT)));
            compositeGroup.addCombinedDiscountModel(new DiscountModel((DiscountModelType.PROMOTION_CASH_BACK)));
        }

        return compositeGroup;
    }

    /**
     * Returns whether at least one redemption round fits the basket, recording a BasketItem reason
     * when no line qualifies or no round can be matched. Only when the request is applying does it
     * also write composites: one set per round plus no-discount composites for qualifying quantity
     * left over.
     */
    @Override
    public boolean checkApplication(DiscountRequest request) {
        //计算使用数量, 还要计算折扣

        DiscountContext context = request.getContext();
        DiscountBasket basket = request.getBasket();
        ThresholdPromotionRule promotionRule = (ThresholdPromotionRule) request.getRule();
        List<BasketItem> allItems = request.getBasketItems();

        //规则触发的商品
        List<BasketItem> items = excludeComboItems(context, allItems);

        // Qualifying lines come from all lines, combo-discounted ones included, while gift
        // candidates come from the possibly reduced list, so one line can be both qualifying and a
        // gift candidate.
        List<BasketItem> subItems = ProductSelectionFilter.filterItems(allItems, getProductSelection(context, promotionRule));
        if (subItems == null || subItems.size() <= 0) {
            basket.getDiscountSummary().tryAddReason(basket, new PromotionReason(promotionRule, PromotionReasonType.BasketItem));
            return false;
        }


        // Keyed by product uid so a gift option product finds every line of that product.
        Map<Long, List<BasketItem>> productMap = BasketUtils.groupByProductUid(items);

        ExpectedMatchingRuleItem expectedItem = request.getExpectedRuleItem();
        List<SortData<BasketItem, SelectBasketItem>> rounds = matchRounds(context, basket, promotionRule, productMap, subItems);
        if (rounds == null || rounds.size() <= 0) {
            basket.getDiscountSummary().tryAddReason(basket, new PromotionReason(promotionRule, PromotionReasonType.BasketItem));
            return false;
        }

        if (request.isApplying()) {
            // Uses the same qualifying lines and rounds that matchRounds settled on, so leftover
            // plus round quantities add up to each line's usable quantity.
            List<SelectBasketItem> fixedItems = remainingSelections(subItems, rounds);

            DiscountCompositeGroup compositeGroup = createGroup(context, promotionRule, true);
            // Adds one use per matched round, e.g. three rounds add 3.
            compositeGroup.addUseCount(rounds.size());
            if (expectedItem != null) {
                // The expected rule item is recorded as matched once, whatever the round count.
                compositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedItem, 1));
            }

            for (SortData<BasketItem, SelectBasketItem> round : rounds) {
                addRedemptionComposites(request, round.getDatas(), compositeGroup);
            }

            addFixedComposites(request, fixedItems, compositeGroup);
        }
        return true;
    }

    /**
     * Returns a new list in both cases, so callers may change it without touching allItems. With
     * the switch on for the user, lines that already carry a combo discount are left out.
     */
    private List<BasketItem> excludeComboItems(DiscountContext context, List<BasketItem> allItems) {
        if (!DiscountSwitch.redemptionSuperPromotion(context.getUserId())) {
            return new ArrayList<>(allItems);
        }
        List<BasketItem> subItems = new ArrayList<>();
        for (BasketItem item : allItems) {
            if (item.hasDiscountType(DiscountType.PROMOTION_COMBO)) {
                continue;
            }
            subItems.add(item);
        }
        return subItems;
    }

    /**
     * For each qualifying line, usable quantity less everything the rounds took from it; lines
     * with nothing left are dropped. E.g. usable 5 with 2 used across rounds gives a selection of
     * 3.
     */
    private List<SelectBasketItem> remainingSelections(List<BasketItem> subItems, List<SortData<BasketItem, SelectBasketItem>> changedItems) {
        List<SelectBasketItem> fixedItems = new ArrayList<>();
        for (BasketItem subItem : subItems) {
            BigDecimal usedQuantity = usedQuantityIn(subItem, changedItems);
            BigDecimal remainingQuantity = subItem.getUsableQuantity().subtract(usedQuantity);
            if (remainingQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            fixedItems.add(new SelectBasketItem(subItem, remainingQuantity));
        }
        return fixedItems;
    }

    /**
     * Searches for rounds whose gifts leave enough qualifying money outside them. Each pass
     * rebuilds rounds from scratch with the current limit and withheld quantities. It returns the
     * rounds once the money left reaches the required amount, and null when no round can be built
     * or reduceUsedQuantity cannot free enough money.
     */
    private List<SortData<BasketItem, SelectBasketItem>> matchRounds(
            DiscountContext context,
            DiscountBasket basket,
            ThresholdPromotionRule promotionRule,
            Map<Long, List<BasketItem>> productMap,
            List<BasketItem> subItems
    ) {

        RedemptionState state = new RedemptionState(productMap, subItems);
        initLimitTimes(promotionRule, state);


        while (true) {

            //收集兑换轮次的(有序的)的买入商品
            List<SortData<BasketItem, SelectBasketItem>> rounds = collectRounds(context, basket, promotionRule, state);
            if (rounds == null || rounds.size() <= 0) {
                return null;
            }

            // Money of the qualifying quantity that no round took.
            BigDecimal totalMoney = totalUsedAmount(subItems, rounds, promotionRule);

            // When more rounds were built than the money left supports, the limit has just been
            // lowered and the pass starts over.
            if (tryIncreaseTimes(promotionRule, state, rounds.size(), totalMoney)) {
                continue;
            }
            //如果 兑换次数过多，减少兑换次数后重新收集
            //否则 需要修改兑换数量，以确保剩余金额达到 requireTotalAmount

            //totalMoney 进行不断调整
            BigDecimal overflowMoney = promotionRule.getRequireTotalAmount().subtract(totalMoney);
            // E.g. required 100 with 120 left gives -20, so the rounds stand; with 80 left, the
            // shortfall of 20 goes to reduceUsedQuantity.
            if (overflowMoney.compareTo(BigDecimal.ZERO) <= 0) {
                return rounds;
            }
            if (!reduceUsedQuantity(promotionRule, rounds, state, overflowMoney)) {
                break;
            }
        }

        return null;
    }

    /**
     * Returns true only for exclusive rules with more than one round whose remaining money covers
     * fewer rounds than were built; the limit is then set to one less than the rounds built, so it
     * drops one step per pass. E.g. required 100, 250 left and 3 rounds: 250 / 100 truncates to 2,
     * which is below 3, so the limit becomes 2.
     */
    private boolean tryIncreaseTimes(ThresholdPromotionRule promotionRule, RedemptionState state, int roundSize, BigDecimal totalMoney) {
        if (roundSize <= 1) {
            return false;
        }
        if (!promotionRule.isExclusive()) {
            return false;
        }
        //兑换规则多次， 兑换规则可以拆开为多个一次兑换规则使用

        int maxTime = totalMoney.compareTo(BigDecimal.ZERO) == 0 ? 0 : totalMoney.divide(promotionRule.getRequireTotalAmount(), 0, BigDecimal.ROUND_DOWN).intValue();
        if (roundSize > maxTime) {
            state.setTimes(roundSize - 1);
            return true;
        }

        return false;
    }

    /**
     * Starts the limit at the rule's limitTimes, or 1 when unset. For exclusive rules it caps the
     * limit at how many times the whole qualifying money covers the required amount, e.g. limit 5
     * with 230 qualifying and 100 required gives 2. A cap of 0 makes collectRounds build nothing,
     * so the match fails. Zero qualifying money leaves the limit as it is.
     */
    private void initLimitTimes(ThresholdPromotionRule promotionRule, RedemptionState state) {
        Integer limitTimes = promotionRule.getLimitTimes();
        state.setTimes(limitTimes == null ? 1 : limitTimes);

        if (!promotionRule.isExclusive()) {
            return;
        }

        //限制最大兑换次数，避免超出规则参与范围
        BigDecimal prepareTotalMoney = BasketUtils.sumTotalMoney(
                new DiscountModel(getDiscountModelType(), promotionRule),
                DiscountMode.Enjoy_Promotion,
                null,
                state.getBasketItems());
        if (prepareTotalMoney.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        int maxTimes = prepareTotalMoney.divide(promotionRule.getRequireTotalAmount(), 0, BigDecimal.ROUND_DOWN).intValue();
        if (state.getTimes() <= maxTimes) {
            return;
        }
        state.setTimes(maxTimes);
    }

    /**
     * Frees qualifying money by withholding gift quantity on qualifying lines, walking from the
     * last pick of the last round backwards. For each pick it estimates the units needed, m, as
     * shortfall divided by unit price, rounded to the pick's decimal scale but at least one
     * smallest step. If the pick holds m or more, m units are withheld and it returns true.
     * Otherwise the whole pick is withheld, its money comes off the shortfall and the walk goes
     * on. E.g. shortfall 20, unit price 10, pick of 3: m is 2, so 2 units are withheld.
     */
    private boolean reduceUsedQuantity(ThresholdPromotionRule promotionRule, List<SortData<BasketItem, SelectBasketItem>> rounds, RedemptionState state, BigDecimal overflowMoney) {


        BigDecimal overflowAmount = overflowMoney;
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), promotionRule);

        List<BasketItem> subItems = state.getBasketItems();
        SortData<BasketItem, SelectBasketItem> lastRoundChanged = state.getRound();

        for (int i = rounds.size() - 1; i >= 0; i--) {
            SortData<BasketItem, SelectBasketItem> round = rounds.get(i);
            List<SelectBasketItem> items = round.getDatas();
            for (int j = items.size() - 1; j >= 0; j--) {
                SelectBasketItem selectItem = items.get(j);
                // Only picks on qualifying lines can add qualifying money back when withheld.
                if (!subItems.contains(selectItem.getBasketItem())) {
                    continue;
                }
                BigDecimal prepriceOfMoney = selectItem.getBasketItem().getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
                int scale = DiscountMath.getScale(selectItem.getUseQuantity());

                BigDecimal m;
                // A zero unit price cannot be divided by, so one unit is used as the step.
                if (prepriceOfMoney.compareTo(BigDecimal.ZERO) == 0) {
                    m = BigDecimal.ONE;
                } else {
                    m = DiscountMath.roundToScale(overflowAmount.divide(prepriceOfMoney, DiscountMath.DIVIDE_SCALE, 4), scale);
                    if (m.compareTo(BigDecimal.ZERO) == 0) {
                        // Keeps the step positive, e.g. 0.1 at scale 1, so each pass withholds
                        // something.
                        m = BigDecimal.ONE.movePointLeft(scale);
                    }
                }


                if (selectItem.getUseQuantity().compareTo(m) >= 0) {
                    // When the line has no withheld entry yet, addSelection stores this pick
                    // object itself, now carrying m; the next pass of matchRounds rebuilds all
                    // rounds.
                    selectItem.setUseQuantity(m);
                    addSelection(selectItem, lastRoundChanged);
                    return true;
                }
                addSelection(selectItem, lastRoundChanged);

                // Money is rounded per pick before it is subtracted. Reaching zero or below means
                // enough has been withheld.
                overflowAmount = overflowAmount.subtract(DiscountMath.roundMoney(prepriceOfMoney.multiply(selectItem.getUseQuantity())));

                if (overflowAmount.compareTo(BigDecimal.ZERO) <= 0) {
                    return true;
                }
            }
        }

        return false;

    }


    /**
     * Builds up to the current limit of rounds in order, each seeing what the earlier ones took.
     * It stops at the first round that cannot be filled, so fewer rounds than the limit means the
     * gifts ran out.
     */
    private List<SortData<BasketItem, SelectBasketItem>> collectRounds(DiscountContext context, DiscountBasket basket, ThresholdPromotionRule promotionRule, RedemptionState state) {
        //多个优惠 返回[ Map<line, line数量> ]
        List<SortData<BasketItem, SelectBasketItem>> rounds = new ArrayList<>();
        int limitTimes = state.getTimes();

        for (int i = 0; i < limitTimes; i++) {
            //一次兑换的所有礼品
            SortData<BasketItem, SelectBasketItem> roundItem = buildRound(context, basket, promotionRule, state, rounds);
            if (roundItem != null && roundItem.getDatas().size() > 0) {
                rounds.add(roundItem);
                continue;
            }
            break;
        }

        return rounds;
    }


    /**
     * Fills one round with each gift option in turn; if any option cannot reach its quantity, the
     * whole round is null. For non-stackable rules the first pick stands. For stackable rules each
     * pick goes through adjustRound, which may withhold quantity and force another pick until one
     * passes or picking fails.
     */
    private SortData<BasketItem, SelectBasketItem> buildRound(
            DiscountContext context,
            DiscountBasket basket,
            ThresholdPromotionRule promotionRule,
            RedemptionState state,
            List<SortData<BasketItem, SelectBasketItem>> rounds) {

        //每次兑换使用的每件商品数量, 放在roundItem的datas的SelectBasketItem的useQuantity中
        SortData<BasketItem, SelectBasketItem> roundItem = new SortData<>();


        for (ComboOption comboOption : promotionRule.getGifts()) {

            if (!promotionRule.isStackable()) {
                List<SelectBasketItem> options = selectOptionItems(context, state, comboOption, rounds, roundItem);
                if (options == null) {
                    return null;
                }
                addSelections(options, roundItem);
                continue;
            }

            List<SelectBasketItem> options;
            //叠加模式
            do {
                // Each rejected pick adds withheld quantity to state.getRound(), which the next
                // selectOptionItems subtracts, so every retry picks from less.
                options = selectOptionItems(context, state, comboOption, rounds, roundItem);
                if (options == null) {
                    return null;
                }
            } while (!adjustRound(state, rounds, roundItem, options));


            // Only accepted picks are added, so later options in the same round see them through
            // roundItem.
            addSelections(options, roundItem);
        }
        return roundItem;

    }

    /**
     * Accepts a stackable pick only when every product in it still has qualifying quantity left
     * after previous rounds, this round and the pick itself. Otherwise the last offending pick's
     * quantity (1 at scale 0, 2 to the power of the scale otherwise, never more than the pick) is added to state.getRound()
     * so it is withheld from later picks, and false makes buildRound pick again. Only products
     * among the qualifying lines can count as having quantity left.
     */
    private boolean adjustRound(RedemptionState state, List<SortData<BasketItem, SelectBasketItem>> rounds, SortData<BasketItem, SelectBasketItem> roundItem, List<SelectBasketItem> options) {

        Map<BasketItem, SelectBasketItem> itemMap = new HashMap<>();
        for (SelectBasketItem option : options) {
            itemMap.put(option.getBasketItem(), option);
        }

        //找出剩余数量大于0的productUid
        List<Long> inUseProductUids = new ArrayList<>();
        List<BasketItem> subItems = state.getBasketItems();
        for (BasketItem subItem : subItems) {
            BigDecimal remainingQuantity = subItem.getUsableQuantity().subtract(usedQuantityIn(subItem, rounds));
            remainingQuantity = remainingQuantity.subtract(usedQuantity(subItem, roundItem));

            SelectBasketItem selectItem = itemMap.get(subItem);
            if (selectItem != null) {
                remainingQuantity = remainingQuantity.subtract(selectItem.getUseQuantity());
            }
            // One qualifying line of a product with quantity left marks the whole product as in
            // use, even if another line of that product is used up.
            if (remainingQuantity.compareTo(BigDecimal.ZERO) > 0) {
                inUseProductUids.add(subItem.getProductUid());
            }
        }


        //找出数量已经用尽的productUid
        List<Long> notUsedProductUids = new ArrayList<>();
        for (SelectBasketItem optionItem : options) {
            BasketItem basketItem = optionItem.getBasketItem();
            if (inUseProductUids.contains(basketItem.getProductUid())) {
                continue;
            }
            notUsedProductUids.add(basketItem.getProductUid());
        }
        if (notUsedProductUids.size() <= 0) {
            return true;
        }

        //逆序找到最后一个用尽的商品，把它的部分数量记入已调整的数量，然后重新选择
        for (int i = options.size() - 1; i >= 0; i--) {
            SelectBasketItem optionItem = options.get(i);
            BasketItem basketItem = optionItem.getBasketItem();
            if (notUsedProductUids.contains(basketItem.getProductUid())) {
                int scale = DiscountMath.getScale(optionItem.getUseQuantity());
                // E.g. a pick of 0.5 (scale 1) gives 2, capped to 0.5; a pick of 3 (scale 0)
                // withholds 1.
                BigDecimal halfQuantity = scale == 0 ? BigDecimal.ONE : new BigDecimal(1 << scale);
                halfQuantity = halfQuantity.min(optionItem.getUseQuantity());

                SelectBasketItem halfItem = new SelectBasketItem(basketItem, halfQuantity);
                addSelection(halfItem, state.getRound());
                break;
            }
        }
        return false;
    }

    /**
     * Copies each picked line with just the picked quantity, registers the copy with the request
     * and returns the copies in pick order, so composites attach to the copies rather than to the
     * original lines.
     */
    private List<BasketItem> copyBasketItems(DiscountRequest request, List<SelectBasketItem> options) {
        DiscountBasket basket = request.getBasket();
        List<BasketItem> subItems = new ArrayList<>();
        for (SelectBasketItem selectItem : options) {
            BasketItem subItem = BasketUtils.copyBasketItem(basket, selectItem.getBasketItem(), selectItem.getUseQuantity());
            request.addBasketItem(subItem);
            subItems.add(subItem);
        }
        return subItems;
    }

    /**
     * Leftover qualifying quantity still belongs to this group but with no discount: discount
     * money and price are zero and the discount stays at FULL_DISCOUNT, while the credential price
     * and money record the promotion price.
     */
    private void addFixedComposites(DiscountRequest request, List<SelectBasketItem> options, DiscountCompositeGroup compositeGroup) {
        //剩余未参与兑换的数量，生成不打折的折扣组合

        List<BasketItem> subItems = copyBasketItems(request, options);

        for (int i = subItems.size() - 1; i >= 0; i--) {
            BasketItem item = subItems.get(i);
            DiscountComposite composite = new DiscountComposite(compositeGroup, item);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.MoneyAfter);
            composite.setDiscountType(DiscountType.NONE);
            composite.setQuantity(item.getQuantity());
            composite.setDiscountPrice(BigDecimal.ZERO);
            composite.setDiscount(DiscountMath.FULL_DISCOUNT);
            composite.setDiscountMoney(BigDecimal.ZERO);

            composite.setCredentialPrice(item.getTotalPrice(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
            composite.setCredentialMoney(item.getTotalMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));


            item.addDiscountComposite(composite);
        }
    }


    private void addRedemptionComposites(DiscountRequest request, List<SelectBasketItem> options, DiscountCompositeGroup compositeGroup) {

        List<BasketItem> subItems = copyBasketItems(request, options);
        ThresholdPromotionRule promotionRule = (ThresholdPromotionRule) request.getRule();

        BigDecimal totalMoney = BasketUtils.sumTotalMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null, subItems);
        BigDecimal roundMoney = totalMoney.subtract(promotionRule.getRedemptionPrice());

        BigDecimal surplusRoundMoney = roundMoney;
        BigDecimal assignMoney;

        for (int i = subItems.size() - 1; i >= 0; i--) {
            BasketItem item = subItems.get(i);

            BigDecimal itemTotalMoney = item.getTotalMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal itemTotalPrice = item.getTotalPrice(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);

            //最后一个获得剩余的
            if (i == 0) {
                assignMoney = surplusRoundMoney;
            } else {
                //按比例分摊兑换总额
                if (totalMoney.compareTo(BigDecimal.ZERO) == 0) {
                    assignMoney = BigDecimal.ZERO;
                } else {
                    assignMoney = DiscountMath.roundMoney(roundMoney.multiply(itemTotalMoney).divide(totalMoney, DiscountMath.DIVIDE_SCALE, 4));
                }
                surplusRoundMoney = surplusRoundMoney.subtract(assignMoney);
            }

            DiscountComposite composite = new DiscountComposite(compositeGroup, item);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.MoneyAfter);
            composite.setDiscountType(DiscountType.PROMOTION_PRODUCT_REDEMPTION);
            composite.setQuantity(item.getQuantity());
            // The discount is what the share leaves of FULL_DISCOUNT, e.g. 28 off a 40 line keeps
            // 0.3 of it; a zero-money line keeps FULL_DISCOUNT.
            composite.setDiscount(itemTotalMoney.compareTo(BigDecimal.ZERO) == 0 ?
                    DiscountMath.FULL_DISCOUNT : DiscountMath.roundDiscount(
                    DiscountMath.FULL_DISCOUNT.subtract(
                            assignMoney.divide(itemTotalMoney, DiscountMath.DIVIDE_SCALE, 4).multiply(DiscountMath.FULL_DISCOUNT))));
            composite.setDiscountMoney(assignMoney);
            // Unit discount price: unit price less the rounded per-unit money left after the
            // share, e.g. 2 units at 20 with 28 off give (40 - 28) / 2 = 6, so 20 - 6 = 14.
            composite.setDiscountPrice(itemTotalPrice
                    .subtract(DiscountMath.roundPrice(itemTotalMoney
                            .subtract(assignMoney).divide(item.getQuantity(), DiscountMath.DIVIDE_SCALE, 4))));


            composite.setCredentialPrice(itemTotalPrice);
            composite.setCredentialMoney(itemTotalMoney);

            item.addDiscountComposite(composite);
        }
    }


    /**
     * Sums, over qualifying lines, the money of quantity that no round took: unit price times
     * usable minus used, rounded per line. E.g. a line at 10 with 5 usable and 2 in rounds adds
     * 30.
     */
    private BigDecimal totalUsedAmount(List<BasketItem> subItems, List<SortData<BasketItem, SelectBasketItem>> rounds, ThresholdPromotionRule promotionRule) {
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), promotionRule);

        //未被兑换占用的商品金额
        BigDecimal totalMoney = BigDecimal.ZERO;
        for (BasketItem subItem : subItems) {
            BigDecimal usedQuantity = usedQuantityIn(subItem, rounds);
            BigDecimal preprice = subItem.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
            BigDecimal preMoney = DiscountMath.roundMoney(preprice.multiply(subItem.getUsableQuantity().subtract(usedQuantity)));
            totalMoney = totalMoney.add(preMoney);
        }
        return totalMoney;


    }

    /**
     * Lists every gift-candidate line of the option's products with the quantity still free after
     * earlier rounds, this round and withheld amounts, then lets takeQuantity cut the list to the
     * option's quantity. Products are visited in the option's order, which sortRules makes
     * cheapest first, and each product's lines from last to first. Products with no line in the
     * basket are skipped.
     */
    private List<SelectBasketItem> selectOptionItems(DiscountContext context,
                                                     RedemptionState state,
                                                     ComboOption comboOption,
                                                     List<SortData<BasketItem, SelectBasketItem>> rounds,
                                                     SortData<BasketItem, SelectBasketItem> roundItem) {
        Map<Long, List<BasketItem>> productMap = state.getProductMap();
        SortData<BasketItem, SelectBasketItem> lastRoundChanged = state.getRound();

        List<SelectBasketItem> datas = new ArrayList<>();
        for (OptionPackageProduct selection : comboOption.getSelections()) {
            List<BasketItem> items = productMap.get(selection.getProductUid());
            if (items == null || items.size() <= 0) {
                continue;
            }

            for (int i = items.size() - 1; i >= 0; i--) {
                BasketItem basketItem = items.get(i);
                BigDecimal remainingQuantity = remainingQuantity(basketItem, rounds, roundItem, lastRoundChanged);
                if (remainingQuantity.compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }

                datas.add(new SelectBasketItem(basketItem, remainingQuantity));
            }
        }


        return takeQuantity(comboOption.getOptionQuantity(), datas);
    }

    /**
     * Takes candidates in order until their quantities reach optionQuantity, trimming the one that
     * crosses it to the exact rest. It returns null if all candidates together fall short. E.g.
     * needing 3 from 2 and 2: the first is taken whole, the second trimmed to 1. The trimmed
     * candidate is changed in place.
     */
    private List<SelectBasketItem> takeQuantity(BigDecimal optionQuantity, List<SelectBasketItem> datas) {
        List<SelectBasketItem> options = new ArrayList<>();
        for (int i = 0; i <= datas.size() - 1; ) {
            SelectBasketItem item = datas.get(i);
            BigDecimal sumQuantity = sumUseQuantity(options);

            if (item.getUseQuantity().add(sumQuantity).compareTo(optionQuantity) < 0) {
                options.add(item);
                i++;
                continue;
            }

            if (item.getUseQuantity().add(sumQuantity).compareTo(optionQuantity) == 0) {
                options.add(item);
            } else {
                //剩余数
                item.setUseQuantity(optionQuantity.subtract(sumQuantity));
                options.add(item);
            }
            return options;
        }
        //数量不足，不满足兑换规则
        return null;
    }

    private void addSelections(List<SelectBasketItem> comboOptItems, SortData<BasketItem, SelectBasketItem> roundItem) {
        for (SelectBasketItem optSelectItem : comboOptItems) {
            addSelection(optSelectItem, roundItem);
        }
    }

    /**
     * Merges a pick into a SortData keyed by basket line: the first pick for a line is stored as
     * the given object, and later ones only add their quantity to it, so that stored object
     * changes as picks arrive.
     */
    private void addSelection(SelectBasketItem optSelectItem, SortData<BasketItem, SelectBasketItem> roundItem) {
        BasketItem basketItem = optSelectItem.getBasketItem();

        SelectBasketItem existSelect = roundItem.getData(basketItem);
        if (existSelect == null) {
            roundItem.addData(basketItem, optSelectItem);
        } else {
            existSelect.addUseQuantity(optSelectItem.getUseQuantity());
        }
    }

    /**
     * Free quantity of a line: usable quantity less what earlier rounds, the round being built and
     * the withheld entries hold. E.g. usable 5, 2 in earlier rounds, 1 in this round and 1
     * withheld leaves 1.
     */
    private BigDecimal remainingQuantity(BasketItem item, List<SortData<BasketItem, SelectBasketItem>> rounds, SortData<BasketItem, SelectBasketItem> roundItem, SortData<BasketItem, SelectBasketItem> lastRoundChanged) {
        BigDecimal usedQuantity = usedQuantityIn(item, rounds);

        BigDecimal useQuantity = item.getUsableQuantity()
                .subtract(usedQuantity)
                .subtract(usedQuantity(item, roundItem))
                .subtract(usedQuantity(item, lastRoundChanged));

        return useQuantity;
    }

    /**
     * Sum of one line's picked quantity over all rounds; zero for an empty list.
     */
    private BigDecimal usedQuantityIn(BasketItem item, List<SortData<BasketItem, SelectBasketItem>> rounds) {
        BigDecimal usedQuantity = BigDecimal.ZERO;
        for (SortData<BasketItem, SelectBasketItem> round : rounds) {
            usedQuantity = usedQuantity.add(usedQuantity(item, round));
        }
        return usedQuantity;
    }

    /**
     * Zero when the round has no entry for the line.
     */
    private BigDecimal usedQuantity(BasketItem item, SortData<BasketItem, SelectBasketItem> roundItem) {
        SelectBasketItem roundItemSelect = roundItem.getData(item);
        if (roundItemSelect == null) {
            return BigDecimal.ZERO;
        }
        return roundItemSelect.getUseQuantity();
    }

    /**
     * A null or empty list gives zero.
     */
    private BigDecimal sumUseQuantity(List<SelectBasketItem> list) {
        BigDecimal quantity = BigDecimal.ZERO;
        if (list == null) {
            return quantity;
        }
        for (SelectBasketItem optSelectItem : list) {
            quantity = quantity.add(optSelectItem.getUseQuantity());
        }
        return quantity;
    }

    /**
     * Orders option products by the original price of their basket line, lowest first. Products
     * with no price in the map count as Integer.MAX_VALUE, so they sort toward the end.
     */
    private class PriceComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByPrice((OptionPackageProduct) o1, (OptionPackageProduct) o2);
        }

        private Map<Long, BigDecimal> originalPrices;

        public PriceComparator(Map<Long, BigDecimal> originalPrices) {
            this.originalPrices = originalPrices;
        }

        private BigDecimal getOriginalPrice(long productUid) {
            BigDecimal price = originalPrices.get(productUid);
            if (price == null) {
                price = new BigDecimal(Integer.MAX_VALUE);
            }
            return price;
        }

        public int compareByPrice(OptionPackageProduct s1, OptionPackageProduct s2) {
            BigDecimal p1 = getOriginalPrice(s1.getProductUid());
            BigDecimal p2 = getOriginalPrice(s2.getProductUid());

            return p1.compareTo(p2);
        }
    }

    /**
     * Maps each product uid to the original price of its first line in the list; later lines of
     * the same product are ignored.
     */
    private Map<Long, BigDecimal> originalPrices(List<BasketItem> items) {
        Map<Long, BigDecimal> priceMap = new HashMap<>();
        for (BasketItem item : items) {
            long productUid = item.getProductUid();
            if (priceMap.containsKey(productUid)) {
                continue;
            }

            priceMap.put(productUid, item.getTotalOriginalPrice(null, DiscountMode.Enjoy_Promotion, null));
        }
        return priceMap;
    }

    /**
     * After the base ordering, sorts every gift option's product list in place by basket price,
     * cheapest first, so selectOptionItems tries cheaper products as gifts before dearer ones. An
     * empty rule list is left alone.
     */
    @Override
    public void sortRules(DiscountContext context, DiscountCalculator calculator, List<PromotionRuleSet> rules) {
        if (rules.size() <= 0) {
            return;
        }
        super.sortRules(context, calculator, rules);

        List<BasketItem> basketItems = context.getBasket().getBasketItems();
        Map<Long, BigDecimal> priceMap = originalPrices(basketItems);

        for (PromotionRuleSet ruleSet : rules) {
            ThresholdPromotionRule promotionRule = (ThresholdPromotionRule) ruleSet;
            for (ComboOption comboOption : promotionRule.getGifts()) {
                Collections.sort(comboOption.getSelections(), new PriceComparator(priceMap));
            }
        }
    }

    /**
     * Drops rules that cannot apply to this basket and replaces the rest with copies holding only
     * gift products found in it. A rule is dropped, with a BasketItem reason, when no line meets
     * its product selection or when any gift option has no product in the basket. Walking from the
     * end keeps indices valid while entries are removed and replaced.
     */
    @Override
    public void applyFilter(DiscountContext context, DiscountCalculator calculator, List<PromotionRuleSet> rules) {
        List<BasketItem> basketItems = context.getBasket().getBasketItems();
        List<Long> productUids = BasketUtils.getProductUids(basketItems);

        for (int i = rules.size() - 1; i >= 0; i--) {
            ThresholdPromotionRule promotionRule = (ThresholdPromotionRule) rules.get(i);
            if (ProductSelectionFilter.filterItems(basketItems, getProductSelection(context, promotionRule)).size() <= 0) {

                calculator.addReason(new PromotionReason(promotionRule, PromotionReasonType.BasketItem));
                rules.remove(i);
                continue;
            }

            boolean hasNotMatch = false;
            List<ComboOption> comboOptions = new ArrayList<>();
            for (ComboOption comboOption : promotionRule.getGifts()) {
                List<OptionPackageProduct> selections = new ArrayList<>();
                for (OptionPackageProduct selection : comboOption.getSelections()) {
                    if (!productUids.contains(selection.getProductUid())) {
                        continue;
                    }
                    selections.add(selection);
                }

                if (selections.size() <= 0) {
                    hasNotMatch = true;
                    break;
                }
                // The trimmed selections go on copies, so this method leaves the incoming rule's
                // options as they were.
                ComboOption copyOption = comboOption.copy();
                copyOption.setSelections(selections);
                comboOptions.add(copyOption);
            }


            if (hasNotMatch || comboOptions.size() <= 0) {
                calculator.addReason(new PromotionReason(promotionRule, PromotionReasonType.BasketItem));
                rules.remove(i);
                continue;
            }

            //给规则设置组合物品
            ThresholdPromotionRule copyRule = (ThresholdPromotionRule) promotionRule.copy();
            copyRule.setGifts(comboOptions);
            rules.set(i, copyRule);
        }
    }

    /**
     * Narrows the lines to those this rule's group may use. After the basket state's selection for
     * the group, lines with zero promotion money are removed, then only lines whose product meets
     * the product selection or appears in any gift option are kept.
     */
    @Override
    public List<BasketItem> getApplicableBasketItems(DiscountContext context, DiscountCalculator calculator, PromotionRuleSet ruleSet, List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem) {

        ThresholdPromotionRule promotionRule = (ThresholdPromotionRule) ruleSet;
        DiscountCompositeGroup compositeGroup = createGroup(context, promotionRule, false);
        basketItems = calculator.getBasketState().selectForGroup(basketItems, compositeGroup);

        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem item = basketItems.get(i);
            if (BigDecimal.ZERO.compareTo(item.getTotalMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null)) == 0) {
                basketItems.remove(i);
            }
        }
        if (basketItems.size() <= 0) {
            return basketItems;
        }

        List<Long> productUids = new ArrayList<>();
        //全集合
        for (BasketItem productUidItem : ProductSelectionFilter.filterItems(basketItems, getProductSelection(context, promotionRule))) {
            productUids.add(productUidItem.getProductUid());
        }
        for (ComboOption comboOption : promotionRule.getGifts()) {
            for (OptionPackageProduct selection : comboOption.getSelections()) {
                productUids.add(selection.getProductUid());
            }
        }

        //过滤无关商品
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            if (!productUids.contains(basketItems.get(i).getProductUid())) {
                basketItems.remove(i);
            }
        }
        return basketItems;
    }

    /**
     * Loads the rule's product selection on first use and stores it on the rule, so later calls
     * reuse it.
     */
    private ProductSelection getProductSelection(DiscountContext context, ThresholdPromotionRule promotionRule) {
        if (promotionRule.getProductSelection() == null) {
            promotionRule.setProductSelection(CheckoutQueryHolder.getInstance().queryProductSelection(promotionRule.getPromotionProductSelectionRuleUid(), context.getUserId()));
        }
        return promotionRule.getProductSelection();
    }

    /**
     * Always 1 for this rule; repeated redemptions show up as rounds in checkApplication's use
     * count.
     */
    @Override
    public int calculateTimes(DiscountContext context, DiscountBasket basket, PromotionRuleSet ruleItem, ExpectedMatchingRuleItem expectedRuleItem) {
        return 1;
    }
}
