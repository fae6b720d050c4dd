/*
 * Holds a checkout's discount entries in three ordered lists (head, promotion, tail) and decides
 * which promotion rule configurations each promotion entry will try. The lists are set from
 * outside, and initialize builds the basket matcher and the PriceSorter from the context.
 * applyPromotions asks each filter for candidate configurations, narrows and orders them, then
 * hands them to PromotionDiscount and MultiPromotionDiscount entries. indexOf gives each entry, or
 * each configuration of a multi entry, a position number in list order. The class also collects
 * the promotion reasons and the configurations the result uses.
 */
package cn.garravan.valririo.checkout.discount.wrapper;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.PriceSorter;
import cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider;
import cn.garravan.valririo.checkout.discount.filter.DiscountGroupMatcher;
import cn.garravan.valririo.checkout.discount.filter.PromotionFilter;
import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.StopCalculateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountCalculator {
	
	private PriceSorter discountEntry;
	/**
	 * Filled from promotionEntries on first use and never rebuilt, so entries set afterwards are
	 * not seen.
	 */
	private List<PromotionFilter> discountRules;
	/**
	 * Built once per instance from the candidates each filter's findRules returns. applyPromotions
	 * copies these lists before narrowing them, so the cache keeps the full candidate sets.
	 */
	private Map<PromotionFilter, List<PromotionRuleSet>> promotionsByRule;
	/**
	 * Built on the first indexOf call and kept afterwards. It reflects the promotions assigned to
	 * multi entries at that moment.
	 */
	private Map<String, Integer> indexMap;
	
	private List<DiscountEntry> headDiscounts;//头部优惠，排在商品优惠之前
	private List<DiscountEntry> promotionEntries;//商品优惠
	private List<DiscountEntry> tailDiscounts;//尾部优惠，排在商品优惠之后
	private DiscountGroupMatcher basketState;
	/**
	 * Keyed by the rule uid as text, so there is at most one reason per rule.
	 */
	private Map<String, PromotionReason> reasons = new HashMap<String, PromotionReason>();
	private boolean enabled = true;
	private List<PromotionRuleSet> promotionConfigs = new ArrayList<PromotionRuleSet>();//结果中实际用到的规则配置
	
	/**
	 * Must run before getBasketState or getDiscountEntry is used, because both return null until
	 * then.
	 */
	public void initialize(DiscountContext context) {
		this.basketState = new DiscountGroupMatcher(context, context.getBasket().getBasketItems());
		this.discountEntry = new PriceSorter(context);
	}

	/**
	 * Swaps in a new map and returns the previous one, so a caller can collect reasons separately
	 * and then restore the old map.
	 */
	public Map<String, PromotionReason> replaceReasons(Map<String, PromotionReason> reasons) {
		Map<String, PromotionReason> old = this.reasons;
		this.reasons = reasons;
		return old;
	}
	
	/**
	 * Records the reason only when the basket has not used that configuration yet.
	 */
	public void tryAddReason(DiscountBasket dBasket, PromotionReason reason) {
		if (dBasket.getPromotionUseCount(reason.getConfiguration()) != 0) {
			return;
		}
		addReason(reason);
	}

	/**
	 * The first reason stored for a rule wins. Later reasons for the same rule uid are dropped.
	 */
	public void addReason(PromotionReason reason) {
		String reasonKey = ruleKey(reason.getConfiguration().getPromotionRule());
		PromotionReason old = reasons.get(reasonKey);
		if (old != null) {
			return;
		}
		reasons.put(reasonKey, reason);
	}
	
	/**
	 * Removes whatever reason is stored under the configuration's rule uid, even if a different
	 * configuration of that rule supplied it.
	 */
	public void removeReason(PromotionRuleSet configuration) {
		String reasonKey = ruleKey(configuration.getPromotionRule());
		PromotionReason old = reasons.get(reasonKey);
		if (old == null) {
			return;
		}
		reasons.remove(reasonKey);
	}
	
	private String ruleKey(PromotionRule rule) {
		return String.valueOf(rule.getUid());
	}
	
	public DiscountGroupMatcher getBasketState() {
		return basketState;
	}
	
	public PriceSorter getDiscountEntry() {
		return discountEntry;
	}

	/**
	 * With a null filter, returns every entry in head, promotion, tail order. Otherwise it keeps
	 * that order but includes only entries whose rule has the given model type. All three lists
	 * must have been set.
	 */
	public List<DiscountEntry> getDiscounts(DiscountModelType filterType) {
		List<DiscountEntry> all = new ArrayList<DiscountEntry>();
		if (filterType == null) {
			all.addAll(headDiscounts);
			all.addAll(promotionEntries);
			all.addAll(tailDiscounts);
		} else {
			collectByType(headDiscounts, filterType, all);
			collectByType(promotionEntries, filterType, all);
			collectByType(tailDiscounts, filterType, all);
		}
		return all;
	}

	private void collectByType(List<DiscountEntry> source, DiscountModelType filterType, List<DiscountEntry> target) {
		for (DiscountEntry item : source) {
			if (item.getDiscountRule().getDiscountModelType() == filterType) {
				target.add(item);
			}
		}
	}

	/**
	 * Only PromotionDiscount and MultiPromotionDiscount entries contribute, in list order. If two
	 * entries share one rule, that rule appears twice.
	 */
	private List<PromotionFilter> getDiscountRules() {
		if (discountRules != null) {
			return discountRules;
		}
		discountRules = new ArrayList<PromotionFilter>();
		for (DiscountEntry item : promotionEntries) {
			if (item instanceof PromotionDiscount || item instanceof MultiPromotionDiscount) {
				PromotionFilter rule = (PromotionFilter)item.getDiscountRule();
				discountRules.add(rule);
			}
		}
		return discountRules;
	}
	
	private Map<PromotionFilter, List<PromotionRuleSet>> getPromotionsByRule(DiscountContext context) {
		if (promotionsByRule != null) {
			return promotionsByRule;
		}
		List<PromotionFilter> rules = getDiscountRules();
		promotionsByRule = new HashMap<PromotionFilter, List<PromotionRuleSet>>();
		List<PromotionRuleSet> promotions;
		for (PromotionFilter rule : rules) {
			// Checked before each findRules call, so a stop request ends the search between
			// filters.
			if (context.isStopCalculate()) {
				throw new StopCalculateException();
			}
			promotions = rule.findRules(context);
			promotionsByRule.put(rule, promotions);
		}
		return promotionsByRule;
	}
	
	/**
	 * 标记哪些规则应用哪些优惠
	 * @param context
	 */
	@SuppressWarnings("unchecked")
	public void applyPromotions(DiscountContext context) {
		List<PromotionFilter> rules = getDiscountRules();
		Map<PromotionFilter, List<PromotionRuleSet>> promotionsByRule = getPromotionsByRule(context);
		Map<PromotionFilter, List<PromotionRuleSet>> filteredPromotions = new HashMap<PromotionFilter, List<PromotionRuleSet>>();//已筛选过的规则
		for (PromotionFilter rule : rules) {
			if (context.isStopCalculate()) {
				throw new StopCalculateException();
			}
			List<PromotionRuleSet> promotions = promotionsByRule.get(rule);
			if (promotions == null || promotions.isEmpty()) {
				continue;
			}
			List<PromotionRuleSet> filtered = new ArrayList<PromotionRuleSet>(promotions);//因为会修改filtered里面的数据，此处会新建一个list，不影响外部数据
			// The filter first removes configurations, then acts on the rest, and sorts last. The
			// final order is what single entries search and what multi entries and their index
			// numbers receive.
			rule.filterRules(context, this, filtered);
			rule.applyFilter(context, this, filtered);
			rule.sortRules(context, this, filtered);
			filteredPromotions.put(rule, filtered);
		}
		assignPromotions(filteredPromotions);
	}
	
	/**
	 * A single entry is matched by its promotionUid. A multi entry takes its filter's whole list.
	 * Afterwards, every uid claimed by a single entry is removed from all lists, so no
	 * configuration is offered to both kinds.
	 */
	private <T extends PromotionRuleSet> void assignPromotions(Map<PromotionFilter, List<PromotionRuleSet>> promotionsByRule) {
		List<Long> usedPromotions = new ArrayList<Long>();
		for (DiscountEntry item : promotionEntries) {
			DiscountModelTypeProvider rule = item.getDiscountRule();
			if (item instanceof PromotionDiscount) {
				PromotionDiscount entry = (PromotionDiscount)item;
				// The promotion is cleared first, so an entry with no matching configuration ends
				// up with null and its matches returns false.
				entry.setPromotion(null);
				List<PromotionRuleSet> promotions = promotionsByRule.get(rule);
				if (promotions != null) {
					// Scans from the end, so if one uid appears twice, the later copy is taken.
					for (int ii = promotions.size() - 1; ii >= 0; ii--) {
						PromotionRuleSet promotion = promotions.get(ii);
						if (entry.getPromotionUid() == promotion.getPromotionRule().getUid()) {
							entry.setPromotion(promotion);
							usedPromotions.add(promotion.getPromotionRule().getUid());
							break;
						}
					}
				}
			}
			else if (item instanceof MultiPromotionDiscount) {
				MultiPromotionDiscount entry = (MultiPromotionDiscount)item;
				List<PromotionRuleSet> promotions = promotionsByRule.get(rule);
				if (promotions != null) {
					// The same list object is handed over, so the removals below also change what
					// the entry holds.
					entry.setPromotions(promotions);
				}
				else {
					entry.setPromotions(new ArrayList<PromotionRuleSet>(0));
				}
			}
		}
		// Runs after every entry has been processed, so a uid claimed by any single entry is
		// dropped from every filter's list, not only from its own.
		for (List<PromotionRuleSet> promotions : promotionsByRule.values()) {
			for (int ii = promotions.size() - 1; ii >= 0; ii--) {
				//移除已分配给单个优惠的规则
				if (usedPromotions.contains(promotions.get(ii).getPromotionRule().getUid())) {
					promotions.remove(ii);
				}
			}
		}
	}
	
	public boolean getEnabled() {
		return enabled;
	}

	public List<DiscountEntry> getHeadDiscounts() {
		return headDiscounts;
	}

	public void setHeadDiscounts(List<DiscountEntry> headDiscounts) {
		this.headDiscounts = headDiscounts;
	}

	public List<DiscountEntry> getPromotionEntries() {
		return promotionEntries;
	}

	public void setPromotionEntries(List<DiscountEntry> promotionEntries) {
		this.promotionEntries = promotionEntries;
	}

	public List<DiscountEntry> getTailDiscounts() {
		return tailDiscounts;
	}

	public void setTailDiscounts(List<DiscountEntry> tailDiscounts) {
		this.tailDiscounts = tailDiscounts;
	}

	public int indexOf(DiscountModelType modelType, long promotionUid) {
		String key = buildKey(modelType, promotionUid);
		Integer idx = getIndexMap().get(key);
		return idx == null ? -1 : idx;
	}

	/**
	 * Each entry gets a base number that grows by 1000 across head, promotion and tail in order.
	 * For example, a head SimpleDiscount gets 1000, a PromotionDiscount with uid 7 gets 2000, and
	 * a multi entry holding uids 3 and 5 gets 3001 and 3002.
	 */
	private Map<String, Integer> getIndexMap() {
		if (indexMap != null) {
			return indexMap;
		}
		Map<String, Integer> map = new HashMap<String, Integer>();
		int idx = 0;
		for (DiscountEntry item : headDiscounts) {
			idx += 1000;
			indexDiscount(map, item, idx);
		}
		for (DiscountEntry item : promotionEntries) {
			idx += 1000;
			indexDiscount(map, item, idx);
		}
		for (DiscountEntry item : tailDiscounts) {
			idx += 1000;
			indexDiscount(map, item, idx);
		}
		indexMap = map;
		return map;
	}
	
	/**
	 * SimpleDiscount entries use uid 0 in their key. If two entries produce the same key, the
	 * later one overwrites the earlier.
	 */
	private void indexDiscount(Map<String, Integer> map, DiscountEntry item, int startIndex) {
		if (item instanceof SimpleDiscount) {
			map.put(buildKey(item.getDiscountRule().getDiscountModelType(), 0), startIndex);
		}
		else if (item instanceof MultiPromotionDiscount) {
			MultiPromotionDiscount discount = (MultiPromotionDiscount)item;
			DiscountModelType modelType = discount.getDiscountRule().getDiscountModelType();
			int ii = 0;
			for (PromotionRuleSet rule : discount.getPromotions()) {
				ii++;
				map.put(buildKey(modelType, rule.getPromotionRule().getUid()), startIndex + ii);
			}
		}
		else if (item instanceof PromotionDiscount) {
			PromotionDiscount discount = (PromotionDiscount)item;
			map.put(buildKey(discount.getDiscountRule().getDiscountModelType(), discount.getPromotionUid()), startIndex);
		}
	}
	
	/**
	 * The key joins the model type's text form and the uid with a dash, for example type-7.
	 */
	private String buildKey(DiscountModelType modelType, long promotionUid) {
		return modelType + "-" + promotionUid;
	}

	/**
	 * Records a rule configuration used by the result; one that is the same rule as a recorded
	 * configuration is not added again.
	 */
	public void addPromotionConfig(PromotionRuleSet config) {
		for (PromotionRuleSet existing : promotionConfigs) {
			if (existing.isSameRuleAs(config)) {
				return;
			}
		}
		promotionConfigs.add(config);
	}

	public List<PromotionRuleSet> getPromotionConfigs() {
		return promotionConfigs;
	}
}
