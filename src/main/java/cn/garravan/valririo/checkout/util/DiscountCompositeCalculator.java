/*
 * Fills the missing discount fields of a DiscountComposite from the one already known. The
 * composite's credential values and quantity are the base. Discount money, per-unit discount price
 * and the rate stored as the percent kept are kept consistent. All three methods change the
 * composite in place and return nothing.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.vo.DiscountComposite;

import java.math.BigDecimal;

/**
 * 由一个已知量（折扣金额、折扣单价或折扣率）推算 DiscountComposite 的其余折扣字段，基于其凭证金额/单价与数量。
 */
public class DiscountCompositeCalculator {

    /**
     * From the discount money: per-unit discount price and the discount rate.
     */
    public static void calculateByMoney(DiscountComposite composite) {
        BigDecimal quantity = composite.getQuantity();
        // Zero or null quantity gives a discount price of zero. Otherwise, with discount money 5
        // and quantity 2, the price is 2.50.
        composite.setDiscountPrice(DiscountMath.roundPrice(
                DiscountMath.divideMoney(composite.getDiscountMoney(), quantity, BigDecimal.ZERO)));
        // With credential money 20 and discount money 5, the rate is (20 - 5) / 20 * 100 = 75.00
        // kept.
        composite.setDiscount(rate(composite.getCredentialMoney(), composite.getDiscountMoney()));
    }

    /**
     * From the per-unit discount price: discount money and the discount rate.
     */
    public static void calculateByPrice(DiscountComposite composite) {
        composite.setDiscountMoney(DiscountMath.roundMoney(composite.getDiscountPrice().multiply(composite.getQuantity())));
        composite.setDiscount(rate(composite.getCredentialPrice(), composite.getDiscountPrice()));
    }

    /**
     * From the discount rate (percent kept): discount price and money of the credential amounts.
     * Without a rate nothing is discounted.
     */
    public static void calculateOther(DiscountComposite composite) {
        BigDecimal discount = composite.getDiscount() == null ? DiscountMath.FULL_DISCOUNT : composite.getDiscount();
        // The division uses rounding mode 4, which is HALF_UP, at CALC_SCALE digits. For example,
        // 80 gives 0.80000000.
        BigDecimal ratio = discount.divide(DiscountMath.PERCENT_BASE, DiscountMath.CALC_SCALE, 4);
        // With credential price 10, quantity 3, credential money 30 and rate 80: kept price 8.00,
        // kept money 24.00, discount price 2.00, discount money 6.00.
        BigDecimal keptPrice = DiscountMath.roundPrice(composite.getCredentialPrice().multiply(ratio));
        BigDecimal keptMoney = DiscountMath.roundMoney(keptPrice.multiply(composite.getQuantity()));
        composite.setDiscountPrice(composite.getCredentialPrice().subtract(keptPrice));
        // Discount money is held at zero or above when rounding makes the kept money exceed the
        // credential money.
        composite.setDiscountMoney(composite.getCredentialMoney().subtract(keptMoney).max(BigDecimal.ZERO));
    }

    private static BigDecimal rate(BigDecimal credential, BigDecimal discounted) {
        // A zero or null credential returns the full rate of 100 instead of dividing by zero.
        if (credential == null || credential.compareTo(BigDecimal.ZERO) == 0) {
            return DiscountMath.FULL_DISCOUNT;
        }
        return DiscountMath.roundDiscount(credential.subtract(discounted)
                .divide(credential, DiscountMath.CALC_SCALE, 4).multiply(DiscountMath.PERCENT_BASE));
    }
}
