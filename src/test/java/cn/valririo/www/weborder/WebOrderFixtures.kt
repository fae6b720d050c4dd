/*
 * Holds fixtures shared by the process and refund tests: the point-of-sale state a checkout reads,
 * a synced item-label template, web orders parsed from cloud-shaped JSON, and a printer that
 * records jobs instead of printing. RecordingPrinter joins the PrinterRegistry on register() and
 * leaves it on close(). Tests register it in setUp, close it in tearDown, and read what reached it
 * through jobsOf.
 */
package cn.valririo.www.weborder

import cn.valririo.www.app.AppStatic
import cn.valririo.www.mo.CashierData
import cn.valririo.www.print.template.BasePrintTemplate
import cn.valririo.www.printer.BasePrinter2
import cn.valririo.www.service.hang.PrinterRegistry
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.ProductOrderAndItems
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkUser
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CopyOnWriteArrayList

/** The point-of-sale state after a cashier signs in (what a checkout reads). */
fun cashierOnDuty(): SdkCashier {
    // The cashier is returned so a test can pass this same instance where a call takes a cashier;
    // it is also the one inside the CashierData set on AppStatic.
    val cashier = SdkCashier(7).apply { name = "Anna"; jobNumber = "007" }
    AppStatic.sdkUser = SdkUser(1).apply { company = "Garden Cafe"; tel = "0571-8888"; userId = 1 }
    AppStatic.cashierData = CashierData(cashier)
    AppStatic.sdkData = cn.valririo.www.cart.ShoppingCart()
    AppStatic.userOption = cn.garravan.valririo.sync.entity.SyncUserOption().apply { userId = 1 }
    cn.valririo.www.app.AppSettings.loadTicketTemplates()
    return cashier
}

/** An item label template as the cloud syncs it (web-order labels print with it). */
fun itemLabelTemplateSynced() {
    val values = android.content.ContentValues().apply {
        put("uid", 990001L); put("labelType", 1); put("specType", 1); put("title", "Cup label")
        put("template", "#{商品名称}"); put("isDefault", 1)
    }
    cn.valririo.www.database.DatabaseHelper.getDatabase().replace("labelPrintTemplate", null, values)
    // Templates are loaded after the row is written, so the loaded set includes this one.
    cn.valririo.www.app.AppSettings.loadLabelTemplates()
}

/** A web order as the cloud sends it (numeric order number: the ticket uid is taken from it). */
fun webOrder(id: Long, state: Int, source: String = "ZIYING_WAIMAI", extra: String = "", barcode: String = "690001"): ProductOrderAndItems =
    GsonUtil.getInstance().fromJson("""
        {"id":$id,"orderNo":"2405011200${id}001","state":$state,"orderSource":"$source","deliveryType":0,"payType":2,
         "paymentMethod":"Wxpay","totalAmount":25,"poiReceive":25,"serviceFee":0,"customerName":"Li Lei",
         "customerTel":"13800000000","refundStauts":0,"datetime":"2024-05-01 12:00:00" $extra,
         "orderItems":[{"id":${id}1,"orderId":$id,"productUid":501,"productName":"Beef noodles","productBarcode":"$barcode",
           "productQuantity":1,"productPrice":25,"productSellPrice":25,"productBuyPrice":10,"customerPrice":25,
           "customerDiscount":100,"isCustomerDiscount":false,"manualDiscount":100,"productTotalAmount":25,
           "productTotalProfit":15,"productDiscount":100}]}""", ProductOrderAndItems::class.java)

/** A printer that keeps every job the registry hands it; register() adds it, close() removes it. */
class RecordingPrinter : BasePrinter2(), AutoCloseable {
    // A copy-on-write list lets jobs be added from another thread while a test iterates over them.
    val jobs = CopyOnWriteArrayList<BasePrintTemplate>()

    fun register() = apply { PrinterRegistry.getInstance().register(this) }
    /** Jobs of exactly that class (not its subclasses). */
    inline fun <reified T : BasePrintTemplate> jobsOf() = jobs.filter { it.javaClass == T::class.java }.map { it as T }
    override fun close() = PrinterRegistry.getInstance().unregister(this)

    // Jobs are only recorded, and printJob reports success without printing anything.
    override fun submitJob(job: BasePrintTemplate, index: Long) { jobs.add(job) }
    override fun getName() = "recording"
    override fun isConnected() = true
    override fun isReady() = true
    override fun closeConnection() {}
    override fun reconnect() {}
    override fun openOutputStream(): OutputStream? = null
    override fun openInputStream(): InputStream? = null
    override fun printJob(job: BasePrintTemplate) = true
}
