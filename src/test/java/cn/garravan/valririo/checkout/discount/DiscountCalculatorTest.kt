package cn.garravan.valririo.checkout.discount

import cn.garravan.valririo.checkout.CheckoutDb
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class DiscountCalculatorTest {
    @Before fun setUp() = CheckoutDb.start()

    @Test fun productDiscountRuleFromDatabaseLowersTotal() {
        CheckoutDb.rule(101, "PromotionProductDiscount")
        CheckoutDb.insert("promotionproductdiscount", mapOf("uid" to 1, "userId" to 1, "productUid" to 11, "discount" to "80", "promotionRuleUid" to 101))
        val basket = CheckoutDb.calc(listOf(CheckoutDb.product(11, "10.00", "2"), CheckoutDb.product(12, "5.00")))
        assertEquals(0, BigDecimal("21.00").compareTo(basket.roundedTotalAmount))
    }
}
