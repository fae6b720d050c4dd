/*
 * Checks how tax, service fee and cash rounding come out of one calculated basket, and how a user
 * config switch changes the base of the fee. After CheckoutDb.start() the test sets rates on
 * RamStatic.userOption, then calls updateRoundingType again so that the new rounding setting holds
 * before calc runs.
 */
package cn.garravan.valririo.checkout.discount

import cn.garravan.valririo.checkout.CheckoutDb
import cn.garravan.valririo.checkout.CheckoutDb.calc
import cn.garravan.valririo.checkout.CheckoutDb.insert
import cn.garravan.valririo.checkout.CheckoutDb.product
import cn.garravan.valririo.checkout.CheckoutDb.rule
import cn.valririo.www.app.RamStatic
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** Goods tax, service fee, tax on the fee and cash rounding of the calculated basket. */
@RunWith(RobolectricTestRunner::class)
class DiscountBasketTest {
    @Before fun setUp() = CheckoutDb.start()

    /**
     * setScale(2) without a rounding mode throws ArithmeticException when a value needs more than
     * two decimals, so each comparison also checks that the result is already in cents.
     */
    private fun s(v: BigDecimal) = v.setScale(2).toPlainString()

    @Test fun taxServiceFeeAndRounding() {
        RamStatic.userOption.taxFeeRate = BigDecimal("10")
        RamStatic.userOption.serviceFeeRate = BigDecimal("10")
        RamStatic.userOption.balanceRoundingJiao = 1
        // The rounding type is derived from the options, so this call must follow the
        // balanceRoundingJiao change.
        RamStatic.updateRoundingType(RamStatic.userOption)
        insert("userconfig", mapOf("userId" to 1, "configTypeNumber" to 132, "configValue" to "1")) // fee is taxed
        rule(101, "PromotionProductDiscount")
        // A discount of 50 halves product 11 from 10.66 to 5.33; product 12 has no rule and stays
        // at 3.67.
        insert("promotionproductdiscount", mapOf("uid" to 1, "userId" to 1, "productUid" to 11, "discount" to "50", "promotionRuleUid" to 101))
        val cart = listOf(product(11, "10.66"), product(12, "3.67"))

        // Goods 5.33 + 3.67 = 9.00 with tax 0.53 + 0.37; fee 10% of the discounted 9.00, taxed 0.09.
        var basket = calc(cart)
        assertEquals("0.90", s(basket.serviceFee))
        // The 0.99 is the goods tax of 0.90 plus the 0.09 on the fee.
        assertEquals("0.99", s(basket.taxFee))
        // 9.00 + 0.90 + 0.99 = 10.89.
        assertEquals("10.89", s(basket.roundedTotalAmount))
        assertEquals("-0.01", s(basket.rounding)) // to the jiao: 10.90

        // Switch 151 = 1: the fee is taken on the original 14.33.
        insert("userconfig", mapOf("userId" to 1, "configTypeNumber" to 151, "configValue" to "1"))
        basket = calc(cart)
        // 10% of 14.33 is 1.433, which comes out as 1.43.
        assertEquals("1.43", s(basket.serviceFee))
        // The goods tax of 0.90 plus 10% of the 1.43 fee (0.143) gives 1.043, shown as 1.04.
        assertEquals("1.04", s(basket.taxFee))
        // 9.00 + 1.43 + 1.04 = 11.47.
        assertEquals("11.47", s(basket.roundedTotalAmount))
        // As with 10.89, the value is the total minus its jiao-rounded amount: 11.47 - 11.50 =
        // -0.03.
        assertEquals("-0.03", s(basket.rounding))
    }
}
