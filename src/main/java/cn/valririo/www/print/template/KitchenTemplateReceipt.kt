/*
 * Fills a kitchen ticket from a text template and turns it into printer lines. buildPrintText
 * picks an advanced template if one is configured, otherwise the 58 or 80 template by line width.
 * It then sets the column layout, translates tags, and splits out the item row template and sorts
 * the items. addPrintLines then inserts the item text, the piece count and the ticket values,
 * appends the shared description lines, and can end with blank lines and a cut.
 */
package cn.valririo.www.print.template

import cn.valririo.www.app.AppSettings
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.vo.SdkTicketItem
import java.math.BigDecimal

abstract class KitchenTemplateReceipt : KitchenReceipt {

    /**
     * Written by each addPrintLines call just before the pay-info replacement reads it.
     */
    private var totalCount = BigDecimal.ZERO


    constructor()

    constructor(ticket: Ticket, products: List<Product>, index: Long) : super(ticket, products, index)

    constructor(ticket: Ticket, sdkTicketItems: List<SdkTicketItem>, index: Long, isNetOrder: Boolean) : super(ticket, sdkTicketItems, index, isNetOrder)

    protected open fun buildPrintText(): String {
        AppLog.log("DDDDDD maxLineLen:" + maxLineLen)
        // A non-empty advanced template always wins over the settings templates and turns on
        // advanced mode.
        val advancedTemplate = getAdvancedTemplate(2)
        if (!advancedTemplate.isNullOrEmpty()) {
            template = advancedTemplate
            isAdvancedMode = true
        } else {
            template = if (maxLineLen == 32) {
                AppSettings.kitchenPrinterTemplate
            } else {
                AppSettings.kitchenPrinterTemplate80
            }
        }

        // Must follow the template choice, because it scans the chosen template for the item-name
        // placeholder.
        computeLineLayout()

        var printStr = template
        printStr = translatePrintTags(printStr)
        AppLog.log("FFFFFF printStr = $printStr")

        // Carriage returns are stripped before item parsing and before the later split on "\n", so
        // CRLF templates produce no stray characters.
        printStr = printStr.replace("\r", "")
        //分解item打印模板
        parseItemTemplates(printStr)
        //进行商品排序
        sortItemsByCategory(if (ticketItems.isNullOrEmpty()) 0 else 3)

        return printStr
    }

    protected fun addPrintLines(printStrings: ArrayList<String>, formatedTemplate: String, itemStrs: String, shouldCut: Boolean) {
        var formatedTemplate = formatedTemplate
        formatedTemplate = replaceItems(itemStrs, formatedTemplate)

        var summyCount = BigDecimal.valueOf(0)
        // Example: products of qty 2 and 3 plus one weighed product of 0.75 give a count of 6,
        // because each weighed item counts as one piece. Items with the excluded uid are not
        // counted.
        if (ticketItems.isNullOrEmpty()) {
            val filter = products.filter { item -> item.sdkProduct.uid != 999912388869479999L }
            for (product in filter) {
                summyCount = summyCount.add(if (product.sdkProduct.isWeighting) BigDecimal.ONE else product.qty)
            }
        } else {
            val filter = ticketItems!!.filter { item -> item.sdkProduct.uid != 999912388869479999L }
            for (item in filter) {
                summyCount = summyCount.add(if (item.sdkProduct.isWeighting) BigDecimal.ONE else item.quantity)
            }
        }
        totalCount = summyCount

        formatedTemplate = ticketPayInfoReplace(ticket, totalCount, originalAmount, totalQty, formatedTemplate)
        formatedTemplate = afterTicketReplace(ticket, formatedTemplate)

        // Empty lines are dropped and every kept line gets the printer's line feed. The "GSKDL"
        // line is appended last, so the removeAt below always takes that entry off again.
        val orderStrs = ("$formatedTemplate\nGSKDL").split("\n").toTypedArray()
        for (itemStr in orderStrs) {
            if (itemStr.isNotEmpty()) {
                val printStr = itemStr + printer.lineFeedStr
                printStrings.add(printStr)
            }
        }
        printStrings.removeAt(printStrings.size - 1)

        // The wait text, then the operation text, then the dish-delete reason are appended after
        // the template lines in this order.
        addWaitDesc(printStrings)
        addOperationDesc(printStrings)
        addDishDelReason(printStrings)

        // With shouldCut, the printer's blank feed lines come before the cut command so the paper
        // advances past the text before it is cut.
        if (shouldCut) {
            addBlankLines(printStrings, printer)
            printStrings.add(printer.cutStr)
        }
    }
}
