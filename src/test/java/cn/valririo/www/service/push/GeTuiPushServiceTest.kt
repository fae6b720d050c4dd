/*
 * Hands payloads to the push service the way its SDK would, then checks the shared pendingProducts
 * list and the NotifyEvent posts. A batch that parses goes in ahead of what is already pending; a
 * payload that fails to parse changes nothing.
 */
package cn.valririo.www.service.push

import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.NotifyEvent
import com.igexin.sdk.message.GTTransmitMessage
import com.squareup.otto.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Pushed kitchen items, as the push SDK hands a payload to the service. */
@RunWith(RobolectricTestRunner::class)
class GeTuiPushServiceTest {
    private var notified = 0
    private val collector = object {
        @Subscribe
        fun on(e: NotifyEvent) {
            notified++
        }
    }
    /**
     * Built and created through Robolectric, so the service's create step has run before messages
     * arrive.
     */
    private val service = Robolectric.buildService(GeTuiPushService::class.java).create().get()

    @Before
    fun setUp() {
        // pendingProducts is static, so it is emptied before each test.
        GeTuiPushService.pendingProducts.clear()
        BusProvider.getInstance().register(collector)
    }

    @After
    fun tearDown() {
        BusProvider.getInstance().unregister(collector)
    }

    @Test
    fun pushedBatchGoesToTheFrontAndIsAnnounced() {
        service.onReceiveMessageData(service, GTTransmitMessage("[{}]".toByteArray()))
        val first = GeTuiPushService.pendingProducts[0]
        service.onReceiveMessageData(service, GTTransmitMessage("[{},{}]".toByteArray()))

        assertEquals(3, GeTuiPushService.pendingProducts.size)
        // The first item has moved from index 0 to 2: the two-item batch went in ahead of it.
        assertEquals(first, GeTuiPushService.pendingProducts[2])
        // One event per accepted payload, not one per item.
        assertEquals(2, notified)
    }

    @Test
    fun malformedPayloadChangesNothing() {
        service.onReceiveMessageData(service, GTTransmitMessage("not json".toByteArray()))
        // Unparseable JSON adds nothing and posts no event.
        assertEquals(0, GeTuiPushService.pendingProducts.size)
        assertEquals(0, notified)
    }
}
