/*
 * Robolectric tests for the cart logic reached through the shared RamStatic.sdkData and the static
 * ShoppingCart helpers: rounding by number mode, sale-mode types, attribute text, combo packing,
 * stock checks, grouping calculated lines, voiding a sale and building the sale screen's
 * catalogue. Every test touches process-wide state (RamStatic, AppStatic, AppSettings) and the
 * test database, so setUp restarts CheckoutDb before each one. A test that switches a global
 * setting puts it back in a finally block. Amounts are BigDecimal throughout and are checked as
 * plain strings or through compareTo, so a different scale does not make a test fail.
 */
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
    /**
     * CheckoutDb.start runs before every test so each one begins on the rules and rows it sets up
     * itself, not on what an earlier test left.
     */
    @Before fun setUp() = CheckoutDb.start()

    /**
     * Each mode picks a scale and a rounding. Mode 2 rounds 12.35 to one place, giving 12.4. Mode
     * 3 cuts 12.39 to 12.3. Mode 4 cuts 12.349 to 12.34. Mode 1 rounds the half up, so 12.345
     * becomes 12.35. A null amount comes back as BigDecimal.ZERO rather than failing.
     */
    @Test fun roundByModeFollowsNumberMode() {
        assertEquals("12.4", ShoppingCart.roundByMode(2, BigDecimal("12.35")).toPlainString())
        assertEquals("12.3", ShoppingCart.roundByMode(3, BigDecimal("12.39")).toPlainString())
        assertEquals("12.34", ShoppingCart.roundByMode(4, BigDecimal("12.349")).toPlainString())
        assertEquals("12.35", ShoppingCart.roundByMode(1, BigDecimal("12.345")).toPlainString())
        assertEquals(BigDecimal.ZERO, ShoppingCart.roundByMode(1, null))
    }

    /**
     * Sale modes 1, 2, 6 and 13 count as sale-mode types and 5 does not; only these five values
     * are pinned here.
     */
    @Test fun categoryModeSaleTypes() {
        assertTrue(listOf(1, 2, 6, 13).all { ShoppingCart.isSaleModeType(it) })
        assertFalse(ShoppingCart.isSaleModeType(5))
    }

    /**
     * The second argument is false in both calls. The value "y" in attribute2 is left out of the
     * text, while a real value such as "XL" is joined after attribute1 with a comma and no space.
     */
    @Test fun attributeTextDropsFlagsAndJoins() {
        val p = SdkProduct(1).apply { attribute1 = "Red"; attribute2 = "y" }
        assertEquals("Red", ShoppingCart.getAttributeText(p, false))
        p.attribute2 = "XL"
        assertEquals("Red,XL", ShoppingCart.getAttributeText(p, false))
    }

    /**
     * Products 11 and 12 get the same group uid 501, batch 77 and a package carrying rule 501,
     * while product 13 gets none. packComboItems must therefore give exactly one pack, for rule
     * 501, holding only the two marked lines.
     */
    @Test fun comboLinesOfOneBatchPackTogether() {
        val items = listOf(product(11, "10.00"), product(12, "5.00"), product(13, "1.00")).map { p ->
            if (p.sdkProduct.uid != 13L) { p.groupUid = 501L; p.groupBatchUId = 77L; p.ticketItemPackage = cn.valririo.www.vo.TicketItemPackage(BigDecimal.ONE).apply { groupPromotionRuleUid = 501L } }
            // Lines go through DiscountCalculator.createBasketItem, so packing works on the same
            // basket items the calculator builds.
            DiscountCalculator.createBasketItem(p, null)
        }.toMutableList()
        val packs = RamStatic.sdkData.packComboItems(items)
        assertEquals(1, packs.size)
        assertEquals(501L, packs[0].promotionRuleUid)
        assertEquals(listOf(11L, 12L), packs[0].basketItems.map { it.productUid }.sorted())
    }

    /** Stock is checked in sale mode 1 when negative stock is off: cart quantity plus the new one against stock. */
    @Test fun checkStockCountsWhatIsAlreadyInTheCart() {
        // cart is the shared RamStatic.sdkData; the line added to its cartState below counts in
        // every check that follows in this test.
        val cart = RamStatic.sdkData
        // Setting 1 turns negative stock off, so checkStock compares the stock with what the cart
        // would then hold.
        RamStatic.userOption.stockBelowZero = 1
        val sdk = SdkProduct(11).apply { barcode = "b11"; stock = BigDecimal("10") }
        // Worked case: stock is 10 and 4 are already in the cart. Adding 6 reaches exactly 10 and
        // passes, while adding 7 would need 11 and fails.
        cart.cartState.productList.add(cn.valririo.www.mo.Product(sdk, BigDecimal("4")))
        assertTrue(cart.checkStock(sdk, BigDecimal("6")).isResult)
        assertFalse(cart.checkStock(sdk, BigDecimal("7")).isResult)
        sdk.noStock = 1 // no stock limit
        // hasEnoughStock answers with a Boolean where checkStock returns a result object; with
        // noStock set it accepts 7 although 4 + 7 exceeds the stock of 10.
        assertTrue(cart.hasEnoughStock(sdk, BigDecimal("7")))
        sdk.noStock = 0
        RamStatic.userOption.stockBelowZero = 0 // negative stock allowed: no check
        // Even 70 against a stock of 10 passes once negative stock is allowed.
        assertTrue(cart.hasEnoughStock(sdk, BigDecimal("70")))
    }

    /** Calculated basket lines become cart lines: a combo's lines in one group at the combo price, the rest alone. */
    @Test fun buildGroupProductsGroupsComboLines() {
        // Rule 501 is a combo rule. Its group 511 costs 12.00 and holds one each of products 11
        // and 12, while product 13 belongs to no combo.
        CheckoutDb.rule(501, "PromotionCombo")
        CheckoutDb.insert("promotionComboGroup", mapOf("uid" to 511, "userId" to 1, "promotionRuleUid" to 501, "comboName" to "set", "comboPrice" to "12.00"))
        CheckoutDb.insert("promotioncombo", mapOf("uid" to 1, "userId" to 1, "promotionRuleUid" to 501, "productUid" to 11, "productQuantity" to 1, "promotionComboGroupUid" to 511))
        CheckoutDb.insert("promotioncombo", mapOf("uid" to 2, "userId" to 1, "promotionRuleUid" to 501, "productUid" to 12, "productQuantity" to 1, "promotionComboGroupUid" to 511))
        val products = listOf(product(11, "10.00"), product(12, "5.00"), product(13, "3.00"))
        // CheckoutDb.calc runs the calculation on the three products, and buildGroupProducts turns
        // its result back into cart groups, matched against the same product list.
        val groups = ShoppingCart.buildGroupProducts(CheckoutDb.calc(products), products)
        val combo = groups.single { it.groupType == "PROMOTION_COMBO" }
        assertEquals("set", combo.groupName)
        assertEquals(listOf(11L, 12L), combo.groupProducts.map { it.sdkProduct.uid }.sorted())
        assertEquals(0, BigDecimal.ONE.compareTo(combo.groupQty))
        // The combo's lines are listed at 10.00 and 5.00, 15.00 together, yet their amounts must
        // add up to the combo price of 12.00. Only the sum is checked, not how the 3.00 is divided
        // between them.
        assertEquals("12.00", combo.groupProducts.sumOf { it.amount }.setScale(2).toPlainString())
        val single = groups.single { it.groupType != "PROMOTION_COMBO" }
        // Product 13 becomes a group of its own, with itself as main product, and keeps its full
        // 3.00.
        assertEquals(13L, single.mainProduct.sdkProduct.uid)
        assertEquals("3.00", single.mainProduct.amount.setScale(2).toPlainString())
    }

    /** Voiding a sale: marked reversed once, stored as a reversal to send, shift totals taken back, pass uses returned. */
    @Test fun reverseTicketVoidsSaleAndReturnsPassUses() {
        // Pass 81 of customer 5 starts with 3 uses left; the void must give back the uses the pass
        // line consumed.
        CheckoutDb.insert("customerPassProduct", mapOf("uid" to 81, "userId" to 1, "customerUid" to 5, "passProductUid" to 71, "availableTimes" to 3))
        // A new CashierData for cashier 3 is put in AppStatic, so the shift totals the void
        // changes are read from this object afterwards.
        cn.valririo.www.app.AppStatic.cashierData = cn.valririo.www.mo.CashierData(cn.valririo.www.vo.SdkCashier(3))
        val sdkTicket = cn.valririo.www.vo.SdkTicket(700, cn.valririo.www.vo.SdkCashier(3), cn.valririo.www.vo.SdkCustomer(5L).apply { point = BigDecimal.ZERO; discount = BigDecimal("100"); money = BigDecimal.ZERO; subsidyBalance = BigDecimal.ZERO }, null, "S700",
            "2024-01-01 10:00:00", BigDecimal("25"), BigDecimal.ZERO, BigDecimal("100"), BigDecimal.ZERO, "cash", 0, 0, 0, null, null)
            .apply { taxFee = BigDecimal.ZERO; serviceFee = BigDecimal.ZERO; shippingFee = BigDecimal.ZERO; gratuity = BigDecimal.ZERO; creditAmount = BigDecimal.ZERO }
        val ticket = cn.valririo.www.mo.Ticket(sdkTicket, BigDecimal("20"), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 0, 0)
        ticket.customerRewardPoint = BigDecimal.ZERO; ticket.appliedMoneyFromCustomerPoint = BigDecimal.ZERO
        // The ticket is paid 20 in cash and 5 through the pass method, 25 together, matching the
        // amount on sdkTicket.
        ticket.sdkTicketpayments = listOf(
            cn.valririo.www.vo.SdkTicketPayment().apply { payMethod = "cash"; amount = BigDecimal("20") },
            cn.valririo.www.vo.SdkTicketPayment().apply { payMethod = "次卡"; amount = BigDecimal("5") })
        // The ticket is stored first so the void has a row to update; it is read back later by its
        // sn, S700.
        cn.valririo.www.database.TicketDao.getInstance().insertTicket(ticket)
        val passItem = cn.valririo.www.vo.SdkTicketItem(1).apply {
            quantity = BigDecimal("2")
            // This discount type marks the item as paid by a customer pass, and the cost's uid 81
            // points at the pass row inserted above.
            discountTypes = listOf(cn.garravan.valririo.checkout.vo.DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name)
            sdkCustomerPassProductCost = cn.valririo.www.vo.SdkCustomerPassProductCost().apply { uid = 81 }
        }

        // reverseTicket gets the ticket together with the items whose pass uses go back.
        RamStatic.sdkData.reverseTicket(ticket, listOf(passItem))
        RamStatic.sdkData.reverseTicket(ticket, listOf(passItem)) // a second void changes nothing

        // After two calls reversed is still 1 and delOddNum is 1, which shows the second call
        // counted nothing again.
        assertEquals(1, ticket.sdkTicket.reversed)
        val stored = cn.valririo.www.database.TicketDao.getInstance().queryTickets("sn=?", arrayOf("S700")).single()
        assertEquals(5, stored.sentState) // unsent ticket: to be sent as a reversal
        val shift = cn.valririo.www.app.AppStatic.cashierData
        assertEquals("-20", shift.saleAmount.stripTrailingZeros().toPlainString()) // the pass-paid 5 was never cash
        assertEquals(1, shift.delOddNum)
        val pass = cn.valririo.www.database.CustomerPassProductDao.getInstance().query("uid=?", arrayOf("81")).single()
        // 3 uses left plus the pass item's quantity of 2 gives 5; a second return would have made
        // 7.
        assertEquals(5, pass.availableTimes)
    }

    /**
     * The sale screen's catalogue: the virtual combo category first, then the top categories;
     * for company "elc" categories (and children) without products are dropped and the pass category too.
     */
    @Test fun loadCategoryBuildsCatalogueWithoutEmptyCategories() {
        val dao = cn.valririo.www.database.CategoryDao.getInstance()
        fun category(uid: Long, parent: Long = 0) = dao.insertCategory(cn.valririo.www.vo.SdkCategory(uid).apply { parentUid = parent; name = "c$uid"; enable = 1 })
        // Categories 7, 8 and 9 are top level; 10 and 14 are children of 9.
        category(7); category(8); category(9); category(10, 9); category(14, 9)
        fun stored(uid: Long, category: Long, pass: Boolean = false) = cn.valririo.www.database.ProductDao.getInstance().insertProduct(SdkProduct(uid).apply {
            name = "p$uid"; barcode = "b$uid"; sellPrice = BigDecimal("1"); buyPrice = BigDecimal("1"); stock = BigDecimal.TEN; enable = 1
            sdkCategory = cn.valririo.www.vo.SdkCategory(category)
        }, 0, false)
        // Only category 7 and child 10 get products. That leaves 8 and 14 empty, and 9 survives
        // only through its child 10.
        stored(11, 7); stored(13, 10)
        CheckoutDb.rule(501, "PromotionCombo")
        // showInCategory 1 lets combo group 511 appear in the catalogue, which puts the combo
        // entry, uid -998 here, ahead of the real categories.
        CheckoutDb.insert("promotionComboGroup", mapOf("uid" to 511, "userId" to 1, "promotionRuleUid" to 501, "comboName" to "set", "comboPrice" to "12.00", "showInCategory" to 1))
        // AppSettings.company is process-wide, so it is saved here and put back in the finally
        // block even when loadCategory throws.
        val company = cn.valririo.www.app.AppSettings.company
        cn.valririo.www.app.AppSettings.company = "elc"
        try {
            RamStatic.sdkData.loadCategory()
        } finally {
            cn.valririo.www.app.AppSettings.company = company
        }
        // The expected order is the combo entry, then 7 and 9, with 8 dropped as empty. The
        // children map holds only 10 under 9, so empty 14 is dropped as well.
        assertEquals(listOf(-998L, 7L, 9L), RamStatic.categoryOptions.map { it.sdkCategory.uid })
        assertEquals(listOf(10L), RamStatic.categoryOptionsByCustomer[9L]!!.map { it.sdkCategory.uid })
    }
}
