/*
 * Runs each promotion type through the cart calculation. Every test writes a rule header with
 * rule(), then the type's own rows with insert(), then prices a few products with calc() and
 * compares the rounded total. Rows link by uid: detail rows point at the rule uid, and group or
 * selection-rule uids tie item rows to their group. Each expected total follows from the prices
 * and quantities given to product().
 */
package cn.garravan.valririo.checkout.discount.redemption

import cn.garravan.valririo.checkout.CheckoutDb
import cn.garravan.valririo.checkout.CheckoutDb.calc
import cn.garravan.valririo.checkout.CheckoutDb.insert
import cn.garravan.valririo.checkout.CheckoutDb.product
import cn.garravan.valririo.checkout.CheckoutDb.rule
import cn.garravan.valririo.checkout.discount.DiscountBasket
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** Each promotion engine, fed by its rule rows in the local tables, through the cart's calculation. */
@RunWith(RobolectricTestRunner::class)
class RedemptionEnginesTest {
    @Before fun setUp() = CheckoutDb.start()

    /**
     * Comparing the plain string at scale 2 treats 27 and 27.00 alike, and setScale(2) throws
     * rather than rounds when more decimals remain.
     */
    private fun assertTotal(expected: String, basket: DiscountBasket) =
        assertEquals(expected, basket.roundedTotalAmount.setScale(2).toPlainString())

    /** A selection rule taking every product. */
    private fun allProducts(uid: Long) = insert("PromotionProductSelectionRule", mapOf("uid" to uid, "userId" to 1, "isIncludeAll" to 1))

    @Test fun gradientDiscountTakesHighestTierReached() {
        rule(201, "PromotionGradientDiscount")
        allProducts(301)
        insert("promotiongradientdiscount", mapOf("uid" to 211, "userId" to 1, "promotionRuleUid" to 201, "promotionProductSelectionRuleUid" to 301, "discountType" to 1, "preferentialType" to 0))
        insert("promotiongradientdiscountitem", mapOf("uid" to 1, "userId" to 1, "promotiongradientdiscountUid" to 211, "requireQuantity" to "20", "discount" to "90"))
        insert("promotiongradientdiscountitem", mapOf("uid" to 2, "userId" to 1, "promotiongradientdiscountUid" to 211, "requireQuantity" to "50", "discount" to "50"))
        // The line is 3 × 10.00 = 30.00. The expected 27.00 is 90 percent of it, the 20 tier's
        // rate; the 50 tier would have given 15.00.
        assertTotal("27.00", calc(listOf(product(11, "10.00", "3"))))
    }

    @Test fun secondItemAtHalfPrice() {
        rule(401, "PromotionSecondProductHalfPrice")
        insert("promotionsecondproducthalfpricegroup", mapOf("uid" to 411, "userId" to 1, "promotionRuleUid" to 401, "secondProductDiscount" to "50", "limitSameProduct" to 1))
        insert("promotionsecondproducthalfprice", mapOf("uid" to 1, "userId" to 1, "promotionRuleUid" to 401, "productUid" to 11, "promotionSecondProductHalfPriceGroupUid" to 411))
        // Of the two 10.00 units, the first stays at full price and the second drops to 50
        // percent: 10.00 + 5.00 = 15.00.
        assertTotal("15.00", calc(listOf(product(11, "10.00", "2"))))
    }

    @Test fun comboSellsGroupAtComboPrice() {
        rule(501, "PromotionCombo")
        insert("promotionComboGroup", mapOf("uid" to 511, "userId" to 1, "promotionRuleUid" to 501, "comboName" to "set", "comboPrice" to "12.00"))
        insert("promotioncombo", mapOf("uid" to 1, "userId" to 1, "promotionRuleUid" to 501, "productUid" to 11, "productQuantity" to 1, "promotionComboGroupUid" to 511))
        insert("promotioncombo", mapOf("uid" to 2, "userId" to 1, "promotionRuleUid" to 501, "productUid" to 12, "productQuantity" to 1, "promotionComboGroupUid" to 511))
        // The 10.00 + 5.00 for the two combo members is replaced by the combo price of 12.00.
        assertTotal("12.00", calc(listOf(product(11, "10.00"), product(12, "5.00"))))
    }

    @Test fun giftMakesGiftProductFree() {
        rule(601, "PromotionGift")
        insert("promotiongift", mapOf("uid" to 611, "userId" to 1, "promotionRuleUid" to 601, "basketProductsAndCount" to "11:2", "giftProductsAndCount" to "12:1"))
        // Two units of product 11 meet the 11:2 basket condition, so the one 5.00 unit of product
        // 12 is free, leaving 20.00.
        assertTotal("20.00", calc(listOf(product(11, "10.00", "2"), product(12, "5.00"))))
    }

    @Test fun productRedemptionGroupSellsItemAtRedemptionPriceOverThreshold() {
        rule(801, "PromotionProductRedemption")
        allProducts(302)
        // The redemption item row below points at this option package through
        // promotionOptionPackageUid.
        insert("promotionoptionpackage", mapOf("uid" to 821, "userId" to 1, "optionQuantity" to 1))
        insert("promotionproductredemptiongroup", mapOf("uid" to 811, "userId" to 1, "promotionRuleUid" to 801, "requireTotalAmount" to "20", "redemptionPrice" to "1.00", "promotionProductSelectionRuleUid" to 302, "limitTimes" to 1))
        insert("promotionproductredemptionnew", mapOf("uid" to 1, "userId" to 1, "promotionRuleUid" to 801, "promotionProductRedemptionGroupUid" to 811, "productUid" to 12, "promotionOptionPackageUid" to 821))
        // 2 × 10.00 reaches the 20 threshold, so product 12 sells at 1.00 instead of 5.00: 20.00 +
        // 1.00 = 21.00.
        assertTotal("21.00", calc(listOf(product(11, "10.00", "2"), product(12, "5.00"))))
    }

    @Test fun cashBackOverThreshold() {
        rule(901, "PromotionCashBack")
        allProducts(303)
        insert("promotionCashBack", mapOf("uid" to 911, "userId" to 1, "promotionRuleUid" to 901, "requireAmount" to "20", "backAmount" to "5", "promotionProductSelectionRuleUid" to 303))
        // 2 × 10.00 reaches the 20 threshold, and 5 back leaves 15.00.
        assertTotal("15.00", calc(listOf(product(11, "10.00", "2"))))
    }

    /** A selection rule by category with one product excepted: only the remaining lines count and get the cash back. */
    @Test fun selectionRuleIncludesCategoryExceptProduct() {
        rule(901, "PromotionCashBack")
        insert("PromotionProductSelectionRule", mapOf("uid" to 303, "userId" to 1, "isIncludeAll" to 0))
        insert("PromotionProductSelectionRuleItem", mapOf("uid" to 1, "userId" to 1, "productSelectionRuleUid" to 303, "entityType" to "category", "entityKey" to 7, "includeType" to 1))
        insert("PromotionProductSelectionRuleItem", mapOf("uid" to 2, "userId" to 1, "productSelectionRuleUid" to 303, "entityType" to "product", "entityKey" to 12, "includeType" to 0))
        insert("promotionCashBack", mapOf("uid" to 911, "userId" to 1, "promotionRuleUid" to 901, "requireAmount" to "20", "backAmount" to "5", "promotionProductSelectionRuleUid" to 303))
        // Sets the category on the product's SdkProduct so that the selection rule's category item
        // can match it.
        fun inCategory(p: cn.valririo.www.mo.Product, category: Long) = p.apply { sdkProduct.sdkCategory = cn.valririo.www.vo.SdkCategory(category) }
        val basket = calc(listOf(inCategory(product(11, "10.00", "2"), 7), inCategory(product(12, "30.00"), 7), inCategory(product(13, "30.00"), 8)))
        // Only product 11's 20.00 counts, because 12 is excepted and 13 is in category 8. That
        // meets the 20 threshold, so 80.00 less 5 gives 75.00.
        assertTotal("75.00", basket)
        val backed = basket.basketItems.filter { it.hasDiscountType(cn.garravan.valririo.checkout.vo.DiscountType.PROMOTION_CASH_BACK) }
        // The cash back is marked on the counted line only, not on product 12 or 13.
        assertEquals(listOf(11L), backed.map { it.productUid })
    }

    /**
     * The older redemption table (promotionproductredemption, "uid:count" list): over the threshold
     * one unit of the product is sold at the redemption price. The redemption item is valued at
     * the product's basket price; the threshold leaves that unit out.
     */
    @Test fun productRedemptionListSellsUnitAtRedemptionPrice() {
        rule(801, "PromotionProductRedemption")
        insert("promotionproductredemption", mapOf("uid" to 1, "userId" to "1", "promotionRuleUid" to 801,
            "requireTotalAmount" to "10", "redemptionPrice" to "1.00", "redemptionProductsAndCount" to "12:1"))
        // 3 x 5.00 leaves 10.00 beside the redeemed unit: that unit costs 1.00.
        val basket = calc(listOf(product(11, "10.00", "2"), product(12, "5.00", "3")))
        // 20.00 + 15.00 makes 35.00, and one unit of product 12 goes from 5.00 to 1.00, giving
        // 31.00.
        assertTotal("31.00", basket)
        // 2 x 5.00 leaves only 5.00: no redemption.
        assertTotal("30.00", calc(listOf(product(11, "10.00", "2"), product(12, "5.00", "2"))))
    }

    /** With two products in the list each one's share of the discount stays on that product's line. */
    @Test fun productRedemptionListOfTwoProducts() {
        // Full price is 3 × 5.00 + 5.00 = 20.00. One unit each of 12 and 13, together 10.00,
        // becomes 1.00, so 20.00 − 10.00 + 1.00 = 11.00.
        rule(801, "PromotionProductRedemption")
        insert("promotionproductredemption", mapOf("uid" to 1, "userId" to "1", "promotionRuleUid" to 801,
            "requireTotalAmount" to "10", "redemptionPrice" to "1.00", "redemptionProductsAndCount" to "12:1,13:1"))
        // 12 and 13 redeemed together for 1.00 instead of 10.00; 2 x 5.00 of product 12 reach the threshold.
        assertTotal("11.00", calc(listOf(product(12, "5.00", "3"), product(13, "5.00"))))
    }
}
