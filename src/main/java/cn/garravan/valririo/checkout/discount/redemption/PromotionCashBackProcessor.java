/*
 * Applies spend-threshold cash-back promotions to basket items at checkout, including rule sets
 * built from the customer's cash coupons. findRules gathers the rule sets, applyFilter drops those
 * with no eligible items, and calculateTimes and checkApplication decide how many times a rule can
 * fire. When a request is distributable, the total cash-back is split across copied basket items
 * in proportion to their money. Each share is recorded as a DiscountComposite inside a group that
 * lists the discount models allowed to combine with it. Product selections are loaded lazily and
 * cached on the rule set.
 */
package cn.garravan.valririo.checkout.discount.redemption;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.DiscountRuleRegistry;
import cn.garravan.valririo.checkout.discount.request.DiscountRequest;
import cn.garravan.valririo.checkout.discount.filter.ProductSelectionFilter;
import cn.garravan.valririo.checkout.discount.filter.PromotionFilter;
import cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator;
import cn.garravan.valririo.checkout.promotion.CashBackPromotion;
import cn.garravan.valririo.checkout.promotion.CashCouponRule;
import cn.garravan.valririo.checkout.promotion.ProductSelection;
import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.DiscountMath;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Plugs into PromotionFilter through the overrides below and reports PROMOTION_CASH_BACK as its
 * model type.
 */
public class PromotionCashBackProcessor extends PromotionFilter {
    public PromotionCashBackProcessor() {
        // Registration happens on every construction, so creating an instance changes the shared
        // DiscountRuleRegistry.
        DiscountRuleRegistry.getInstance().register(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_CASH_BACK;
    }

    @Override
    public List<CashBackPromotion> queryRules(Integer accountId, Date date, Long customerId) {
        // Rule sets come from the shared query holder for the given account, date and customer.
        return CheckoutQueryHolder.getInstance().queryCashBackPromotions(accountId, date, customerId);
    }

    @Override
    public DiscountCompositeGroup createGroup(DiscountContext context, PromotionRuleSet ruleSet, boolean copy) {
        // With copy set, the group works on its own copy of the rule set rather than the caller's;
        // getApplicableBasketItems passes false because it only selects items.
        DiscountModel model = new DiscountModel(getDiscountModelType(), copy ? ruleSet.copy() : ruleSet);
        DiscountCompositeGroup group = new DiscountCompositeGroup(model);
        // The combined models added to the group are the discount types allowed alongside this
        // cash-back. Each batch is gated by a per-user switch, and CUSTOMER_DISCOUNT is gated by
        // the rule's own flag.
        if (DiscountSwitch.cashBackSuperPromotion(context.getUserId())) {
            group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_GIFT));
            group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_COMBO));
            group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE));
            group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_DISCOUNT));
            group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
            group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_REDEMPTION));
        }
        if (DiscountSwitch.diffCashBackSuper(context.getUserId())) {
            group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_CASH_BACK));
        }
        if (DiscountSwitch.manualSuperCashBackDiscount(context.getUserId())) {
            group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.MANUAL_DISCOUNT));
        }
        // Rule sets built from cash coupons always set this flag, so they always allow
        // CUSTOMER_DISCOUNT.
        if (ruleSet.getPromotionRule().isEnjoyCustomerDiscount()) {
            group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
        }
        return group;
    }

    @Override
    public int calculateTimes(DiscountContext context, DiscountBasket preparedBasket, PromotionRuleSet ruleSet, ExpectedMatchingRuleItem expectedRuleItem) {
        // A rule set without coupon rules always gives 1.
        int times = 1;
        CashBackPromotion cashBack = (CashBackPromotion) ruleSet;
        //如果有券规则，则次数不能超过可用券的数量
        if (cashBack.hasAnyRule()) {
            // For a single-use rule the stackable quantity sets the cap, and the number of held
            // coupons then lowers it. For example, stackable 3 with 2 matching coupons gives 2. If
            // no matching coupons are held, couponTimes stays 0 and so does the result.
            if (cashBack.getPromotionRule().isSingleUse() && cashBack.getStackableQuantity() != null && cashBack.getStackableQuantity() > 0) {
                times = cashBack.getStackableQuantity();
            }
            int couponTimes = 0;
            if (cashBack.hasEnabledCoupon()) {
                // Both coupon kinds are summed, so plain coupons and cash coupons held for the
                // same rule set each add to the limit.
                couponTimes += context.getDiscountCredential().getCouponSize(cashBack.getPromotionCoupon().getUid());
            }
            if (cashBack.hasCashCouponRule()) {
                couponTimes += context.getDiscountCredential().getCashCouponSize(cashBack.getCashCouponRule().getUid());
            }
            times = Math.min(times, couponTimes);
        }
        return times;
    }

    @Override
    public boolean checkApplication(DiscountRequest request) {
        CashBackPromotion cashBack = (CashBackPromotion) request.getRuleSet();
        List<BasketItem> itemsToUse = request.getBasketItems();
        int times = request.getMaxTimes();
        DiscountContext context = request.getDiscountContext();
        DiscountBasket discountBasket = request.getDiscountBasket();

        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), cashBack);
        // Only money counted under Enjoy_Promotion for this model decides eligibility; a
        // non-positive total, or one below the require amount, fails with a MoneyRequire reason.
        BigDecimal totalMoney = BasketItemUtil.sumTotalMoney(discountModel, DiscountMode.Enjoy_Promotion, null, itemsToUse);
        if (totalMoney.compareTo(BigDecimal.ZERO) <= 0 || cashBack.getRequireAmount().compareTo(totalMoney) > 0) {
            discountBasket.getDiscountSummary().tryAddReason(discountBasket, new PromotionReason(cashBack, PromotionReasonType.MoneyRequire));
            return false;
        }
        //单次可叠加使用的数量
        int ruleTimes = 1;
        // A multi-use rule fires stackableQuantity times for each counted time; a single-use rule
        // applies the stackable quantity in calculateTimes instead.
        if (cashBack.getPromotionRule().isMultiUse() && cashBack.getStackableQuantity() != null && cashBack.getStackableQuantity() > 0) {
            ruleTimes = cashBack.getStackableQuantity();
        }
        //可累计使用的总次数，即 ruleTimes * 累积的次数（times）
        int totalUseTimes = times * ruleTimes;
        // Caps uses at the number of whole require amounts the money covers, then converts uses
        // back into times by rounding up. For example, money 200, require 100, times 2 and
        // ruleTimes 3 give totalUseTimes min(6, 2) = 2 and times 1.
        if (cashBack.getRequireAmount().compareTo(BigDecimal.ZERO) > 0) {
            // The quotient is rounded half-up to DiscountMath.SCALE places and then truncated by
            // intValue.
            totalUseTimes = Math.min(totalUseTimes, totalMoney.divide(cashBack.getRequireAmount(), DiscountMath.SCALE, RoundingMode.HALF_UP).intValue());
            times = totalUseTimes / ruleTimes;
            if (totalUseTimes % ruleTimes != 0) {
                times++;
            }
        }
        // A positive back amount caps uses at the number of back amounts needed to cover the
        // money, counting a partial one. For example, money 250 with back 30 leaves remainder 10,
        // so the cap is 8 + 1 = 9; money 240 caps at 8.
        if (cashBack.getBackAmount().compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal[] moneyTimes = totalMoney.divideAndRemainder(cashBack.getBackAmount());
            if (moneyTimes[1].compareTo(BigDecimal.ZERO) > 0) {
                totalUseTimes = Math.min(totalUseTimes, totalMoney.divide(cashBack.getBackAmount(), DiscountMath.SCALE, RoundingMode.HALF_UP).intValue() + 1);
            } else {
                totalUseTimes = Math.min(totalUseTimes, totalMoney.divide(cashBack.getBackAmount(), DiscountMath.SCALE, RoundingMode.HALF_UP).intValue());
            }
            times = totalUseTimes / ruleTimes;
            if (totalUseTimes % ruleTimes != 0) {
                times++;
            }
        }

        // A maxTimes of 0 leaves totalUseTimes at 0 and fails here without recording a reason.
        if (totalUseTimes <= 0) {
            return false;
        }

        //如果允许分摊到商品上
        if (request.isDistributable()) {
            distributeCashBack(request, times, totalUseTimes);
        }
        return true;
    }

    private void distributeCashBack(DiscountRequest request, int times, int totalUseTimes) {
        DiscountContext context = request.getDiscountContext();
        DiscountBasket discountBasket = request.getDiscountBasket();
        CashBackPromotion cashBack = (CashBackPromotion) request.getRuleSet();
        ExpectedMatchingRuleItem expectedRuleItem = request.getExpectedRuleItem();
        // Works on copies of the request items, each taking its usable quantity, so shares are
        // attached to the copies and not to the originals.
        List<BasketItem> copyBasketItems = copyBasketItems(request, request.getBasketItems());
        // Each application gets a fresh group with a copied rule set; its use count is the
        // rounded-up times, not totalUseTimes.
        DiscountCompositeGroup group = createGroup(context, cashBack, true);
        group.addUseCount(times);
        if (expectedRuleItem != null) {
            group.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, times));
        }
        //绑定顾客卡卡号
        bindCustomerCardItem(context, cashBack, group);

        //先按金额比例把满减分摊给每个结算项，最后一个结算项承担误差
        //总金额
        BigDecimal totalItemMoney = BasketItemUtil.sumDiscountableMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null, copyBasketItems);
        //总的满减金额
        BigDecimal totalBackMoney = cashBack.getBackAmount().multiply(new BigDecimal(totalUseTimes));

        // The total cash-back is capped at the money it is taken from; for example, 30 × 9 = 270
        // against money 250 becomes 250.
        if (totalItemMoney.compareTo(totalBackMoney) < 0) {
            totalBackMoney = totalItemMoney;
        }
        //剩余金额，用来判断最后一个结算项
        BigDecimal totalRemainingMoney = totalItemMoney;
        //最后一个结算项的满减金额
        BigDecimal finalBackMoney = totalBackMoney;
        // Walks items from last to first, giving each a share proportional to its money. The item
        // that brings the remaining money to zero takes whatever is left, so rounding errors land
        // on it. For example, back 50 over items of 60 and 40 gives the 40 item 20 and the 60 item
        // 50 − 20 = 30.
        for (int i = copyBasketItems.size() - 1; i >= 0; i--) {
            BasketItem item = copyBasketItems.get(i);
            BigDecimal itemTotalMoney = item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            // Zero-money items get no composite and are not marked here, which also keeps
            // addCashBackComposite from dividing by zero.
            if (itemTotalMoney.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            totalRemainingMoney = totalRemainingMoney.subtract(itemTotalMoney);
            if (totalRemainingMoney.compareTo(BigDecimal.ZERO) == 0) {
                // Reached once the remaining money hits zero; this item takes finalBackMoney,
                // which is the total less every share handed out before it.
                addCashBackComposite(discountBasket, group, item, finalBackMoney);
            } else {
                // The share is back total × item money ÷ total money at DiscountMath.SCALE, then
                // rounded to money precision.
                BigDecimal currentBackMoney = totalBackMoney.multiply(itemTotalMoney).divide(totalItemMoney, DiscountMath.SCALE, RoundingMode.HALF_UP);
                currentBackMoney = DiscountMath.roundMoney(currentBackMoney);
                addCashBackComposite(discountBasket, group, item, currentBackMoney);
                //减少最后总结算项的满减金额
                finalBackMoney = finalBackMoney.subtract(currentBackMoney);
            }
            request.markProcessed(item);
        }
    }

    private List<BasketItem> copyBasketItems(DiscountRequest request, List<BasketItem> basketItems) {
        List<BasketItem> copyBasketItems = new ArrayList<>();
        // Loops over a snapshot, so the loop is unaffected if copying or marking changes the
        // passed list.
        basketItems = new ArrayList<>(basketItems);
        for (BasketItem item : basketItems) {
            BasketItem copyBasketItem = BasketItemUtil.copyBasketItem(request.getDiscountBasket(), item, item.getUsableQuantity());
            copyBasketItems.add(copyBasketItem);
            // Each copy is marked processed as soon as it is made, before any share is attached.
            request.markProcessed(copyBasketItem);
        }
        return copyBasketItems;
    }

    private void bindCustomerCardItem(DiscountContext context, CashBackPromotion cashBack, DiscountCompositeGroup group) {
        // A card is bound only for privilege-card rules, and only when the credential holds cards.
        if (!cashBack.getPromotionRule().isPrivilegeCardDiscount()) {
            return;
        }
        List<CustomerPrivilegeCard> privilegeCards = context.getDiscountCredential().getCustomerPrivilegeCards();
        if (privilegeCards.size() <= 0) {
            return;
        }
        long promotionRuleUid = cashBack.getPromotionRule().getUid();
        // Takes the first card item of type 1 that targets this promotion rule, searching all
        // cards in order, and stores its id on the group's rule configuration; later matches are
        // ignored.
        for (CustomerPrivilegeCard card : privilegeCards) {
            boolean isMatched = false;
            for (CustomerPrivilegeCardItem item : card.getItems()) {
                if (item.getType() == 1 && item.getTargetRuleUid() == promotionRuleUid) {
                    isMatched = true;
                    group.getDiscountModel().getPromotionRuleConfiguration().getCustomerPrivilegeCard().setId(item.getId());
                    break;
                }
            }
            if (isMatched) {
                break;
            }
        }
    }

    private void addCashBackComposite(DiscountBasket discountBasket, DiscountCompositeGroup group, BasketItem item, BigDecimal currentCashBackMoney) {
        // Item money and quantity must be non-zero, because both are divisors below.
        BigDecimal totalPrice = item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal itemTotalMoney = item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);

        DiscountComposite composite = new DiscountComposite(group, item);
        composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        composite.setCalculateType(CalculateType.Money);
        composite.setDiscountType(DiscountType.PROMOTION_CASH_BACK);
        composite.setQuantity(item.getQuantity());
        composite.setDiscountMoney(currentCashBackMoney);
        composite.setDiscountPrice(totalPrice.subtract(DiscountMath.roundPrice(
                totalPrice.subtract(currentCashBackMoney).divide(item.getQuantity(), DiscountMath.SCALE, RoundingMode.HALF_UP))));
        // The discount is FULL_DISCOUNT scaled by the fraction of money kept; a share of 30 on
        // money 60 gives half of FULL_DISCOUNT before rounding.
        composite.setDiscount(DiscountMath.roundDiscount(
                DiscountMath.FULL_DISCOUNT.subtract(currentCashBackMoney.divide(itemTotalMoney, DiscountMath.SCALE, RoundingMode.HALF_UP).multiply(DiscountMath.FULL_DISCOUNT))));
        // Credential money and price keep the pre-share values the composite was computed from.
        composite.setCredentialMoney(itemTotalMoney);
        composite.setCredentialPrice(totalPrice);
        item.addDiscountComposite(composite);
    }

    @Override
    public List<PromotionRuleSet> findRules(DiscountContext context) {
        // Cash-coupon rule sets are appended after those found by the parent class.
        List<PromotionRuleSet> rules = super.findRules(context);
        rules.addAll(buildCashCouponRuleItems(context));
        return rules;
    }

    private List<CashBackPromotion> buildCashCouponRuleItems(DiscountContext context) {
        List<CashBackPromotion> ruleItems = new ArrayList<>();
        // Nothing is built unless the credential applies cash coupons.
        if (!context.getDiscountCredential().isApplyCashCoupon()) {
            return ruleItems;
        }
        // Rules are queried for the user and discount date; a disabled rule, or one with no held
        // cash coupon carrying its uid, is skipped.
        List<CashCouponRule> rules = CheckoutQueryHolder.getInstance().queryCashCouponRules(context.getUserId(), context.getDiscountDate(), null);
        for (CashCouponRule rule : rules) {
            if (rule.getEnable() == 0){
                continue;
            }
            boolean isMatched = false;
            for (CashCoupon cashCoupon : context.getDiscountCredential().getCashCoupons()) {
                if (rule.getUid() == cashCoupon.getCashCouponRuleUid()) {
                    isMatched = true;
                    break;
                }
            }
            if (!isMatched) {
                continue;
            }
            CashBackPromotion cashBack = new CashBackPromotion();
            PromotionRule promotionRule = cashBack.getPromotionRule();
            // The start takes the earlier of the rule's two start values and the end takes the
            // later of its two end values; each falls back to the second value when the first is
            // null.
            promotionRule.setStartDateTime(rule.getStartDateTime());
            if (promotionRule.getStartDateTime() == null || rule.getStartDatetime().compareTo(promotionRule.getStartDateTime()) < 0) {
                promotionRule.setStartDateTime(rule.getStartDatetime());
            }
            promotionRule.setEndDateTime(rule.getEndDateTime());
            if (promotionRule.getEndDateTime() == null || rule.getEndDatetime().compareTo(promotionRule.getEndDateTime()) > 0) {
                promotionRule.setEndDateTime(rule.getEndDatetime());
            }
            promotionRule.setUseType(1);
            cashBack.setStackableQuantity(rule.getStackableQuantity());
            cashBack.setPromotionProductSelectionRuleUid(rule.getPromotionProductSelectionRuleUid());
            // calculateTimes uses this uid to count held cash coupons. Because the require amount
            // is 0, checkApplication only needs positive money, and each use refunds the rule's
            // cash amount.
            cashBack.getCashCouponRule().setUid(rule.getUid());
            cashBack.getPromotionRule().setEnjoyCustomerDiscount(true);
            cashBack.setRequireAmount(BigDecimal.ZERO);
            cashBack.setBackAmount(rule.getCashAmount());
            ruleItems.add(cashBack);
        }
        return ruleItems;
    }

    @Override
    public void applyFilter(DiscountContext context, DiscountCalculator calculator, List<PromotionRuleSet> ruleSets) {
        // Iterates backwards so that removing a rule set by index does not skip the next one.
        for (int i = ruleSets.size() - 1; i >= 0; i--) {
            CashBackPromotion cashBack = (CashBackPromotion) ruleSets.get(i);
            List<BasketItem> basketItems = getApplicableBasketItems(context, calculator, cashBack, context.getBasket().getBasketItems(), null);
            if (basketItems.size() == 0) {
                // A rule set with no applicable items is dropped and a BasketItem reason is
                // recorded.
                calculator.addReason(new PromotionReason(cashBack, PromotionReasonType.BasketItem));
                ruleSets.remove(i);
            }
        }
    }

    @Override
    public List<BasketItem> getApplicableBasketItems(DiscountContext context, DiscountCalculator calculator, PromotionRuleSet ruleSet, List<BasketItem> budgetItems, ExpectedMatchingRuleItem expectedRuleItem) {
        CashBackPromotion cashBack = (CashBackPromotion) ruleSet;
        // Uses the caller's rule set uncopied, since the group only serves to select items from
        // the calculator's basket state.
        DiscountCompositeGroup group = createGroup(context, cashBack, false);
        List<BasketItem> items = calculator.getBasketState().selectForGroup(budgetItems, group);
        //排除已享有 CUSTOMER_PASS_PRODUCT_DISCOUNT 优惠的商品
        for (int i = items.size() - 1; i >= 0; i--) {
            BasketItem item = items.get(i);
            // Walking backward keeps the indexes of unvisited items valid while items are removed.
            if (!item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                continue;
            }
            items.remove(item);
        }
        // Returning early avoids loading the product selection when no items are left.
        if (items.size() <= 0) {
            return items;
        }
        ProductSelection productSelection = getProductSelectionRule(context, cashBack);
        return ProductSelectionFilter.filterItems(items, productSelection);
    }

    private ProductSelection getProductSelectionRule(DiscountContext context, CashBackPromotion cashBack) {
        // The selection is queried once per rule set object and cached on it; a null query result
        // is queried again on the next call.
        if (cashBack.getProductSelection() == null) {
            cashBack.setProductSelection(CheckoutQueryHolder.getInstance().queryProductSelection(cashBack.getPromotionProductSelectionRuleUid(), context.getUserId()));
        }
        return cashBack.getProductSelection();
    }
}
