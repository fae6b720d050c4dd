/*
 * Checks PromotionCalculator against product-discount rules written straight into the checkout
 * database. setUp starts CheckoutDb and stores three enabled products: 11 at 10.00 and 12 at 20.00
 * in category 7, and 13 at 30.00 in category 8. Each test inserts a PromotionProductDiscount rule
 * and its discount rows, then compares promoted amounts at scale 2 as plain strings.
 */
package cn.valririo.www.promotion

import cn.garravan.valririo.checkout.CheckoutDb
import cn.garravan.valririo.checkout.CheckoutDb.insert
import cn.garravan.valririo.checkout.CheckoutDb.rule
import cn.garravan.valririo.checkout.discount.filter.PromotionRuleLoader
import cn.valririo.www.database.ProductDao
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkProduct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.util.Date

/** Promotion prices of catalogue products from the product-discount rules. */
@RunWith(RobolectricTestRunner::class)
class PromotionCalculatorTest {
    @Before fun setUp() {
        CheckoutDb.start()
        stored(11, "10.00", 7); stored(12, "20.00", 7); stored(13, "30.00", 8)
    }

    private fun stored(uid: Long, price: String, category: Long) = ProductDao.getInstance().insertProduct(SdkProduct(uid).apply {
        name = "p$uid"; barcode = "b$uid"; sellPrice = BigDecimal(price); buyPrice = BigDecimal.ONE; stock = BigDecimal.TEN; enable = 1
        sdkCategory = SdkCategory(category); categoryUid = category
    }, 0, false)

    @Test fun promotedProductCarriesDiscountedAmount() {
        rule(101, "PromotionProductDiscount")
        // A discount of "80" on product 11 gives 10.00 × 80 / 100 = 8.00. Product 99 was never
        // stored, so no promoted product comes back for it.
        insert("promotionproductdiscount", mapOf("uid" to 1, "userId" to 1, "productUid" to 11, "discount" to "80", "promotionRuleUid" to 101))
        // setScale(2) has no rounding mode, so it throws unless the amount fits in two decimals;
        // the assertion therefore also demands an exact cent value.
        assertEquals("8.00", PromotionCalculator.getInstance().getPromotedProduct(11)!!.amount.setScale(2).toPlainString())
        assertNull(PromotionCalculator.getInstance().getPromotedProduct(99))
    }

    /** A selection-rule item (category 7 but not product 12) prices only the products it reaches. */
    @Test fun selectionRuleItemPricesProductsInScope() {
        rule(102, "PromotionProductDiscount")
        insert("PromotionProductSelectionRule", mapOf("uid" to 303, "userId" to 1, "isIncludeAll" to 0))
        insert("PromotionProductSelectionRuleItem", mapOf("uid" to 1, "userId" to 1, "productSelectionRuleUid" to 303, "entityType" to "category", "entityKey" to 7, "includeType" to 1))
        insert("PromotionProductSelectionRuleItem", mapOf("uid" to 2, "userId" to 1, "productSelectionRuleUid" to 303, "entityType" to "product", "entityKey" to 12, "includeType" to 0))
        // productUid 0 ties the discount to no single product, so its reach comes from selection
        // rule 303, which includes category 7 and excludes product 12.
        insert("promotionproductdiscount", mapOf("uid" to 1, "userId" to 1, "productUid" to 0, "discount" to "50", "promotionRuleUid" to 102, "promotionProductSelectionRuleUid" to 303))
        val calculator = PromotionCalculator.getInstance()
        val rules = PromotionRuleLoader.getInstance().loadRules(1, Date(), false, false)
        // The loaded rules first narrow the catalogue query, and applyPromotions then prices the
        // products it returned.
        val products = calculator.applyPromotions(calculator.querySdkProducts(rules, 0, 10, 0), rules)
        val amounts = products.associate { it.sdkProduct.uid to it.amount?.setScale(2)?.toPlainString() }
        // Product 11 gets 10.00 × 50 / 100 = 5.00. Product 12 is excluded and has no amount.
        // Product 13, in category 8, is not in the result at all.
        assertEquals(mapOf(11L to "5.00", 12L to null), amounts)
    }
}
