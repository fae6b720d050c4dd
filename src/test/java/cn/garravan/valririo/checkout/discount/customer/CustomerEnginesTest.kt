/*
 * Checks customer-side results of the mode 3 calculation: a member discount on flagged products, a
 * whole-order rate, reward points under two point rules, and pass products paying for their
 * product. Each test starts from CheckoutDb.start(), and most pass the member() customer to calc.
 * Points come from the single customerpointrule row that pointRule inserts.
 */
package cn.garravan.valririo.checkout.discount.customer

import cn.garravan.valririo.checkout.CheckoutDb
import cn.garravan.valririo.checkout.CheckoutDb.calc
import cn.garravan.valririo.checkout.CheckoutDb.insert
import cn.garravan.valririo.checkout.CheckoutDb.product
import cn.valririo.www.app.RamStatic
import cn.valririo.www.cart.DiscountCalculator
import cn.valririo.www.vo.SdkCustomer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** Customer discount, whole-order discount and member points, through the cart's calculation. */
@RunWith(RobolectricTestRunner::class)
class CustomerEnginesTest {
    @Before fun setUp() = CheckoutDb.start()

    /**
     * Customer 5 has a discount of 90; uid 5 matches the customerUid in the pass test's row.
     */
    private fun member() = SdkCustomer(5L).apply { discount = BigDecimal("90"); point = BigDecimal.ZERO; number = "M5" }

    @Test fun customerDiscountAppliesToDiscountableProducts() {
        // The customer discount on the cart state is set to 90 as well as the member's.
        RamStatic.sdkData.cartState.customerDiscount = BigDecimal("90")
        // Only products with isCustomerDiscount 1 get the rate: 10.00 at 90% is 9.00, and adding
        // the undiscounted 5.00 gives 14.00.
        val discounted = product(11, "10.00").apply { sdkProduct.isCustomerDiscount = 1 }
        val basket = calc(listOf(discounted, product(12, "5.00")), member())
        assertEquals("14.00", basket.roundedTotalAmount.setScale(2).toPlainString())
    }

    @Test fun entireOrderDiscount() {
        // A fifth argument of 80 takes 20% off: 2 x 10.00 = 20.00 becomes 16.00.
        val basket = DiscountCalculator.forMode(3).calculate(listOf(product(11, "10.00", "2")), null, false, null, BigDecimal("80"), true)
        assertEquals("16.00", basket.roundedTotalAmount.setScale(2).toPlainString())
    }

    /**
     * type and amountPerPoint fill pointRewardType and amountExchangePoint; uid is always 1, so
     * each test has one rule row.
     */
    private fun pointRule(type: Int, amountPerPoint: String) = insert("customerpointrule", mapOf("uid" to 1, "userId" to 1,
        "enablePointReward" to 1, "pointRewardType" to type, "amountExchangePoint" to amountPerPoint))

    @Test fun pointsPerAmountRoundDown() {
        pointRule(1, "10")
        // 10 x 9.55 = 95.50, and under type 1, 95.50 / 10 = 9.55 points is cut down to 9.
        val basket = calc(listOf(product(11, "9.55", "10")), member())
        assertEquals(0, BigDecimal("9").compareTo(basket.customerRewardPoint))
    }

    @Test fun scaledPointsKeepFraction() {
        pointRule(2, "10")
        // Type 2 keeps the fraction: 95.50 / 10 = 9.55.
        val basket = calc(listOf(product(11, "9.55", "10")), member())
        assertEquals(0, BigDecimal("9.55").compareTo(basket.customerRewardPoint))
    }

    @Test fun noPointsWithoutCustomerOrRule() {
        // No point rule row exists, so even a member earns 0.
        assertEquals(0, BigDecimal.ZERO.compareTo(calc(listOf(product(11, "50.00")), member()).customerRewardPoint))
    }

    /** A bought pass product pays its product at its per-use share; that part stays out of cash rounding. */
    @Test fun passProductPaysItsProduct() {
        // Pass 71 gives product 11 ten uses for 100, and customer 5 holds it with all ten uses
        // left.
        insert("passproduct", mapOf("uid" to 71, "userId" to 1, "productUid" to 11, "times" to 10, "price" to "100", "enable" to 1))
        insert("customerPassProduct", mapOf("uid" to 81, "userId" to 1, "customerUid" to 5, "passProductUid" to 71,
            "availableTimes" to 10, "buyPrice" to "100", "buyAvailableTimes" to 10, "buyDate" to "2020-01-01 00:00:00"))
        // Set directly instead of through updateRoundingType, so this calculation rounds to the
        // yuan.
        RamStatic.roundingType = cn.garravan.valririo.checkout.vo.RoundingType.ROUNDING_YUAN
        // Two uses of product 11 at 30.00 each, plus 5.30 of product 12.
        val basket = calc(listOf(product(11, "30.00", "2"), product(12, "5.30")), member())
        // 100 over 10 uses: each use of product 11 is paid 10.00 by the pass.
        assertEquals("20.00", basket.customerPassProductTotal.setScale(2).toPlainString())
        // 20.00 paid by the pass plus 5.30 for product 12: product 11 counts at the pass's 10.00
        // per use, not at 30.00.
        assertEquals("25.30", basket.roundedTotalAmount.setScale(2).toPlainString())
        assertEquals("0.30", basket.rounding.setScale(2).toPlainString()) // only the 5.30 is rounded
    }
}
