/*
 * Applies a tiered promotion to basket items. A tier is chosen by how much the items are worth,
 * and the chosen tier's discount is recorded on split copies of those items. applyFilter drops
 * rules that have no applicable items, and sortRules orders each rule's tiers by requirement
 * value, largest first. checkApplication then groups the items by product or pools them, and
 * checkRequirement picks the first tier the amount reaches, which only works after sortRules has
 * run. limitGiftCount picks the effect of the tier: 0 applies a rate, 1 shares a fixed deduction,
 * and 2 sets a special unit price.
 */
package cn.garravan.valririo.checkout.discount.redemption;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.DiscountRuleRegistry;
import cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator;
import cn.garravan.valririo.checkout.discount.request.DiscountRequest;
import cn.garravan.valririo.checkout.discount.filter.ProductSelectionFilter;
import cn.garravan.valririo.checkout.discount.filter.PromotionFilter;
import cn.garravan.valririo.checkout.promotion.ProductSelection;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.promotion.SpecialPromotion;
import cn.garravan.valririo.checkout.promotion.DiscountTier;
import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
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
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用：梯度折扣的促销规则处理类。
 */
public class GradientDiscountRule extends PromotionFilter {

	public GradientDiscountRule() {
		// Every construction registers this instance with the shared registry, so each new object
		// adds one more registration.
		DiscountRuleRegistry.getInstance().register(this);
	}

	@Override
	public DiscountModelType getDiscountModelType() {
		return DiscountModelType.PROMOTION_GRADIENT_DISCOUNT;
	}

	@Override
	public List<SpecialPromotion> queryRules(Integer tagUid, Date date, Long customerUid) {
		return CheckoutQueryHolder.getInstance().queryRuleList(tagUid, date, customerUid);
	}

	/**
	 * @param promotion 促销规则
	 * @param copyRule 为true时使用规则的副本
	 * @return 该规则的DiscountCompositeGroup对象
	 */
	@Override
	public DiscountCompositeGroup createGroup(DiscountContext context, PromotionRuleSet promotion, boolean copyRule) {
		// applyGradient passes true, so each application gets a group built on promotion.copy().
		// getApplicableBasketItems passes false and uses the rule itself only for item selection.
		DiscountModel discountModel = new DiscountModel(getDiscountModelType(),
				copyRule ? promotion.copy() : promotion);
		DiscountCompositeGroup compositeGroup = new DiscountCompositeGroup(discountModel);
		// When the rule allows customer discount, the group also carries a CUSTOMER_DISCOUNT model
		// as a combined model.
		if (promotion.getPromotionRule().isEnjoyCustomerDiscount()) {
			compositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
		}
		return compositeGroup;
	}

	@Override
	public boolean checkApplication(DiscountRequest request) {
		SpecialPromotion promotion = (SpecialPromotion) request.getRule();
		List<BasketItem> appliedItems = request.getBasketItems();
		DiscountContext context = request.getContext();
		DiscountBasket basket = request.getBasket();
		boolean matched;
		// With limitSameProduct 1, each product uid is tested on its own items. For example, with
		// items A(60), A(50) and B(70) and a lowest tier of 100, A's group reaches 110 and
		// matches, but B's group does not. Any other value tests all items together.
		if (promotion.getLimitSameProduct() == 1) {
			Map<Long, List<BasketItem>> productItemsMap = new HashMap<Long, List<BasketItem>>();
			for (BasketItem _basketItem : appliedItems) {
				long productUid = _basketItem.getProductUid();
				List<BasketItem> itemsForProduct = productItemsMap.get(productUid);
				if (itemsForProduct == null) {
					itemsForProduct = new ArrayList<BasketItem>();
					productItemsMap.put(productUid, itemsForProduct);
				}
				itemsForProduct.add(_basketItem);
			}
			matched = false;
			Iterator<List<BasketItem>> iterator = productItemsMap.values().iterator();
			while (iterator.hasNext()) {
				List<BasketItem> productItems = iterator.next();
				if (checkRequirement(request,productItems)) {
					// In applying mode the loop goes on, so every product group that qualifies
					// gets its own gradient applied.
					if (!request.isApplying()) return true; // 当只是判断时，不需要再继续
					matched = true;
				}
			}
		} else {
			matched = checkRequirement(request, appliedItems);
		}
		// A mismatch reason is added to the basket summary only when no group or pooled list
		// matched.
		if (!matched) {
			reportMismatch(context, basket, promotion);
		}
		return matched;
	}

	private void reportMismatch(DiscountContext context, DiscountBasket basket, SpecialPromotion promotion) {
		// limitBasketCount 1 means the requirement is a money threshold, so it gets MoneyRequire.
		// Every other value is reported as a BasketItem reason.
		if (promotion.getLimitBasketCount() == 1) {
			basket.getDiscountSummary().tryAddReason(basket,
					new PromotionReason(promotion, PromotionReasonType.MoneyRequire));
		} else {
			basket.getDiscountSummary().tryAddReason(basket,
					new PromotionReason(promotion, PromotionReasonType.BasketItem));
		}
	}

	private boolean checkRequirement(DiscountRequest request, List<BasketItem> appliedItems) {
		SpecialPromotion promotion = (SpecialPromotion) request.getRule();
		// 梯度已按要求值从大到小排列，取第一个满足的梯度
		if (promotion.getLimitBasketCount() == 1) {
			// limitBasketCount 1 measures the money still usable under this promotion's model in
			// Enjoy_Promotion mode, and 0 measures plain basket money. Any other value never
			// matches and falls through to false.
			BigDecimal usableMoney = BasketItemUtil.sumUsableMoney(
					new DiscountModel(getDiscountModelType(), promotion),
					DiscountMode.Enjoy_Promotion, null, appliedItems);
			for (DiscountTier discountTier : promotion.getTiers()) {
				// With tiers sorted as 300, 200, 100 and an amount of 250, the 300 tier fails and
				// the 200 tier matches, so 100 is never checked. When the request is not applying,
				// the method only reports the match.
				if (usableMoney.compareTo(discountTier.getRequireValue()) >= 0) {
					if (request.isApplying()) {
						applyGradient(request, discountTier, appliedItems);
					}
					return true;
				}
			}
		} else if (promotion.getLimitBasketCount() == 0) {
			BigDecimal usableMoney = BasketItemUtil.sumBasketMoney(appliedItems);
			for (DiscountTier discountTier : promotion.getTiers()) {
				if (usableMoney.compareTo(discountTier.getRequireValue()) >= 0) {
					if (request.isApplying()) {
						applyGradient(request, discountTier, appliedItems);
					}
					return true;
				}
			}
		}
		return false;
	}

	private void applyGradient(DiscountRequest request, DiscountTier discountTier, List<BasketItem> appliedItems) {
		DiscountContext context = request.getContext();
		DiscountBasket basket = request.getBasket();
		SpecialPromotion promotion = (SpecialPromotion) request.getRule();
		ExpectedMatchingRuleItem ruleItem = request.getExpectedRuleItem();
		// Each application builds its own group and records one use, which agrees with
		// calculateTimes returning 1.
		DiscountCompositeGroup compositeGroup = createGroup(context, promotion, true);
		compositeGroup.addUseCount(1);
		if (ruleItem != null) {
			// An expected rule item, when present, is marked as matched once by this application.
			compositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(ruleItem, 1));
		}
		if (promotion.getLimitGiftCount() == 0) {
			// Each item is split at its usable quantity. The split part is recorded as processed
			// and then receives the rate discount.
			for (int i = appliedItems.size() - 1; i >= 0; --i) {
				BasketItem appliedItem = appliedItems.get(i);
				BasketItem splitItem = BasketItemUtil.splitItem(basket, appliedItem, appliedItem.getUsableQuantity());
				request.addProcessedItem(splitItem);
				applyRateDiscount(discountTier, compositeGroup, splitItem);
			}
		} else if (promotion.getLimitGiftCount() == 1) {
			// The total is taken from the unsplit items before any split, and it is the base for
			// every proportional share below.
			BigDecimal totalMoney = BasketItemUtil.sumUsableMoney(compositeGroup.getDiscountModel(),
					DiscountMode.Enjoy_Promotion, null, appliedItems);
			BigDecimal deductAmount = discountTier.getDeductAmount();
			if (totalMoney.compareTo(deductAmount) < 0) deductAmount = totalMoney; // 扣减金额溢出时，只能扣减到0
			// 按可用金额比例分摊扣减金额，第一个商品承担剩余部分
			BigDecimal remainingAmount = deductAmount;
			// The loop runs from the last item to the first, so index 0 is handled last and can
			// take whatever remains.
			for (int i = appliedItems.size() - 1; i >= 0; --i) {
				BasketItem appliedItem = appliedItems.get(i);
				BigDecimal amount;
				// Index 0 takes the remainder, so the shares add up exactly to deductAmount
				// whatever rounding was applied. For example, deducting 30 over usable money 40,
				// 20 and 60 (total 120) gives index 2 15, index 1 5, and index 0 the remaining 10.
				if (i == 0) {
					amount = remainingAmount;
				} else {
					BigDecimal itemPrice = appliedItem.getTotalUsableMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
					BigDecimal numerator = BigDecimal.ZERO;
					// A zero total would make the division fail, so the shares stay zero.
					// deductAmount has already been capped to the total, so index 0 then receives
					// zero as well.
					if (totalMoney.compareTo(BigDecimal.ZERO) != 0) {
						numerator = NumberUtil.roundMoney(deductAmount.multiply(itemPrice)
								.divide(totalMoney, NumberUtil.BIGDECIMAL_SCALE_ROUND_HALF_UP, BigDecimal.ROUND_HALF_UP));
					}
					amount = numerator;
					remainingAmount = remainingAmount.subtract(numerator);
				}
				// itemPrice was read from the unsplit item above, before this split changes it.
				BasketItem splitItem = BasketItemUtil.splitItem(basket, appliedItem, appliedItem.getUsableQuantity());
				request.addProcessedItem(splitItem);
				applyMoneyDiscount(compositeGroup, splitItem, amount);
			}
		} else if (promotion.getLimitGiftCount() == 2) {
			// Each split part receives the tier's special price in place of a rate or amount.
			for (int i = appliedItems.size() - 1; i >= 0; --i) {
				BasketItem appliedItem = appliedItems.get(i);
				BasketItem splitItem = BasketItemUtil.splitItem(basket, appliedItem, appliedItem.getUsableQuantity());
				request.addProcessedItem(splitItem);
				applyPriceDiscount(promotion, discountTier, compositeGroup, splitItem);
			}
		}
	}

	private void applyRateDiscount(DiscountTier discountTier, DiscountCompositeGroup compositeGroup, BasketItem appliedItem) {
		// The new unit price is totalPrice times discount divided by DISCOUNT_BASE. The composite
		// stores the difference from the current price and money. For example, with a discount of
		// half of DISCOUNT_BASE, a price of 20 and a quantity of 3, the new price is 10 and the
		// money is 30.
		BigDecimal totalPrice = appliedItem.getTotalPrice(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
		BigDecimal totalMoney = appliedItem.getTotalMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
		BigDecimal price = NumberUtil.roundPrice(totalPrice.multiply(discountTier.getDiscount())
				.divide(NumberUtil.DISCOUNT_BASE, NumberUtil.BIGDECIMAL_SCALE_ROUND_HALF_UP, BigDecimal.ROUND_HALF_UP));
		BigDecimal money = NumberUtil.roundMoney(price.multiply(appliedItem.getQuantity()));
		DiscountComposite composite = new DiscountComposite(compositeGroup, appliedItem);
		composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
		composite.setCalculateType(CalculateType.Discount);
		composite.setDiscountType(DiscountType.PROMOTION_GRADIENT_DISCOUNT);
		composite.setQuantity(appliedItem.getQuantity());
		composite.setDiscount(discountTier.getDiscount());
		composite.setDiscountPrice(totalPrice.subtract(price));
		composite.setDiscountMoney(totalMoney.subtract(money));
		composite.setCredentialPrice(totalPrice);
		composite.setCredentialMoney(totalMoney);
		appliedItem.addDiscountComposite(composite);
	}

	private void applyMoneyDiscount(DiscountCompositeGroup compositeGroup, BasketItem appliedItem, BigDecimal amount) {
		BigDecimal totalPrice = appliedItem.getTotalPrice(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
		BigDecimal totalMoney = appliedItem.getTotalMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
		DiscountComposite composite = new DiscountComposite(compositeGroup, appliedItem);
		composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
		composite.setCalculateType(CalculateType.Money);
		composite.setDiscountType(DiscountType.PROMOTION_GRADIENT_DISCOUNT);
		composite.setQuantity(appliedItem.getQuantity());
		composite.setDiscountMoney(amount);
		// The rate is worked back from the money deducted. For example, with totalMoney 60 and
		// amount 15, the discount is DISCOUNT_BASE times 0.75. When totalMoney is zero, the rate
		// is DISCOUNT_BASE so that the division is not attempted.
		composite.setDiscount(totalMoney.compareTo(BigDecimal.ZERO) == 0 ? NumberUtil.DISCOUNT_BASE
				: NumberUtil.roundDiscount(NumberUtil.DISCOUNT_BASE.subtract(amount.divide(totalMoney,
				NumberUtil.BIGDECIMAL_SCALE_ROUND_HALF_UP, BigDecimal.ROUND_HALF_UP)
				.multiply(NumberUtil.DISCOUNT_BASE))));
		// The price cut is the current price minus the remaining money per unit. With price 20,
		// money 60, amount 15 and quantity 3, the remaining 45 spread over 3 units is 15, so the
		// price cut is 5.
		composite.setDiscountPrice(totalPrice.subtract(NumberUtil.roundPrice(totalMoney.subtract(amount)
				.divide(appliedItem.getQuantity(), NumberUtil.BIGDECIMAL_SCALE_ROUND_HALF_UP, BigDecimal.ROUND_HALF_UP))));
		composite.setCredentialPrice(totalPrice);
		composite.setCredentialMoney(totalMoney);
		appliedItem.addDiscountComposite(composite);
	}

	private void applyPriceDiscount(SpecialPromotion promotion, DiscountTier discountTier, DiscountCompositeGroup compositeGroup, BasketItem appliedItem) {
		// Prices here are read with no discount mode and with the Goods subject, which differs
		// from the Enjoy_Promotion reads in the other two methods.
		BigDecimal totalPrice = appliedItem.getTotalPrice(compositeGroup.getDiscountModel(), null, SubjectType.Goods);
		BigDecimal totalMoney = appliedItem.getTotalMoney(compositeGroup.getDiscountModel(), null, SubjectType.Goods);
		BigDecimal originalPrice = appliedItem.getTotalOriginalPrice(compositeGroup.getDiscountModel(), null, SubjectType.Goods);
		BigDecimal rate;
		// The rate is the special amount over the original price. A zero original price gives
		// DISCOUNT_BASE, so the division is not attempted.
		if (originalPrice.compareTo(BigDecimal.ZERO) == 0) {
			rate = NumberUtil.DISCOUNT_BASE;
		} else {
			rate = NumberUtil.roundDiscount(discountTier.getSpecialAmount()
					.divide(originalPrice, NumberUtil.BIGDECIMAL_SCALE_ROUND_HALF_UP, BigDecimal.ROUND_HALF_UP)
					.multiply(NumberUtil.DISCOUNT_BASE));
		}
		BigDecimal price;
		BigDecimal money;
		// An item that already has discount models has its current price scaled by the rate.
		// Otherwise the price is set to the special amount. For example, with an original price of
		// 50 and a special amount of 40 the rate is 0.8 of the base, so a price already lowered to
		// 45 becomes 36 and an undiscounted item becomes 40.
		if (appliedItem.hasAnyDiscountModel()) {
			price = NumberUtil.roundPrice(totalPrice.multiply(rate)
					.divide(NumberUtil.DISCOUNT_BASE, NumberUtil.BIGDECIMAL_SCALE_ROUND_HALF_UP, BigDecimal.ROUND_HALF_UP));
			money = NumberUtil.roundMoney(price.multiply(appliedItem.getQuantity()));
		} else {
			price = discountTier.getSpecialAmount();
			money = NumberUtil.roundMoney(price.multiply(appliedItem.getQuantity()));
		}
		DiscountComposite composite = new DiscountComposite(compositeGroup, appliedItem);
		composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
		composite.setSubjectType(SubjectType.Goods);
		composite.setCalculateType(CalculateType.Price);
		composite.setDiscountType(DiscountType.PROMOTION_GRADIENT_DISCOUNT);
		composite.setQuantity(appliedItem.getQuantity());
		composite.setDiscount(rate);
		composite.setDiscountPrice(totalPrice.subtract(price));
		composite.setDiscountMoney(totalMoney.subtract(money));
		composite.setCredentialPrice(totalPrice);
		composite.setCredentialMoney(totalMoney);
		appliedItem.addDiscountComposite(composite);
	}

	@Override
	public void sortRules(DiscountContext context, DiscountCalculator calculator, List<PromotionRuleSet> rules) {
		super.sortRules(context, calculator, rules);
		// 各梯度按照要求值从大到小排列
		for (PromotionRuleSet rule : rules) {
			// The tier lists are sorted in place inside each rule, and checkRequirement's
			// first-match tier choice relies on this order.
			Collections.sort(((SpecialPromotion) rule).getTiers(),
					new RequireValueComparator(context));
		}
	}

	@Override
	public void applyFilter(DiscountContext context, DiscountCalculator calculator, List<PromotionRuleSet> rules) {
		// 移除没有可用商品的规则，并加入到营销原因中
		for (int i = rules.size()-1; i >= 0; --i) {
			SpecialPromotion rule = (SpecialPromotion) rules.get(i);
			List<BasketItem> itemList = getApplicableBasketItems(context, calculator, rule,
					context.getBasket().getBasketItems(), null);
			if (itemList.size() == 0) {
				// Rules dropped here report their reason to the calculator, while reportMismatch
				// writes to the basket's discount summary.
				calculator.addReason(new PromotionReason(rule, PromotionReasonType.BasketItem));
				rules.remove(i);
			}
		}
	}

	@Override
	public List<BasketItem> getApplicableBasketItems(DiscountContext context, DiscountCalculator calculator, PromotionRuleSet rule, List<BasketItem> source, ExpectedMatchingRuleItem ruleItem) {
		DiscountCompositeGroup compositeGroup = createGroup(context, (SpecialPromotion) rule, false);
		List<BasketItem> itemList = calculator.getBasketState().selectForGroup(source, compositeGroup);
		// An empty selection returns early, so the product rule is not loaded for it.
		if (itemList.size() <= 0) return itemList;
		ProductSelection productRule = loadSettings(context, (SpecialPromotion) rule);
		return ProductSelectionFilter.filterItems(itemList, productRule);
	}

	private ProductSelection loadSettings(DiscountContext context, SpecialPromotion rule) {
		// The product selection is queried once and cached on the rule. Later calls reuse it, even
		// with a different context user id.
		if (rule.getRule() == null) {
			// 首次使用时查询商品选择规则
			rule.setRule(CheckoutQueryHolder.getInstance().queryProductRule(Long.valueOf(rule.getLimitProductUid()), context.getUserId()));
		}
		return rule.getRule();
	}

	@Override
	public int calculateTimes(DiscountContext context, DiscountBasket basket, PromotionRuleSet rule, ExpectedMatchingRuleItem ruleItem) {
		// Every rule counts as applying once per request, and the gradient is chosen by amount
		// rather than repeated.
		return 1;
	}

	/**
	 * Orders tiers by requireValue from largest to smallest. For example, comparing 100 with 300
	 * gives a positive result, so 300 sorts first. Collections.sort is stable, so tiers with equal
	 * values keep their order.
	 */
	private class RequireValueComparator implements Comparator {
		private DiscountContext context;
		@Override
		public int compare(Object obj1, Object obj2) {
			return compareByRequireValue((DiscountTier) obj1, (DiscountTier) obj2);
		}
		public RequireValueComparator(DiscountContext context) {
			this.context = context;
		}
		public int compareByRequireValue(DiscountTier discountTier1, DiscountTier discountTier2) {
			BigDecimal value1 = discountTier1.getRequireValue();
			BigDecimal value2 = discountTier2.getRequireValue();
			return value2.compareTo(value1);
		}
	}

}
