/*
 * Orders basket items by their promotion-mode original price. The ascending list of distinct
 * prices is built once from the whole context basket and cached. sortItems groups a caller's list
 * by price and rebuilds it by walking that cached list up or down, so items sharing a price keep
 * their original relative order.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceSorter {
	private DiscountContext context;
	/**
	 * Built on first use and never refreshed, so later basket changes are not reflected.
	 */
	private List<BigDecimal> distinctPrices;

	public PriceSorter(DiscountContext context) {
		this.context = context;
	}

	public List<BigDecimal> getSortedDistinctPrices() {
		if (distinctPrices != null) {
			return distinctPrices;
		}

		distinctPrices = new ArrayList<BigDecimal>();

		for (BasketItem item : context.getBasket().getBasketItems()) {
			BigDecimal itemPrice = getItemPrice(item);

			// Distinctness uses BigDecimal.equals, so values that differ only in scale, such as
			// 5.0 and 5.00, stay separate entries; sorting then places them next to each other.
			if (!distinctPrices.contains(itemPrice)) {
				distinctPrices.add(itemPrice);
			}
		}

		Collections.sort(distinctPrices);

		return distinctPrices;
	}

	private BigDecimal getItemPrice(BasketItem item) {
		return item.getTotalOriginalPrice(null, DiscountMode.Enjoy_Promotion, null);
	}

	/**
	 * Lists of zero or one item are left as they are. The list is cleared and refilled in place,
	 * relying on each item's price being in the cached basket list.
	 */
	public void sortItems(List<BasketItem> source, BasketOrder order) {
		if (source.size() <= 1) {
			return;
		}

		Map<BigDecimal, List<BasketItem>> priceGroup = new HashMap<BigDecimal, List<BasketItem>>();

		// 分组
		for (BasketItem item : source) {
			BigDecimal itemPrice = getItemPrice(item);

			List<BasketItem> group = priceGroup.get(itemPrice);

			if (group == null) {
				group = new ArrayList<BasketItem>();
				priceGroup.put(itemPrice, group);
			}

			group.add(item);
		}

		List<BigDecimal> prices = getSortedDistinctPrices();
		source.clear();

		// 排序
		if (order == BasketOrder.ASC) {
			for (int i = 0; i <= prices.size() - 1; i++) {
				appendBucket(source, priceGroup, prices.get(i));
			}
		} else {
			for (int i = prices.size() - 1; i >= 0; i--) {
				appendBucket(source, priceGroup, prices.get(i));
			}
		}
	}

	private void appendBucket(List<BasketItem> items, Map<BigDecimal, List<BasketItem>> priceGroup, BigDecimal price) {
		List<BasketItem> group = priceGroup.get(price);

		// Basket prices with no item in this list are skipped, since the source may hold only part
		// of the basket.
		if (group == null) {
			return;
		}

		if (group.isEmpty()) {
			return;
		}

		items.addAll(group);
	}
}
