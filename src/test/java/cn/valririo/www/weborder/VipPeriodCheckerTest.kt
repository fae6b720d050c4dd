/*
 * Checks VipPeriodChecker against rows written straight into the vipuser table. The tests expect
 * rights only for type 709, and only while now lies between startDatetime and endDatetime. setUp
 * opens the database and empties the table, and each vip call writes a row for userId 1 through
 * replace.
 */
package cn.valririo.www.weborder

import android.content.ContentValues
import cn.valririo.www.database.DatabaseHelper
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date

/** Job: the VIP period check (rights of VIP type 709, as synced into the vipuser table). */
@RunWith(RobolectricTestRunner::class)
class VipPeriodCheckerTest {
    private val day = 24 * 3600 * 1000L
    /**
     * Formats now plus offset in the table's text format. With day = 86,400,000 ms, at(-day) is
     * this time yesterday and at(day) is this time tomorrow.
     */
    private fun at(offset: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() + offset))

    @Before fun setUp() {
        openDb()
        DatabaseHelper.getDatabase().delete("vipuser", null, null)
    }

    private fun vip(type: Int, start: String, end: String) {
        DatabaseHelper.getDatabase().replace("vipuser", null, ContentValues().apply {
            put("userId", 1); put("vipTypeNumber", type); put("startDatetime", start); put("endDatetime", end)
        })
    }

    @Test fun rightsAreValidOnlyBetweenStartAndEnd() {
        vip(709, at(-day), at(day))
        assertTrue(VipPeriodChecker.isVipInValidPeriod())
        assertFalse(VipPeriodChecker.isExpired())

        // A window wholly in the past and one wholly in the future must both be invalid. isExpired
        // is also expected to be true when now lies before the start.
        vip(709, at(-2 * day), at(-day))
        assertFalse(VipPeriodChecker.isVipInValidPeriod())
        vip(709, at(day), at(2 * day))
        assertFalse(VipPeriodChecker.isVipInValidPeriod())
        assertTrue(VipPeriodChecker.isExpired())
    }

    @Test fun otherVipTypesGrantNothing() {
        vip(708, at(-day), at(day))
        assertFalse(VipPeriodChecker.isVipInValidPeriod())
    }
}
