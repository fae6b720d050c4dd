/*
 * Runs DiscountCalculator in mode 3 over rule rows seeded through CheckoutDb, then checks totals
 * and per-line discounts. The helpers insert coupon rows, build the customer coupons the
 * calculation receives, and sum the discount composites of one type on a line. The coupon tests go
 * through calcWithCoupons, which passes the chosen coupons. The tests cover product discounts,
 * coupon-bound rules and their income split, stackable rules under the 1088 switch, and
 * stored-value card payment, weighed lines included.
 */
package cn.garravan.valririo.checkout.discount

import cn.garravan.valririo.checkout.CheckoutDb
import cn.garravan.valririo.checkout.CheckoutDb.calc
import cn.garravan.valririo.checkout.CheckoutDb.insert
import cn.garravan.valririo.checkout.CheckoutDb.product
import cn.garravan.valririo.checkout.CheckoutDb.rule
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.garravan.valririo.checkout.vo.ShoppingCard
import cn.valririo.www.app.RamStatic
import cn.valririo.www.cart.DiscountCalculator
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkPromotionCoupon
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/**
 * Robolectric supplies the Android runtime that QueueApp and the database need on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class DiscountCalculatorTest {
    @Before fun setUp() = CheckoutDb.start()

    @Test fun productDiscountRuleFromDatabaseLowersTotal() {
        CheckoutDb.rule(101, "PromotionProductDiscount")
        CheckoutDb.insert("promotionproductdiscount", mapOf("uid" to 1, "userId" to 1, "productUid" to 11, "discount" to "80", "promotionRuleUid" to 101))
        // Product 11 at 80% turns 2 x 10.00 into 16.00; product 12 has no rule, so the total is
        // 16.00 + 5.00 = 21.00.
        val basket = CheckoutDb.calc(listOf(CheckoutDb.product(11, "10.00", "2"), CheckoutDb.product(12, "5.00")))
        // compareTo ignores scale, so 21.00 matches the total whatever scale it carries.
        assertEquals(0, BigDecimal("21.00").compareTo(basket.roundedTotalAmount))
    }

    /**
     * Coupon rows are enabled and open over a wide window; extra is added with +, so its keys
     * override these defaults.
     */
    private fun coupon(uid: Long, extra: Map<String, Any?> = emptyMap()) = insert("promotionCoupon",
        mapOf("uid" to uid, "name" to "c$uid", "enable" to 1, "startDate" to "2000-01-01", "endDate" to "2099-12-31") + extra)

    /** A customer's coupon as the sale screen hands it to the cart's calculation. */
    private fun customerCoupon(uid: Long) =
        CustomerPromotionCoupon.Builder("CODE$uid", SdkPromotionCoupon().apply { this.uid = uid; endDate = "2099-12-31 00:00:00" }).create()

    private fun calcWithCoupons(products: List<Product>, vararg couponUids: Long) =
        DiscountCalculator.forMode(3).calculate(products, null, false, couponUids.map { customerCoupon(it) }, null, true)

    private fun discountMoney(basket: DiscountBasket, productUid: Long, type: DiscountType) = basket.basketItems
        .filter { it.productUid == productUid }.flatMap { it.discountComposites }.filter { it.discountType == type }
        .sumOf { it.discountMoney }.setScale(2).toPlainString()

    /** A coupon with income on turns part of its rule's discount into income, split by each line's share. */
    @Test fun couponIncomeIsSplitOverDiscountedLines() {
        coupon(91, mapOf("countAmountInUse" to 1, "couponIncomeValue" to "1"))
        rule(101, "PromotionProductDiscount", mapOf("promotionCouponUid" to 91))
        insert("promotionproductdiscount", mapOf("uid" to 1, "userId" to 1, "productUid" to 11, "discount" to "80", "promotionRuleUid" to 101))
        insert("promotionproductdiscount", mapOf("uid" to 2, "userId" to 1, "productUid" to 13, "discount" to "80", "promotionRuleUid" to 101))
        val basket = calcWithCoupons(listOf(product(11, "10.00"), product(13, "30.00")), 91)
        // Discounts 2.00 and 6.00 give up 0.25 and 0.75 of the income.
        assertEquals("1.75", discountMoney(basket, 11, DiscountType.PROMOTION_PRODUCT_DISCOUNT))
        assertEquals("5.25", discountMoney(basket, 13, DiscountType.PROMOTION_PRODUCT_DISCOUNT))
        // 40.00 less the 7.00 of discount left after the 1.00 of income gives 33.00.
        assertEquals("33.00", basket.roundedTotalAmount.setScale(2).toPlainString())
        // Without the coupon its rule does not apply at all.
        assertEquals("40.00", calcWithCoupons(listOf(product(11, "10.00"), product(13, "30.00"))).roundedTotalAmount.setScale(2).toPlainString())
    }

    /** Only a rule that has ended is brought back for a coupon that outlives it: a rule with no end time breaks no checkout. */
    @Test fun couponOfRuleWithoutEndTimeBreaksNoCheckout() {
        // Coupon 91 is usable, but its rule's endDatetime is set to null through the extra map.
        coupon(91)
        rule(101, "PromotionProductDiscount", mapOf("promotionCouponUid" to 91, "endDatetime" to null))
        // Rule 101 has no product discount rows, so the line stays at 10.00; the test checks that
        // the calculation completes with the coupon chosen.
        assertEquals("10.00", calcWithCoupons(listOf(product(11, "10.00")), 91).roundedTotalAmount.setScale(2).toPlainString())
    }

    /** With super promotion on (1088), two coupon rules share a line only when a stackable rule lists both. */
    @Test fun stackableRuleLetsTwoCouponRulesCombine() {
        insert("userconfig", mapOf("userId" to 1, "configTypeNumber" to 1088, "configValue" to "1"))
        coupon(91); coupon(92)
        rule(101, "PromotionProductDiscount", mapOf("promotionCouponUid" to 91))
        insert("promotionproductdiscount", mapOf("uid" to 1, "userId" to 1, "productUid" to 11, "discount" to "80", "promotionRuleUid" to 101))
        // Rule 901 is a cash back tied to coupon 92: 3.00 back once 10.00 is reached, over a
        // selection rule that includes every product.
        rule(901, "PromotionCashBack", mapOf("promotionCouponUid" to 92))
        insert("PromotionProductSelectionRule", mapOf("uid" to 303, "userId" to 1, "isIncludeAll" to 1))
        insert("promotionCashBack", mapOf("uid" to 911, "userId" to 1, "promotionRuleUid" to 901, "requireAmount" to "10", "backAmount" to "3", "promotionProductSelectionRuleUid" to 303))
        val cart = listOf(product(11, "10.00", "2"))
        // With no stackable rule, only one coupon rule applies: the 80% discount gives 16.00 and
        // the cash back is not added on top.
        assertEquals("16.00", calcWithCoupons(cart, 91, 92).roundedTotalAmount.setScale(2).toPlainString())

        insert("promotionstackablerule", mapOf("uid" to 1, "userId" to 1, "name" to "both"))
        // Both rule uids are now listed under stackable rule 1.
        insert("promotionstackableruleitem", mapOf("userId" to 1, "stackableRuleUid" to 1, "promotionRuleUid" to 101))
        insert("promotionstackableruleitem", mapOf("userId" to 1, "stackableRuleUid" to 1, "promotionRuleUid" to 901))
        // Both rules now apply: 20.00 at 80% is 16.00, and 3.00 back for reaching 10.00 leaves
        // 13.00.
        assertEquals("13.00", calcWithCoupons(cart, 91, 92).roundedTotalAmount.setScale(2).toPlainString())
    }

    /** The chosen stored-value card pays the lines of its card rule, up to the rule's pay limit. */
    @Test fun shoppingCardPaysCardRuleLinesUpToPayLimit() {
        insert("shoppingcardrule", mapOf("uid" to 61, "userId" to 1, "name" to "card", "enable" to 1, "payLimit" to "50"))
        rule(101, "PromotionProductDiscount", mapOf("shoppingCardRuleUid" to 61))
        insert("promotionproductdiscount", mapOf("uid" to 1, "userId" to 1, "productUid" to 11, "discount" to "80", "promotionRuleUid" to 101))
        insert("promotionproductdiscount", mapOf("uid" to 2, "userId" to 1, "productUid" to 12, "discount" to "80", "promotionRuleUid" to 101))
        // The card is set on the shared cart state that the calculation reads; that cart is a
        // fresh one because start() replaced it.
        RamStatic.sdkData.cartState.shoppingCard = ShoppingCard().apply {
            uid = 1; balance = BigDecimal("100"); useAmount = BigDecimal("100"); shoppingCardRuleUid = 61
        }
        val basket = calc(listOf(product(11, "10.00", "2"), product(12, "30.00"), product(13, "5.00")))
        assertEquals("45.00", basket.roundedTotalAmount.setScale(2).toPlainString())
        // No caller in the program yet; it is built on the calculated basket (DiscountSession).
        val paid = ShoppingCardAllocator(basket.discountContext, basket).calculateBasketItemAmounts()
            .entries.associate { it.key.productUid to it.value.setScale(2).toPlainString() }
        // 50% of the 45.00 basket is 22.50: line 11 takes its 16.00, line 12 the remaining 6.50.
        assertEquals(mapOf(11L to "16.00", 12L to "6.50"), paid)
    }

    /**
     * A weighed quantity of 1.5 whose card balance falls short of the full card price of the line.
     */
    @Test fun shoppingCardPaysPartOfWeighedLineInQuantitySteps() {
        insert("shoppingcardrule", mapOf("uid" to 61, "userId" to 1, "name" to "card", "enable" to 1, "payLimit" to "100"))
        rule(101, "PromotionProductDiscount", mapOf("shoppingCardRuleUid" to 61))
        insert("promotionproductdiscount", mapOf("uid" to 1, "userId" to 1, "productUid" to 11, "discount" to "80", "promotionRuleUid" to 101))
        RamStatic.sdkData.cartState.shoppingCard = ShoppingCard().apply {
            uid = 1; balance = BigDecimal("11.70"); useAmount = BigDecimal("11.70"); shoppingCardRuleUid = 61
        }
        // 1.5 kg at 8.00 card price: 11.70 covers 1.4 kg (one 0.1 kg step below 1.5) = 11.20; 0.1 kg stays at 10.00.
        val basket = calc(listOf(product(11, "10.00", "1.5")))
        // The card part of 11.20 plus 0.1 kg at 10.00 (1.00) gives 12.20.
        assertEquals("12.20", basket.roundedTotalAmount.setScale(2).toPlainString())
    }
}
