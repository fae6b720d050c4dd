/*
 * Produces one kitchen slip for a whole ticket: the header once, the lines of every item, the
 * closing notes, blank feed and a single cut. Either constructor sets the shared ReceiptFormatter
 * state: ticket, merged copy of products or SDK items, index and net-order flag. printTicket then
 * binds the printer and reads that state, using the SDK items when ticketItems is set and the
 * products otherwise.
 */
package cn.valririo.www.print.template

import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.printer.BasePrinter2
import cn.valririo.www.printer.PrintUtil
import cn.valririo.www.vo.SdkTicketItem

/**
 * Built-in kitchen slip used when no template is set and simple printing is on: the header and
 * every item on one slip.
 */
class CompactTicketPrinter : ReceiptFormatter {

    constructor(ticket: Ticket, products: List<Product>, index: Long) : super() {
        this.ticket = ticket
        // The list passes through copyMergedProducts before use. ticketItems is not set here, and
        // printTicket reads the products only when ticketItems is null.
        this.products = copyMergedProducts(products)
        this.index = index
        // Slips built from products are never net orders.
        netOrder = false
    }

    constructor(ticket: Ticket, sdkTicketItems: List<SdkTicketItem>, index: Long, isNetOrder: Boolean) : super() {
        this.ticket = ticket
        this.ticketItems = copyMergedItems(sdkTicketItems)
        this.index = index
        netOrder = isNetOrder
    }

    /**
     * Synchronized because printer and printUtil are stored on the instance and read by the
     * helpers while the slip is built.
     */
    @Synchronized
    fun printTicket(printer: BasePrinter2): ArrayList<String> {
        this.printer = printer
        this.printUtil = PrintUtil(printer)
        val lines = ArrayList<String>()
        // filterNotNullTo drops any null lines the builders return.
        buildTicketHeader().filterNotNullTo(lines)
        val items = ticketItems
        if (items != null) {
            for (item in items) {
                // Passes a null index, where DetailedTicketPrinter passes the item's position.
                formatItemLines(item, null).filterNotNullTo(lines)
            }
        } else {
            for (product in products) {
                formatProductLines(product, null).filterNotNullTo(lines)
            }
        }
        addWaitDesc(lines)
        addOperationDesc(lines)
        addDishDelReason(lines)
        addBlankLines(lines, printer)
        lines.add(printer.cutStr)
        return lines
    }

    override fun toPrintStrings(printer: BasePrinter2): List<String> = printTicket(printer)
}
