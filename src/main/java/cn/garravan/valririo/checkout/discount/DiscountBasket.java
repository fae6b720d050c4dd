/*
 * Holds one checkout's working basket. Construction takes the context basket's items through
 * copyBasketItems and mergeBasketItems, applies open-income corrections, and points the discount
 * summary's basket state at the resulting list. Later passes can merge or split the items again,
 * and each reassignment resyncs the summary so both read one list object. Money figures are
 * recomputed from the current items on every call: item totals plus service fee and the tax on
 * that fee, rounded, then reduced by a rounding adjustment. Composite groups and the
 * configurations folded from them can be kept between calls once caching is switched on.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.state.BasketDiscountState;
import cn.garravan.valririo.checkout.promotion.CustomerPassProduct;
import cn.garravan.valririo.checkout.promotion.CustomerPassProduct2;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.MoneyUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscountMergeType;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.PropertyBag;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.SubjectType;
import cn.garravan.valririo.checkout.vo.UnusedCouponItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车聚合状态持有者。<br/>
 * <br/>
 * 负责:<br/>
 *   1. 持有参与优惠的单品列表,并同步给折扣汇总器,<br/>
 *   2. 持有各类计算器实例,<br/>
 *   3. 计算合计、税费、服务费与取整差额,<br/>
 *   4. 把同规则同模式的 DiscountCompositeGroup 合并成 DiscountConfiguration(getDiscountConfigurations)。
 */
public class DiscountBasket {
    /** 本篮子使用的折扣上下文。 */
    private transient DiscountContext discountContext;
    /** 本篮子对应的折扣汇总器。 */
    private transient cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator discountSummary;

    /** 本篮子参与优惠的单品列表。 */
    private List<BasketItem> basketItems = new ArrayList<>();

    /**
     * Written only by getCustomerRewardPoint, so it holds whatever that getter last computed.
     */
    private BigDecimal customerRewardPoint;
    private boolean shareFlag = false;
    private PropertyBag propertyBag = new PropertyBag();
    /** 未使用的优惠券 */
    private List<UnusedCouponItem> unusedCouponItems;
    private List<CustomerPrivilegeCard> customerPrivilegeCards;
    private List<ExpectedMatchedRuleItem> expectedItems;

    /**
     * When true, getDiscountCompositeGroups and getDiscountConfigurations return their stored
     * lists instead of rebuilding them. setCacheEnabled(true) is the only place in this class that
     * clears those lists.
     */
    private boolean cacheEnabled;
    private List<DiscountCompositeGroup> cachedCompositeGroups;
    /**
     * Marked transient, like the calculators below, so Java serialization skips it; the
     * composite-group list above is not transient.
     */
    private transient List<DiscountConfiguration> cachedConfigurations;

    /**
     * Turning caching off keeps everything stored. Turning it on drops both cached lists plus the
     * expected items, unused coupons and privilege cards, so the next getter call rebuilds from
     * the current items.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        if (cacheEnabled) {
            // 启用缓存时清空旧结果
            this.cachedCompositeGroups = null;
            this.cachedConfigurations = null;
            this.expectedItems = null;
            this.unusedCouponItems = null;
            this.customerPrivilegeCards = null;
        }
    }

    /** 折扣阶段状态 */
    private transient BasketDiscountState discountState;
    /** 各类计算器, 每个篮子一份 */
    private transient DiscountResultHolder totalCalculator;
    private transient PointRewardCalculator rewardCalculator;
    private transient ServiceFeeCalculator serviceFeeCalculator;
    private transient DiscountSession roundingCalculator;

    /**
     * Both ctx and summary must be set before initDiscounted runs last, because it reads the
     * context basket and, for a non-empty basket, writes into summary's basket state. The
     * calculators receive this while basketItems is still the empty initial list.
     */
    public DiscountBasket(DiscountContext ctx, cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator summary) {
        this.discountContext = ctx;
        this.discountSummary = summary;
        this.totalCalculator = new DiscountResultHolder(this);
        this.rewardCalculator = new PointRewardCalculator(this);
        this.serviceFeeCalculator = new ServiceFeeCalculator(this);
        this.discountState = new BasketDiscountState(this);
        // Of the helpers, only the rounding session receives the context as well as the basket.
        this.roundingCalculator = new DiscountSession(ctx, this);
        this.discountContext = ctx;
        this.initDiscounted();
    }

    public BasketDiscountState getDiscountState() {
        return this.discountState;
    }

    public void setDiscountState(BasketDiscountState state) {
        this.discountState = state;
    }

    public List<BasketItem> getBasketItems() {
        return this.basketItems;
    }

    /**
     * 替换单品列表,并同步到折扣汇总器的篮子状态。
     */
    public void setBasketItems(List<BasketItem> items) {
        this.basketItems = items;
        // The summary holds the same list object. applyMergeOrSplit and initDiscounted assign the
        // field directly, and each resyncs the summary itself.
        this.discountSummary.getBasketState().setBasketItems(this.basketItems);
    }

    public DiscountContext getDiscountContext() {
        return this.discountContext;
    }

    public cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator getDiscountSummary() {
        return discountSummary;
    }

    /**
     * An empty context basket returns at once, leaving basketItems as it was and the summary not
     * resynced. Otherwise each item gets its open-income correction before its own initDiscounted,
     * in that order per item.
     */
    public void initDiscounted() {
        if (this.discountContext.getBasket().getBasketItems().size() <= 0) {
            return;
        }
        // 复制篮子单品后合并
        this.basketItems = BasketItemUtil.copyBasketItems(this.discountContext.getBasket().getBasketItems());
        // This merge passes true, while the merge in applyMergeOrSplit passes false;
        // mergeBasketItems also receives the basket itself.
        this.basketItems = BasketItemUtil.mergeBasketItems(this, this.basketItems, true);
        for (BasketItem item : this.basketItems) {
            this.applyOpenIncomeDiscount(item);
            item.initDiscounted();
        }
        // 把新的单品列表同步到折扣汇总器
        this.discountSummary.getBasketState().setBasketItems(this.basketItems);
    }

    /**
     * 对 isOpenIncome=true 的折扣组合,把业务折扣与实际折扣的差额分摊到单品,
     * 再以业务折扣金额/单价/折扣率覆盖原值。
     */
    private void applyOpenIncomeDiscount(BasketItem item) {
        for (DiscountComposite composite : item.getDiscountComposites()) {
            if (composite.isOpenIncome()) {
                // The gap must be shared before the composite is overwritten, because afterwards
                // both differences would be zero. Example: business money 10.00 against discount
                // money 8.00 shares 2.00 to the item, and the composite then reads 10.00.
                item.shareDiscount(composite.getDiscountCompositeGroup().getDiscountModel(),
                        composite.getDiscountMode(), composite.getSubjectType(),
                        composite.getBusiDiscountMoney().subtract(composite.getDiscountMoney()),
                        composite.getBusiDiscountPrice().subtract(composite.getDiscountPrice()));
                composite.setDiscountMoney(composite.getBusiDiscountMoney());
                composite.setDiscountPrice(composite.getBusiDiscountPrice());
                composite.setDiscount(composite.getBusiDiscount());
            }
        }
    }

    public void applyMergeOrSplit() {
        // Only MERGE merges, with flag false. Any other merge type, null included, goes to
        // splitBasketItems.
        if (this.discountContext.getMergeOrSplitType() == BasketItemDiscountMergeType.MERGE) {
            this.basketItems = BasketItemUtil.mergeBasketItems(this, this.basketItems, false);
        } else {
            this.basketItems = BasketItemUtil.splitBasketItems(this, this.basketItems);
        }
        // Reassigning basketItems replaces the list object, so the summary must be pointed at the
        // new one here.
        this.discountSummary.getBasketState().setBasketItems(this.basketItems);
    }

    public BigDecimal getTotalAmountAfterDiscountAppliedWithAdditionalPrice() {
        // Example: a rounded total of 105.00 with rounding 0.30 gives 104.70. getRounding
        // recomputes the rounded total itself.
        return this.getRoundedTotalAmount().subtract(this.getRounding());
    }

    public BigDecimal getRoundedTotalAmount() {
        // The tax-inclusive item total plus the service fee and its tax, added first and rounded
        // once.
        BigDecimal amount = this.getTotalMoneyWithTax(null, null, null).add(this.getFeeTotal());
        return MoneyUtil.round(amount);
    }

    public BigDecimal getTaxFee() {
        // Tax carried by the items plus tax levied on the service fee; the service fee itself is
        // not part of this figure.
        return this.getTotalTaxMoney(null, null, null).add(this.getTaxOnFee());
    }

    public BigDecimal getTotalMoneyWithTax(DiscountModel dm, DiscountMode dm2, SubjectType st) {
        return BasketItemUtil.getTotalMoneyWithTax(dm, dm2, st, this.basketItems);
    }

    public BigDecimal getTotalMoney(DiscountModel dm, DiscountMode dm2, SubjectType st) {
        return BasketItemUtil.getTotalMoney(dm, dm2, st, this.basketItems);
    }

    public BigDecimal getTotalTaxMoney(DiscountModel dm, DiscountMode dm2, SubjectType st) {
        return BasketItemUtil.getTotalTaxMoney(dm, dm2, st, this.basketItems);
    }

    public BigDecimal calculateFeeTotal(List<BasketItem> items) {
        // The tax part calls calculateServiceFee again on the same items, so the service fee is
        // computed twice per call.
        return this.calculateServiceFee(items).add(this.calculateTaxFee(items));
    }

    public BigDecimal getFeeTotal() {
        return this.calculateFeeTotal(this.basketItems);
    }

    public BigDecimal calculateServiceFee(List<BasketItem> items) {
        // Without a configured service fee rate there is no fee and, through calculateTaxFee, no
        // tax on it either.
        if (this.discountContext.getServiceFeeRate() == null) {
            return BigDecimal.ZERO;
        }
        // A per-user switch picks the base: item totals after discount, or original item totals.
        // The fee is base × rate ÷ RATE_BASE, then rounded.
        BigDecimal base = DiscountSwitch.serviceFeeBaseOnDiscountResult(this.discountContext.getUserId())
                ? BasketItemUtil.getTotalMoneyAfterDiscount(null, null, null, items)
                : BasketItemUtil.getTotalOriginalMoney(null, null, null, items);
        return MoneyUtil.round(base.multiply(this.discountContext.getServiceFeeRate()).divide(MoneyUtil.RATE_BASE));
    }

    public BigDecimal getServiceFee() {
        return this.calculateServiceFee(this.basketItems);
    }

    public BigDecimal calculateTaxFee(List<BasketItem> items) {
        // Tax on the fee needs both the per-user switch and a tax rate. It is charged on the
        // service fee, not on items, as fee × taxRate ÷ RATE_BASE, rounded.
        if (!DiscountSwitch.serviceFeeLevyTax(this.discountContext.getUserId())) {
            return BigDecimal.ZERO;
        }
        if (this.discountContext.getTaxFeeRate() == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal fee = this.calculateServiceFee(items);
        return MoneyUtil.round(fee.multiply(this.discountContext.getTaxFeeRate()).divide(MoneyUtil.RATE_BASE));
    }

    public BigDecimal getTaxOnFee() {
        return this.calculateTaxFee(this.basketItems);
    }

    /**
     * 启用缓存且已有结果时直接返回,否则重新生成。
     */
    public List<DiscountCompositeGroup> getDiscountCompositeGroups() {
        // With caching off, the list is still stored in the field but rebuilt on every call.
        if (this.cacheEnabled && this.cachedCompositeGroups != null) {
            return this.cachedCompositeGroups;
        }
        this.cachedCompositeGroups = BasketItemUtil.getDiscountCompositeGroups(this.basketItems);
        return this.cachedCompositeGroups;
    }

    /** 按规则配置与折扣模式合并 DiscountCompositeGroup,并累计使用次数。 */
    public List<DiscountConfiguration> getDiscountConfigurations() {
        if (this.cacheEnabled && this.cachedConfigurations != null) {
            return this.cachedConfigurations;
        }
        // Each rebuild starts a fresh list, so without caching every call creates new
        // DiscountConfiguration objects and discards the previous ones.
        this.cachedConfigurations = new ArrayList();
        for (DiscountCompositeGroup group : this.getDiscountCompositeGroups()) {
            DiscountConfiguration match = null;
            DiscountModel model = group.getDiscountModel();
            PromotionRuleSet rule = model.getPromotionRuleConfiguration();
            // A group joins a configuration when its rule set isSameRuleAs the configuration's and
            // the discount model type is equal. The loop keeps scanning after a hit, so the last
            // match wins.
            for (DiscountConfiguration existing : cachedConfigurations) {
                if (existing.getConfiguration().isSameRuleAs(rule) && existing.getDiscountModelType() == model.getDiscountModelType()) {
                    match = existing;
                }
            }
            if (match == null) {
                match = new DiscountConfiguration(this.discountContext, this, model.getDiscountModelType(), rule);
                this.cachedConfigurations.add(match);
            }
            // Example: groups with use counts 2 and 3 under the same rule and model type yield one
            // configuration with usedCount 5 and both groups in its list.
            match.setUsedCount(match.getUsedCount() + group.getUseCount());
            match.getDiscountCompositeGroups().add(group);
        }
        return this.cachedConfigurations;
    }

    /**
     * Sums each item's own financial offset money; getRounding subtracts this total.
     */
    public BigDecimal getTotalFinaOffsetMoney() {
        BigDecimal total = BigDecimal.ZERO;
        for (BasketItem item : this.basketItems) {
            total = total.add(item.getTotalFinaOffsetMoney());
        }
        return total;
    }

    /**
     * Adds what every configuration records as used for this card, counting zero where a
     * configuration has no entry for it. Configurations are rebuilt on each call unless caching is
     * on.
     */
    public BigDecimal getUsedShoppingCardMoney(ShoppingCard card) {
        BigDecimal total = BigDecimal.ZERO;
        for (DiscountConfiguration config : this.getDiscountConfigurations()) {
            BigDecimal used = config.getUsedShoppingCardUnpayMoneys().get(card);
            if (used == null) {
                used = BigDecimal.ZERO;
            }
            total = total.add(used);
        }
        return total;
    }

    /** 合并指定 promo 在所有 config 里的优惠金额;ruleSet=null 则合并全部 promo。 */
    public BigDecimal getUsedPromotionMoney(PromotionRuleSet ruleSet) {
        BigDecimal total = BigDecimal.ZERO;
        for (DiscountConfiguration config : this.getDiscountConfigurations()) {
            // Matching is by promotion rule uid, so configurations from different rule sets that
            // share a promotion rule are all summed.
            if (ruleSet == null || ruleSet.getPromotionRule().getUid() == config.getConfiguration().getPromotionRule().getUid()) {
                total = total.add(config.getUsedPromotionDiscountMoney());
            }
        }
        return total;
    }

    /** 统计 ruleSet 下 promotion 实际命中次数。 */
    public int getPromotionUseCount(PromotionRuleSet ruleSet) {
        // Unlike getUsedPromotionMoney, ruleSet must be non-null here. The result sums group use
        // counts, not the number of groups.
        int cnt = 0;
        for (DiscountCompositeGroup group : this.getDiscountCompositeGroups()) {
            if (group.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid() == ruleSet.getPromotionRule().getUid()) {
                cnt += group.getUseCount();
            }
        }
        return cnt;
    }

    /** 统计指定次卡商品已使用的次数。 */
    public int getCustomerPassProductUseCount(CustomerPassProduct pass) {
        int usedCount = 0;
        for (DiscountCompositeGroup group : this.getDiscountCompositeGroups()) {
            // Each group's gift rule is read as its pass product. Groups whose uid differs from
            // the pass's customer pass product uid add nothing.
            CustomerPassProduct passProduct = group.getDiscountModel().getPromotionRuleConfiguration().getGiftRule();
            if (pass.getCustomerPassProductUid() == passProduct.getUid()) {
                usedCount += group.getUseCount();
            }
        }
        return usedCount;
    }

    public List<BasketItem> getCustomerPassProductItems() {
        List<BasketItem> list = new ArrayList();
        for (BasketItem item : this.basketItems) {
            if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                list.add(item);
            }
        }
        return list;
    }

    public BigDecimal getCustomerPassProductTotal() {
        BigDecimal total = BigDecimal.ZERO;
        for (BasketItem item : this.basketItems) {
            if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                // Only the Goods subject's tax-inclusive money counts, and only from items
                // carrying a pass-product discount.
                total = total.add(item.getTotalMoneyWithTax(null, null, SubjectType.Goods));
            }
        }
        return total;
    }

    /** 本单应获积分,由积分计算器得出并记入 customerRewardPoint。 */
    public BigDecimal getCustomerRewardPoint() {
        // Each call recomputes through the reward calculator and overwrites the stored field.
        this.customerRewardPoint = this.rewardCalculator.getPointReward();
        return this.customerRewardPoint;
    }

    /** 扣除次卡商品金额与金融抵扣后的取整差额。 */
    public BigDecimal getRounding() {
        // Example: a rounded total of 105.00, a pass-product total of 20.00 and financial offsets
        // of 5.00 leave 80.00. calculateRounding turns that into the adjustment using the context.
        BigDecimal amount = this.getRoundedTotalAmount()
                .subtract(this.getCustomerPassProductTotal())
                .subtract(this.getTotalFinaOffsetMoney());
        return BasketItemUtil.calculateRounding(this.discountContext, amount);
    }

    /**
     * Sums the customer points of every composite on every item, with no filter by discount type.
     */
    public BigDecimal getAppliedCustomerPoint() {
        BigDecimal total = BigDecimal.ZERO;
        for (BasketItem item : this.basketItems) {
            for (DiscountComposite composite : item.getDiscountComposites()) {
                total = total.add(composite.getCustomerPoint());
            }
        }
        return total;
    }
}
