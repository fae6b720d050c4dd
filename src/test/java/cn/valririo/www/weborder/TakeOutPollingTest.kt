/*
 * Checks the take-out polling path end to end. With take-out enabled, starting polling launches
 * TakeOutPollingService, which queries the server from the saved cursor, stores each new order,
 * acknowledges it, moves the cursor forward and posts one TakeOutOrderEvent. The listener collects
 * those events, so setUp registers it on the Otto bus and tearDown unregisters it. tearDown also
 * stops the service and the server so the next test starts clean. A second test checks that no
 * service is started when both take-out switches are off.
 */
package cn.valririo.www.weborder

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.database.TakeoutOrderDao
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.TakeOutOrderEvent
import cn.valririo.www.prefs.PrefsUtil
import cn.valririo.www.service.TakeOutPollingService
import com.squareup.otto.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TakeOutPollingTest {
    private val cloud = orderCloud()
    private val events = ArrayList<TakeOutOrderEvent>()
    private val listener = object {
        @Subscribe fun on(e: TakeOutOrderEvent) { events.add(e) }
    }

    @Before fun setUp() {
        signIn()
        openDb()
        // Take-out and polling are switched on for every test; the second test turns
        // takeOutEnabled and forceTakeOutPolling back off to check that the service then stays
        // off.
        AppSettings.takeOutEnabled = true
        PrefsUtil.putBoolean("takeOutPollingEnabled", true)
        PrefsUtil.putBoolean("orderSourceDefaultEnabled", true)
        BusProvider.getInstance().register(listener)
    }

    @After fun tearDown() {
        BusProvider.getInstance().unregister(listener)
        TakeOutPollingService.stopService(RuntimeEnvironment.getApplication())
        cloud.stop()
    }

    /**
     * Builds one order's JSON. The item id is the order id with 1 appended, so 7001 gives item id
     * 70011, and the source defaults to empty.
     */
    private fun order(id: Long, no: String, state: Int, source: String = "") = """
        {"id":$id,"orderNo":"$no","state":$state,"orderSource":"$source","deliveryType":0,
         "totalAmount":25.5,"customerName":"Li Lei","customerTel":"13800000000","refundStauts":0,
         "datetime":"2024-05-01 12:00:00",
         "orderItems":[{"id":${id}1,"orderId":$id,"productUid":0,"productName":"Beef noodles",
           "productQuantity":1,"productPrice":25.5,"productSellPrice":25.5,"eShopSellPrice":25.5,
           "productBuyPrice":10,"productEShopSellPrice":25.5,"customerDiscount":100,"customerPrice":25.5,
           "boxPrice":0,"manualDiscount":100,"productTotalProfit":15.5,"productTotalAmount":25.5,
           "productDiscount":100}]}"""

    @Test fun pollSavesNewOrdersAcknowledgesThemAndAdvancesTheCursor() {
        cloud.replies["queryUnCompleteOrdersIncludeCancelOrder"] =
            """{"status":"success","result":{"nextQueryStartTime":"2024-05-01 12:00:05",
               "orders":[${order(7001, "W7001", 0)}]}}"""
        cloud.replies["NewOrderReceived"] = """{"status":"success","result":{"state":1,"isDirty":0}}"""
        // The cursor saved here must appear in the query body, and after the poll it must be
        // replaced by nextQueryStartTime from the reply.
        TokenStore.setNextQueryStartTime("2024-05-01 11:59:00")

        val app = RuntimeEnvironment.getApplication()
        TakeOutPollingService.startPollingIfEnabled(app)
        // Under Robolectric a started service is only recorded, so the test takes the recorded
        // intent, checks its target class and drives the service lifecycle itself with create and
        // startCommand.
        val intent = shadowOf(app).nextStartedService
        assertEquals(TakeOutPollingService::class.java.name, intent.component!!.className)
        Robolectric.buildService(TakeOutPollingService::class.java, intent).create().startCommand(0, 1)
        // Runs every main-looper task scheduled within the next 20 seconds of looper time before
        // the assertions start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))

        // The stored state 1 matches the state in the NewOrderReceived reply, so waiting for it
        // waits until the acknowledgement has been handled.
        assertTrue(waitFor { TakeoutOrderDao.getInstance().getByOrderNo("W7001")?.state == 1 })
        assertTrue(cloud.bodiesOf("queryUnCompleteOrdersIncludeCancelOrder")[0].contains("2024-05-01 11:59:00"))
        assertTrue(cloud.bodiesOf("NewOrderReceived")[0].contains("W7001"))
        assertEquals("2024-05-01 12:00:05", TokenStore.getNextQueryStartTime())
        // One new order yields exactly one event, and both its insert list and its order list hold
        // the polled order.
        assertEquals(1, events.size)
        assertEquals("W7001", events[0].insertOrderList[0].orderNo)
        // the source-less order is taken as the shop's own take-out
        assertEquals("ZIYING_WAIMAI", events[0].productOrderAndItemsList[0].orderSource)
    }

    @Test fun pollingStaysOffUnlessTakeOutIsEnabled() {
        AppSettings.takeOutEnabled = false
        AppSettings.forceTakeOutPolling = false
        val app = RuntimeEnvironment.getApplication()
        TakeOutPollingService.startPollingIfEnabled(app)
        assertNull(shadowOf(app).nextStartedService)
    }
}
