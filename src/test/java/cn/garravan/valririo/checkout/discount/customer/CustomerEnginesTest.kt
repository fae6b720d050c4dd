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

    private fun member() = SdkCustomer(5L).apply { discount = BigDecimal("90"); point = BigDecimal.ZERO; number = "M5" }

    @Test fun customerDiscountAppliesToDiscountableProducts() {
        RamStatic.sdkData.cartState.customerDiscount = BigDecimal("90")
        val discounted = product(11, "10.00").apply { sdkProduct.isCustomerDiscount = 1 }
        val basket = calc(listOf(discounted, product(12, "5.00")), member())
        assertEquals("14.00", basket.roundedTotalAmount.setScale(2).toPlainString())
    }

    @Test fun entireOrderDiscount() {
        val basket = DiscountCalculator.forMode(3).calculate(listOf(product(11, "10.00", "2")), null, false, null, BigDecimal("80"), true)
        assertEquals("16.00", basket.roundedTotalAmount.setScale(2).toPlainString())
    }

    private fun pointRule(type: Int, amountPerPoint: String) = insert("customerpointrule", mapOf("uid" to 1, "userId" to 1,
        "enablePointReward" to 1, "pointRewardType" to type, "amountExchangePoint" to amountPerPoint))

    @Test fun pointsPerAmountRoundDown() {
        pointRule(1, "10")
        val basket = calc(listOf(product(11, "9.55", "10")), member())
        assertEquals(0, BigDecimal("9").compareTo(basket.customerRewardPoint))
    }

    @Test fun scaledPointsKeepFraction() {
        pointRule(2, "10")
        val basket = calc(listOf(product(11, "9.55", "10")), member())
        assertEquals(0, BigDecimal("9.55").compareTo(basket.customerRewardPoint))
    }

    @Test fun noPointsWithoutCustomerOrRule() {
        assertEquals(0, BigDecimal.ZERO.compareTo(calc(listOf(product(11, "50.00")), member()).customerRewardPoint))
    }
}
