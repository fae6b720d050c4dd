/*
 * Turns the customer's pass products into discounts on the basket items those products cover.
 * findPassProducts loads them from the query holder, keeps only the expected ones unless
 * auto-matching is on, and orders them by their position in the expected list. For each pass
 * product without a promotion rule, applyRule picks eligible items, limits their quantities by the
 * expected quantities and by the remaining use times, splits off the covered quantity, and prices
 * it at one use's share of the pass product's price. One use-count map per pass product keeps
 * later items from using times that earlier items already took.
 */
package cn.garravan.valririo.checkout.discount.customer;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.DiscountRuleRegistry;
import cn.garravan.valririo.checkout.discount.filter.BasketFilter;
import cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator;
import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;
import cn.garravan.valririo.checkout.util.BasketItemUtils;
import cn.garravan.valririo.checkout.util.DiscountMath;
import cn.garravan.valririo.checkout.promotion.CustomerPassProduct2;
import cn.garravan.valririo.checkout.promotion.CustomerPassProductItem;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.vo.BasketFilterContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedCustomerPassProduct;
import cn.garravan.valririo.checkout.vo.SelectBasketItem;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  持有收银通行商品，则购物篮中的对应货品将自动免费获得或者享有一定的优惠折扣
 *
 */
public class CustomerPassProductDiscount implements ConditionalDiscountRule  {

    public CustomerPassProductDiscount() {
        // Each constructed instance registers itself in the shared registry.
        DiscountRuleRegistry.getInstance().register(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT;
    }

    public DiscountCompositeGroup newDiscountGroup(DiscountContext context) {
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        return new DiscountCompositeGroup(discountModel);
    }

    /**
     * Creates a group whose promotion rule uid and gift rule uid are taken from
     * the given pass product.
     */
    public DiscountCompositeGroup buildGroup(DiscountContext context, CustomerPassProduct2 customerPassProduct) {
        DiscountCompositeGroup discountGroup = newDiscountGroup(context);

        PromotionRuleSet promotionRuleConfiguration = discountGroup.getDiscountModel().getPromotionRuleConfiguration();

        // A null promotion rule uid is stored as 0; the pass product's own uid goes into the gift
        // rule uid, which ties the group to that pass product.
        promotionRuleConfiguration.getPromotionRule().setUid(customerPassProduct.getPromotionRuleUid() == null
            ? 0 : customerPassProduct.getPromotionRuleUid());
        promotionRuleConfiguration.getGiftRule().setUid(customerPassProduct.getCustomerPassProductUid());

        return discountGroup;
    }

    @Override
    public List<BasketItem> filterItems(DiscountContext context, DiscountCalculator calculator, List<BasketItem> items) {
        // Items are selected with a group built from a new, empty pass product, not from the pass
        // product being applied.
        DiscountCompositeGroup discountGroup = buildGroup(context, new CustomerPassProduct2());
        return calculator.getBasketState().selectForGroup(items, discountGroup);
    }

    /**
     * Applies every pass product that has no promotion rule. When the summary is
     * not enabled, stops after the first one that matches.
     */
    @Override
    public boolean applyDiscount(DiscountContext context, DiscountBasket basket) {
        // When the context turns pass products off, no query is run at all.
        if (!context.getApplyPassProduct()) {
            return false;
        }

        boolean applyed = false;

        for (CustomerPassProduct2 customerPassProduct : findPassProducts(context)) {

            Long promotionRuleUid = customerPassProduct.getPromotionRuleUid();
            // Pass products that carry a positive promotion rule uid are skipped here.
            if (promotionRuleUid != null && promotionRuleUid > 0) {
                continue;
            }
            boolean apply = applyRule(context, basket, customerPassProduct);
            if (!apply) {
                continue;
            }

            applyed = true;
            // In check-only mode, one pass product that matches is enough to answer.
            if (!basket.getDiscountSummary().getEnabled()) {
                break;
            }
        }
        return applyed;
    }

    /**
     * Returns how much of one selected row may be used, and takes that amount from the shared
     * per-product quantity map, so rows later in the walk see what is left.
     */
    private BigDecimal consumeQuantity(SelectBasketItem selectItem, Map<Long, BigDecimal> itemQuantity) {
        BigDecimal consumeQuantity = selectItem.getUseQuantity();
        if (itemQuantity.size() == 0) {
            // no expected quantities: the whole usable quantity may be used
            return consumeQuantity;
        }
        BasketItem basketItem = selectItem.getBasketItem();
        // Example: the map holds {product: 3}; a row of that product with 5 usable gets 3 and
        // leaves 0, and a second such row then gets 0 and is dropped.
        BigDecimal availQuantity = itemQuantity.get(basketItem.getProductUid());
        if (availQuantity != null) {
            if (availQuantity.compareTo(consumeQuantity) < 0) {
                consumeQuantity = availQuantity;
                itemQuantity.put(basketItem.getProductUid(), BigDecimal.ZERO);
            } else {
                itemQuantity.put(basketItem.getProductUid(), availQuantity.subtract(consumeQuantity));
            }
        } else {
            // When expectations exist but this product is not among them, the row gets nothing.
            consumeQuantity = BigDecimal.ZERO;
        }
        return consumeQuantity;
    }

    /**
     * Quantities per product uid expected for the pass product; empty when there
     * is no expectation.
     */
    private Map<Long, BigDecimal> buildUsageMap(ExpectedCustomerPassProduct expectedCustomerPassProduct) {
        // An empty map means no limit, which consumeQuantity treats as using the full quantity.
        if (expectedCustomerPassProduct == null) {
            return new HashMap<>();
        }
        return BasketItemUtils.toQuantityMap(expectedCustomerPassProduct.getBasketItems());
    }

    /**
     * Wraps the filtered items with their usable quantity, limited by the
     * expected quantities; items left with nothing to use are dropped.
     */
    private List<SelectBasketItem> selectItems(DiscountContext context, List<BasketItem> filteredItems, ExpectedCustomerPassProduct expectedCustomerPassProduct) {
        List<SelectBasketItem> selectItems = new ArrayList<>();
        // Each row starts with the item's whole usable quantity before the expected limits apply.
        for (BasketItem basketItem : filteredItems) {
            selectItems.add(new SelectBasketItem(basketItem, basketItem.getUsableQuantity()));
        }
        Map<Long, BigDecimal> itemQuantity = buildUsageMap(expectedCustomerPassProduct);
        // walk the items from the end backwards, removing rows with zero quantity
        for (int i = selectItems.size() - 1; i >= 0; i--) {
            SelectBasketItem selectItem = selectItems.get(i);
            // Removing by index while walking backwards keeps the indexes still to be visited
            // correct; the same walk order decides which rows of a product get the limited
            // quantity first.
            BigDecimal quantity = consumeQuantity(selectItem, itemQuantity);
            if (quantity.compareTo(BigDecimal.ZERO) == 0) {
                selectItems.remove(i);
            } else {
                selectItem.setUseQuantity(quantity);
            }
        }
        return selectItems;
    }

    private ExpectedCustomerPassProduct findExpectedProduct(DiscountContext context, CustomerPassProduct2 customerPassProduct) {
        for (ExpectedCustomerPassProduct expectedCustomerPassProduct : context.getExpectedCustomerPassProducts()) {
            // The first expected entry with the same pass product uid wins; null means the pass
            // product has no expected quantities.
            if (expectedCustomerPassProduct.getCustomerPassProductUid() == customerPassProduct.getCustomerPassProductUid()) {
                return expectedCustomerPassProduct;
            }
        }
        return null;
    }

    private boolean applyRule(DiscountContext context, DiscountBasket basket, CustomerPassProduct2 customerPassProduct) {
        List<BasketItem> filteredItems = filterItems(context, basket.getDiscountSummary(), basket.getBasketItems());
        BasketFilterContext basketFilterContext = new BasketFilterContext(context, basket, filteredItems, this);
        // The items the basket state offers go through the shared basket filters before any
        // quantity is worked out.
        filteredItems = BasketFilter.filter(basketFilterContext);

        if (filteredItems.size() <= 0) {
            return false;
        }

        ExpectedCustomerPassProduct expectedCustomerPassProduct = findExpectedProduct(context, customerPassProduct);
        List<SelectBasketItem> selectItems = selectItems(context, filteredItems, expectedCustomerPassProduct);
        // Records, per product uid, how many times have been applied in this call; availableTimes
        // reads it to cut the pass product's remaining times.
        Map<Long, Integer> availableTimesCtrl = new HashMap<>();
        // All composites for this pass product share one group, whose use count adds up the times
        // applied.
        DiscountCompositeGroup discountGroup = buildGroup(context, customerPassProduct);

        boolean applyed = false;

        for (SelectBasketItem selectItem : selectItems) {
            if (!matchesRule(selectItem, customerPassProduct)) {
                continue;
            }

            // Zero or less means the pass product or its entry for this product is used up, so the
            // row is skipped.
            int availableTimes = availableTimes(selectItem, customerPassProduct, availableTimesCtrl);
            if (availableTimes <= 0) {
                continue;
            }

            if (!basket.getDiscountSummary().getEnabled()) {
                // Returning here, before the group, the split or the map change, leaves the basket
                // untouched in check-only mode.
                return true;
            }

            discountGroup.addUseCount(availableTimes);

            // split off an item of the quantity to apply
            BasketItem needApplyItem = BasketItemUtils.splitItem(basket, selectItem.getBasketItem(),
                    new BigDecimal(availableTimes));

            // The composite is built on the split-off item, so the discount covers only the
            // quantity the pass product pays for.
            DiscountComposite composite = new DiscountComposite(discountGroup, needApplyItem);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setSubjectType(SubjectType.Goods);
            composite.setDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
            composite.setQuantity(needApplyItem.getQuantity());

            BigDecimal originalPrice = needApplyItem.getTotalOriginalPrice(discountGroup.getDiscountModel(), null,
                    SubjectType.Goods);

            // calculate discount
            BigDecimal discountPrice = calcAmount(context, availableTimes, customerPassProduct);
            // Example: an original price of 50 and a use share of 20 give a discount of 0.4 of
            // PERCENT_BASE, so the item is priced at 40% of its price and its discount price is
            // the other 60%.
            if (originalPrice.compareTo(BigDecimal.ZERO) > 0) {
                composite.setCalculateType(CalculateType.Discount);

                BigDecimal discount = DiscountMath.roundDiscount(discountPrice.divide(originalPrice, DiscountMath.CALC_SCALE, 4).multiply(DiscountMath.PERCENT_BASE));

                BigDecimal price = needApplyItem.getTotalPrice(discountGroup.getDiscountModel(), null, SubjectType.Goods);
                BigDecimal money = needApplyItem.getTotalMoney(discountGroup.getDiscountModel(), null, SubjectType.Goods);

                BigDecimal priceDiscount = DiscountMath.roundPrice(price.multiply(discount).divide(DiscountMath.PERCENT_BASE, DiscountMath.CALC_SCALE, 4));
                BigDecimal moneyDiscount = DiscountMath.roundMoney(priceDiscount.multiply(needApplyItem.getQuantity()));

                composite.setDiscount(discount);
                composite.setDiscountPrice(price.subtract(priceDiscount));
                composite.setDiscountMoney(money.subtract(moneyDiscount));
                composite.setCredentialPrice(price);
                composite.setCredentialMoney(money);

                needApplyItem.addDiscountComposite(composite);
            } else {
                // With no positive original price a percentage can't be formed, so the share
                // itself becomes the item price and the discount is recorded as the full
                // PERCENT_BASE.
                composite.setCalculateType(CalculateType.Price);

                BigDecimal price = needApplyItem.getTotalPrice(discountGroup.getDiscountModel(), null, SubjectType.Goods);
                BigDecimal money = needApplyItem.getTotalMoney(discountGroup.getDiscountModel(), null, SubjectType.Goods);

                BigDecimal priceDiscount = DiscountMath.roundPrice(discountPrice);
                BigDecimal moneyDiscount = DiscountMath.roundMoney(discountPrice.multiply(needApplyItem.getQuantity()));

                composite.setDiscount(DiscountMath.PERCENT_BASE);
                composite.setDiscountPrice(price.subtract(priceDiscount));
                composite.setDiscountMoney(money.subtract(moneyDiscount));
                composite.setCredentialPrice(price);
                composite.setCredentialMoney(money);

                needApplyItem.addDiscountComposite(composite);
            }

            // Adding to the per-product count lets later rows of the same product, and the overall
            // total, see the times already used.
            Integer value = availableTimesCtrl.get(selectItem.getBasketItem().getProductUid());
            if (value == null) {
                value = 0;
            }

            availableTimesCtrl.put(selectItem.getBasketItem().getProductUid(), value + availableTimes);
            applyed = true;
        }
        return applyed;
    }

    /**
     * Remaining times of the pass product minus the times already used, limited
     * by the item's use quantity and by the remaining times of the matching
     * pass product item.
     */
    private int availableTimes(SelectBasketItem selectItem, CustomerPassProduct2 customerPassProduct, Map<Long, Integer> availableTimesCtrl) {
        // Times already used on any product in this call are taken off the pass product's total
        // remaining times.
        int availableTimes = customerPassProduct.getAvailableTimes();
        for (Integer value : availableTimesCtrl.values()) {
            availableTimes -= value;
        }

        int noOfTimesAvailableToUse = availableTimes;
        // A row can't use more times than its use quantity, cut to a whole number.
        noOfTimesAvailableToUse = Math.min(noOfTimesAvailableToUse, selectItem.getUseQuantity().intValue());

        // Example: 5 remaining times, 2 already used on another product, a row of 4 and an item
        // limit of 3 with none used give min(3, 4, 3) = 3; a product with no entry of its own is
        // limited only by the first two bounds.
        for (CustomerPassProductItem customerPassProductItem : customerPassProduct.getItems()) {
            if (selectItem.getBasketItem().getProductUid() == customerPassProductItem.getProductUid()) {
                Integer value = availableTimesCtrl.get(selectItem.getBasketItem().getProductUid());
                if (value == null) {
                    value = 0;
                }
                noOfTimesAvailableToUse = Math.min(noOfTimesAvailableToUse, customerPassProductItem.getAvailableTimes() - value);
                break;
            }
        }
        return noOfTimesAvailableToUse;
    }

    /**
     * Whether the item's product is one of the pass product's items or the pass
     * product's own product.
     */
    private boolean matchesRule(SelectBasketItem selectItem, CustomerPassProduct2 customerPassProduct) {
        for (CustomerPassProductItem customerPassProductItem : customerPassProduct.getItems()) {
            if (selectItem.getBasketItem().getProductUid() == customerPassProductItem.getProductUid()) {
                return true;
            }
        }
        // The pass product's own product also qualifies, even when it is not among the items.
        if (selectItem.getBasketItem().getProductUid() == customerPassProduct.getProductUid()) {
            return true;
        }
        return false;
    }

    /**
     * Price share of one use; the last use takes the remainder.
     */
    private BigDecimal calcAmount(DiscountContext context, int availableTimes, CustomerPassProduct2 customerPassProduct) {
        // With no actual price set, the list price is spread across the uses.
        BigDecimal actualPrice = customerPassProduct.getActualPrice();
        if (actualPrice == null) {
            actualPrice = customerPassProduct.getPrice();
        }

        int originalLimitTimes = customerPassProduct.getTotalTimes(context);
        BigDecimal discountPrice = actualPrice.divide(new BigDecimal(originalLimitTimes), DiscountMath.CALC_SCALE, 4);
        // When this application uses up all of the pass product's usable times, the share becomes
        // the remainder. Example: a price of 100 over 3 total times gives a share of 33.33…, and
        // the final share is 100 minus twice that, so the shares add up to 100 exactly.
        if (customerPassProduct.getUsableTimes() - availableTimes == 0) {
            discountPrice = actualPrice.subtract(discountPrice.multiply(new BigDecimal(originalLimitTimes - 1)));
        }
        return discountPrice;
    }

    public List<CustomerPassProduct2> findPassProducts(DiscountContext context) {
        List<CustomerPassProduct2> customerPassProductList = new ArrayList<>();
        List<BasketItem> basketItems = context.getBasket().getBasketItems();

        // An empty basket or a customer uid of 0 returns an empty list without querying.
        if (!basketItems.isEmpty() && context.getCustomer().getUid() != 0) {
            customerPassProductList.addAll(CheckoutQueryHolder.getInstance().findCustomerPassProducts(context.getCustomer().getUid(), context.getUserId()));

            if (!context.getPassProductShallAutoMatch()) {
                // Without auto-matching, only pass products the caller listed as expected are
                // kept; walking backwards lets removal by index leave the unvisited entries in
                // place.
                for (int i = customerPassProductList.size() - 1; i >= 0; i--) {
                    long customerPassProductUid = customerPassProductList.get(i).getCustomerPassProductUid();
                    boolean found = false;
                    for (ExpectedCustomerPassProduct expectedCustomerPassProduct : context.getExpectedCustomerPassProducts()) {
                        if (expectedCustomerPassProduct.getCustomerPassProductUid() == customerPassProductUid) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        customerPassProductList.remove(i);
                    }
                }
            }

            // Collections.sort is stable, so pass products that are not expected keep the query's
            // order behind the expected ones.
            Collections.sort(customerPassProductList, new PassProductOrderComparator(context));
        }

        return customerPassProductList;
    }

    /**
     * Orders pass products by their index in the expected list, and places any that are not listed
     * after all listed ones.
     */
    private class PassProductOrderComparator implements Comparator {

        private DiscountContext context;
        /**
         * Filled once in the constructor from the expected pass products, in their given order.
         */
        private List<Long> expectedCustomerPassProductUids = new ArrayList<>();

        @Override
        public int compare(Object obj1, Object obj2) {
            CustomerPassProduct2 passProduct1 = (CustomerPassProduct2) obj1;
            CustomerPassProduct2 passProduct2 = (CustomerPassProduct2) obj2;
            return compareByRank(passProduct1, passProduct2);
        }

        public PassProductOrderComparator(DiscountContext context) {
            this.context = context;
            for (ExpectedCustomerPassProduct expectedCustomerPassProduct : context.getExpectedCustomerPassProducts()) {
                this.expectedCustomerPassProductUids.add(expectedCustomerPassProduct.getCustomerPassProductUid());
            }
        }

        public int compareByRank(CustomerPassProduct2 passProduct1, CustomerPassProduct2 passProduct2) {
            int value1 = getOrderValue(passProduct1);
            int value2 = getOrderValue(passProduct2);

            // Both values lie between 0 and the list size, so the subtraction can't overflow.
            return value1 - value2;
        }

        private int getOrderValue(CustomerPassProduct2 passProduct) {
            long customerPassProductUid = passProduct.getCustomerPassProductUid();

            // With a duplicate uid in the expected list, its first position counts.
            if (this.expectedCustomerPassProductUids.contains(customerPassProductUid)) {
                return this.expectedCustomerPassProductUids.indexOf(customerPassProductUid);
            } else {
                return this.expectedCustomerPassProductUids.size();
            }
        }
    }
}
