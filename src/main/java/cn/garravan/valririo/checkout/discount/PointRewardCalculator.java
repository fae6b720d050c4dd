/*
 * Works out how many customer points a checkout basket earns. getPointReward loads the point rule
 * once, checks rule and customer flags, then picks one calculation by the rule's reward type.
 * Every calculation filters items through isPaymethodMatched and isPointEligible, and the
 * amount-based ones start from getNetAmountForPoints. Types 5 and 6 reuse the mixed per-item
 * calculation, with PointAmountFunction as the fallback for items that have no item or category
 * setting. For sales, the result then passes through PointRewardAdjuster.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.promotion.CategoryDiscountRule;
import cn.garravan.valririo.checkout.promotion.CustomerPointRule;
import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;
import cn.garravan.valririo.checkout.util.DiscountMath;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.SalesType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointRewardCalculator {
	private DiscountBasket discountResult;
	private DiscountContext discountContext;
	/**
	 * Fetched lazily by getPointReward; the other methods dereference it, so they must only run
	 * after that fetch has found a rule.
	 */
	private CustomerPointRule pointRule;

	public PointRewardCalculator(DiscountBasket discountResult) {
		this.discountResult = discountResult;
		this.discountContext = discountResult.getDiscountContext();
	}

	/**
	 * 获得积分
	 */
	public BigDecimal getPointReward() {
		// Cached after the first non-null lookup, so repeated calls on one calculator query the
		// rule only once; a null result is looked up again on the next call.
		if (pointRule == null) {
			pointRule = CheckoutQueryHolder.getInstance().findPointRule(discountContext.getUserId());
		}

		// No rule for the user, or any enable state other than 1, earns zero points.
		if (pointRule == null || pointRule.getEnableState() != 1)
			return BigDecimal.ZERO;

		// Customers with a non-positive uid, or whose category point flag is 0, earn nothing.
		if (discountContext.getCustomer().getUid() <= 0L || discountContext.getCustomer().getCustomerCategoryIsPoint() == 0)
			return BigDecimal.ZERO;

		BigDecimal totalLogic = BigDecimal.ZERO;

		// Type 1 gives whole points from net amount over exchange amount, 2 keeps that ratio to
		// DECIMAL_SCALE, 3 uses item and category settings only, 5 adds the amount ratio for other
		// items, 6 is 5 truncated, and 4 gives one point at a threshold; any other type stays zero
		// before adjustment.
		switch (pointRule.getPointRewardType()) {
			case 1:
				totalLogic = calcAmountPointReward();
				break;
			case 2:
				totalLogic = calcScaledAmountReward();
				break;
			case 3:
				totalLogic = calcMixedPointReward(null);
				break;
			case 5:
				totalLogic = calcItemPointReward();
				break;
			case 6:
				// 向零舍弃取整
				totalLogic = calcItemPointReward().setScale(0, RoundingMode.DOWN);
				break;
			case 4:
				// 门槛赠送积分
				totalLogic = calcThresholdReward();
			// Falling into default after type 4 only breaks, so the threshold result is kept.
			default:
				break;
		}

		// Only sales are adjusted; refunds and other sales types return the raw calculated value.
		if (discountContext.getSalesType() == SalesType.SALE) {
			totalLogic = new PointRewardAdjuster(discountResult).adjust(totalLogic);
		} else if (discountContext.getSalesType() == SalesType.REFUND) {
		}

		return totalLogic;
	}

	// 门槛赠送
	private BigDecimal calcThresholdReward() {
		BigDecimal requiredAmount = pointRule.getPointRewardRequiredAmount();
		if (requiredAmount == null || BigDecimal.ZERO.compareTo(requiredAmount) >= 0) {
			return BigDecimal.ZERO;
		}

		BigDecimal netAmount = getNetAmountForPoints();
		if (netAmount.compareTo(requiredAmount) >= 0) {
			return BigDecimal.ONE;
		}

		return BigDecimal.ZERO;
	}

	// 扣除不可积分商品后的金额
	private BigDecimal getNetAmountForPoints() {
		BigDecimal final_amount = discountResult.getTotalAmountAfterDiscountAppliedWithAdditionalPrice();

		// 净零金额
		if (final_amount.compareTo(BigDecimal.ZERO) == 0) {
			return BigDecimal.ZERO;
		}

		boolean paymethodMatched = isPaymethodMatched();

		for (BasketItem item : discountResult.getBasketItems()) {
			// 支付 and 可兑换
			if (!paymethodMatched || !isPointEligible(item)) {
				final_amount = final_amount.subtract(item.getTotalMoneyWithTax(null, null, null));
			}
		}

		return final_amount;
	}

	/**
	 * An empty rule payment list accepts any payment. Otherwise, pass product items in the basket
	 * require code 4 in the rule's list, and every payment method on the context must be listed; a
	 * context with no payment methods then passes.
	 */
	private boolean isPaymethodMatched() {
		List<Integer> paymethods = pointRule.getPaymethods();
		if (!(paymethods.size() > 0)) {
			return true;
		}

		if ((discountResult.getCustomerPassProductItems().size() > 0) && !(paymethods.contains(4))) {
			return false;
		}

		List<Paymethod> paymethods2 = discountContext.getPaymethods();

		if (paymethods2.size() > 0) {
			for (Paymethod method : paymethods2) {
				if (!(pointRule.getPaymethods().contains(method.getCode()))) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Checks run in order, and the first failure excludes the item: null quantity, pass product
	 * discount unless the user's switch requires points for it, point exchange product, barcode
	 * rules, zero-value gifts, other discounts when discountNoPoint is 1, and customer discount
	 * when vipPriceNotPoint is 1.
	 */
	private boolean isPointEligible(BasketItem item) {
		if (item.getQuantity() == null) {
			return false;
		}

		if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) && !DiscountSwitch.usePassProductNeedGaingPoint(discountContext.getUserId())) {
			return false;
		}

		if (item.hasDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)) {
			return false;
		}

		// Items without a barcode depend only on the rule's allowance; barcoded items are excluded
		// only by an explicit isPoint other than 1.
		if (item.getBarcode() == null || item.getBarcode().length() == 0) {
			if (!(pointRule.isAllowNoBarcodePoint())) {
				return false;
			}
		} else {
			// isPoint == null 表示没有数据
			if (item.getIsPoint() != null && item.getIsPoint() != 1)
				return false;
		}

		// 赠品不赠送积分
		if (item.isGift() && item.getTotalMoneyWithTax(null, null, null).compareTo(BigDecimal.ZERO) == 0) {
			return false;
		}

		if (pointRule.getDiscountNoPoint() != null && pointRule.getDiscountNoPoint() == 1 && hasNonDiscountComposite(item)) {
			return false;
		}

		if (pointRule.getVipPriceNotPoint() != null && pointRule.getVipPriceNotPoint() == 1 && item.hasDiscountType(DiscountType.CUSTOMER_DISCOUNT)) {
			return false;
		}

		return true;
	}

	/**
	 * Returns true as soon as one composite has a type outside the listed ones; an item with no
	 * composites, or with only listed types, returns false and so can still earn points under
	 * discountNoPoint.
	 */
	private boolean hasNonDiscountComposite(BasketItem item) {
		for (DiscountComposite composite : item.getDiscountComposites()) {
			switch (composite.getDiscountType()) {
				// 商品手工单独折扣 和 整单折扣，都忽略，不影响积分
				case ITEM_MANUAL_DISCOUNT:
				case ENTIRE_DISCOUNT:
					// 通行证折扣不影响积分
				case CUSTOMER_PASS_PRODUCT_DISCOUNT:
					// 积分兑换，不影响积分
				case CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT:
				case CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT:
					// 贵宾价，不影响积分
				case CUSTOMER_DISCOUNT:
					break;
				default:
					return true;
			}
		}

		return false;
	}

	/**
	 * Whole points are the net eligible amount divided by the exchange amount, rounded down; a net
	 * of 257 with an amount of 10 gives 25. A missing or non-positive exchange amount gives zero
	 * before any division.
	 */
	private BigDecimal calcAmountPointReward() {
		BigDecimal amount = pointRule.getAmountExchangePoint();

		if (amount == null || BigDecimal.ZERO.compareTo(amount) >= 0) {
			return BigDecimal.ZERO;
		}

		// 向下舍去取整
		BigDecimal systemDigit = getNetAmountForPoints();
		BigDecimal totalLogic = systemDigit.divide(amount, 0, RoundingMode.DOWN);

		return totalLogic;
	}

	/**
	 * Same ratio as type 1, but kept at DECIMAL_SCALE with half-up rounding, so a net of 257 with
	 * an amount of 10 gives 25.7 instead of 25.
	 */
	private BigDecimal calcScaledAmountReward() {
		BigDecimal amount = pointRule.getAmountExchangePoint();

		if (amount == null || BigDecimal.ZERO.compareTo(amount) >= 0) {
			return BigDecimal.ZERO;
		}

		BigDecimal systemDigit = getNetAmountForPoints();
		BigDecimal totalLogic = systemDigit.divide(amount, DiscountMath.DECIMAL_SCALE, RoundingMode.HALF_UP);

		return totalLogic;
	}

	/**
	 * Sums points over eligible items, taking for each the first source that applies: the function
	 * for barcode-less items, the item's own reward point, its category rule, then the function
	 * again. With a null function (type 3), items covered by none of these add nothing.
	 */
	private BigDecimal calcMixedPointReward(ItemAmountFunction itemAmountFunc) {
		List<CategoryDiscountRule> categoryRules = CheckoutQueryHolder.getInstance().findCategoryRules(discountContext.getUserId());
		Map<Long, CategoryDiscountRule> categoryRulesDict = new HashMap<Long, CategoryDiscountRule>();

		if (categoryRules != null) {
			for (CategoryDiscountRule rule : categoryRules) {
				// Keyed by category uid; a later rule for the same category replaces an earlier
				// one.
				categoryRulesDict.put(rule.getCategoryUid(), rule);
			}
		}

		BigDecimal rewardLogic = BigDecimal.ZERO;
		boolean paymethodMatched = isPaymethodMatched();

		for (BasketItem item : discountResult.getBasketItems()) {
			// A payment mismatch skips every item, leaving the total at zero.
			if (!paymethodMatched || !isPointEligible(item)) {
				continue;
			}

			// 没有条码的商品且有函数时使用 函数 获取积分
			if ((item.getBarcode() == null || item.getBarcode().length() == 0) && itemAmountFunc != null) {
				rewardLogic = rewardLogic.add(itemAmountFunc.calcItemAmount(item));
				continue;
			}

			if (item.getRewardPoint() != null && item.getRewardPoint().compareTo(BigDecimal.ZERO) > 0) {
				// Type 1 treats the reward point as a rate over POINT_RATE_BASE applied to the
				// taxed total. Null or 0 treats it as points per unit, so quantity 3 with reward
				// point 2 adds 6. Other types add nothing, yet the item still skips the category
				// and function steps.
				BigDecimal rewardPointType = item.getRewardPointType();

				if (rewardPointType != null && DiscountMath.isEqual(rewardPointType, BigDecimal.ONE)) {
					BigDecimal pointsForItem = item.getTotalMoneyWithTax(null, null, null).multiply(item.getRewardPoint()).divide(DiscountMath.POINT_RATE_BASE,
							DiscountMath.DECIMAL_SCALE, RoundingMode.HALF_UP);

					rewardLogic = rewardLogic.add(pointsForItem);
				} else if (rewardPointType == null || DiscountMath.isEqual(rewardPointType, BigDecimal.ZERO)) {
					BigDecimal x = item.getRewardPoint();
					BigDecimal total = item.getQuantity().multiply(x);

					rewardLogic = rewardLogic.add(total);
				}

				continue;
			}

			// 未设置商品积分的商品，按类别规则计算积分
			if (item.getCategoryUid() != 0L && categoryRulesDict.containsKey(item.getCategoryUid())) {
				CategoryDiscountRule rule = categoryRulesDict.get(item.getCategoryUid());
				BigDecimal categoryReward = rule == null ? BigDecimal.ZERO : rule.calcCategoryDiscount(item.getQuantity(), item.getTotalMoneyWithTax(null, null, null));

				rewardLogic = rewardLogic.add(categoryReward);

				continue;
			}

			// 使用 函数 获取积分
			if (itemAmountFunc != null) {
				rewardLogic = rewardLogic.add(itemAmountFunc.calcItemAmount(item));
			}
		}

		// The sum is truncated to two decimals, so 8.379 becomes 8.37.
		int scale = 2;
		// 向下舍去
		rewardLogic = rewardLogic.setScale(scale, RoundingMode.DOWN);

		return rewardLogic;
	}

	/**
	 * Mixed calculation in which items without item or category settings earn points by amount
	 * through PointAmountFunction.
	 */
	private BigDecimal calcItemPointReward() {
		return calcMixedPointReward(new PointAmountFunction(this));
	}

	/**
	 * Supplies points for items that have no item or category point setting.
	 */
	private interface ItemAmountFunction {
		BigDecimal calcItemAmount(BasketItem item);
	}

	// 按商品金额计算积分
	private class PointAmountFunction implements ItemAmountFunction {
		private PointRewardCalculator owner;
		private boolean payMethodMatched;

		public PointAmountFunction(PointRewardCalculator owner) {
			super();
			this.owner = owner;
			// Computed once per function, so one calculation reuses the same payment-match result
			// for every item.
			payMethodMatched = isPaymethodMatched();
		}

		@Override
		public BigDecimal calcItemAmount(BasketItem item) {
			BigDecimal amount = owner.pointRule.getAmountExchangePoint();

			if (amount == null || BigDecimal.ZERO.compareTo(amount) >= 0) {
				return BigDecimal.ZERO;
			}

			if (!payMethodMatched || !owner.isPointEligible(item)) {
				return BigDecimal.ZERO;
			}

			// Uses getTotalMoney rather than the taxed total used elsewhere; 57 with an amount of
			// 10 gives 5.7, rounded down at DECIMAL_SCALE.
			BigDecimal y = item.getTotalMoney(null, null, null);
			BigDecimal systemDigit = y.divide(amount, DiscountMath.DECIMAL_SCALE, RoundingMode.DOWN);

			return systemDigit;
		}
	}
}
