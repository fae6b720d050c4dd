/*
 * Applies per-product promotion discounts to basket items, either as a rate or as a fixed unit
 * price, while keeping three limits: the rule's maximum discountable quantity, the coupon's
 * usage-limit amount, and the balances of matching shopping cards. Before checking, applyFilter
 * drops rules and discount items with no matching basket items, and sortRules orders both by the
 * original prices gathered in buildPriceMap. checkApplication then runs matchPromotion up to
 * tryCount times, building a SelectPromotion tree with one sub-selection per discount item. For
 * each match it splits the chosen basket items, writes a discount group with composites, and may
 * add shopping-card composites. Within selectBasketItems the limits are applied in a fixed order:
 * quantity cap, then card allocation, then coupon money.
 */
package cn.garravan.valririo.checkout.discount.redemption;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.BasketOrder;
import cn.garravan.valririo.checkout.discount.DiscountRuleRegistry;
import cn.garravan.valririo.checkout.discount.PriceSorter;
import cn.garravan.valririo.checkout.discount.filter.PromotionFilter;
import cn.garravan.valririo.checkout.discount.filter.PromotionPriorityComparator;
import cn.garravan.valririo.checkout.discount.filter.ProductSelectionFilter;
import cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator;
import cn.garravan.valririo.checkout.discount.request.DiscountRequest;
import cn.garravan.valririo.checkout.util.BasketItemUtils;
import cn.garravan.valririo.checkout.util.DiscountMath;
import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;
import cn.garravan.valririo.checkout.promotion.Coupon2;
import cn.garravan.valririo.checkout.promotion.MaxQuantityRule;
import cn.garravan.valririo.checkout.promotion.ProductSelection;
import cn.garravan.valririo.checkout.promotion.PromotionProductDiscountItem;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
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
import cn.garravan.valririo.checkout.vo.SelectBasketItem;
import cn.garravan.valririo.checkout.vo.SelectPromotion;
import cn.garravan.valririo.checkout.vo.SelectShoppingCard;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Filter for the PROMOTION_PRODUCT_DISCOUNT model; every rule it handles is cast to
 * MaxQuantityRule, and each discount item is cast to PromotionProductDiscountItem.
 */
public class PromotionProductDiscount extends PromotionFilter {
  /**
   * Each new instance passes itself to the shared registry on construction, so no separate wiring
   * step is needed.
   */
  public PromotionProductDiscount() {
    DiscountRuleRegistry.getInstance().register(this);
  }

  @Override
  public DiscountModelType getDiscountModelType() {
    return DiscountModelType.PROMOTION_PRODUCT_DISCOUNT;
  }

  @Override
  public List<MaxQuantityRule> queryRules(Integer subjectType, Date effectiveTime, Long customerUid) {
    // The returned rules are later cast to MaxQuantityRule throughout this class, so the query
    // must yield that type.
    return CheckoutQueryHolder.getInstance().queryPromotionProductDiscounts(subjectType, effectiveTime, customerUid);
  }

  @Override
  public DiscountCompositeGroup createGroup(DiscountContext context, PromotionRuleSet rule, boolean useSave) {
    // addDiscountGroup passes true and then writes the shopping card rule uid and privilege card
    // id into the group's configuration. getApplicableBasketItems passes false because its group
    // is only handed to selectForGroup.
    DiscountModel discountModel = new DiscountModel(getDiscountModelType(), useSave ? rule.copy() : rule);
    DiscountCompositeGroup group = new DiscountCompositeGroup(discountModel);
    // A rule that allows the customer discount gets a CUSTOMER_DISCOUNT model combined into the
    // group alongside the promotion model.
    if (rule.getPromotionRule().isEnjoyCustomerDiscount()) {
      DiscountModel customerModel = new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT);
      group.addCombinedDiscountModel(customerModel);
    }

    // A rule bound to a shopping card rule also gets a MANUAL_DISCOUNT model combined into the
    // group.
    if (rule.hasShoppingCardRule()) {
      DiscountModel manualDiscountModel = new DiscountModel(DiscountModelType.MANUAL_DISCOUNT);
      group.addCombinedDiscountModel(manualDiscountModel);
    }
    return group;
  }

  @Override
  public boolean checkApplication(DiscountRequest params) {
    DiscountContext context = params.getDiscountContext();
    DiscountBasket basket = params.getBasket();
    MaxQuantityRule rule = (MaxQuantityRule) params.getRule();
    List<BasketItem> items = params.getBasketItems();
    ExpectedMatchingRuleItem exp = params.getExpectedRuleItem();
    int tryCount = params.getTryCount();
    // Sorts the request's list in place; the order decides which items matchPromotion takes first.
    // Items go descending once the rule has been applied at least once, and ascending otherwise.
    PriceSorter priceSorter = basket.getDiscountSummary().getDiscountEntry();
    priceSorter.sortItems(items, rule.getAppliedCount() >= 1 ? BasketOrder.DESC : BasketOrder.ASC);
    int count = 0;
    //匹配成功但无法继续应用时也视为成功
    boolean stopped = false;
    // Each pass builds a fresh selection with use count 1. Example: with tryCount 3, two passes
    // that match and apply and a third that fails give count 2 and return true. A pass that
    // matches while canApplyMore is false stops with nothing applied, yet still counts as success.
    for (int i = 0; i < tryCount; ++i) {
      SelectPromotion select = new SelectPromotion(rule, 1);
      if (matchPromotion(context, basket, select, items)) {
        if (params.canApplyMore()) {
          // applySelectedItems must run before addDiscountGroup, because it replaces each selected
          // basket item with the split item. The composites then attach to that split item rather
          // than to the whole line.
          applySelectedItems(params, select);
          addDiscountGroup(context, basket, select, exp);
          addShoppingCardComposites(context, basket, select);
          ++count;
        } else {
          stopped = true;
          break;
        }
      } else {
        break;
      }
    }
    // A reason is recorded only when no pass matched at all, so callers can explain why the rule
    // was not used.
    boolean success = stopped || count > 0;
    if (!success) {
      basket.getDiscountSummary().tryAddReason(basket, new PromotionReason(rule, PromotionReasonType.BasketItem));
    }
    return success;
  }

  /**
   * Splits each selected line down to its chosen quantity and swaps the split item into the
   * selection. The split item is also registered with the request.
   */
  private void applySelectedItems(DiscountRequest params, SelectPromotion select) {
    DiscountBasket loadingBasket = params.getBasket();
    for (SelectPromotion _select : select.getSubItems()) {
      PromotionProductDiscountItem discountItem = (PromotionProductDiscountItem) _select.getPromotion();
      for (SelectBasketItem _selectedBasketItem : _select.getSelectBasketItems()) {
        BasketItem _item = BasketItemUtils.splitBasketItem(loadingBasket, _selectedBasketItem.getBasketItem(), _selectedBasketItem.getUseQuantity());
        _selectedBasketItem.setBasketItem(_item);
        params.addSelectedBasketItem(_item);
      }
    }
  }

  @Override
  public int calculateTimes(DiscountContext condition, DiscountBasket basket, PromotionRuleSet rule, ExpectedMatchingRuleItem exp) {
    // A coupon-bound rule gets one attempt per coupon with that uid in the credential, and a count
    // of zero or less gives 0. Example: 3 such coupons give 3. Rules without an enabled coupon
    // always get 1.
    MaxQuantityRule promotionRule = (MaxQuantityRule) rule;
    if (promotionRule.hasEnabledCoupon()) {
      int couponNumber = condition.getDiscountCredential().getCouponSize(promotionRule.getPromotionCoupon().getUid());
      return couponNumber > 0 ? couponNumber : 0;

    } else {
      return 1;
    }
  }

  private boolean matchPromotion(DiscountContext context, DiscountBasket loadingBasket, SelectPromotion select, List<BasketItem> items) {
    // Walks the discount items in their sorted order and gives each one a sub-selection of
    // matching items. The walk stops as soon as the quantity cap or coupon limit is reached. The
    // result is true when at least one sub-selection was added.
    MaxQuantityRule rule = (MaxQuantityRule) select.getPromotion();
    boolean matched = false;
    for (PromotionProductDiscountItem discountItem : rule.getItems()) {
      List<BasketItem> _items = filterByRule(context, discountItem, items);
      // null is passed because no sub-selection exists yet; only the quantities already held by
      // earlier sub-items reduce what remains.
      if (!hasUsableItem(select, null, _items)) {
        continue;
      }
      SelectPromotion _select = new SelectPromotion(discountItem, 1);
      if (selectBasketItems(context, loadingBasket, select, _select, _items)) {
        select.getSubItems().add(_select);
        matched = true;
        // Checks the whole selection after the new sub-item was added, so later discount items are
        // not tried once a limit is hit.
        if (isMaxQuantityReached(select, null) || isCouponLimitReached(loadingBasket, select, null)) {
          break;
        }
      }
    }
    return matched;

  }

  //优惠券的总的优惠金额不能超过指定值,以下逻辑防止超限
  private boolean isCouponLimitReached(DiscountBasket loadingBasket, SelectPromotion select, SelectPromotion _select) {
    // Adds the money the basket already used for this rule, the discount money in the current
    // selection, and the optional sub-selection. The limit counts as reached when it is not above
    // that sum. Example: limit 50, basket 30, selection 15 and sub-selection 5 give 50, so it is
    // reached.
    MaxQuantityRule rule = (MaxQuantityRule) select.getPromotion();
    Coupon2 coupon = rule.getPromotionCoupon();
    // A coupon without a usage limit never blocks further selection.
    if (!coupon.hasUsageLimit()) {
      return false;
    }

    //已使用的优惠金额
    BigDecimal usedMoney = loadingBasket.getUsedPromotionMoney(rule);
    //当前规则使用的优惠金额
    usedMoney = usedMoney.add(select.getTotalDiscountMoney());

    if (_select != null) {
      usedMoney = usedMoney.add(_select.getTotalDiscountMoney());
    }

    return coupon.getUsageLimitAmount().compareTo(usedMoney) <= 0;
  }

  private boolean isMaxQuantityReached(SelectPromotion select, SelectPromotion _select) {
    // Reached when the cap is not above the quantity held by the selection plus the optional
    // sub-selection. Example: cap 5, selection 3 and sub-selection 2 give 5, so it is reached. A
    // null cap means no quantity limit.
    MaxQuantityRule rule = (MaxQuantityRule) select.getPromotion();
    if (rule.getMaxDiscountableQuantity() == null) {
      return false;
    }
    //已使用数量
    BigDecimal usedQuantity = select.getTotalUseQuantity();
    if (_select != null) {
      usedQuantity = usedQuantity.add(_select.getTotalUseQuantity());
    }

    return rule.getMaxDiscountableQuantity().compareTo(usedQuantity) <= 0;
  }

  private boolean hasUsableItem(SelectPromotion select, SelectPromotion _select, List<BasketItem> items) {
    // True as soon as one item still has a positive remaining quantity; an empty list gives false.
    for (BasketItem item : items) {
      BigDecimal canUseQuantity = calcRemainingQuantity(select, _select, item);
      if (BigDecimal.ZERO.compareTo(canUseQuantity) < 0) {
        return true;
      }
    }
    return false;
  }

  private BigDecimal calcRemainingQuantity(SelectPromotion select, SelectPromotion _select, BasketItem item) {
    // Remaining equals usable quantity minus what the selection and the optional sub-selection
    // already hold for this item. Example: usable 4, selection 1 and sub-selection 2 leave 1.
    BigDecimal canUseQuantity = item.getUsableQuantity().subtract(select.getUseQuantity(item));
    if (_select != null) {
      canUseQuantity = canUseQuantity.subtract(_select.getUseQuantity(item));
    }
    return canUseQuantity;
  }

  private boolean selectBasketItems(DiscountContext context, DiscountBasket loadingBasket, SelectPromotion select, SelectPromotion _select, List<BasketItem> items) {
    // For each candidate the quantity is first capped by the rule maximum, then covered by
    // shopping cards, then capped by coupon money. Running the coupon check last lets it price the
    // quantity left after card allocation. Cards are gathered in a local list and added only if
    // every check passes, so a rejected item leaves no card usage behind.
    MaxQuantityRule rule = (MaxQuantityRule) select.getPromotion();
    boolean success = false;
    for (BasketItem _item : items) {
      BigDecimal canUseQuantity = calcRemainingQuantity(select, _select, _item);
      // Items already fully taken by this selection, or with nothing usable, are skipped.
      if (BigDecimal.ZERO.compareTo(canUseQuantity) >= 0) {
        continue;
      }
      SelectBasketItem selectItem = new SelectBasketItem(_item, canUseQuantity);
      if (!limitUseQuantity(loadingBasket, select, _select, selectItem)) {
        continue;
      }
      List<SelectShoppingCard> selectShoppingCardList = new ArrayList<>();
      // Card allocation runs only for rules whose shopping card rule uid is positive; it may lower
      // the item's use quantity to what the cards cover.
      if (rule.getShoppingCardRule().getUid() > 0L) {
        if (!allocateShoppingCards(context, loadingBasket, select, _select, selectItem, selectShoppingCardList)) {
          continue;
        }
      }
      //最后验证优惠券限制
      if (!checkCouponLimit(loadingBasket, select, _select, selectItem)) {
        continue;
      }
      _select.addSelectBasketItem(selectItem);
      for (SelectShoppingCard _selectShoppingCard : selectShoppingCardList) {
        _select.addSelectShoppingCard(_selectShoppingCard);
      }
      success = true;
      // The stop check includes the sub-selection, so the item just added counts toward the cap
      // and the coupon limit.
      if (isMaxQuantityReached(select, _select) || isCouponLimitReached(loadingBasket, select, _select)) {
        break;
      }

    }
    return success;
  }

  private boolean checkCouponLimit(DiscountBasket loadingBasket, SelectPromotion select, SelectPromotion _select, SelectBasketItem selectItem) {
    // Works out the coupon money still free and the per-unit discount for this item. It then
    // lowers the use quantity to what that money pays for, and stores the credential and discount
    // money for the final quantity.
    MaxQuantityRule rule = (MaxQuantityRule) select.getPromotion();
    Coupon2 coupon = rule.getPromotionCoupon();
    if (!coupon.hasUsageLimit()) {
      return true;
    }
    //已使用的优惠金额
    BigDecimal usedMoney = loadingBasket.getUsedPromotionMoney(rule);
    //当前规则使用的优惠金额
    usedMoney = usedMoney.add(select.getTotalDiscountMoney());
    if (_select != null) {
      usedMoney = usedMoney.add(_select.getTotalDiscountMoney());
    }
    BigDecimal canUseMoney = coupon.getUsageLimitAmount().subtract(usedMoney);
    // When the coupon money is already used up, the item is rejected before any pricing is done.
    if (canUseMoney.compareTo(BigDecimal.ZERO) <= 0) {
      return false;
    }
    //最后，验证优惠券限制
    DiscountModel discountModel = new DiscountModel(getDiscountModelType(), rule);
    BigDecimal credentialPrice = BigDecimal.ZERO;
    BigDecimal discountPrice = BigDecimal.ZERO;
    BasketItem item = selectItem.getBasketItem();
    PromotionProductDiscountItem discountItem = (PromotionProductDiscountItem) _select.getPromotion();

    // Rate branch, taken when the discount type is null or 1: the discounted unit price is the
    // enjoy-promotion price × rate / FULL_DISCOUNT, rounded, and the discount is the price minus
    // that. Example: price 20 and a rate of half of FULL_DISCOUNT give 10, so the discount is 10.
    if (discountItem.getDiscountType() == null || discountItem.getDiscountType() == 1) {
      credentialPrice = item.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
      BigDecimal _credentialPrice = credentialPrice
          .multiply(discountItem.getDiscount())
          .divide(DiscountMath.FULL_DISCOUNT, DiscountMath.CALC_SCALE, 4);
      BigDecimal _discountPrice = DiscountMath.roundPrice(_credentialPrice);
      discountPrice = credentialPrice.subtract(_discountPrice);

    } else {

      // Fixed-price branch: a rate is derived as fixed price × FULL_DISCOUNT / original goods
      // price. It falls back to FULL_DISCOUNT when the original is zero, which also avoids
      // dividing by zero.
      BigDecimal _credentialPrice = item.getTotalPrice(discountModel, null, SubjectType.Goods);
      BigDecimal _originalPrice = item.getTotalOriginalPrice(discountModel, null, SubjectType.Goods);
      BigDecimal discount;
      if (_originalPrice.compareTo(BigDecimal.ZERO) == 0) {
        discount = DiscountMath.FULL_DISCOUNT;
      } else {
        discount = discountItem.getDiscountPrice()
            .multiply(DiscountMath.FULL_DISCOUNT)
            .divide(_originalPrice, DiscountMath.CALC_SCALE, 4);
        discount = DiscountMath.roundDiscount(discount);
      }

      // If other discount models already touch the item, the goods discount is its current goods
      // price minus that price at the derived rate. Otherwise it is the current goods price minus
      // the fixed price.
      if (item.hasAnyDiscountModel()) {
        BigDecimal _discountPrice = _credentialPrice
            .multiply(discount)
            .divide(DiscountMath.FULL_DISCOUNT, DiscountMath.CALC_SCALE, 4);
        _discountPrice = DiscountMath.roundPrice(_discountPrice);
        _discountPrice = _credentialPrice.subtract(_discountPrice);
        discountPrice = discountPrice.add(_discountPrice);

      } else {
        BigDecimal _discountPrice = _credentialPrice;
        _discountPrice = _discountPrice.subtract(discountItem.getDiscountPrice());
        discountPrice = discountPrice.add(_discountPrice);
      }

      // Other-subject charges that enjoy the promotion are discounted at the same derived rate.
      // The credential price becomes goods plus others.
      BigDecimal _credentialPrice2 = item.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, SubjectType.Others);
      BigDecimal _discountPrice2 = _credentialPrice2
          .multiply(discount)
          .divide(DiscountMath.FULL_DISCOUNT, DiscountMath.CALC_SCALE, 4);
      _discountPrice2 = DiscountMath.roundPrice(_discountPrice2);
      _discountPrice2 = _credentialPrice2.subtract(_discountPrice2);
      credentialPrice = _credentialPrice.add(_credentialPrice2);
      discountPrice = discountPrice.add(_discountPrice2);

    }

    // A zero per-unit discount is rejected, which also keeps the division below from dividing by
    // zero.
    if (discountPrice.compareTo(BigDecimal.ZERO) == 0) {
      return false;
    }

    // The quantity allowed by the money keeps the same decimal places as the use quantity. A
    // negative per-unit discount gives a negative quotient, which is made positive. Example: 20
    // free with a discount of 6 gives 3.33…; if rounding yields 3, a use quantity of 5 drops to 3.
    int decimals = DiscountMath.getDecimalPlaces(selectItem.getUseQuantity());
    BigDecimal canUseQuantity = canUseMoney.divide(discountPrice, DiscountMath.CALC_SCALE, 4);
    canUseQuantity = DiscountMath.roundToScale(canUseQuantity, decimals);
    if (canUseQuantity.compareTo(BigDecimal.ZERO) < 0) {
      canUseQuantity = canUseQuantity.abs();
    }
    if (canUseQuantity.compareTo(selectItem.getUseQuantity()) < 0) {
      selectItem.setUseQuantity(canUseQuantity);
    }
    if (selectItem.getUseQuantity().compareTo(BigDecimal.ZERO) <= 0) {
      return false;
    }

    // Both totals are per-unit values times the final quantity, rounded to money, so they reflect
    // any cut made above.
    credentialPrice = credentialPrice.multiply(selectItem.getUseQuantity());
    credentialPrice = DiscountMath.roundMoney(credentialPrice);
    discountPrice = discountPrice.multiply(selectItem.getUseQuantity());
    discountPrice = DiscountMath.roundMoney(discountPrice);
    selectItem.setCredentialMoney(credentialPrice);
    selectItem.setDiscountMoney(discountPrice);
    return true;
  }

  private boolean allocateShoppingCards(DiscountContext context, DiscountBasket loadingBasket, SelectPromotion select, SelectPromotion _select, SelectBasketItem selectItem, List<SelectShoppingCard> list) {
    // Prices what the cards must pay per unit and totals it over the use quantity. It then fills
    // cards with the same rule uid in credential order and lowers the use quantity to the units
    // covered. The result is false when no unit could be covered.
    MaxQuantityRule rule = (MaxQuantityRule) select.getPromotion();
    DiscountModel discountModel = new DiscountModel(getDiscountModelType(), rule);
    PromotionProductDiscountItem discountItem = (PromotionProductDiscountItem) _select.getPromotion();
    BigDecimal credentialPrice = BigDecimal.ZERO;
    //获得总的售价

    if (discountItem.getDiscountType() == null || discountItem.getDiscountType() == 1) {
      BigDecimal _credentialPrice = selectItem.getBasketItem().getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
      BigDecimal _credentialPrice2 = selectItem.getBasketItem().getTotalPrice(discountModel, DiscountMode.No_Enjoy_Promotion, null);
      credentialPrice = _credentialPrice
          .multiply(discountItem.getDiscount())
          .divide(DiscountMath.FULL_DISCOUNT, DiscountMath.CALC_SCALE, 4);
      credentialPrice = DiscountMath.roundPrice(credentialPrice);
      credentialPrice = credentialPrice.add(_credentialPrice2);

    } else {
      // Fixed price branch: the fixed price (or, when other discount models already touch the
      // item, its current goods price at the derived rate), plus other-subject charges scaled by
      // the derived rate, plus the No_Enjoy_Promotion part.
      BigDecimal _credentialPrice = discountItem.getDiscountPrice();
      BigDecimal _originalPrice = selectItem.getBasketItem().getTotalOriginalPrice(discountModel, null, SubjectType.Goods);
      BigDecimal discount;
      // A zero original goods price keeps the rate at FULL_DISCOUNT instead of dividing by zero.
      if (_originalPrice.compareTo(BigDecimal.ZERO) == 0) {
        discount = DiscountMath.FULL_DISCOUNT;
      } else {
        discount = discountItem.getDiscountPrice()
            .divide(_originalPrice, DiscountMath.CALC_SCALE, 4)
            .multiply(DiscountMath.FULL_DISCOUNT);
        discount = DiscountMath.roundDiscount(discount);
      }
      if (selectItem.getBasketItem().hasAnyDiscountModel()) {
        _credentialPrice = selectItem.getBasketItem().getTotalPrice(discountModel, null, SubjectType.Goods)
            .multiply(discount)
            .divide(DiscountMath.FULL_DISCOUNT, DiscountMath.CALC_SCALE, 4);
        _credentialPrice = DiscountMath.roundPrice(_credentialPrice);
      }

      BigDecimal _credentialPrice2 = selectItem.getBasketItem().getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, SubjectType.Others);
      if (_credentialPrice2.compareTo(BigDecimal.ZERO) > 0) {
        BigDecimal _discountPrice = _credentialPrice2
            .multiply(discount)
            .divide(DiscountMath.FULL_DISCOUNT, DiscountMath.CALC_SCALE, 4);
        _discountPrice = DiscountMath.roundPrice(_discountPrice);
        _credentialPrice = _discountPrice.add(_credentialPrice);
      }

      _credentialPrice2 = selectItem.getBasketItem().getTotalPrice(discountModel, DiscountMode.No_Enjoy_Promotion, null);
      credentialPrice = _credentialPrice.add(_credentialPrice2);

    }

    //售价乘以规定的数量才是需要挂账的总金额
    BigDecimal totalCredentialMoney = credentialPrice.multiply(selectItem.getUseQuantity());
    //将售价金额四舍五入
    totalCredentialMoney = DiscountMath.roundMoney(totalCredentialMoney);
    //初始化购买数量
    BigDecimal quantity = selectItem.getUseQuantity();
    //从第一张礼品卡开始分配金额
    for (ShoppingCard _card : loadingBasket.getDiscountContext().getDiscountCredential().getShoppingCards()) {
      if (rule.getShoppingCardRule().getUid() != _card.getShoppingCardRuleUid()) {
        continue;
      }
      //获取礼品卡剩余金额
      BigDecimal cardBalance = getShoppingCardBalanceLeft(loadingBasket, _card, select, _select);
      if (cardBalance.compareTo(BigDecimal.ZERO) <= 0) {
        continue;
      }

      BigDecimal _quantity;
      BigDecimal _money;
      // When the merge-and-split flag is 0, a card may pay for part of the units. Example: price
      // 12, 5 units, total 60, balance 30; calcSplitQuantity gives 2, so the card pays 24 and
      // leaves 3 units and 36.
      if (selectItem.getBasketItem().getDisableMergeAndSplit() == 0) {
        if (cardBalance.compareTo(totalCredentialMoney) >= 0) {
          cardBalance = totalCredentialMoney;
        }
        _quantity = calcSplitQuantity(cardBalance, credentialPrice, quantity);
        if (_quantity.compareTo(BigDecimal.ZERO) <= 0) {
          continue;
        }
        _money = credentialPrice.multiply(_quantity);
        _money = DiscountMath.roundMoney(_money);

      } else {
        // Otherwise the line cannot be split, so a card must cover the whole remaining money or it
        // is skipped entirely.
        if (cardBalance.compareTo(totalCredentialMoney) < 0) {
          continue;
        }
        _quantity = quantity;
        _money = totalCredentialMoney;
      }

      // quantity tracks the units not yet covered, and totalCredentialMoney tracks the money not
      // yet covered.
      quantity = quantity.subtract(_quantity);
      list.add(new SelectShoppingCard(_card, _money));
      totalCredentialMoney = totalCredentialMoney.subtract(_money);

      if (totalCredentialMoney.compareTo(BigDecimal.ZERO) <= 0) {
        break;
      }

    }

    // The use quantity becomes the covered units: the original minus those uncovered. Example: 5
    // units with 2 covered leave a use quantity of 2.
    selectItem.setUseQuantity(selectItem.getUseQuantity().subtract(quantity));
    return BigDecimal.ZERO.compareTo(selectItem.getUseQuantity()) != 0;
  }

  private BigDecimal calcSplitQuantity(BigDecimal money, BigDecimal price, BigDecimal quantity) {
    // A zero price takes one unit. Otherwise the quotient is rounded half-up to the quantity's
    // decimal places. The code tries quotient plus one step, the quotient, then minus one step,
    // and returns the first whose rounded money fits; if none fits it returns 0.
    if (price.compareTo(BigDecimal.ZERO) == 0) {
      return BigDecimal.ONE;
    }
    int decimals = DiscountMath.getDecimalPlaces(quantity);
    BigDecimal _quantity = money.divide(price, decimals, 4);
    BigDecimal step;
    // The step is the smallest unit at the quantity's scale, for example 0.01 for two decimal
    // places.
    if (decimals == 0) {
      step = BigDecimal.ONE;
    } else {
      step = BigDecimal.ONE.movePointLeft(decimals);
    }

    BigDecimal _quantity2 = _quantity.add(step);
    if (_quantity2.compareTo(BigDecimal.ZERO) > 0) {
      BigDecimal _money = DiscountMath.roundMoney(price.multiply(_quantity2));
      if (_money.compareTo(money) <= 0) {
        return _quantity2;
      }
    }

    if (_quantity.compareTo(BigDecimal.ZERO) > 0) {
      BigDecimal _money = DiscountMath.roundMoney(price.multiply(_quantity));
      if (_money.compareTo(money) <= 0) {
        return _quantity;
      }
    }

    _quantity2 = _quantity.subtract(step);
    if (_quantity2.compareTo(BigDecimal.ZERO) > 0) {
      BigDecimal _money = DiscountMath.roundMoney(price.multiply(_quantity2));
      if (_money.compareTo(money) <= 0) {
        return _quantity2;
      }
    }

    return BigDecimal.ZERO;
  }

  private BigDecimal getShoppingCardBalanceLeft(DiscountBasket loadingBasket, ShoppingCard card, SelectPromotion select, SelectPromotion _select) {
    // Used money adds what the basket recorded on the card, the sub-selection being built, and
    // every sub-item already in the selection. The sub-selection is not yet among those sub-items,
    // so it is added separately.
    BigDecimal used = loadingBasket.getUsedShoppingCardMoney(card);
    used = used.add(_select.getUseMoneyInShoppingCard(card));

    for (SelectPromotion _rule : select.getSubItems()) {
      used = used.add(_rule.getUseMoneyInShoppingCard(card));
    }

    return card.getBalance().subtract(used);
  }

  private boolean limitUseQuantity(DiscountBasket loadingBasket, SelectPromotion select, SelectPromotion _select, SelectBasketItem selectItem) {
    MaxQuantityRule rule = (MaxQuantityRule) select.getPromotion();
    // Caps the quantity at the maximum minus what the selection and sub-selection hold. It returns
    // true in every case, so the caller never skips an item because of this check.
    if (rule.getMaxDiscountableQuantity() != null) {
      BigDecimal canUseQuantity = rule.getMaxDiscountableQuantity()
          .subtract(select.getTotalUseQuantity())
          .subtract(_select.getTotalUseQuantity());
      if (canUseQuantity.compareTo(selectItem.getUseQuantity()) < 0) {
        selectItem.setUseQuantity(canUseQuantity);
      }

    }
    return true;
  }

  private void addDiscountGroup(DiscountContext context, DiscountBasket basket, SelectPromotion select, ExpectedMatchingRuleItem exp) {
    // Builds the group with useSave true and records the use count and the optional expected rule
    // item. It copies the first sub-item's first card rule uid into the configuration, binds a
    // privilege card, then writes composites per item by discount type. There is always a first
    // sub-item because matchPromotion only returns true after adding one.
    MaxQuantityRule rule = (MaxQuantityRule) select.getPromotion();
    DiscountCompositeGroup group = createGroup(context, rule, true);
    group.addUseCount(select.getUseCount());
    if (exp != null) {
      group.addExpectedRuleItem(new ExpectedMatchedRuleItem(exp, select.getUseCount()));
    }

    SelectPromotion first = select.getSubItems().get(0);
    if (first.getSelectShoppingCards().size() > 0) {
      group.getDiscountModel().getPromotionRuleConfiguration().getShoppingCardRule().setUid(first.getSelectShoppingCards().get(0).getShoppingCard().getShoppingCardRuleUid());
    }
    applyCustomerPrivilegeCard(context, rule, group);

    for (SelectPromotion _selectRule : select.getSubItems()) {
      PromotionProductDiscountItem discountItem = (PromotionProductDiscountItem) _selectRule.getPromotion();
      for (SelectBasketItem _selectItem : _selectRule.getSelectBasketItems()) {
        if (discountItem.getDiscountType() == null || discountItem.getDiscountType() == 1) {
          applyFullPriceItem(basket, discountItem, group, _selectItem.getBasketItem());
        } else {
          applyDiscountedItem(basket, discountItem, group, _selectItem.getBasketItem());
        }
      }
    }

  }

  private void applyCustomerPrivilegeCard(DiscountContext context, MaxQuantityRule rule, DiscountCompositeGroup group) {
    // Only rules flagged for privilege card discount are bound, and only when the credential holds
    // such cards.
    if (!rule.getPromotionRule().isPrivilegeCardDiscount()) {
      return;
    }
    List<CustomerPrivilegeCard> list = context.getDiscountCredential().getCustomerPrivilegeCards();
    if (list.size() <= 0) {
      return;
    }
    long ruleUid = rule.getPromotionRule().getUid();
    for (CustomerPrivilegeCard card : list) {
      boolean hasBinded = false;
      // The first card item with type 1 whose target rule uid equals this rule's uid sets the
      // configuration id. The search stops at that first match across all cards.
      for (CustomerPrivilegeCardItem _item : card.getItems()) {
        if (_item.getType() == 1 && _item.getTargetRuleUid() == ruleUid) {
          hasBinded = true;
          group.getDiscountModel().getPromotionRuleConfiguration()
              .getCustomerPrivilegeCard()
              .setId(_item.getId());
          break;
        }
      }
      if (hasBinded) {
        break;
      }

    }
  }

  private void addShoppingCardComposites(DiscountContext context, DiscountBasket basket, SelectPromotion select) {
    // Skipped unless the first sub-item drew on a card and the switch returns true for this user.
    if (select.getSubItems().get(0).getSelectShoppingCards().size() <= 0) {
      return;
    }
    if (!DiscountSwitch.shoppingCardUnsuperPromotion(context.getUserId())) {
      return;
    }

    // A separate SHOPPING_CARD group with use count 1 gets one zero-reduction composite per
    // selected item at FULL_DISCOUNT, carrying the enjoy-promotion credential price and money.
    DiscountModel groupModel = new DiscountModel(DiscountModelType.SHOPPING_CARD);
    DiscountCompositeGroup group = new DiscountCompositeGroup(groupModel);
    group.addUseCount(1);
    for (SelectPromotion _select : select.getSubItems()) {
      PromotionProductDiscountItem discountItem = (PromotionProductDiscountItem) _select.getPromotion();
      for (SelectBasketItem _selectItem : _select.getSelectBasketItems()) {
        BasketItem item = _selectItem.getBasketItem();
        BigDecimal credentialPrice = item.getTotalPrice(groupModel, DiscountMode.Enjoy_Promotion, null);
        BigDecimal credentialMoney = item.getTotalMoney(groupModel, DiscountMode.Enjoy_Promotion, null);
        DiscountComposite composite = new DiscountComposite(group, item);
        composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        composite.setCalculateType(CalculateType.Discount);
        composite.setDiscountType(DiscountType.NONE);
        composite.setQuantity(item.getQuantity());
        composite.setDiscount(DiscountMath.FULL_DISCOUNT);
        composite.setDiscountPrice(BigDecimal.ZERO);
        composite.setDiscountMoney(BigDecimal.ZERO);
        composite.setCredentialPrice(credentialPrice);
        composite.setCredentialMoney(credentialMoney);
        item.addDiscountComposite(composite);

      }
    }

  }

  private void applyDiscountedItem(DiscountBasket loadingBasket, PromotionProductDiscountItem discountItem, DiscountCompositeGroup group, BasketItem item) {
    // The goods composite's derived rate is reused for the optional other-subject composite. The
    // coupon limit is applied to both before they are attached, and the part outside the promotion
    // is added last.
    DiscountComposite composite = createDiscountComposite(discountItem, group, item);
    DiscountComposite composite2 = createAdditionalComposite(group, item, composite.getDiscount());
    applyCouponLimitToPair(loadingBasket, composite, composite2, item);
    item.addDiscountComposite(composite);
    if (composite2 != null) {
      item.addDiscountComposite(composite2);
    }
    addNoEnjoyComposite(group, item);
  }

  private void applyCouponLimitToPair(DiscountBasket loadingBasket, DiscountComposite composite, DiscountComposite composite2, BasketItem item) {
    // Under a coupon usage limit both composites switch to Money calculation. When the free money
    // covers the combined discount, nothing changes.
    MaxQuantityRule rule = (MaxQuantityRule) composite.getDiscountCompositeGroup()
        .getDiscountModel()
        .getPromotionRuleConfiguration();
    Coupon2 coupon = rule.getPromotionCoupon();
    if (!coupon.hasUsageLimit()) {
      return;
    }
    composite.setCalculateType(CalculateType.Money);
    if (composite2 != null) {
      composite2.setCalculateType(CalculateType.Money);
    }

    BigDecimal discountMoney = composite.getDiscountMoney();
    if (composite2 != null) {
      discountMoney = discountMoney.add(composite2.getDiscountMoney());
    }
    BigDecimal usedMoney = loadingBasket.getUsedPromotionMoney(rule);
    BigDecimal canUseMoney = coupon.getUsageLimitAmount().subtract(usedMoney);
    if (canUseMoney.compareTo(discountMoney) > 0) {
      return;
    }

    //享受折扣的优惠金额不能超过canUseMoney
    BigDecimal actualDiscountMoney = canUseMoney.multiply(composite.getDiscountMoney());
    actualDiscountMoney = actualDiscountMoney.divide(discountMoney, DiscountMath.CALC_SCALE, 4);
    actualDiscountMoney = DiscountMath.roundMoney(actualDiscountMoney);
    // The price and rate are rebuilt from the capped money: the cost is credential money minus the
    // allowed discount, the per-unit price is cost / quantity, and the rate is cost ×
    // FULL_DISCOUNT / credential money.
    BigDecimal cost = composite.getCredentialMoney().subtract(actualDiscountMoney);
    BigDecimal discountPrice = cost.divide(composite.getQuantity(), DiscountMath.CALC_SCALE, 4);
    discountPrice = DiscountMath.roundPrice(discountPrice);
    composite.setDiscountMoney(actualDiscountMoney);
    composite.setDiscountPrice(composite.getCredentialPrice().subtract(discountPrice));
    BigDecimal actualDiscount = cost.multiply(DiscountMath.FULL_DISCOUNT);
    actualDiscount = actualDiscount.divide(composite.getCredentialMoney(), DiscountMath.CALC_SCALE, 4);
    composite.setDiscount(DiscountMath.roundDiscount(actualDiscount));
    //附加费用
    if (composite2 != null) {
      BigDecimal actualDiscountMoney2 = canUseMoney.subtract(actualDiscountMoney);
      BigDecimal cost2 = composite2.getCredentialMoney().subtract(actualDiscountMoney2);
      BigDecimal discountPrice2 = cost2.divide(composite.getQuantity(), DiscountMath.CALC_SCALE, 4);
      discountPrice2 = DiscountMath.roundPrice(discountPrice2);
      composite2.setDiscountMoney(actualDiscountMoney2);
      composite2.setDiscountPrice(composite2.getCredentialPrice().subtract(discountPrice2));
      BigDecimal actualDiscount2 = cost2.multiply(DiscountMath.FULL_DISCOUNT);
      actualDiscount2 = actualDiscount2.divide(composite2.getCredentialMoney(), DiscountMath.CALC_SCALE, 4);
      composite2.setDiscount(DiscountMath.roundDiscount(actualDiscount2));
    }

  }

  //返回主售价
  private DiscountComposite createDiscountComposite(PromotionProductDiscountItem discountItem, DiscountCompositeGroup group, BasketItem item) {
    //获得总的售价(goods)
    BigDecimal credentialPrice = item.getTotalPrice(group.getDiscountModel(), null, SubjectType.Goods);
    //获得总的售价金额
    BigDecimal credentialMoney = item.getTotalMoney(group.getDiscountModel(), null, SubjectType.Goods);
    //获得(goods)原始售价总的金额
    BigDecimal originalPrice = item.getTotalOriginalPrice(group.getDiscountModel(), null, SubjectType.Goods);
    // The rate is fixed price / original goods price × FULL_DISCOUNT, or FULL_DISCOUNT when the
    // original is zero. Example: fixed price 30 and original 40 give three quarters of
    // FULL_DISCOUNT before roundDiscount.
    BigDecimal discount;
    if (originalPrice.compareTo(BigDecimal.ZERO) == 0) {
      discount = DiscountMath.FULL_DISCOUNT;
    } else {
      discount = discountItem.getDiscountPrice()
          .divide(originalPrice, DiscountMath.CALC_SCALE, 4)
          .multiply(DiscountMath.FULL_DISCOUNT);
      discount = DiscountMath.roundDiscount(discount);
    }

    BigDecimal discountPrice;
    BigDecimal discountMoney;
    // With other discount models already on the item, the current goods price is scaled by the
    // rate; otherwise the fixed price itself is the discounted unit price.
    if (item.hasAnyDiscountModel()) {
      discountPrice = credentialPrice
          .multiply(discount)
          .divide(DiscountMath.FULL_DISCOUNT, DiscountMath.CALC_SCALE, 4);
      discountPrice = DiscountMath.roundPrice(discountPrice);
      discountMoney = discountPrice.multiply(item.getQuantity());
      discountMoney = DiscountMath.roundMoney(discountMoney);
    } else {
      discountPrice = discountItem.getDiscountPrice();
      discountMoney = discountPrice.multiply(item.getQuantity());
      discountMoney = DiscountMath.roundMoney(discountMoney);
    }

    DiscountComposite composite = new DiscountComposite(group, item);
    composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
    composite.setSubjectType(SubjectType.Goods);
    composite.setCalculateType(CalculateType.Price);
    composite.setDiscountType(DiscountType.PROMOTION_PRODUCT_DISCOUNT);
    composite.setQuantity(item.getQuantity());
    composite.setDiscount(discount);
    // The discount price and discount money fields hold reductions, meaning credential minus
    // discounted, not the final price. Example: credential 40 with discounted 30 stores 10 per
    // unit.
    composite.setDiscountPrice(credentialPrice.subtract(discountPrice));
    composite.setDiscountMoney(credentialMoney.subtract(discountMoney));
    composite.setCredentialPrice(credentialPrice);
    composite.setCredentialMoney(credentialMoney);

    return composite;
  }

  //返回附加费用 optional
  private DiscountComposite createAdditionalComposite(DiscountCompositeGroup group, BasketItem item, BigDecimal discount) {
    //获得附加费用总的金额
    BigDecimal originalMoney = item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, SubjectType.Others);
    // Returns null when the item has no enjoy-promotion other-subject money, and the callers check
    // for that.
    if (originalMoney.compareTo(BigDecimal.ZERO) == 0) {
      return null;
    }
    //获得所有的附加费用
    BigDecimal originalPrice = item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, SubjectType.Others);
    // Other-subject charges get the same rate as the goods composite, so both parts of the item
    // are discounted alike.
    BigDecimal discountPrice = originalPrice.multiply(discount);
    discountPrice = discountPrice.divide(DiscountMath.FULL_DISCOUNT, DiscountMath.CALC_SCALE, 4);
    discountPrice = DiscountMath.roundPrice(discountPrice);

    DiscountComposite composite = new DiscountComposite(group, item);
    composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
    composite.setSubjectType(SubjectType.Additional);
    composite.setCalculateType(CalculateType.Price);
    composite.setDiscountType(DiscountType.PROMOTION_PRODUCT_DISCOUNT);
    composite.setQuantity(item.getQuantity());
    composite.setDiscount(discount);
    composite.setDiscountPrice(originalPrice.subtract(discountPrice));
    // The discounted money comes from the rounded unit price times quantity, and the stored
    // reduction is the original money minus that.
    BigDecimal discountMoney = discountPrice.multiply(composite.getQuantity());
    discountMoney = DiscountMath.roundMoney(discountMoney);
    composite.setDiscountMoney(originalMoney.subtract(discountMoney));
    composite.setCredentialPrice(originalPrice);
    composite.setCredentialMoney(originalMoney);

    return composite;
  }

  private void applyFullPriceItem(DiscountBasket loadingBasket, PromotionProductDiscountItem discountItem, DiscountCompositeGroup group, BasketItem item) {
    // The composite gets its coupon limit before being attached, then the part outside the
    // promotion is added for card-bound rules.
    DiscountComposite composite = createFullPriceComposite(group, discountItem, item);
    applyCouponLimit(loadingBasket, composite, item);
    item.addDiscountComposite(composite);
    addNoEnjoyComposite(group, item);
  }

  private void applyCouponLimit(DiscountBasket loadingBasket, DiscountComposite composite, BasketItem item) {
    // Under a usage limit the composite switches to Money calculation and the discount money is
    // capped at the free coupon money. Example: credential money 100, discount 30 and 20 free give
    // cost 80. With 4 units that is 20 per unit, and the rate is 80 × FULL_DISCOUNT / 100.
    MaxQuantityRule rule = (MaxQuantityRule) composite.getDiscountCompositeGroup().getDiscountModel().getPromotionRuleConfiguration();
    Coupon2 coupon = rule.getPromotionCoupon();
    if (!coupon.hasUsageLimit()) {
      return;
    }
    composite.setCalculateType(CalculateType.Money);
    BigDecimal usedMoney = loadingBasket.getUsedPromotionMoney(rule);
    BigDecimal canUseMoney = coupon.getUsageLimitAmount().subtract(usedMoney);
    if (canUseMoney.compareTo(composite.getDiscountMoney()) > 0) {
      return;
    }

    BigDecimal cost = composite.getCredentialMoney().subtract(canUseMoney);
    BigDecimal discountPrice = cost.divide(composite.getQuantity(), DiscountMath.CALC_SCALE, 4);
    discountPrice = DiscountMath.roundPrice(discountPrice);
    composite.setDiscountMoney(canUseMoney);
    composite.setDiscountPrice(composite.getCredentialPrice().subtract(discountPrice));
    BigDecimal actualDiscount = cost.multiply(DiscountMath.FULL_DISCOUNT);
    actualDiscount = actualDiscount.divide(composite.getCredentialMoney(), DiscountMath.CALC_SCALE, 4);
    composite.setDiscount(DiscountMath.roundDiscount(actualDiscount));
  }

  private DiscountComposite createFullPriceComposite(DiscountCompositeGroup group, PromotionProductDiscountItem discountItem, BasketItem item) {
    //获得总的售价
    BigDecimal credentialPrice = item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
    //获得总的售价金额
    BigDecimal credentialMoney = item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);

    // The item's own rate is applied to the enjoy-promotion unit price, rounded, then multiplied
    // by quantity and rounded to money. The stored rate is the item's discount unchanged.
    BigDecimal discountPrice = credentialPrice
        .multiply(discountItem.getDiscount())
        .divide(DiscountMath.FULL_DISCOUNT, DiscountMath.CALC_SCALE, 4);
    discountPrice = DiscountMath.roundPrice(discountPrice);
    BigDecimal discountMoney = discountPrice.multiply(item.getQuantity());
    discountMoney = DiscountMath.roundMoney(discountMoney);

    DiscountComposite composite = new DiscountComposite(group, item);
    composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
    composite.setCalculateType(CalculateType.Discount);
    composite.setDiscountType(DiscountType.PROMOTION_PRODUCT_DISCOUNT);
    composite.setQuantity(item.getQuantity());
    composite.setDiscount(discountItem.getDiscount());
    composite.setDiscountPrice(credentialPrice.subtract(discountPrice));
    composite.setDiscountMoney(credentialMoney.subtract(discountMoney));
    composite.setCredentialPrice(credentialPrice);
    composite.setCredentialMoney(credentialMoney);

    return composite;
  }

  private void addNoEnjoyComposite(DiscountCompositeGroup group, BasketItem item) {
    // Only for rules bound to a shopping card: the money outside the promotion gets a
    // zero-reduction composite at FULL_DISCOUNT. Nothing is added when that money is zero.
    if (!group.getDiscountModel().getPromotionRuleConfiguration().hasShoppingCardRule()) {
      return;
    }
    //获取非折扣的金额
    BigDecimal noDiscountMoney = item.getTotalMoney(group.getDiscountModel(), DiscountMode.No_Enjoy_Promotion, null);
    if (noDiscountMoney.compareTo(BigDecimal.ZERO) == 0) {
      return;
    }
    BigDecimal noDiscountPrice = item.getTotalPrice(group.getDiscountModel(), DiscountMode.No_Enjoy_Promotion, null);
    DiscountComposite composite = new DiscountComposite(group, item);
    composite.setDiscountMode(DiscountMode.No_Enjoy_Promotion);
    composite.setCalculateType(CalculateType.Discount);
    composite.setDiscountType(DiscountType.NONE);
    composite.setQuantity(item.getQuantity());
    composite.setDiscount(DiscountMath.FULL_DISCOUNT);
    composite.setDiscountPrice(BigDecimal.ZERO);
    composite.setDiscountMoney(BigDecimal.ZERO);
    composite.setCredentialPrice(noDiscountPrice);
    composite.setCredentialMoney(noDiscountMoney);
    item.addDiscountComposite(composite);
  }

  /**
   * 按原始售价排序各规则的商品折扣项，售价相同时按折扣排序；
   * 再按首个折扣项的原始售价排序规则
   */
  @Override
  public void sortRules(DiscountContext context, DiscountCalculator calculator, List<PromotionRuleSet> list) {
    if (list.size() <= 0) {
      return;
    }

    // One price map serves both comparators. Each rule's items are sorted first, because the rule
    // order then reads the price of each rule's first item.
    Map<PromotionProductDiscountItem, BigDecimal> priceMap = buildPriceMap(context, calculator, list);
    for (PromotionRuleSet _rule : list) {
      MaxQuantityRule rule = (MaxQuantityRule) _rule;
      Collections.sort(rule.getItems(), new RuleOrderComparator(rule, priceMap));
    }
    Collections.sort(list, new PromotionOrderComparator(context, list, priceMap));
  }

  private <T extends PromotionRuleSet> Map<PromotionProductDiscountItem, BigDecimal> buildPriceMap(DiscountContext context, DiscountCalculator calculator, List<T> list) {
    // Each rule's items are card-filtered and sorted like in checkApplication. Each discount item
    // is priced at the first matching item's original price, or Long.MAX_VALUE when none match,
    // which places it last in ascending order.
    Map<PromotionProductDiscountItem, BigDecimal> priceMap = new HashMap<>();
    for (T _data : list) {
      MaxQuantityRule rule = (MaxQuantityRule) _data;
      List<BasketItem> items = filterByShoppingCard(context, rule, context.getBasket().getBasketItems());
      calculator.getDiscountEntry().sortItems(items, rule.getAppliedCount() >= 1 ? BasketOrder.DESC : BasketOrder.ASC);
      DiscountModel model = new DiscountModel(getDiscountModelType(), rule);
      for (PromotionProductDiscountItem discountItem : rule.getItems()) {
        List<BasketItem> _items = filterByRule(context, discountItem, items);
        if (_items == null || _items.isEmpty()) {
          priceMap.put(discountItem, new BigDecimal(Long.MAX_VALUE));
        } else {
          priceMap.put(discountItem, _items.get(0).getTotalOriginalPrice(model, DiscountMode.Enjoy_Promotion, null));
        }
      }
    }
    return priceMap;
  }

  @Override
  public void applyFilter(DiscountContext context, DiscountCalculator calculator, List<PromotionRuleSet> list) {
    // Walks backward so remove(i) does not shift entries still to be visited. A rule with no
    // card-eligible items is dropped with a reason.
    for (int i = list.size() - 1; i >= 0; --i) {
      MaxQuantityRule rule = (MaxQuantityRule) list.get(i);
      List<BasketItem> items = filterByShoppingCard(context, rule, context.getBasket().getBasketItems());
      if (items.size() <= 0) {
        calculator.addReason(new PromotionReason(rule, PromotionReasonType.BasketItem));
        list.remove(i);
        continue;
      }

      List<PromotionProductDiscountItem> itemList = new ArrayList<>();
      for (PromotionProductDiscountItem discountItem : rule.getItems()) {
        List<BasketItem> _items = filterByRule(context, discountItem, items);
        if (_items.size() > 0) {
          itemList.add(discountItem);
        }
      }

      // Only discount items with matching basket items are kept. setItems is called on the copy
      // from rule.copy(), which replaces the rule's entry in the list.
      if (itemList.size() > 0) {
        MaxQuantityRule _rule = (MaxQuantityRule) rule.copy();
        _rule.setItems(itemList);
        list.set(i, _rule);
      } else {
        calculator.addReason(new PromotionReason(rule, PromotionReasonType.BasketItem));
        list.remove(i);
      }

    }
  }

  @Override
  public List<BasketItem> getApplicableBasketItems(DiscountContext context, DiscountCalculator calculator, PromotionRuleSet rule, List<BasketItem> items, ExpectedMatchingRuleItem exp) {
    MaxQuantityRule _rule = (MaxQuantityRule) rule;
    // The group is built without saving a copy, since it is only used by selectForGroup to find
    // items not yet in other discounts.
    DiscountCompositeGroup group = createGroup(context, _rule, false);
    //获取尚未参加任何优惠的商品
    List<BasketItem> withouted = calculator.getBasketState().selectForGroup(items, group);
    //获取指定礼品卡使用的商品
    withouted = filterByShoppingCard(context, _rule, withouted);
    if (withouted.size() <= 0) {
      return withouted;
    }

    List<Long> list = new ArrayList<>();
    for (PromotionProductDiscountItem discountItem : _rule.getItems()) {
      List<BasketItem> _items = filterByRule(context, discountItem, withouted);
      for (BasketItem _item : _items) {
        list.add(_item.getProductUid());
      }
    }

    // Keeps items whose product uid was matched by any discount item, walking backward so removals
    // keep indices valid.
    for (int i = withouted.size() - 1; i >= 0; --i) {
      BasketItem item = withouted.get(i);
      if (!list.contains(item.getProductUid())) {
        withouted.remove(i);
      }
    }

    return withouted;
  }

  private List<BasketItem> filterByShoppingCard(DiscountContext context, MaxQuantityRule rule, List<BasketItem> items) {
    // Always returns a new list. With a card rule, the first credential card with that uid filters
    // it; when no card matches, the list comes back unfiltered.
    List<BasketItem> list = new ArrayList<>(items);
    if (rule.hasShoppingCardRule()) {
      ShoppingCard shoppingCard = null;
      for (ShoppingCard card : context.getDiscountCredential().getShoppingCards()) {
        if (card.getShoppingCardRuleUid() == rule.getShoppingCardRule().getUid()) {
          shoppingCard = card;
          break;
        }
      }

      if (shoppingCard != null) {
        list = BasketItemUtils.filterByShoppingCard(list, shoppingCard);
      }
    }
    return list;
  }

  //筛选符合折扣项限定条件的商品
  private List<BasketItem> filterByRule(DiscountContext context, PromotionProductDiscountItem discountItem, List<BasketItem> items) {
    // A positive product uid filters by product. Otherwise a non-null selection rule uid filters
    // by that rule, and with neither, every item passes.
    List<BasketItem> list = new ArrayList<>(items);

    if (discountItem.getProductUid() > 0) {
      list = BasketItemUtils.filterByProductUid(list, discountItem.getProductUid());
    } else {
      if (discountItem.getPromotionProductSelectionRuleUid() != null) {
        ProductSelection selectionRule = getSelectionRule(context, discountItem);
        list = ProductSelectionFilter.filterItems(list, selectionRule);

      }
    }
    return list;
  }

  private ProductSelection getSelectionRule(DiscountContext context, PromotionProductDiscountItem discountItem) {
    // The selection rule is queried once and cached on the discount item, so later calls reuse it.
    if (discountItem.getProductSelection() == null) {
      discountItem.setProductSelection(CheckoutQueryHolder.getInstance().queryProductSelectionRule(discountItem.getPromotionProductSelectionRuleUid(), context.getUserId()));
    }
    return discountItem.getProductSelection();
  }

  /**
   * Orders discount items by mapped price ascending, with higher discount first on ties. The order
   * reverses once the rule's applied count is at least 1. Every item has a map entry, since
   * buildPriceMap visits all items of every rule in the list.
   */
  private class RuleOrderComparator implements Comparator {
    int sortDirection;
    private Map<PromotionProductDiscountItem, BigDecimal> priceMap;

    public RuleOrderComparator(MaxQuantityRule rule, Map<PromotionProductDiscountItem, BigDecimal> priceMap) {
      sortDirection = rule.getAppliedCount();
      this.priceMap = priceMap;
    }

    @Override
    public int compare(Object source1, Object source2) {
      PromotionProductDiscountItem item1 = (PromotionProductDiscountItem) source1;
      PromotionProductDiscountItem item2 = (PromotionProductDiscountItem) source2;
      return compareRules(item1, item2);
    }

    public int compareRules(PromotionProductDiscountItem item1, PromotionProductDiscountItem item2) {
      BigDecimal originalPrice1 = priceMap.get(item1);
      BigDecimal originalPrice2 = priceMap.get(item2);
      int result = originalPrice1.compareTo(originalPrice2);
      // 如果价格一样，则按折扣最大的
      if (result == 0) {
        result = item2.getDiscount().compareTo(item1.getDiscount());
      }
      return sortDirection >= 1 ? result * -1 : result;
    }
  }

  /**
   * Orders rules by the mapped price of their first discount item; a rule with no items gets
   * Long.MAX_VALUE. compare goes straight to compareItems, so the ordering rests only on these
   * prices.
   */
  private class PromotionOrderComparator<T extends PromotionRuleSet> extends PromotionPriorityComparator {
    private Map<PromotionProductDiscountItem, BigDecimal> priceMap;

    public PromotionOrderComparator(DiscountContext context, List<T> list, Map<PromotionProductDiscountItem, BigDecimal> priceMap) {
      super(context, list);
      this.priceMap = priceMap;
    }

    @Override
    public int compare(Object source1, Object source2) {
      return compareItems((T) source1, (T) source2);
    }

    @Override
    public int compareItems(PromotionRuleSet source1, PromotionRuleSet source2) {
      return getRulePrice(source1).compareTo(getRulePrice(source2));
    }

    private BigDecimal getRulePrice(PromotionRuleSet p) {
      MaxQuantityRule rule = (MaxQuantityRule) p;
      List<PromotionProductDiscountItem> list = rule.getItems();
      if (list.isEmpty()) {
        return new BigDecimal(Long.MAX_VALUE);
      }
      PromotionProductDiscountItem item = list.get(0);
      return priceMap.get(item);
    }

  }
}
