/*
 * Runs a whole discount calculation for a checkout context through one shared instance. calculate
 * wraps doCalculate and logs the context and result afterwards. doCalculate prepares the basket by
 * setting the rounding type and tax rates and attaching the rules behind coupons, cards and
 * package parts. It then applies the summary calculator's promotions and builds a DiscountBasket
 * by matching head, promotion and tail entries in turn. Finally it finishes the basket with merge
 * or split, promotion config collection and CouponIncomeAllocator. The context's stop flag is
 * checked between these stages and before each entry, and StopCalculateException is thrown when it
 * is set.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry;
import cn.garravan.valririo.checkout.discount.expected.ExpectedRuleMatchResult;
import cn.garravan.valririo.checkout.discount.expected.stage.ExpectedRuleMatchStage;
import cn.garravan.valririo.checkout.discount.expected.stage.ExpectedRuleStage;
import cn.garravan.valririo.checkout.discount.customer.CustomerPassProductDiscount;
import cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider;
import cn.garravan.valririo.checkout.promotion.CashCouponRule;
import cn.garravan.valririo.checkout.promotion.CustomerPassProduct;
import cn.garravan.valririo.checkout.promotion.PackagePartRule;
import cn.garravan.valririo.checkout.promotion.Coupon2;
import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.promotion.ShoppingCardRule;
import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;
import cn.garravan.valririo.checkout.util.DiscountMath;
import cn.garravan.valririo.checkout.vo.AdditionalPriceItem;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.StopCalculateException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountCalculator {

    /**
     * The class has no other fields, so every call works only on the context it is given.
     */
    private static DiscountCalculator INSTANCE = new DiscountCalculator();

    private DiscountCalculator() {
    }

    public static DiscountCalculator getInstance() {
        return INSTANCE;
    }

    /**
     * Logging sits in the finally block, so a StopCalculateException or any other failure still
     * logs the context, with a null result.
     */
    public DiscountBasket calculate(DiscountContext context) {
        DiscountBasket result = null;
        try {
            result = doCalculate(context);
        } finally {
            logCalculation(context, result);
        }
        return result;
    }

    /**
     * An empty basket returns a DiscountBasket straight from the summary calculator and skips
     * preparation and promotions. Otherwise the stop flag is checked once after preparation and
     * once after building the result.
     */
    public DiscountBasket doCalculate(DiscountContext context) {
        cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator calculator = DiscountRuleRegistry.getInstance().createSummary(context);
        if (context.getBasket().getBasketItems().isEmpty()) {
            return new DiscountBasket(context, calculator);
        }
        prepareBasket(context);
        if (context.isStopCalculate()) {
            throw new StopCalculateException();
        }
        calculator.applyPromotions(context);
        DiscountBasket result = buildResult(context, calculator);
        if (context.isStopCalculate()) {
            throw new StopCalculateException();
        }
        finishResult(context, result);
        return result;
    }

    private void logCalculation(DiscountContext context, DiscountBasket result) {
        // Logs only when the switch holds for this user id and customer uid, passing the context
        // and result to the query holder as one object array.
        if (DiscountSwitch.isLog(context.getUserId(), context.getCustomer().getUid())) {
            CheckoutQueryHolder.getInstance().log(context.getUserId(), context.getCustomer().getUid(), new Object[]{context, result});
        }
    }

    /**
     * All entries match against one shared DiscountBasket in three phases: head discounts, then
     * promotion entries, then tail discounts. Each loop checks the stop flag before every entry.
     */
    public DiscountBasket buildResult(DiscountContext context, cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator calculator) {
        DiscountBasket result = new DiscountBasket(context, calculator);
        for (DiscountEntry entry : calculator.getHeadDiscounts()) {
            if (context.isStopCalculate()) {
                throw new StopCalculateException();
            }
            entry.matches(result);
        }
        List<DiscountEntry> promotionDiscounts = calculator.getPromotionEntries();
        // The expected-rule swap and the two inserted stages happen only when at least one
        // promotion entry exists.
        if (promotionDiscounts.size() > 0) {
            // Temporarily replace the expected rule items with the matched ones, restoring the originals afterwards
            List<ExpectedMatchingRuleItem> originalExpectedRuleItems = context.getExpectedRule().getExpectedRuleItems();
            ExpectedRuleMatchResult expectedRuleMatchResult = ExpectedRuleMatcher.getInstance().match(context, result);
            // While promotion entries run, the matched items become the context's expected rule
            // items, and each original item is then offered through addIfNotMatch.
            context.getExpectedRule().setExpectedRuleItems(new ArrayList(expectedRuleMatchResult.getRuleItems().keySet()));
            for (ExpectedMatchingRuleItem expectedMatchingRuleItem : originalExpectedRuleItems) {
                context.getExpectedRule().addIfNotMatch(expectedMatchingRuleItem);
            }
            ExpectedRuleStage expectedRuleStage = new ExpectedRuleStage();
            // The two stages go in at positions 0 and 1 of the discount state, ahead of any stages
            // already there.
            result.getDiscountState().addStage(0, expectedRuleStage);
            ExpectedRuleMatchStage expectedRuleMatchStage = new ExpectedRuleMatchStage(expectedRuleMatchResult);
            result.getDiscountState().addStage(1, expectedRuleMatchStage);
            for (DiscountEntry entry : promotionDiscounts) {
                if (context.isStopCalculate()) {
                    throw new StopCalculateException();
                }
                entry.matches(result);
            }
            // Puts back the list as it was passed in before the tail phase runs.
            context.getExpectedRule().setExpectedRuleItems(originalExpectedRuleItems);
        }
        for (DiscountEntry entry : calculator.getTailDiscounts()) {
            if (context.isStopCalculate()) {
                throw new StopCalculateException();
            }
            entry.matches(result);
        }
        return result;
    }

    /**
     * Promotion configs are collected from the composites present after merge or split. Coupon
     * income then adjusts those same composites' amounts.
     */
    public void finishResult(DiscountContext context, DiscountBasket result) {
        result.applyMergeOrSplit();
        result.setCacheEnabled(true);
        collectPromotionConfigs(context, result);
        new CouponIncomeAllocator(context, result).applyCouponIncome();
    }

    /**
     * Every step mutates the context in place. Shopping cards without a rule and type 1 privilege
     * items without a rule are removed here, so the credential lists can come out shorter than
     * they went in.
     */
    public void prepareBasket(DiscountContext context) {
        setMoneyRoundingType(context);
        fillTaxFeeRates(context);
        fillCoupons(context);
        fillShoppingCards(context);
        fillCustomerPrivilegeCards(context);
        fillCashCoupons(context);
        initDiscountedItems(context);
        linkPackageRules(context);
    }

    /**
     * Queries package part rules once, for the distinct uids of additional price items that have a
     * positive package uid and enjoy discount. Nothing is queried when there are none.
     */
    private void linkPackageRules(DiscountContext context) {
        List<Long> packageUids = new ArrayList<>();
        for (BasketItem basketItem : context.getBasket().getBasketItems()) {
            if (basketItem instanceof NormalBasketItem) {
                for (AdditionalPriceItem additionalPriceItem : ((NormalBasketItem) basketItem).getAdditionalPriceItems()) {
                    long packageUid = additionalPriceItem.getPackageUid();
                    if (packageUid > 0 && additionalPriceItem.isEnjoyDiscount() && !packageUids.contains(packageUid)) {
                        packageUids.add(packageUid);
                    }
                }
            }
        }
        if (packageUids.size() <= 0) {
            return;
        }
        List<PackagePartRule> packageParts = CheckoutQueryHolder.getInstance().findPackageParts(context.getUserId(), packageUids);
        if (packageParts.size() <= 0) {
            return;
        }
        // Keyed by package uid, so when two parts share a uid the later one wins. Items whose uid
        // has no part keep their current part rule.
        Map<Long, PackagePartRule> partUidMap = new HashMap<>();
        for (PackagePartRule packagePart : packageParts) {
            partUidMap.put(packagePart.getPackageUid(), packagePart);
        }
        for (BasketItem basketItem : context.getBasket().getBasketItems()) {
            if (basketItem instanceof NormalBasketItem) {
                for (AdditionalPriceItem additionalPriceItem : ((NormalBasketItem) basketItem).getAdditionalPriceItems()) {
                    long packageUid = additionalPriceItem.getPackageUid();
                    if (packageUid > 0 && additionalPriceItem.isEnjoyDiscount()) {
                        PackagePartRule uidPackage = partUidMap.get(packageUid);
                        if (uidPackage != null) {
                            additionalPriceItem.setPartRule(uidPackage);
                        }
                    }
                }
            }
        }
    }

    private void setMoneyRoundingType(DiscountContext context) {
        // The user's rounding type is stored in DiscountMath.moneyRoundingTypeHolder before any
        // money is computed.
        DiscountMath.moneyRoundingTypeHolder.set(DiscountSwitch.getMoneyRoundingType(context.getUserId()));
    }

    /**
     * addPromotionConfig is called once per composite on every result item, so a rule set shared
     * by several composites is passed several times.
     */
    private void collectPromotionConfigs(DiscountContext context, DiscountBasket result) {
        for (BasketItem basketItem : result.getBasketItems()) {
            for (DiscountComposite discountComposite : basketItem.getDiscountComposites()) {
                PromotionRuleSet promotionRuleSet = discountComposite.getDiscountCompositeGroup().getDiscountModel().getPromotionRuleConfiguration();
                result.getDiscountSummary().addPromotionConfig(promotionRuleSet);
            }
        }
    }

    /**
     * The context rate fills only items with no rate of their own. A null or zero context rate
     * leaves every item untouched, including items still without a rate.
     */
    private void fillTaxFeeRates(DiscountContext context) {
        BigDecimal taxFeeRate = context.getTaxFeeRate();
        if (taxFeeRate == null) {
            return;
        }
        if (taxFeeRate.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        if (context.getBasket().getBasketItems().isEmpty()) {
            return;
        }
        for (BasketItem basketItem : context.getBasket().getBasketItems()) {
            if (basketItem.getTaxFeeRate() == null) {
                basketItem.setTaxFeeRate(taxFeeRate);
            }
        }
    }

    /**
     * A coupon whose promotion coupon uid is not found is left unchanged and stays in the
     * credential list, unlike shopping cards, which are removed.
     */
    private void fillCoupons(DiscountContext context) {
        List<Long> couponRuleUids = new ArrayList<>();
        for (Coupon coupon : context.getDiscountCredential().getCoupons()) {
            // Duplicate uids are kept here, and loadCoupons queries each missing uid only once.
            couponRuleUids.add(Long.valueOf(coupon.getPromotionCouponUid()));
        }
        if (couponRuleUids.size() <= 0) {
            return;
        }
        Map<Long, Coupon2> uidCouponMap = new HashMap<>();
        for (Coupon2 promotionCoupon : loadCoupons(context, couponRuleUids)) {
            uidCouponMap.put(Long.valueOf(promotionCoupon.getUid()), promotionCoupon);
        }
        for (Coupon coupon : context.getDiscountCredential().getCoupons()) {
            Coupon2 promotionCoupon = uidCouponMap.get(Long.valueOf(coupon.getPromotionCouponUid()));
            if (promotionCoupon != null) {
                coupon.setPromotionCoupon(promotionCoupon);
            }
        }
    }

    /**
     * Rules are queried for the user at the discount date. Each card gets its rule by uid, and a
     * card whose rule uid is absent from the result is removed from the credential list.
     */
    private void fillShoppingCards(DiscountContext context) {
        List<Long> shoppingCardRuleUids = new ArrayList<>();
        for (ShoppingCard shoppingCard : context.getDiscountCredential().getShoppingCards()) {
            shoppingCardRuleUids.add(Long.valueOf(shoppingCard.getShoppingCardRuleUid()));
        }
        if (shoppingCardRuleUids.size() <= 0) {
            return;
        }
        Map<Long, ShoppingCardRule> uidCardRuleMap = new HashMap<>();
        for (ShoppingCardRule shoppingCardRule : CheckoutQueryHolder.getInstance().findShoppingCardRules(context.getUserId(), context.getDiscountDate(), null)) {
            uidCardRuleMap.put(Long.valueOf(shoppingCardRule.getUid()), shoppingCardRule);
        }
        List<ShoppingCard> shoppingCards = context.getDiscountCredential().getShoppingCards();
        // Iterate backwards so cards without a known rule can be removed in place
        for (int i = shoppingCards.size() - 1; i >= 0; i--) {
            ShoppingCard shoppingCard = shoppingCards.get(i);
            ShoppingCardRule shoppingCardRule = uidCardRuleMap.get(Long.valueOf(shoppingCard.getShoppingCardRuleUid()));
            if (shoppingCardRule != null) {
                shoppingCard.setShoppingCardRule(shoppingCardRule);
            } else {
                shoppingCards.remove(shoppingCard);
            }
        }
    }

    /**
     * Walks cards and their items from the end so that removals do not shift items still to be
     * visited. Only type 1 items trigger a query, one query per item, and such an item takes the
     * first rule returned. Items of other types are kept as they are.
     */
    private void fillCustomerPrivilegeCards(DiscountContext context) {
        List<PromotionRule> promotionRules;
        List<CustomerPrivilegeCard> customerPrivilegeCards = context.getDiscountCredential().getCustomerPrivilegeCards();
        if (customerPrivilegeCards.size() <= 0) {
            return;
        }
        for (int cardIndex = customerPrivilegeCards.size() - 1; cardIndex >= 0; cardIndex--) {
            List<CustomerPrivilegeCardItem> items = customerPrivilegeCards.get(cardIndex).getItems();
            for (int itemIndex = items.size() - 1; itemIndex >= 0; itemIndex--) {
                CustomerPrivilegeCardItem customerPrivilegeCardItem = items.get(itemIndex);
                // Items of type 1 refer to a promotion rule; drop them when the rule cannot be found
                if (customerPrivilegeCardItem.getType() == 1) {
                    promotionRules = CheckoutQueryHolder.getInstance().findPromotionRules(context.getUserId(), null, customerPrivilegeCardItem.getTargetRuleUid());
                    if (promotionRules != null && promotionRules.size() != 0) {
                        customerPrivilegeCardItem.setPromotionRule(promotionRules.get(0));
                    } else {
                        items.remove(itemIndex);
                    }
                }
            }
        }
    }

    /**
     * Same lookup as for coupons, by cash coupon rule uid at the discount date. A cash coupon with
     * no matching rule stays in the list without one.
     */
    private void fillCashCoupons(DiscountContext context) {
        List<Long> cashCouponRuleUids = new ArrayList<>();
        for (CashCoupon cashCoupon : context.getDiscountCredential().getCashCoupons()) {
            cashCouponRuleUids.add(Long.valueOf(cashCoupon.getCashCouponRuleUid()));
        }
        if (cashCouponRuleUids.size() <= 0) {
            return;
        }
        Map<Long, CashCouponRule> uidCashCouponRuleMap = new HashMap<>();
        for (CashCouponRule cashCouponRule : CheckoutQueryHolder.getInstance().findCashCouponRules(context.getUserId(), context.getDiscountDate(), null)) {
            uidCashCouponRuleMap.put(Long.valueOf(cashCouponRule.getUid()), cashCouponRule);
        }
        for (CashCoupon cashCoupon : context.getDiscountCredential().getCashCoupons()) {
            CashCouponRule cashCouponRule = uidCashCouponRuleMap.get(Long.valueOf(cashCoupon.getCashCouponRuleUid()));
            if (cashCouponRule != null) {
                cashCoupon.setCashCouponRule(cashCouponRule);
            }
        }
    }

    /**
     * Runs after the credential rules are attached and before package part rules are linked.
     */
    private void initDiscountedItems(DiscountContext context) {
        for (BasketItem item : context.getBasket().getBasketItems()) {
            item.initDiscounted();
        }
    }

    /**
     * Builds a new list from the first CustomerPassProductDiscount among the registry's rules for
     * this model type. Returns an empty list when none of the rules is of that class.
     */
    public List<CustomerPassProduct> getCustomerPassProductItems(DiscountContext context) {
        List<DiscountModelTypeProvider> discountRules = DiscountRuleRegistry.getInstance().getRules(context, DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
        for (DiscountModelTypeProvider discountRule : discountRules) {
            if (discountRule instanceof CustomerPassProductDiscount) {
                return new ArrayList<CustomerPassProduct>(((CustomerPassProductDiscount) discountRule).findPassProducts(context));
            }
        }
        return new ArrayList<>();
    }

    /**
     * Starts from every coupon valid for the user at the discount date and records their distinct
     * uids. It then queries, without a date, each requested uid still absent; a uid requested
     * twice is queried only once. The returned list can hold coupons beyond those requested.
     */
    public List<Coupon2> loadCoupons(DiscountContext context, List<Long> couponUids) {
        List<Coupon2> promotionCoupons = CheckoutQueryHolder.getInstance().findCoupons(context.getUserId(), context.getDiscountDate(), null);
        List<Long> uidList = new ArrayList<>();
        for (Coupon2 promotionCoupon : promotionCoupons) {
            long uid = promotionCoupon.getUid();
            if (!uidList.contains(Long.valueOf(uid))) {
                uidList.add(Long.valueOf(uid));
            }
        }
        // Load coupons that are not valid on the discount date individually by uid
        for (Long l : couponUids) {
            long couponUid = l.longValue();
            if (!uidList.contains(Long.valueOf(couponUid))) {
                promotionCoupons.addAll(CheckoutQueryHolder.getInstance().findCoupons(context.getUserId(), null, Long.valueOf(couponUid)));
                uidList.add(Long.valueOf(couponUid));
            }
        }
        return promotionCoupons;
    }
}
