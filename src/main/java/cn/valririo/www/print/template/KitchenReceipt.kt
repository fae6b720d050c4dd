/*
 * Builds the shared parts of a kitchen ticket for print templates: a title from the operation code
 * and wait flag, a printer-name header, table-number and barcode substitution, item column widths,
 * and trailing description lines. Both item constructors copy the incoming list and merge
 * duplicates, so the caller's list is never changed and each dish appears once with its quantities
 * summed. replacePrinterName calls buildTitle, which also updates remindEnabled, so the remind
 * setting is only current after the header has been rendered. The layout and description helpers
 * read template, maxLineLen, printer and printUtil from the base template, so those must be set
 * before they run.
 */
package cn.valririo.www.print.template

import android.text.TextUtils
import cn.valririo.www.app.AppStatic
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.printer.BasePrinter
import cn.valririo.www.printer.BasePrinter2
import cn.valririo.www.util.BarcodeEncoder
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkTicketItem

abstract class KitchenReceipt : TicketPrintTemplate {

    /**
     * Only the value 5 is tested here; it switches the title, the remind setting and the extra
     * description to their wait variants.
     */
    @JvmField protected var flag: Int? = 0
    // Set by TicketPrintRouter from the dispatch's print count (1 return, 8 reprint, ...).
    @JvmField protected var operationType = 0
    /**
     * Starts true and is overwritten by buildTitle for operation 11 and for flag 5; when both
     * apply, the wait setting wins because it is assigned last.
     */
    @JvmField protected var remindEnabled = true
    protected var netOrder = false

    constructor()

    constructor(ticket: Ticket, products: List<Product>, index: Long) {
        this.ticket = ticket
        // Merging works on copies, so quantities added during merging never change the caller's
        // products.
        this.products = copyMergedProducts(products)
        this.index = index
        netOrder = false
    }

    constructor(ticket: Ticket, sdkTicketItems: List<SdkTicketItem>, index: Long, isNetOrder: Boolean) {
        this.ticket = ticket
        this.ticketItems = copyMergedItems(sdkTicketItems)
        this.index = index
        this.netOrder = isNetOrder
    }

    /**
     * Example: operationType 11 with flag 5 gives the wait string, two spaces, then the wake-up
     * string. If reservationTime is also set, the reservation text is appended. Operation codes
     * without a case here, such as 2 or 6, give no title of their own.
     */
    protected fun buildTitle(): String {
        var title: String? = null
        when (operationType) {
            //单据操作方式 1退款,2修改,6改价 3快速收析
            1 -> {
                title = getResourceString(R.string.kitchen_receipt_return)
            }
            8 -> {
                title = getResourceString(R.string.kitchen_receipt_reprint)
            }
            9 -> {
                title = getResourceString(R.string.kitchen_receipt_add)
            }
            11 -> {
                title = getResourceString(R.string.kitchen_receipt_wake_up)
                remindEnabled = TokenStore.wakeUpRemindEnabled()
            }
        }
        if (flag == 5) {
            title = if (title == null) {
                getResourceString(R.string.kitchen_receipt_wait)
            } else {
                getResourceString(R.string.kitchen_receipt_wait).toString() + "  " + title
            }

            remindEnabled = TokenStore.waitRemindEnabled()
        }

        // With no matching operation and no wait flag the title becomes empty, so the reservation
        // suffix and the printer-name concatenation never work with null.
        if (title == null) {
            title = ""
        }

        if (!TextUtils.isEmpty(ticket.reservationTime)) {
            title += getResourceString(R.string.kitchen_receipt_reservations)
        }

        return title
    }

    protected fun buildPrinterName(headerStr: String): String {
        // Values 1 to 3 are treated as numbered kitchen printers and 0 as all printers. Any other
        // value, negative or above 3, is looked up as a printer uid among the local user printers.
        return if (0 > index || 3 < index) {
            val userPrinters = AppStatic.localUserPrinters
            // If no printer has this uid the result stays empty, so the title passed in as
            // headerStr is dropped as well.
            var summyStr = ""
            for (userPrinter in userPrinters) {
                val printer = userPrinter.syncUserPrinter
                if (printer.uid == index) {
                    summyStr = printer.name + headerStr
                    break
                }
            }
            summyStr
        } else if (index == 0L) {
            getResourceString(R.string.kichen_all).toString() + headerStr
        } else {
            // Example: index 2 gives the kitchen-printer string, then "2", then the title.
            getResourceString(R.string.kichen_printer) + index + headerStr
        }
    }

    protected fun replacePrinterName(printStr: String): String {
        val title = buildTitle()
        val printerName = buildPrinterName(title)
        return printStr.replace("#{设备名}", printerName)
    }

    protected fun replaceTableNo(printStr: String): String {
        // When the table numbers are usable, the number placeholder gets them and the barcode
        // placeholder gets the encoded value between fixed start and end markers. If encoding
        // yields an empty string, the barcode placeholder is removed. If the numbers are unusable,
        // the null_str resource is printed and the barcode placeholder is removed.
        val tableNos = getTableNos(ticket.sdkRestaurantTables, ticket.markNO, null)
        return if (TextUtil.isUsable(tableNos)) {
            var result = printStr.replace("#{牌号}", tableNos)
            val markCode = BarcodeEncoder.encode(tableNos)
            if (!TextUtils.isEmpty(markCode)) {
                result = result.replace("#{牌号条形码}", "####ABCD$markCode" + "DCBA####")
            } else {
                result = result.replace("#{牌号条形码}", "")
            }
            result
        } else {
            val nullableAreaNo = getResourceString(R.string.null_str)
            printStr.replace("#{牌号}", nullableAreaNo).replace("#{牌号条形码}", "")
        }
    }

    /**
     * Sets nameSpaceCount, the padding after the item name, and nameColumnWidth for 32, 42 or 48
     * character lines. For any other width, nameColumnWidth keeps its previous value.
     */
    protected fun computeLineLayout() {
        nameSpaceCount = 0
        if (template.contains("#item")) {
            var index = template.indexOf("#{商品名称}", 0, false)
            // Skips the seven characters of the item-name placeholder so the loop counts only the
            // spaces that follow it in the template.
            index += 7
            val y = template.length
            while (index < y) {
                if (' ' == template[index]) {
                    nameSpaceCount++
                    index++
                } else {
                    break
                }
            }
            when (maxLineLen) {
                32 -> {
                    nameColumnWidth = 12
                }
                42 -> {
                    nameColumnWidth = 13
                }
                48 -> {
                    nameColumnWidth = 15
                }
            }
        } else {
            // A template without item rows uses fixed padding per paper width: 2, 5 and 7 spaces
            // for 32, 42 and 48 characters.
            when (maxLineLen) {
                32 -> {
                    nameColumnWidth = 12
                    nameSpaceCount = 2
                }
                42 -> {
                    nameColumnWidth = 13
                    nameSpaceCount = 5
                }
                48 -> {
                    nameColumnWidth = 15
                    nameSpaceCount = 7
                }
            }
        }
    }

    protected fun addWaitDesc(printStrings: ArrayList<String>) {
        if (flag == 5) {
            val waitStrs = getResourceString(R.string.kitchen_receipt_wait_desc)
            val objs = printUtil.wrapLines(waitStrs)
            printStrings.addAll(objs)
        }
    }

    /**
     * Operation 9 has a title in buildTitle but no description here, so it adds only the line
     * feed.
     */
    protected fun addOperationDesc(printStrings: ArrayList<String>) {
        var operationDesc: String? = null
        when (operationType) {
            //单据操作方式 1退款,2修改,6改价 3快速收析
            1 -> {
                operationDesc = getResourceString(R.string.receipt_undo_str)
            }
            2 -> {
                operationDesc = getResourceString(R.string.receipt_mdf_str)
            }
            6 -> {
                operationDesc = getResourceString(R.string.receipt_mdf_price_str)
            }
            3 -> {
                operationDesc = getResourceString(R.string.receipt_quick_str)
            }
            8 -> {
                operationDesc = getResourceString(R.string.kitchen_receipt_reprint_desc)
            }
            11 -> {
                operationDesc = getResourceString(R.string.kitchen_receipt_wake_up_desc)
            }
        }
        if (TextUtil.isUsable(operationDesc)) {
            printStrings.addAll(printUtil.wrapLines(operationDesc))
        }
        // Added even when there is no description, so this section always ends with one blank
        // line.
        printStrings.add(printer.lineFeedStr)
    }

    protected fun addDishDelReason(printStrings: ArrayList<String>) {
        if (!TextUtils.isEmpty(ticket.dishDelReason)) {
            val delReason = getResourceString(R.string.remark_of_dish_del).toString() + ticket.dishDelReason
            val objs = printUtil.wrapRemarkLines(delReason)
            printStrings.addAll(objs)
        }
    }

    /**
     * The printer must also be a BasePrinter, or the cast throws. The blank-line count comes from
     * that printer.
     */
    fun addBlankLines(printStrings: ArrayList<String>, printer: BasePrinter2) {
        val blanks = (printer as BasePrinter).getLineFeedCount()
        for (i in 0 until blanks) {
            val fillStr = printer.lineFeedStr
            printStrings.add(fillStr)
        }
    }

    protected fun copyMergedItems(items: List<SdkTicketItem>): ArrayList<SdkTicketItem> {
        val merged = ArrayList<SdkTicketItem>()
        for (item in items) {
            // Duplicates are found through SdkTicketItem equality. The first match is cloned, and
            // later matches add their quantity to the clone, so the originals keep their own
            // quantities. Example: A with 2 and A with 3 gives one A with 5.
            if (!merged.contains(item)) {
                try {
                    merged.add(item.clone() as SdkTicketItem)
                } catch (e: CloneNotSupportedException) {
                    // If cloning fails the item is skipped. A later equal item is then not found
                    // in merged and is cloned as a new entry.
                    e.printStackTrace()
                }

            } else {
                val tmpItem = merged[merged.indexOf(item)]
                tmpItem.quantity = tmpItem.quantity.add(item.quantity)
            }
        }

        return merged
    }

    protected fun copyMergedProducts(products: List<Product>): ArrayList<Product> {
        val merged = ArrayList<Product>()
        //复制一份products,合并相同的单品
        for (product in products) {
            //把往merged中相同的productj加起来
            var isExist = false
            for (mergedProduct in merged) {
                // isAllSameProduct decides the match. The first match is deep-copied and later
                // ones add qty to that copy, which costs one scan of merged for each input
                // product.
                if (mergedProduct.isAllSameProduct(product)) {
                    mergedProduct.qty = mergedProduct.qty.add(product.qty)
                    isExist = true
                    break
                }
            }
            //若没找到相同单品则加入
            if (!isExist) {
                merged.add(product.deepCopy())//复制一份products
            }
        }

        return merged
    }
}
