/*
 * Turns part of a coupon's discount back into income. For each discount configuration whose
 * promotion coupon has income enabled, the income is the coupon's income value times the number of
 * used coupons. That income is spread over the configuration's discount composites in proportion
 * to their discount money. Each composite keeps its earlier money, price and discount in its busi
 * fields, has its discount money lowered by its share, and passes the difference on to its basket
 * item.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.util.DiscountMath;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.math.BigDecimal;

public class CouponIncomeAllocator {

    private DiscountContext context;

    private DiscountBasket result;

    public CouponIncomeAllocator(DiscountContext context, DiscountBasket result) {
        this.context = context;
        this.result = result;
    }

    /**
     * Only configurations whose coupon has income enabled are rewritten, and the result's cache
     * flag is set only when at least one was.
     */
    public void applyCouponIncome() {
        boolean modified = false;
        for (DiscountConfiguration discountConfiguration : result.getDiscountConfigurations()) {
            if (discountConfiguration.getConfiguration().getPromotionCoupon().isOpenIncome()) {
                distributeIncome(discountConfiguration);
                modified = true;
            }
        }
        if (modified) {
            result.setCacheEnabled(true);
        }
    }

    /**
     * Shares follow each composite's part of the configuration total. For example, income 10 over
     * composites of 30, 30 and 40 gives 3 and 3, and the last one takes the remaining 4.
     */
    private void distributeIncome(DiscountConfiguration config) {
        BigDecimal totalDiscountMoney = sumGroupDiscounts(config);
        BigDecimal incomeValue = calculateIncome(config, totalDiscountMoney);
        BigDecimal totalDiscountMoneyRemain = totalDiscountMoney;
        BigDecimal incomeValueRemain = incomeValue;
        for (DiscountCompositeGroup group : config.getDiscountCompositeGroups()) {
            for (DiscountComposite composite : group.getDiscountComposites()) {
                // The last composite takes whatever income is left so rounding does not lose any amount
                if (totalDiscountMoneyRemain.compareTo(composite.getDiscountMoney()) == 0) {
                    applyIncomeToComposite(composite, incomeValueRemain);
                } else {
                    // Saved before the call because applyIncomeToComposite overwrites the discount
                    // money, and the remaining total must shrink by the pre-income amount for the
                    // last-composite test to match.
                    BigDecimal originalDiscountMoney = composite.getDiscountMoney();
                    // Uses the full income and full total rather than the remainders, so every
                    // share stays proportional to the original amounts.
                    BigDecimal allocated = DiscountMath.roundMoney(DiscountMath.divideMoney(incomeValue.multiply(composite.getDiscountMoney()), totalDiscountMoney, BigDecimal.ZERO));
                    applyIncomeToComposite(composite, allocated);
                    totalDiscountMoneyRemain = totalDiscountMoneyRemain.subtract(originalDiscountMoney);
                    incomeValueRemain = incomeValueRemain.subtract(allocated);
                }
            }
        }
    }

    /**
     * Per-coupon income value times the number of distinct keys in the used-coupon map; two used
     * coupons at 5 each give 10.
     */
    private BigDecimal calculateIncome(DiscountConfiguration config, BigDecimal totalDiscountMoney) {
        int couponUseCount = config.getUsedCouponDiscountMoneys().keySet().size();
        return config.getConfiguration().getPromotionCoupon().getCouponIncomeValue().multiply(new BigDecimal(couponUseCount));
    }

    private BigDecimal sumGroupDiscounts(DiscountConfiguration discountConfiguration) {
        BigDecimal totalDiscountMoney = BigDecimal.ZERO;
        for (DiscountCompositeGroup discountCompositeGroup : discountConfiguration.getDiscountCompositeGroups()) {
            totalDiscountMoney = totalDiscountMoney.add(discountCompositeGroup.getTotalDiscountMoney());
        }
        return totalDiscountMoney;
    }

    /**
     * With PERCENT_BASE at 100, money 30, quantity 2 and income 3 become money 27, unit price 13.5
     * and discount 10. The basket item then receives the money and price differences against the
     * saved busi values.
     */
    private void applyIncomeToComposite(DiscountComposite discountComposite, BigDecimal income) {
        discountComposite.setOpenIncome(true);
        discountComposite.setBusiDiscountMoney(discountComposite.getDiscountMoney());
        discountComposite.setBusiDiscountPrice(discountComposite.getDiscountPrice());
        discountComposite.setBusiDiscount(discountComposite.getDiscount());
        discountComposite.setDiscountMoney(discountComposite.getBusiDiscountMoney().subtract(income));
        discountComposite.setDiscountPrice(DiscountMath.toPrice(DiscountMath.divideMoney(discountComposite.getDiscountMoney(), discountComposite.getQuantity(), BigDecimal.ZERO)));
        discountComposite.setDiscount(DiscountMath.toPercent(DiscountMath.divideMoney(income, discountComposite.getBusiDiscountMoney(), BigDecimal.ONE).multiply(DiscountMath.PERCENT_BASE)));
        discountComposite.getBasketItem().shareDiscount(discountComposite.getDiscountCompositeGroup().getDiscountModel(), discountComposite.getDiscountMode(), discountComposite.getSubjectType(), discountComposite.getDiscountMoney().subtract(discountComposite.getBusiDiscountMoney()), discountComposite.getDiscountPrice().subtract(discountComposite.getBusiDiscountPrice()));
    }
}
