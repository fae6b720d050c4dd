/*
 * Builds cloud printers by brand through CloudPrinterFactory against the stub server from
 * orderCloud, prints one job and reads back the JSON body posted to that brand's endpoint.
 * cloud.replies sets what the server answers, and the answer decides whether the job is left alone
 * or flagged for retry. Posting happens asynchronously, so results are awaited with waitFor.
 */
package cn.valririo.www.printer

import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.mo.SdkPrinterJob
import cn.valririo.www.print.template.PrintJobHolder
import cn.valririo.www.print.template.PromotionCouponContent
import cn.valririo.www.print.template.openShop
import cn.valririo.www.printer.cloud.CloudPrinterFactory
import cn.valririo.www.vo.AlliancePromotionCode
import cn.valririo.www.vo.AlliancePromotionCoupon
import cn.valririo.www.weborder.bodiesOf
import cn.valririo.www.weborder.orderCloud
import cn.valririo.www.weborder.waitFor
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Cloud printers render text tags instead of bytes and post them to the backend; a refused print is queued again. */
@RunWith(RobolectricTestRunner::class)
class CloudPrinterTest {
    private lateinit var cloud: stubs.cloud.CloudServer

    @Before fun setUp() {
        openShop()
        cloud = orderCloud()
    }

    @After fun tearDown() = cloud.stop()

    private fun coupon() = PromotionCouponContent(AlliancePromotionCode().apply { promotionCouponCodeList = listOf("CP2405010007") },
        AlliancePromotionCoupon().apply { name = "5 off 30"; company = "Garden Cafe"; address = "1 Lake Street" }, "2024-06-30")

    /**
     * The result field holds the inner reply as a JSON string, so Gson encodes it with quotes and
     * escapes.
     */
    private fun reply(result: String) = """{"status":"success","result":${com.google.gson.Gson().toJson(result)}}"""

    @Test fun tagPrinterPostsTheTaggedTextForItsDevice() {
        cloud.replies["echasePrinter/printText"] = reply("""{"code":"0","msg":"ok"}""")
        val printer = CloudPrinterFactory.createPrinter(SdkCloudPrinter().apply { uid = 5; brand = 3; serverId = "DEV123" }, 0)!!
        val job = coupon()
        // print returns true once the job is handed off; the post itself is checked afterwards.
        assertTrue(printer.print(job))
        assertTrue(waitFor { cloud.bodiesOf("echasePrinter/printText").isNotEmpty() })
        val body = JsonParser.parseString(cloud.bodiesOf("echasePrinter/printText")[0]).asJsonObject
        assertEquals("DEV123", body["deviceId"].asString)
        val content = body["content"].asString
        assertTrue(content, content.contains("<BC>CP2405010007</BC>"))
        assertTrue(content.contains("<DW>5 off 30") && content.contains("优惠券码：CP2405010007<LF>"))
        assertTrue(content.endsWith("<LN>200</LN><LF>"))
        // The content holds tags only: no ESC or GS control bytes and no "####" barcode markers
        // are left.
        assertFalse(content.contains("\u001b") || content.contains("\u001d") || content.contains("####"))
        // Waits a fixed 300 ms so that a retry flag set late by the asynchronous reply would be
        // seen.
        waitFor(300) { false }
        assertFalse(job.isRetryPrint)
    }

    @Test fun pluginPrinterTagsQrCodesAndARefusedPrintIsRetried() {
        // This reply is taken as a refusal, so the job must end up flagged for retry.
        cloud.replies["feiePrinter/printText"] = reply("""{"ret":1,"msg":"offline"}""")
        val printer = CloudPrinterFactory.createPrinter(SdkCloudPrinter().apply { uid = 6; brand = 1; serverId = "FE01" }, 0)!!
        // Raw lines with a #QR{...} marker, printed without a template.
        val job = PrintJobHolder(SdkPrinterJob().apply { job = listOf("Scan to pay\r\n", "#QR{https://shop.test/pay/1}\r\n") })
        assertTrue(printer.print(job))
        assertTrue(waitFor { job.isRetryPrint })
        val content = JsonParser.parseString(cloud.bodiesOf("feiePrinter/printText")[0]).asJsonObject["content"].asString
        assertTrue(content, content.contains("<QR>https://shop.test/pay/1</QR>"))
        // Plain text lines pass through unchanged ahead of the tags.
        assertTrue(content.startsWith("Scan to pay"))
    }
}
