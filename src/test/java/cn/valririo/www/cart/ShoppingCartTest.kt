package cn.valririo.www.cart

import cn.garravan.valririo.checkout.CheckoutDb
import cn.garravan.valririo.checkout.CheckoutDb.product
import cn.valririo.www.app.RamStatic
import cn.valririo.www.vo.SdkProduct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class ShoppingCartTest {
    @Before fun setUp() = CheckoutDb.start()

    @Test fun roundByModeFollowsNumberMode() {
        assertEquals("12.4", ShoppingCart.roundByMode(2, BigDecimal("12.35")).toPlainString())
        assertEquals("12.3", ShoppingCart.roundByMode(3, BigDecimal("12.39")).toPlainString())
        assertEquals("12.34", ShoppingCart.roundByMode(4, BigDecimal("12.349")).toPlainString())
        assertEquals("12.35", ShoppingCart.roundByMode(1, BigDecimal("12.345")).toPlainString())
        assertEquals(BigDecimal.ZERO, ShoppingCart.roundByMode(1, null))
    }

    @Test fun categoryModeSaleTypes() {
        assertTrue(listOf(1, 2, 6, 13).all { ShoppingCart.isSaleModeType(it) })
        assertFalse(ShoppingCart.isSaleModeType(5))
    }

    @Test fun attributeTextDropsFlagsAndJoins() {
        val p = SdkProduct(1).apply { attribute1 = "Red"; attribute2 = "y" }
        assertEquals("Red", ShoppingCart.getAttributeText(p, false))
        p.attribute2 = "XL"
        assertEquals("Red,XL", ShoppingCart.getAttributeText(p, false))
    }

    @Test fun comboLinesOfOneBatchPackTogether() {
        val items = listOf(product(11, "10.00"), product(12, "5.00"), product(13, "1.00")).map { p ->
            if (p.sdkProduct.uid != 13L) { p.groupUid = 501L; p.groupBatchUId = 77L; p.ticketItemPackage = cn.valririo.www.vo.TicketItemPackage(BigDecimal.ONE).apply { groupPromotionRuleUid = 501L } }
            DiscountCalculator.createBasketItem(p, null)
        }.toMutableList()
        val packs = RamStatic.sdkData.packComboItems(items)
        assertEquals(1, packs.size)
        assertEquals(501L, packs[0].promotionRuleUid)
        assertEquals(listOf(11L, 12L), packs[0].basketItems.map { it.productUid }.sorted())
    }
}
