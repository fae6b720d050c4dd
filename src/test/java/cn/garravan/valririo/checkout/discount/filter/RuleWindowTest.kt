/*
 * Checks that a product discount rule only takes effect when its date window, excluded days and
 * cron expression allow the current time. Each test stores rule 101 with extra fields and links it
 * to product 11 with discount "50". It then prices one 10.00 product, so "5.00" means the rule
 * applied and "10.00" means it was skipped. The last test calls TimeWindowMatcher directly with a
 * fixed moment instead of the current clock.
 */
package cn.garravan.valririo.checkout.discount.filter

import cn.garravan.valririo.checkout.CheckoutDb
import cn.garravan.valririo.checkout.CheckoutDb.calc
import cn.garravan.valririo.checkout.CheckoutDb.insert
import cn.garravan.valririo.checkout.CheckoutDb.product
import cn.garravan.valririo.checkout.CheckoutDb.rule
import cn.garravan.valririo.checkout.util.DateFormatUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/** A rule only works inside its date window, its cron time expression and outside its excluded days. */
@RunWith(RobolectricTestRunner::class)
class RuleWindowTest {
    /**
     * Runs before every test, so the rule and discount rows below go into a started CheckoutDb.
     */
    @Before fun setUp() = CheckoutDb.start()

    private fun halfOffRule(extra: Map<String, Any?>): String {
        rule(101, "PromotionProductDiscount", extra)
        insert("promotionproductdiscount", mapOf("uid" to 1, "userId" to 1, "productUid" to 11, "discount" to "50", "promotionRuleUid" to 101))
        // setScale(2) without a rounding mode turns a total of 5 into "5.00" for the string
        // comparison, and throws ArithmeticException if the total needs more than two decimals.
        return calc(listOf(product(11, "10.00"))).roundedTotalAmount.setScale(2).toPlainString()
    }

    @Test fun ruleOutsideDateWindowIsIgnored() =
        assertEquals("10.00", halfOffRule(mapOf("endDatetime" to "2001-01-01 00:00:00.0")))

    @Test fun ruleOnExcludedDayIsIgnored() =
        assertEquals("10.00", halfOffRule(mapOf("excludeDatetime" to "2001-01-01," + DateFormatUtil.formatDate(Date()))))

    @Test fun ruleOnOtherWeekdayIsIgnored() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so % 7 + 1 gives the next day and
        // wraps, e.g. 7 becomes 1 and 2 becomes 3; it never equals today.
        val otherDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1
        assertEquals("10.00", halfOffRule(mapOf("cronExpression" to "* * * * * $otherDay")))
    }

    @Test fun ruleOnItsWeekdayApplies() {
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        assertEquals("5.00", halfOffRule(mapOf("cronExpression" to "* * * * * $today")))
    }

    @Test fun halfHourSlotsAndMonthsInCron() {
        // 13:45 falls in half-hour slot 13 * 2 + 1 = 27 when slots are counted from 0, and the
        // cron month field counts from 1, while Calendar.MARCH is 2.
        val t = GregorianCalendar(2024, Calendar.MARCH, 5, 13, 45, 0).time // slot 27, month 3
        // With the "|1" suffix the third field is read as a half-hour slot, so 27 matches and
        // hour-like 13 does not; without it, 13 matches the hour, and the second argument is an
        // excluded-dates list that can exclude the day itself.
        assertTrue(TimeWindowMatcher.matchesTimeRange(t, "* * 27 * 3 *|1", null))
        assertFalse(TimeWindowMatcher.matchesTimeRange(t, "* * 13 * 3 *|1", null))
        assertTrue(TimeWindowMatcher.matchesTimeRange(t, "* * 13 * 3 *", ""))
        assertFalse(TimeWindowMatcher.matchesTimeRange(t, "* * 13 * 2 *", ""))
        assertFalse(TimeWindowMatcher.matchesTimeRange(t, null, "2024-03-05"))
    }
}
