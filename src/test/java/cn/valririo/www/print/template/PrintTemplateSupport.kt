/*
 * Shared fixtures for the print template tests: openShop signs in, opens the database and fills
 * the AppStatic globals every template reads, and render drives a template the way a printer
 * would, so tests compare plain strings. openShop must run before any template is built or
 * rendered.
 */
package cn.valririo.www.print.template

import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.hardware.printer.SerialPrinter
import cn.valririo.www.mo.CashierData
import cn.valririo.www.printer.BasePrinter2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkUser
import cn.valririo.www.weborder.openDb
import cn.valririo.www.weborder.signIn

/** The signed-in shop every slip prints for: Garden Cafe, cashier Anna (007). */
fun openShop(): SdkCashier {
    signIn()
    openDb()
    val cashier = SdkCashier(7).apply { name = "Anna"; jobNumber = "007" }
    AppStatic.sdkUser = SdkUser(1).apply { company = "Garden Cafe"; tel = "0571-8888"; userId = 1 }
    AppStatic.cashierData = CashierData(cashier)
    AppStatic.userOption = cn.garravan.valririo.sync.entity.SyncUserOption().apply { userId = 1 }
    // Runs last, once the shop, cashier and user option globals are in place.
    AppSettings.loadTicketTemplates()
    return cashier
}

/** What a printer does with a queued job: sets its line width on the job, then renders it. */
fun render(job: BasePrintTemplate, printer: BasePrinter2 = SerialPrinter()): List<String> {
    job.maxLineLen = printer.lineWidth
    @Suppress("UNCHECKED_CAST")
    return (job.toPrintStrings(printer) as List<String?>).filterNotNull()
}

fun List<String>.text() = joinToString("")

/** The lines holding s, with the CR LF cut off. */
fun List<String>.lineWith(s: String) = text().split("\r\n").firstOrNull { it.contains(s) }
