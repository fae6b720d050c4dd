/*
 * Prices combo (bundle) promotions, where a set of options must each be matched by basket products
 * and the whole set is sold for a combo price. applyFilter trims each promotion to products
 * present in the basket, and getApplicableBasketItems narrows basket items to those products.
 * calculateTimes caps repetitions by coupons and pass products. checkApplication then matches the
 * bundle repeatedly, guided by the caller's expected bind items, and merges identical matches. In
 * apply mode it splits and reorders the matched basket items, then spreads the gap between
 * original money and combo price over packages and items as discount composites.
 */
package cn.garravan.valririo.checkout.discount.redemption;

import cn.garravan.valririo.checkout.discount.BasketOrder;
import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.DiscountRuleRegistry;
import cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator;
import cn.garravan.valririo.checkout.discount.request.DiscountRequest;
import cn.garravan.valririo.checkout.discount.filter.PromotionFilter;
import cn.garravan.valririo.checkout.promotion.ComboOption;
import cn.garravan.valririo.checkout.promotion.ComboPromotion;
import cn.garravan.valririo.checkout.promotion.CustomerPassProduct;
import cn.garravan.valririo.checkout.promotion.ProductItem;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.DiscountMath;
import cn.garravan.valririo.checkout.util.StringUtil;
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
import cn.garravan.valririo.checkout.vo.ExpectedCustomerPassProduct;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionComboGroupMatch;
import cn.garravan.valririo.checkout.vo.PromotionComboMatch;
import cn.garravan.valririo.checkout.vo.PromotionComboPackageMatch;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.SelectPassProduct;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ComboDiscount extends PromotionFilter {
	/**
	 * Holds the inputs of one checkApplication call so that assignPassProduct can load the
	 * selectable pass products once and draw them down across loop passes.
	 */
	private class ComboContext {
		private DiscountContext context;
		private DiscountBasket result;
		private ComboPromotion promotion;
		private ExpectedMatchingRuleItem expectedRuleItem;
		/**
		 * Stays null until the first assignPassProduct call, then acts as a queue whose head is
		 * consumed by successive group matches.
		 */
		public List<SelectPassProduct> passProducts;
		public ComboContext(DiscountContext context, DiscountBasket result, ComboPromotion promotion,
				ExpectedMatchingRuleItem expectedRuleItem) {
			this.context = context;
			this.result = result;
			this.promotion = promotion;
			this.expectedRuleItem = expectedRuleItem;
		}
		public DiscountContext getContext() {
			return context;
		}
		public DiscountBasket getResult() {
			return result;
		}
		public ComboPromotion getPromotion() {
			return promotion;
		}
		public ExpectedMatchingRuleItem getExpectedRuleItem() {
			return expectedRuleItem;
		}
		public List<SelectPassProduct> getPassProducts() {
			return passProducts;
		}
		public void setPassProducts(List<SelectPassProduct> selectPassProducts) {
			this.passProducts = selectPassProducts;
		}
	}
	/**
	 * Each constructed instance registers itself with the registry singleton, so creating a second
	 * instance registers a second filter.
	 */
	public ComboDiscount() {
		DiscountRuleRegistry.getInstance().register(this);
	}
	@Override
	public DiscountModelType getDiscountModelType() {
		return DiscountModelType.PROMOTION_COMBO;
	}
	@Override
	public List<ComboPromotion> queryRules(Integer userId, Date now, Long customerUid) {
		return CheckoutQueryHolder.getInstance().queryComboPromotions(userId, now, customerUid);
	}
	@Override
	public DiscountCompositeGroup createGroup(DiscountContext context, PromotionRuleSet rule, boolean deep) {
		// With deep true the rule is copied, so applyDiscount can set the gift rule uid on this
		// model without touching the shared rule; getApplicableBasketItems passes false because it
		// only reads the group.
		DiscountModel model = new DiscountModel(getDiscountModelType(), deep ? rule.copy() : rule);
		DiscountCompositeGroup group = new DiscountCompositeGroup(model);
		// Combined models list the other discount models allowed to stack with this group: product
		// discount when the per-user switch is on, customer discount when the rule enables it.
		if (DiscountSwitch.comboSuperProductDiscount(context.getUserId())) {
			group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_DISCOUNT));
		}
		if (rule.getPromotionRule().isEnjoyCustomerDiscount()) {
			group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
		}
		return group;
	}
	@Override
	public boolean canApply(DiscountContext context, DiscountBasket result, PromotionRuleSet rule,
			ExpectedMatchingRuleItem expectedRuleItem) {
		// True when the caller named at least one bind item, or when the per-user switch allows
		// auto matching; a non-null expected item with no bind items and the switch off gives
		// false.
		return (expectedRuleItem != null && !expectedRuleItem.getBindItems().isEmpty())
				|| DiscountSwitch.comboShallAutoMatch(context.getUserId());
	}
	@Override
	public boolean checkApplication(DiscountRequest request) {
		DiscountContext context = request.getDiscountContext();
		DiscountBasket result = request.getDiscountBasket();
		ComboPromotion promotion = (ComboPromotion) request.getRule();
		List<BasketItem> basketItems = request.getBasketItems();
		ExpectedMatchingRuleItem expectedRuleItem = request.getExpectedRuleItem();
		int maxTimes = request.getMaxTimes();
		// Items are sorted before matching so that matchProduct, which takes basket items greedily
		// in list order, consumes them in BasketOrder.ASC order.
		result.getDiscountSummary().getDiscountEntry().sortItems(basketItems, BasketOrder.ASC);
		boolean comboShallAutoMatch = DiscountSwitch.comboShallAutoMatch(context.getUserId());
		List<ExpectedMatchingBindItem> skipBindItems = new ArrayList<ExpectedMatchingBindItem>();
		ComboContext comboContext = new ComboContext(context, result, promotion, expectedRuleItem);
		List<PromotionComboGroupMatch> groupMatches = new ArrayList<PromotionComboGroupMatch>();
		boolean matched = false;
		// Each pass tries to build one more bundle. Failed guided passes also count toward
		// maxTimes, because they only mark a bind item as skipped.
		for (int i = 0; i < maxTimes; i++) {
			ExpectedMatchingBindItem bindItem = this.findNextBindItem(groupMatches, expectedRuleItem, skipBindItems);
			// A null bind item with auto matching on means the next bundle is matched against any
			// basket items rather than a named batch.
			if (bindItem == null && !comboShallAutoMatch) {
				break;
			}
			// A fresh group match always covers one bundle; merging later raises its quantity.
			PromotionComboGroupMatch groupMatch = new PromotionComboGroupMatch(promotion, 1, bindItem);
			if (this.matchGroup(context, groupMatches, groupMatch, basketItems, bindItem)) {
				// In preview mode one success is enough to answer true, so the match is kept
				// without pass products or merging and the loop ends.
				if (request.isApply()) {
					this.assignPassProduct(comboContext, groupMatch);
					this.addOrMergeGroupMatch(groupMatches, groupMatch);
				} else {
					groupMatches.add(groupMatch);
					break; // 只匹配1次
				}
			} else {
				// An unguided failure would repeat identically on the next pass because nothing
				// has changed, so the loop stops. A guided failure skips that bind item so
				// findNextBindItem moves on.
				if (bindItem == null) {
					break;
				}
				skipBindItems.add(bindItem); // 不匹配规则项
			}
		}
		if (groupMatches.size() > 0) {
			matched = true;
		}
		if (matched) {
			if (request.isApply()) {
				// Order matters per group: splitBasketItems rebinds each combo match to the
				// split-off item, reorderBasketItems moves those items, and applyDiscount then
				// attaches composites to them.
				for (PromotionComboGroupMatch match : groupMatches) {
					this.splitBasketItems(request, match);
					this.reorderBasketItems(request, match);
					this.applyDiscount(context, result, match, expectedRuleItem);
				}
			}
		} else {
			result.getDiscountSummary().tryAddReason(result, new PromotionReason(promotion, PromotionReasonType.BasketItem));
		}
		return matched;
	}
	/**
	 * Returns the first bind item, in declared order, that is not skipped and has been used fewer
	 * times than its matchCount across all groups. For example, with matchCount 2 and one recorded
	 * use it is returned again; after two uses the next bind item is tried. Returns null when
	 * there is no expected item.
	 */
	private ExpectedMatchingBindItem findNextBindItem(List<PromotionComboGroupMatch> comboGroups,
			ExpectedMatchingRuleItem expectedRuleItem, List<ExpectedMatchingBindItem> skipBindItems) {
		if (expectedRuleItem == null) {
			return null;
		}
		// 已匹配的绑定项次数
		Map<ExpectedMatchingBindItem, Integer> matchCounts = new HashMap<ExpectedMatchingBindItem, Integer>();
		// Counts are summed over groups because merged groups each carry their own bind item
		// tallies.
		for (PromotionComboGroupMatch comboGroup : comboGroups) {
			for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : comboGroup.getExpectedItemDict().entrySet()) {
				Integer count = matchCounts.get(entry.getKey());
				if (count == null) {
					count = 0;
				}
				matchCounts.put(entry.getKey(), count.intValue() + entry.getValue().intValue());
			}
		}
		for (ExpectedMatchingBindItem bindItem : expectedRuleItem.getBindItems()) {
			if (skipBindItems.contains(bindItem)) {
				continue;
			}
			Integer count = matchCounts.get(bindItem);
			if (count == null) {
				return bindItem;
			}
			if (bindItem.getMatchCount() > count.intValue()) {
				return bindItem;
			}
		}
		return null;
	}
	/**
	 * Gives the group the pass product at the head of the queue and subtracts the group quantity
	 * from its remaining use times, dropping it once it reaches zero. For example, a pass with 2
	 * times serves two groups before the third group takes the next pass. With no pass left the
	 * group has none. The model key is built afterwards because it includes the pass uid.
	 */
	private void assignPassProduct(ComboContext comboContext, PromotionComboGroupMatch groupMatch) {
		List<SelectPassProduct> passProducts = comboContext.getPassProducts();
		if (passProducts == null) {
			passProducts = this.getSelectPassProducts(comboContext.getContext(), comboContext.getResult(),
					comboContext.getPromotion(), comboContext.getExpectedRuleItem());
			comboContext.setPassProducts(passProducts);
		}
		if (passProducts.size() > 0) {
			SelectPassProduct selectPass = comboContext.getPassProducts().get(0);
			groupMatch.setPassProduct(selectPass.getPassProduct());
			selectPass.setUseTimes(selectPass.getUseTimes() - groupMatch.getQuantity());
			if (selectPass.getUseTimes() <= 0) {
				comboContext.getPassProducts().remove(0);
			}
		}
		groupMatch.setModelKey(this.buildModelKey(groupMatch, groupMatch.getPassProduct()));
	}
	/**
	 * Folds the new group into the first existing group it can merge with, otherwise appends it,
	 * so repeated identical bundles become one group with a larger quantity.
	 */
	private void addOrMergeGroupMatch(List<PromotionComboGroupMatch> comboGroups, PromotionComboGroupMatch groupMatch) {
		boolean isMerge = false;
		Iterator<PromotionComboGroupMatch> iterator = comboGroups.iterator();
		while (iterator.hasNext()) {
			PromotionComboGroupMatch comboGroup = iterator.next();
			if (this.canMergeGroupMatch(comboGroup, groupMatch)) {
				isMerge = true;
				this.mergeGroupMatch(comboGroup, groupMatch);
				break;
			}
		}
		if (!isMerge) {
			comboGroups.add(groupMatch);
		}
	}
	/**
	 * Adds the quantities of the new group to the existing one product by product.
	 * canMergeGroupMatch has already checked that every product is in comboDict. Bind item counts
	 * are carried over so that findNextBindItem still sees every use.
	 */
	private void mergeGroupMatch(PromotionComboGroupMatch comboGroup, PromotionComboGroupMatch groupMatch) {
		comboGroup.addQuantity(groupMatch.getQuantity());
		Map<ProductItem, PromotionComboMatch> comboDict = comboGroup.getComboDict();
		for (PromotionComboPackageMatch packageMatch : groupMatch.getPackageMatchs()) {
			for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {
				PromotionComboMatch matchTarget = comboDict.get(comboMatch.getCombo());
				if (matchTarget != null) {
					matchTarget.addQuantity(comboMatch.getQuantity());
				}
			}
		}
		for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : groupMatch.getExpectedItemDict().entrySet()) {
			comboGroup.addExpectBindItem(entry.getKey(), entry.getValue().intValue());
		}
	}
	/**
	 * Two groups merge only when their model keys are equal and every product of the new group was
	 * matched to the very same basket item instance as in the existing group.
	 */
	private boolean canMergeGroupMatch(PromotionComboGroupMatch comboGroup, PromotionComboGroupMatch groupMatch) {
		boolean flag = true;
		if (!comboGroup.getModelKey().equals(groupMatch.getModelKey())) {
			flag = false;
		} else {
			Map<ProductItem, PromotionComboMatch> match_dict1 = comboGroup.getComboDict();
			outer: for (PromotionComboPackageMatch match2 : groupMatch.getPackageMatchs()) {
				for (PromotionComboMatch match1 : match2.getComboMatchs()) {
					PromotionComboMatch match = match_dict1.get(match1.getCombo());
					if (match == null || match.getBasketItem() != match1.getBasketItem()) {
						flag = false;
						break outer; // 不同商品
					}
				}
			}
		}
		return flag;
	}
	/**
	 * Splits each matched basket item so that a separate item holds exactly the matched quantity,
	 * rebinds the combo match to it, and records it on the request as matched.
	 */
	private void splitBasketItems(DiscountRequest request, PromotionComboGroupMatch groupMatch) {
		DiscountBasket result = request.getDiscountBasket();
		for (PromotionComboPackageMatch packageMatch : groupMatch.getPackageMatchs()) {
			for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {
				BasketItem basketItem = BasketItemUtil.splitBasketItem(result, comboMatch.getBasketItem(),
						comboMatch.getQuantity());
				comboMatch.setBasketItem(basketItem);
				request.addMatchedBasketItem(basketItem);
			}
		}
	}
	/**
	 * Keeps the group's items in the basket list in match order. Any item found before the
	 * furthest index seen so far is moved to that index. For example, with items at 3 then 1, the
	 * item at 1 is removed (the other shifts to 2) and reinserted at 3, after it. When removal
	 * leaves the list too short, the item is appended instead.
	 */
	private void reorderBasketItems(DiscountRequest request, PromotionComboGroupMatch groupMatch) {
		List<BasketItem> basketItems3 = request.getDiscountBasket().getBasketItems();
		int lastIndex = -1;
		for (PromotionComboPackageMatch packageMatch : groupMatch.getPackageMatchs()) {
			for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {
				BasketItem basketItem = comboMatch.getBasketItem();
				int index = basketItems3.indexOf(basketItem);
				if (lastIndex > index) {
					basketItems3.remove(index);
					if (basketItems3.size() <= lastIndex) {
						basketItems3.add(basketItem);
					} else {
						basketItems3.add(lastIndex, basketItem);
					}
				}
				if (lastIndex < index) {
					lastIndex = index;
				}
			}
		}
	}
	/**
	 * Every option must match. A zero option quantity means every listed product is required;
	 * otherwise that many units must be picked. A package is added only after its match succeeds.
	 * On failure the partly filled group is dropped by the caller.
	 */
	private boolean matchGroup(DiscountContext context, List<PromotionComboGroupMatch> match_list,
			PromotionComboGroupMatch matchResult, List<BasketItem> basketItems,
			ExpectedMatchingBindItem bindItem) {
		ComboPromotion comboPromotion = matchResult.getPromotion();
		for (ComboOption option : comboPromotion.getOptions()) {
			PromotionComboPackageMatch packageMatch = new PromotionComboPackageMatch(option);
			if (BigDecimal.ZERO.compareTo(option.getOptionQuantity()) == 0) {
				if (!this.matchAllProducts(match_list, matchResult, packageMatch, basketItems, bindItem)) {
					return false;
				}
			} else {
				if (!this.matchOptionalProducts(match_list, matchResult, packageMatch, basketItems, bindItem)) {
					return false; // 连购商品选择数量有误
				}
			}
			matchResult.getPackageMatchs().add(packageMatch);
		}
		return true;
	}
	/**
	 * Counts one pick per successful matchProduct call and keeps calling for the same product
	 * until the count reaches optionQuantity, then moves to the next product. The count carries
	 * across products. For example, with optionQuantity 3, product A matching twice then failing,
	 * and B matching once, it returns true. Each success adds to packageMatch usage, so the next
	 * call sees less stock.
	 */
	private boolean matchOptionalProducts(List<PromotionComboGroupMatch> comboGroupMatchs, PromotionComboGroupMatch comboGroupResult,
			PromotionComboPackageMatch packageMatch, List<BasketItem> basketItems,
			ExpectedMatchingBindItem bindItem) {
		ComboOption comboPackage = packageMatch.getComboPackage();
		BigDecimal bg = BigDecimal.ZERO;
		for (ProductItem comboItem : comboPackage.getProducts()) {
			boolean match;
			do {
				match = this.matchProduct(comboGroupMatchs, comboGroupResult, packageMatch, comboItem, basketItems,
						bindItem);
				if (match) {
					bg = bg.add(BigDecimal.ONE);
					match = bg.compareTo(comboPackage.getOptionQuantity()) != 0;
				}
			} while (match);
			if (bg.compareTo(comboPackage.getOptionQuantity()) == 0) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Each listed product must be fully covered once; the first product that cannot be covered
	 * fails the option.
	 */
	private boolean matchAllProducts(List<PromotionComboGroupMatch> comboGroupMatchs, PromotionComboGroupMatch comboGroupResult,
			PromotionComboPackageMatch packageMatch, List<BasketItem> basketItems,
			ExpectedMatchingBindItem bindItem) {
		for (ProductItem comboItem : packageMatch.getComboPackage().getProducts()) {
			if (!this.matchProduct(comboGroupMatchs, comboGroupResult, packageMatch, comboItem, basketItems, bindItem)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Needs the product's productQuantity units, taken greedily from basket items of the same
	 * product in list order, each capped by its matchable quantity. For example, needing 3 from
	 * items with 2 and 5 free takes 2 then 1. Matches are added to packageMatch only when fully
	 * covered, so a failed attempt leaves no usage behind.
	 */
	private boolean matchProduct(List<PromotionComboGroupMatch> comboGroupMatchs, PromotionComboGroupMatch comboGroupResult,
			PromotionComboPackageMatch packageMatch, ProductItem comboItem, List<BasketItem> basketItems,
			ExpectedMatchingBindItem bindItem) {
		List<PromotionComboMatch> comboMatchs = new ArrayList<PromotionComboMatch>();
		BigDecimal bg = comboItem.getProductQuantity();
		for (BasketItem basketItem : basketItems) {
			if (comboItem.getProductUid() != basketItem.getProductUid()) {
				continue;
			}
			BigDecimal quantity = this.getMatchableQuantity(basketItem, comboGroupMatchs, comboGroupResult, packageMatch,
					comboMatchs, bindItem);
			if (quantity.compareTo(BigDecimal.ZERO) <= 0) {
				continue;
			}
			if (bg.compareTo(quantity) < 0) {
				quantity = bg;
			}
			PromotionComboMatch comboMatch = new PromotionComboMatch(comboItem, basketItem, quantity);
			comboMatchs.add(comboMatch);
			bg = bg.subtract(quantity);
			if (bg.compareTo(BigDecimal.ZERO) <= 0) {
				break;
			}
		}
		boolean match = bg.compareTo(BigDecimal.ZERO) <= 0;
		if (match) {
			for (PromotionComboMatch comboMatch : comboMatchs) {
				packageMatch.addComboMatch(comboMatch);
			}
		}
		return match;
	}
	/**
	 * When the bind item names batches, only those batches count. Their free quantity is the bound
	 * quantity minus what this group, this package and the pending matches already took from that
	 * batch, capped by general usable quantity. For example, bound 4, group 1, package 0, pending
	 * 1 gives 2, and usable 3 then keeps 2. Without named batches only usable quantity applies.
	 */
	private BigDecimal getMatchableQuantity(BasketItem basketItem, List<PromotionComboGroupMatch> comboGroupMatchs,
			PromotionComboGroupMatch comboGroupResult, PromotionComboPackageMatch packageMatch,
			List<PromotionComboMatch> comboMatchs, ExpectedMatchingBindItem bindItem) {
		if (bindItem != null && bindItem.getBasketItems().getDatas().size() > 0) {
			ExpectedMatchingBasketItem bindBasketItem = bindItem.getBasketItems()
					.getData(basketItem.getBatchUid());
			if (bindBasketItem == null) {
				return BigDecimal.ZERO;
			}
			BigDecimal bindQuantity = bindBasketItem.getQuantity()
					.subtract(comboGroupResult.getUseQuantity(bindBasketItem.getBatchUid()))
					.subtract(packageMatch.getUseQuantity(bindBasketItem.getBatchUid()));
			BigDecimal finalUseQuantity = bindQuantity;
			for (PromotionComboMatch comboMatch : comboMatchs) {
				if (comboMatch.getBasketItem().getBatchUid() == bindBasketItem.getBatchUid()) {
					finalUseQuantity = finalUseQuantity.subtract(comboMatch.getQuantity());
				}
			}
			BigDecimal unusedQuantity = this.getUsableQuantity(basketItem, comboGroupMatchs, comboGroupResult, packageMatch);
			return finalUseQuantity.compareTo(unusedQuantity) > 0 ? unusedQuantity : finalUseQuantity;
		} else {
			return this.getUsableQuantity(basketItem, comboGroupMatchs, comboGroupResult, packageMatch);
		}
	}
	/**
	 * Usable quantity is what the basket item offers minus what committed groups, the group in
	 * progress and the current package have taken from it.
	 */
	private BigDecimal getUsableQuantity(BasketItem basketItem, List<PromotionComboGroupMatch> comboGroupMatchs,
			PromotionComboGroupMatch comboGroupResult, PromotionComboPackageMatch packageMatch) {
		return basketItem.getUsableQuantity()
				.subtract(this.getUsedQuantity(basketItem, comboGroupMatchs, comboGroupResult, packageMatch));
	}
	private BigDecimal getUsedQuantity(BasketItem basketItem, List<PromotionComboGroupMatch> comboGroupMatchs,
			PromotionComboGroupMatch comboGroupResult, PromotionComboPackageMatch packageMatch) {
		BigDecimal useQuantity = BigDecimal.ZERO;
		for (PromotionComboGroupMatch groupMatch : comboGroupMatchs) {
			useQuantity = useQuantity.add(groupMatch.getUseQuantity(basketItem));
		}
		return useQuantity.add(comboGroupResult.getUseQuantity(basketItem))
				.add(packageMatch.getUseQuantity(basketItem));
	}
	/**
	 * The discount is original money minus combo price, capped at the current money so it never
	 * exceeds what is payable. It is spread over packages in proportion to their money, and the
	 * package that brings the remaining money to zero gets the leftover, so the parts add up
	 * exactly. For example, a 30 discount on 100 split 60/40 gives 18, then 30 − 18 = 12.
	 */
	private void applyDiscount(DiscountContext context, DiscountBasket result,
			PromotionComboGroupMatch resultComboGroup, ExpectedMatchingRuleItem expectedRuleItem) {
		ComboPromotion rule = resultComboGroup.getPromotion();
		DiscountCompositeGroup compositeGroup = this.createGroup(context, rule, true);
		CustomerPassProduct passProduct = resultComboGroup.getPassProduct();
		// The copied model's gift rule uid is set to the pass product uid; applyItemDiscount uses
		// a gift rule to choose the pass product composite path.
		if (passProduct != null) {
			compositeGroup.getDiscountModel().getPromotionRuleConfiguration().getGiftRule()
					.setUid(passProduct.getCustomerPassProductUid());
		}
		compositeGroup.getDiscountModel().setModelKey(resultComboGroup.getModelKey());
		// Use count and expected rule item both record the merged quantity, so one group can stand
		// for several bundles.
		compositeGroup.addUseCount(resultComboGroup.getQuantity());
		if (expectedRuleItem != null) {
			compositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, resultComboGroup.getQuantity()));
		}
		compositeGroup.setExeLowerCustomerPrice(false);
		BigDecimal totalMoney = resultComboGroup.getTotalMoney(compositeGroup.getDiscountModel(), null,
				SubjectType.Goods);
		BigDecimal comboPrice = this.calculateComboPrice(result, context, rule, passProduct, resultComboGroup.getQuantity());
		BigDecimal bg = resultComboGroup
				.getTotalOriginalMoney(compositeGroup.getDiscountModel(), null, SubjectType.Goods).subtract(comboPrice);
		if (bg.compareTo(totalMoney) > 0) {
			bg = totalMoney;
		}
		BigDecimal bg2 = bg;
		BigDecimal bg3 = totalMoney;
		Iterator<PromotionComboPackageMatch> iterator = resultComboGroup.getPackageMatchs().iterator();
		while (iterator.hasNext()) {
			PromotionComboPackageMatch resultPackage = iterator.next();
			BigDecimal money = resultPackage.getTotalMoney(compositeGroup.getDiscountModel(), null,
					SubjectType.Goods);
			bg3 = bg3.subtract(money);
			if (bg3.compareTo(BigDecimal.ZERO) == 0) {
				this.applyPackageDiscount(context, result, compositeGroup, resultPackage, bg2);
				bg2 = BigDecimal.ZERO;
			} else {
				// A zero total money gives no discount here, which also avoids dividing by zero.
				BigDecimal packageDiscount = totalMoney.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO
						: DiscountMath.roundMoney(bg.multiply(money).divide(totalMoney, DiscountMath.CALC_SCALE,
								BigDecimal.ROUND_HALF_UP));
				this.applyPackageDiscount(context, result, compositeGroup, resultPackage, packageDiscount);
				bg2 = bg2.subtract(packageDiscount);
			}
		} // while
	}
	/**
	 * Hashes the promotion uid, the pass uid, and for each option its uid plus per-unit quantities
	 * keyed by the item's match key. The batch uid is appended when merge and split are disabled.
	 * TreeMap gives a stable key order. Dividing by group quantity keeps the key the same however
	 * many bundles are merged; for example, 4 units in a group of 2 becomes 2 at CALC_SCALE.
	 */
	private String buildModelKey(PromotionComboGroupMatch comboGroup, CustomerPassProduct passProduct) {
		ComboPromotion comboObj = comboGroup.getPromotion();
		StringBuilder sb = new StringBuilder();
		sb.append(comboObj.getUid());
		if (passProduct != null) {
			sb.append(passProduct.getCustomerPassProductUid());
		}
		for (PromotionComboPackageMatch packageMatch : comboGroup.getPackageMatchs()) {
			sb.append(packageMatch.getComboPackage().getUid());
			Map<String, BigDecimal> quantity_dict = new TreeMap<String, BigDecimal>();
			for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {
				BasketItem basketItem = comboMatch.getBasketItem();
				String key = basketItem.getMatchKey();
				if (basketItem.getDisableMergeAndSplit() == 1) {
					key = key + basketItem.getBatchUid();
				}
				BigDecimal quantity = quantity_dict.get(key);
				if (quantity == null) {
					quantity = BigDecimal.ZERO;
				}
				quantity_dict.put(key, quantity.add(comboMatch.getQuantity()));
			}
			for (Map.Entry<String, BigDecimal> entry : quantity_dict.entrySet()) {
				sb.append(entry.getValue().divide(new BigDecimal(comboGroup.getQuantity()),
						DiscountMath.CALC_SCALE, BigDecimal.ROUND_HALF_UP));
				sb.append(entry.getKey());
			}
		}
		return StringUtil.hash(sb.toString());
	}
	/**
	 * Spreads the package discount over its combo matches in proportion to their money, in the
	 * same way applyDiscount spreads the group discount over packages. The match that brings
	 * remaining money to zero takes what is left.
	 */
	private void applyPackageDiscount(DiscountContext context, DiscountBasket result,
			DiscountCompositeGroup compositeGroup, PromotionComboPackageMatch packageMatch,
			BigDecimal packageDiscount) {
		BigDecimal totalMoney = packageMatch.getTotalMoney(compositeGroup.getDiscountModel(), null,
				SubjectType.Goods);
		// 剩余总金额
		BigDecimal totalMoney2 = totalMoney;
		// 剩余折扣
		BigDecimal totalDiscount = packageDiscount;
		for (PromotionComboMatch match : packageMatch.getComboMatchs()) {
			BigDecimal money2 = match.getTotalMoney(compositeGroup.getDiscountModel(), null,
					SubjectType.Goods);
			totalMoney2 = totalMoney2.subtract(money2);
			if (totalMoney2.compareTo(BigDecimal.ZERO) == 0) {
				this.applyItemDiscount(result, compositeGroup, match, totalDiscount);
				totalDiscount = BigDecimal.ZERO;
			} else {
				BigDecimal itemDiscount = totalMoney.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO
						: DiscountMath.roundMoney(packageDiscount.multiply(money2).divide(totalMoney,
								DiscountMath.CALC_SCALE, BigDecimal.ROUND_HALF_UP));
				this.applyItemDiscount(result, compositeGroup, match, itemDiscount);
				totalDiscount = totalDiscount.subtract(itemDiscount);
			}
		}
	}
	/**
	 * With a gift rule (a pass product was assigned) two composites are added. The first is a
	 * combo composite with zero money that marks the promotion. The second is a pass product
	 * composite that carries the discount. Otherwise a single combo composite carries the share
	 * less the option's addition money.
	 */
	private void applyItemDiscount(DiscountBasket result, DiscountCompositeGroup compositeGroup,
			PromotionComboMatch comboMatch, BigDecimal combo_discount) {
		BasketItem basketItem = comboMatch.getBasketItem();
		BigDecimal itemTotalMoney = basketItem.getTotalMoney(compositeGroup.getDiscountModel(), null,
				SubjectType.Goods);
		BigDecimal itemTotalPrice = basketItem.getTotalPrice(compositeGroup.getDiscountModel(), null,
				SubjectType.Goods);
		if (compositeGroup.getDiscountModel().getPromotionRuleConfiguration().hasGiftRule()) {
			DiscountComposite comboComposite = new DiscountComposite(compositeGroup, basketItem);
			comboComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
			comboComposite.setSubjectType(SubjectType.Goods);
			comboComposite.setCalculateType(CalculateType.Money);
			comboComposite.setDiscountType(DiscountType.PROMOTION_COMBO);
			comboComposite.setQuantity(basketItem.getQuantity());
			comboComposite.setDiscountPrice(BigDecimal.ZERO);
			comboComposite.setDiscount(DiscountMath.FULL_DISCOUNT);
			comboComposite.setDiscountMoney(BigDecimal.ZERO);
			comboComposite.setCredentialPrice(itemTotalPrice);
			comboComposite.setCredentialMoney(itemTotalMoney);
			basketItem.addDiscountComposite(comboComposite);
			DiscountComposite passProductComposite = new DiscountComposite(compositeGroup, basketItem);
			passProductComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
			passProductComposite.setSubjectType(SubjectType.Goods);
			passProductComposite.setCalculateType(CalculateType.Money);
			passProductComposite.setDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
			passProductComposite.setQuantity(basketItem.getQuantity());
			// The discount ratio is remaining money over money, scaled by FULL_DISCOUNT; zero
			// money counts as no discount.
			passProductComposite
					.setDiscount(itemTotalMoney.compareTo(BigDecimal.ZERO) == 0 ? DiscountMath.FULL_DISCOUNT
							: DiscountMath.roundDiscount(itemTotalMoney.subtract(combo_discount)
									.divide(itemTotalMoney, DiscountMath.CALC_SCALE, BigDecimal.ROUND_HALF_UP)
									.multiply(DiscountMath.FULL_DISCOUNT)));
			passProductComposite.setDiscountMoney(combo_discount);
			// The discount price is total price minus remaining money per unit. For example, money
			// 50, discount 10 and quantity 2 leave 20 per unit, which is subtracted from
			// itemTotalPrice.
			passProductComposite.setDiscountPrice(itemTotalPrice.subtract(DiscountMath
					.roundPrice(itemTotalMoney.subtract(combo_discount).divide(basketItem.getQuantity(),
							DiscountMath.CALC_SCALE, BigDecimal.ROUND_HALF_UP))));
			passProductComposite.setCredentialPrice(itemTotalPrice);
			passProductComposite.setCredentialMoney(itemTotalMoney);
			basketItem.addDiscountComposite(passProductComposite);
		} else {
			// Addition money is charged per unit on top of the bundle. For example, a share of 10
			// with addition 2 and quantity 3 leaves a discount of 4.
			BigDecimal itemDiscount = combo_discount.subtract(DiscountMath
					.roundMoney(comboMatch.getCombo().getAdditionMoney().multiply(basketItem.getQuantity())));
			DiscountComposite composite = new DiscountComposite(compositeGroup, basketItem);
			composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
			composite.setSubjectType(SubjectType.Goods);
			composite.setCalculateType(CalculateType.Money);
			composite.setDiscountType(DiscountType.PROMOTION_COMBO);
			composite.setQuantity(basketItem.getQuantity());
			composite
					.setDiscount(itemTotalMoney.compareTo(BigDecimal.ZERO) == 0 ? DiscountMath.FULL_DISCOUNT
							: DiscountMath.roundDiscount(itemTotalMoney.subtract(itemDiscount)
									.divide(itemTotalMoney, DiscountMath.CALC_SCALE, BigDecimal.ROUND_HALF_UP)
									.multiply(DiscountMath.FULL_DISCOUNT)));
			composite.setDiscountMoney(itemDiscount);
			composite.setDiscountPrice(itemTotalPrice.subtract(DiscountMath
					.roundPrice(itemTotalMoney.subtract(itemDiscount).divide(basketItem.getQuantity(),
							DiscountMath.CALC_SCALE, BigDecimal.ROUND_HALF_UP))));
			composite.setCredentialPrice(itemTotalPrice);
			composite.setCredentialMoney(itemTotalMoney);
			basketItem.addDiscountComposite(composite);
		}
	}
	/**
	 * A coupon promotion allows coupons held times usage per coupon, without limit when usage is
	 * null, and 0 when no coupon is held. For use type 3, or when the context allows pass products
	 * only, the limit is also capped by pass product times, and no matching pass gives 0. For
	 * example, 2 coupons × 3 uses = 6, capped by 4 pass times, gives 4.
	 */
	@Override
	public int calculateTimes(DiscountContext context, DiscountBasket result, PromotionRuleSet rule,
			ExpectedMatchingRuleItem expectedRuleItem) {
		ComboPromotion comboPromotion = (ComboPromotion) rule;
		boolean isCoupon = comboPromotion.hasEnabledCoupon();
		int timeLimit = Integer.MAX_VALUE;
		int currTimes = 0;
		if (isCoupon) {
			int couponQuantity = context.getDiscountCredential()
					.getCouponSize(comboPromotion.getPromotionCoupon().getUid());
			if (couponQuantity > 0) {
				Integer couponUsageNum = comboPromotion.getCouponUsageNum();
				if (couponUsageNum != null) {
					timeLimit = couponUsageNum.intValue() * couponQuantity;
				}
			} else {
				timeLimit = 0;
			}
		}
		if (comboPromotion.getPromotionRule().getUseType() == 3) {
			Integer passProductTimes = this.getPassProductTimes(result, comboPromotion);
			timeLimit = Math.min(timeLimit,
					passProductTimes != null ? passProductTimes.intValue() : currTimes);
		} else {
			if (context.isOnlyPassProduct()) {
				Integer passProductTimes = this.getPassProductTimes(result, comboPromotion);
				timeLimit = Math.min(timeLimit,
						passProductTimes != null ? passProductTimes.intValue() : currTimes);
			}
		}
		return timeLimit;
	}
	/**
	 * Sums available times minus times already used in this basket over the customer's pass
	 * products tied to this promotion's rule. Returns null without a customer, when pass products
	 * are not applied, when the provider returns null, or when no pass matches.
	 */
	private Integer getPassProductTimes(DiscountBasket result, ComboPromotion comboPromotion) {
		DiscountContext context = result.getDiscountContext();
		long customerUid = context.getCustomer().getUid();
		Integer passProductTimes = null;
		if (customerUid > 0 && context.getApplyPassProduct()) {
			cn.garravan.valririo.checkout.discount.DiscountCalculator provider = cn.garravan.valririo.checkout.discount.DiscountCalculator.getInstance();
			List<CustomerPassProduct> passProducts = provider
					.getCustomerPassProductItems(result.getDiscountContext());
			if (passProducts == null) {
				return passProductTimes;
			}
			for (CustomerPassProduct passProduct : passProducts) {
				long ruleUid = passProduct.getPromotionRuleUid() == null ? 0
						: passProduct.getPromotionRuleUid().longValue();
				if (ruleUid <= 0) {
					continue;
				}
				if (passProduct.getPromotionRuleUid()
						.longValue() != comboPromotion.getPromotionRule().getUid()) {
					continue;
				}
				int availableTimes = passProduct.getAvailableTimes()
						- result.getCustomerPassProductUseCount(passProduct);
				if (passProductTimes == null) {
					passProductTimes = availableTimes;
				} else {
					passProductTimes = passProductTimes.intValue() + availableTimes;
				}
			}
		}
		return passProductTimes;
	}
	/**
	 * Applies the same rule filter as getPassProductTimes, keeps only passes with remaining times
	 * that fit the expected rule item, and keeps the provider's order, which sets the order in
	 * which assignPassProduct consumes them.
	 */
	private List<SelectPassProduct> getSelectPassProducts(DiscountContext context, DiscountBasket result,
			ComboPromotion comboPromotion, ExpectedMatchingRuleItem expectedRuleItem) {
		List<SelectPassProduct> selectPassProducts = new ArrayList<SelectPassProduct>();
		if (context.getCustomer().getUid() > 0 && context.getApplyPassProduct()) {
			cn.garravan.valririo.checkout.discount.DiscountCalculator provider = cn.garravan.valririo.checkout.discount.DiscountCalculator.getInstance();
			List<CustomerPassProduct> passProducts = provider
					.getCustomerPassProductItems(result.getDiscountContext());
			if (passProducts == null) {
				return selectPassProducts;
			}
			for (CustomerPassProduct passProduct : passProducts) {
				long ruleUid = passProduct.getPromotionRuleUid() == null ? 0
						: passProduct.getPromotionRuleUid().longValue();
				if (ruleUid <= 0) {
					continue;
				}
				if (passProduct.getPromotionRuleUid()
						.longValue() != comboPromotion.getPromotionRule().getUid()) {
					continue;
				}
				int availableTimes = passProduct.getAvailableTimes()
						- result.getCustomerPassProductUseCount(passProduct);
				if (availableTimes <= 0) {
					continue;
				}
				ExpectedCustomerPassProduct expectedPassProduct = this.findExpectedPassProduct(context, passProduct);
				if (this.matchesExpectedRuleItem(expectedPassProduct, expectedRuleItem)) {
					SelectPassProduct selectPass = new SelectPassProduct(passProduct, availableTimes);
					selectPassProducts.add(selectPass);
				}
			}
		}
		return selectPassProducts;
	}
	/**
	 * A pass fits when either side is absent, when it lists no expected rule items, or when its
	 * list contains this rule item.
	 */
	private boolean matchesExpectedRuleItem(ExpectedCustomerPassProduct expectedPassProduct,
			ExpectedMatchingRuleItem expectedRuleItem) {
		if (expectedRuleItem != null && expectedPassProduct != null) {
			List<ExpectedMatchingRuleItem> expectedRuleItems = expectedPassProduct.getExpectedRuleItems();
			if (expectedRuleItems.size() == 0) {
				return true;
			}
			if (expectedRuleItems.contains(expectedRuleItem)) {
				return true;
			}
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Looks for the expected entry with the same pass uid; null means the caller expressed no
	 * preference for this pass.
	 */
	private ExpectedCustomerPassProduct findExpectedPassProduct(DiscountContext context, CustomerPassProduct passProduct) {
		for (ExpectedCustomerPassProduct expectedPassProduct : context.getExpectedCustomerPassProducts()) {
			if (expectedPassProduct.getCustomerPassProductUid() == passProduct.getCustomerPassProductUid()) {
				return expectedPassProduct;
			}
		}
		return null;
	}
	/**
	 * Without a pass, the price is combo price × use times. With a pass, the actual price (or the
	 * list price) is divided by its total times and rounded. When this use exhausts the usable
	 * times, the last unit takes the rounding remainder. For example, 100 over 3 times at 33.33
	 * each makes the final single use 100 − 66.66 = 33.34.
	 */
	private BigDecimal calculateComboPrice(DiscountBasket result, DiscountContext context, ComboPromotion comboPromotion,
			CustomerPassProduct customerPassProduct, int useTimes) {
		if (customerPassProduct == null) {
			return comboPromotion.getComboPrice().multiply(new BigDecimal(useTimes));
		}
		BigDecimal actualPrice = customerPassProduct.getActualPrice();
		if (actualPrice == null) {
			actualPrice = customerPassProduct.getPrice();
		}
		int useCount = customerPassProduct.getTotalTimes(context);
		BigDecimal rawUnitPrice = actualPrice.divide(new BigDecimal(useCount), DiscountMath.CALC_SCALE,
				BigDecimal.ROUND_HALF_UP);
		BigDecimal unitPrice = DiscountMath.roundMoney(rawUnitPrice);
		int passProductUseCount = customerPassProduct.getUsableTimes()
				- result.getCustomerPassProductUseCount(customerPassProduct);
		if (passProductUseCount - useTimes == 0) {
			// 最后一次使用承担除不尽的余额
			return unitPrice.multiply(new BigDecimal(useTimes - 1))
					.add(actualPrice.subtract(unitPrice.multiply(new BigDecimal(useCount - 1))));
		} else {
			return unitPrice.multiply(new BigDecimal(useTimes));
		}
	}
	/**
	 * Walks backwards so that removing index i does not shift promotions not yet visited. Each
	 * option keeps only products present in the basket. An all-required option missing any product
	 * is emptied, and any empty option drops the promotion with a basket item reason. Kept
	 * promotions are replaced by copies, so the original rule objects keep their full options.
	 */
	@Override
	public void applyFilter(DiscountContext context, DiscountCalculator calculator, List<PromotionRuleSet> promotions) {
		if (promotions.size() <= 0) {
			return;
		}
		List<Long> productUids = BasketItemUtil
				.getProductUids(context.getBasket().getBasketItems());
		for (int i = promotions.size() - 1; i >= 0; i--) {
			ComboPromotion comboPromotionClone = (ComboPromotion) promotions.get(i);
			List<ComboOption> optionsClone = new ArrayList<ComboOption>();
			for (ComboOption comboOption1 : comboPromotionClone.getOptions()) {
				List<ProductItem> products = new ArrayList<ProductItem>();
				for (ProductItem comboItem : comboOption1.getProducts()) {
					if (productUids.contains(comboItem.getProductUid())) {
						products.add(comboItem);
					} else {
						if (BigDecimal.ZERO.compareTo(comboOption1.getOptionQuantity()) == 0) {
							products.clear();
							break;
						}
					}
				}
				if (products.size() <= 0) {
					optionsClone.clear();
					break;
				}
				ComboOption optionCopy = comboOption1.copy();
				optionCopy.setProducts(products);
				optionsClone.add(optionCopy);
			}
			if (optionsClone.size() > 0) {
				comboPromotionClone = (ComboPromotion) comboPromotionClone.copy();
				comboPromotionClone.setOptions(optionsClone);
				promotions.set(i, comboPromotionClone);
			} else {
				calculator.addReason(
						new PromotionReason(comboPromotionClone, PromotionReasonType.BasketItem));
				promotions.remove(i);
			}
		}
	}
	/**
	 * Starts from the items the basket state allows for this group, then removes, walking
	 * backwards, any item whose product appears in no option of the promotion.
	 */
	@Override
	public List<BasketItem> getApplicableBasketItems(DiscountContext context, DiscountCalculator calculator, PromotionRuleSet rule, List<BasketItem> basketItems,
			ExpectedMatchingRuleItem expectedRuleItem) {
		ComboPromotion comboPromotion = (ComboPromotion) rule;
		DiscountCompositeGroup compositeGroup = this.createGroup(context, comboPromotion, false);
		List<BasketItem> tempBItems = calculator.getBasketState()
				.selectForGroup(basketItems, compositeGroup);
		if (tempBItems.size() <= 0) {
			return tempBItems;
		}
		List<Long> productUidList = new ArrayList<Long>();
		for (ComboOption comboOption : comboPromotion.getOptions()) {
			for (ProductItem comboItem : comboOption.getProducts()) {
				productUidList.add(Long.valueOf(comboItem.getProductUid()));
			}
		}
		for (int i = tempBItems.size() - 1; i >= 0; i--) {
			BasketItem basketItem = tempBItems.get(i);
			if (!productUidList.contains(basketItem.getProductUid())) {
				tempBItems.remove(i);
			}
		}
		return tempBItems;
	}
}
