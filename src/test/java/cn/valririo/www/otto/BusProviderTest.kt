/*
 * Checks that events on the shared Otto bus from BusProvider reach a subscriber registered the way
 * a screen registers. The test saves a product and a remind row in a fresh database, registers a
 * Screen, and expects notifyExpiredProducts to deliver one ExpiredRemindEvent for that product. A
 * RefreshEvent posted from a worker thread must arrive too, and after unregistering nothing more
 * is delivered.
 */
package cn.valririo.www.otto

import cn.valririo.www.database.ProduceExpiredRemindDao
import cn.valririo.www.database.ProductDao
import cn.valririo.www.database.TestDb
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkSupplier
import com.squareup.otto.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class BusProviderTest {
    /** Subscribes the way the screens do (register + @Subscribe method). */
    class Screen {
        /**
         * Copy-on-write lists, because the refresh event is posted from a worker thread while the
         * test thread reads.
         */
        val reminders = CopyOnWriteArrayList<ExpiredRemindEvent>()
        val refreshes = CopyOnWriteArrayList<RefreshEvent>()

        @Subscribe
        fun onExpiredRemind(event: ExpiredRemindEvent) {
            reminders.add(event)
        }

        @Subscribe
        fun onRefreshEvent(event: RefreshEvent) {
            refreshes.add(event)
        }
    }

    /** The near-expiry check posts its event on the bus; a registered screen gets it, from any thread, until it unregisters. */
    @Test
    fun postedEventsReachRegisteredScreens() {
        val db = TestDb.fresh()
        ProductDao.getInstance().saveProduct(SdkProduct(101L, SdkCategory(7L), SdkSupplier(0), null, "Milk", "M1", BigDecimal.ONE,
            BigDecimal("5"), BigDecimal.TEN, BigDecimal.TEN, BigDecimal.ZERO, "", BigDecimal("5"), BigDecimal("5"), null, 0,
            null, null, null, null, 1, 1, 0, "", 1, "2024-01-01 00:00:00", "2024-01-01 00:00:00"))
        val now = System.currentTimeMillis()
        // Remind flag 1, last updated ten minutes ago (now minus 600000 ms).
        db.execSQL("INSERT INTO produceExpiredRemind(productUid,expiryDate,updateTime,expiredRemindTime,remind) VALUES(101,?,?,?,1)",
            arrayOf<Any>(3_600_000L, now - 600_000L, 3_000_000L))

        val screen = Screen()
        BusProvider.getInstance().register(screen)
        try {
            ProduceExpiredRemindDao.getInstance().notifyExpiredProducts()
            // Asserted right after the call with no waiting, so the event must already have been
            // delivered when notifyExpiredProducts returns.
            assertEquals("Milk", screen.reminders.single().sdkProduct.name)

            val worker = Thread { BusProvider.getInstance().post(RefreshEvent().apply { type = 54 }) }
            // join waits up to 5000 ms and the check follows at once, so delivery must have
            // finished on the worker thread by then.
            worker.start(); worker.join(5000)
            assertEquals(54, screen.refreshes.single().type)
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this screen on the
            // shared bus.
            BusProvider.getInstance().unregister(screen)
        }
        BusProvider.getInstance().post(RefreshEvent())
        assertEquals(1, screen.refreshes.size)
        assertTrue(screen.reminders.size == 1)
    }
}
