/*
 * Turns a sale's line items and header fields into printer-ready text by filling `#{...}` tokens
 * in a text template. A subclass sets `template`, then calls `parseItemTemplates` to cut the item
 * block, and any combo sub-block, out of the full print string. It calls `initColumnWidths` to
 * size the name, money and quantity columns for `maxLineLen`, and may call `sortItemsByCategory`.
 * It then feeds each item to `appendTicketItemLine` or `appendProduct`. Each of these builds an
 * `ItemLineBuilder` that writes the formatted line into a shared StringBuilder. Running totals,
 * `lastGroupBatchUid` and `currentCategoryName` carry over from call to call, so items must arrive
 * in print order; `replaceItems` and the other `replace*` helpers then fill the rest of the print
 * string.
 */
package cn.valririo.www.print.template

import android.text.TextUtils
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.app.AppConstants
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.cart.ShoppingCart
import cn.valririo.www.database.CashierDao
import cn.valririo.www.database.GuiderDao
import cn.valririo.www.database.ProductDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.HangTicket
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductExtPrice
import cn.valririo.www.mo.Ticket
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.util.DateUtil as DatetimeUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.LayoutUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.DecimalUtils as NumUtil
import cn.valririo.www.util.ScaleUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.util.toPrintStr
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.TicketItemPackage
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Collections

/**
 * Holds state for one print run: the ticket, item lists, column widths, running totals and the
 * parsed item templates. Subclasses drive the order of calls.
 */
abstract class TicketPrintTemplate : BasePrintTemplate() {

    /**
     * Must be assigned before `appendOrderInfo`, `paymentMethodText`, `fillHangTicket`,
     * `replacePrepaidCard`, `replaceInvoice` or any item line method runs, since they all read it
     * without a check.
     */
    lateinit var ticket: Ticket

    /**
     * Sorted in place by `sortItemsByCategory` for ticket types 1, 2, 3 and 6.
     */
    var ticketItems: List<SdkTicketItem>? = null

    /**
     * Number of spaces that follow the product-name token in the item template, minus one when
     * there is more than one. `layoutProductName` recomputes it on every line and
     * `initColumnWidths` resets it to 0.
     */
    protected var nameSpaceCount = 0

    /**
     * Set only by `parseComboTemplate` and cleared by the fallback in `parseItemTemplates`. When
     * it is null, combo sub-items use the normal item template with their price fields blanked.
     */
    protected var comboItemTemplate: String? = null
        private set
    /**
     * Batch uid of the combo group currently being printed; 0 means no group is open. Both header
     * methods compare against it to print a header only on a group's first item.
     */
    protected var lastGroupBatchUid = 0L
    /**
     * Turned on only by `sortItemsByCategory`, when the item template has the category token. It
     * gates the per-category header lines in both item line methods.
     */
    protected var sortByCategory = false
    /**
     * Overwritten from `RamStatic.userOption` on every item line while `showTaxFee` is on.
     */
    var taxFeeRate: BigDecimal? = null

    /**
     * The whole print template. `initColumnWidths` checks it for the `#item` marker to decide
     * whether all three columns or only the name column are sized.
     */
    protected lateinit var template: String

    /**
     * Collects one item's display strings through chained `with*` setters, then `build()` renders
     * them into the caller's buffer. The lateinit fields (sell price, original sell price, amount,
     * qty, discounted price, discount, price without tax, name, unit) must all be set before
     * `build()`, or Kotlin throws UninitializedPropertyAccessException. Both item line methods in
     * this class set every one of them.
     */
    inner class ItemLineBuilder(itemStrBuffs: StringBuilder) {
        private lateinit var sellPriceStr: String
        private lateinit var originalSellPriceStr: String
        private lateinit var itemAmountStr: String
        private lateinit var qtyStr: String
        private lateinit var dstPriceStr: String
        private lateinit var discountStr: String
        private lateinit var priceWithoutTaxStr: String
        private var originalSubtotalStr: String? = null
        private lateinit var productName: String
        private lateinit var productUnit: String
        private var categoryStr: String? = null
        private var itemNo: String? = null
        /**
         * Starts as an empty string, not null, so an unset barcode prints nothing.
         */
        private var barcode: String? = ""
        private var remarkStr: String? = null
        private var guiderName: String? = null
        private var guiderNumber: String? = null
        private var specification: String? = null
        private var productExtPrice: ProductExtPrice? = null
        private var taxFee: BigDecimal? = null
        private var comboInfo: String? = null
        private var comboMode = false

        // 批次号
        private var batchNo: String? = null

        // 口味
        private var taste: String? = null

        // 会员价
        private var customerPriceStr: String = ""

        // 生产日期
        private var productionDate: String? = null
        // 保质期
        private var shelfLife: Int = 0

        // 颜色
        private var color: String? = null
        // 尺码
        private var size: String? = null

        /**
         * When true, `build()` may also append the remark after the line as double-height wrapped
         * lines cut to `maxLineLen`.
         */
        private var wrapRemark = false

        /**
         * Every setter returns the builder itself through `apply`, so calls chain and end in
         * `build()`.
         */
        fun setComboMode(v: Boolean) = apply { comboMode = v }
        fun withComboInfo(s: String?) = apply { comboInfo = s }
        fun withSellPrice(v: String) = apply { sellPriceStr = v }
        fun withOriginalSellPrice(v: String) = apply { originalSellPriceStr = v }
        fun withItemAmount(v: String) = apply { itemAmountStr = v }
        fun withQty(v: String) = apply { qtyStr = v }
        fun withProductName(v: String) = apply { productName = v }
        fun withSpecification(v: String?) = apply { specification = v }
        fun withBarcode(v: String) = apply { barcode = v }
        fun withDstPrice(v: String) = apply { dstPriceStr = v }
        fun withRemark(v: String?) = apply { remarkStr = v }
        fun withGuiderName(v: String?) = apply { guiderName = v }
        fun withGuiderNumber(v: String?) = apply { guiderNumber = v }
        fun withTaxFee(v: BigDecimal?) = apply { taxFee = v }
        fun withDiscount(v: String) = apply { discountStr = v }
        fun withPriceWithoutTax(v: String) = apply { priceWithoutTaxStr = v }
        fun withUnit(v: String) = apply { productUnit = v }
        fun withOriginalSubtotal(v: String?) = apply { originalSubtotalStr = v }
        fun withCategory(v: String?) = apply { categoryStr = v }
        fun withProductionDate(v: String?) = apply { productionDate = v }
        fun withShelfLife(v: Int) = apply { shelfLife = v }
        fun withProductExtPrice(v: ProductExtPrice?) = apply { productExtPrice = v }
        fun withCustomerPrice(v: String) = apply { customerPriceStr = v }
        fun withItemNo(v: String?) = apply { itemNo = v }
        fun withBatchNo(v: String?) = apply { batchNo = v }
        fun withColor(v: String?) = apply { color = v }
        fun withSize(v: String?) = apply { size = v }
        fun withTaste(v: String?) = apply { taste = v }
        fun withRemarkWrap(wrap: Boolean) = apply { wrapRemark = wrap }

        /**
         * The same StringBuilder the caller passed in. In the long-name case `layoutProductName`
         * writes into it directly, instead of returning text.
         */
        private val outputBuffer: StringBuilder = itemStrBuffs

        // 套餐子商品且没有套餐模板时，价格类字段留空
        private fun valueOrBlank(value: String?): String =
            if (comboMode && comboItemTemplate == null || value == null) " " else value

        /**
         * Renders one line in seven ordered steps. Style tags around the remark token are removed
         * first, all value tokens are filled next, the remark text comes after that, and the
         * product name is laid out last. Name layout must run last because it measures the spaces
         * that follow the name token in the raw template.
         */
        fun build() {
            // Combo sub-items use the combo template only when one was parsed. The `!!` cannot
            // fail here, because the combo branch is taken only when `comboItemTemplate` is
            // non-null.
            val template = (if (comboMode && comboItemTemplate != null) comboItemTemplate else itemTemplate)!!
            val fieldCount = countItemFields(template)
            // Caps the name width at 17 when the template has exactly four column tokens, and at
            // 19 otherwise. For example, a template with qty, unit price, subtotal and spec counts
            // 4, so the name is capped at 17.
            maxNameWidth = if (fieldCount == 4) 17 else 19

            // ==================== 步骤1: 检测并去除括号 ====================
            var hasSquareBrackets = false
            var hasPercentBrackets = false
            var processedTemplate = template

            // 去除 [[ ]] 的括号，同时设置标志
            val squareSquarePattern = "${printer.doubleHeightOnTag}#{备注}${printer.fontResetText2}"
            if (template.contains(squareSquarePattern)) {
                processedTemplate = template.replace(squareSquarePattern, "#{备注}")
                hasSquareBrackets = true
            }

            // 去除 [% %] 的括号，同时设置标志
            val percentPattern = "${printer.doubleSizeOnTag}#{备注}${printer.fontResetText}"
            if (template.contains(percentPattern)) {
                processedTemplate = template.replace(percentPattern, "#{备注}")
                hasPercentBrackets = true
            }

            // ==================== 步骤2: 计算金额 ====================
            val extTax: String
            val extTaxInclude: String
            val extTaxExclude: String

            // Totals from the extended price record are formatted only when the record exists.
            // Otherwise the three values are empty strings, not null, so `valueOrBlank` keeps them
            // empty and the columns print as padding.
            val extPrice = productExtPrice
            if (extPrice != null) {
                extTax = NumUtil.dcm2PrintString(extPrice.totalOriginalTaxPrice)
                extTaxInclude = NumUtil.dcm2PrintString(extPrice.totalOriginalPriceWithTax)
                extTaxExclude = NumUtil.dcm2PrintString(extPrice.totalOriginalPriceWithoutTax)
            } else {
                extTax = ""
                extTaxInclude = ""
                extTaxExclude = ""
            }

            // ==================== 步骤3: 替换所有占位符 ====================
            var result = processedTemplate
            // Barcode and item number are inserted unpadded, so they do not take part in column
            // alignment.
            result = result.replace("#{条码}", barcode ?: "")
            result = result.replace("#{货号}", itemNo ?: "")
            // The spec is padded to the money column width but does not go through `valueOrBlank`,
            // so it still shows on combo sub-items.
            result = result.replace("#{规格}", TextUtil.flushRight(moneyColumnWidth, specification ?: "", printer))
            result = result.replace("#{商品规格}", TextUtil.flushRight(moneyColumnWidth, specification ?: "", printer))
            result = result.replace("#{单价}", alignRight(moneyColumnWidth, valueOrBlank(sellPriceStr)))
            result = result.replace("#{批发模式下商品原价}", alignRight(moneyColumnWidth, valueOrBlank(originalSellPriceStr)))
            result = result.replace("#{会员价}", alignRight(moneyColumnWidth, valueOrBlank(customerPriceStr)))
            // Quantity is never blanked, even for combo sub-items, and uses the narrower qty
            // column.
            result = result.replace("#{数量}", alignRight(qtyColumnWidth, qtyStr))
            result = result.replace("#{小计}", alignRight(moneyColumnWidth, valueOrBlank(itemAmountStr)))
            result = result.replace("#{折后价}", alignRight(moneyColumnWidth, valueOrBlank(dstPriceStr)))
            // Without a guider name or number, the token shows the `null_str` resource text
            // instead of disappearing.
            result = result.replace("#{导购员}", guiderName ?: getResourceString(R.string.null_str))
            result = result.replace("#{导购员编号}", guiderNumber ?: getResourceString(R.string.null_str))
            result = result.replace("#{单位}", productUnit)
            // `taxFee` is formatted before blanking, so a combo row without a combo template still
            // gets a blank here.
            result = result.replace("#{税费}", alignRight(moneyColumnWidth, valueOrBlank(NumUtil.dcm2PrintString(taxFee))))
            result = result.replace("#{商品税费}", alignRight(moneyColumnWidth, valueOrBlank(extTax)))
            result = result.replace("#{含税单价}", alignRight(moneyColumnWidth, valueOrBlank(extTaxInclude)))
            result = result.replace("#{不含税单价}", alignRight(moneyColumnWidth, valueOrBlank(extTaxExclude)))
            result = result.replace("#{折扣}", alignRight(moneyColumnWidth, valueOrBlank(discountStr)))
            result = result.replace("#{税后单价}", alignRight(moneyColumnWidth, valueOrBlank(priceWithoutTaxStr)))
            // The original subtotal gets one column more than the other money fields.
            result = result.replace("#{商品原价小计}", alignRight(moneyColumnWidth + 1, valueOrBlank(originalSubtotalStr)))
            val itemTaxFee = taxFee
            // Prints "S" only for a tax fee strictly above zero; a null, zero or negative fee
            // prints "Z".
            result = result.replace("#{商品含税标记}", if (itemTaxFee != null && itemTaxFee.compareTo(BigDecimal.ZERO) > 0) "S" else "Z")
            // With no category text, the helper handles the category token instead of a plain
            // replace. Its result is nullable, which is why the chain carries `nullableResult`
            // until the `!!` in step 4.
            var nullableResult: String? = if (TextUtils.isEmpty(categoryStr)) replaceSpaceWithNL(result, "#{品类}") else result.replace("#{品类}", categoryStr ?: "")
            // The production date is printed only when it is non-empty and is not the literal text
            // "null" in any case; otherwise the token goes through the same helper.
            nullableResult = if (!TextUtils.isEmpty(productionDate) && productionDate.equals("null", ignoreCase = true).not()) nullableResult?.replace("#{生产日期}", productionDate ?: "") else replaceSpaceWithNL(nullableResult, "#{生产日期}")
            // Shelf life is printed only when positive; 0 or a negative value sends the token to
            // the helper.
            nullableResult = if (shelfLife > 0) nullableResult?.replace("#{保质期}", "" + shelfLife) else replaceSpaceWithNL(nullableResult, "#{保质期}")

            // ==================== 步骤4: 处理备注 ====================
            val remarkBuilder = StringBuilder()
            // Builds the remark text. A remark that already contains the printer's line feed is
            // used whole, rewrapped in whichever style was removed in step 1, and followed by one
            // line feed. Otherwise `printUtil` splits it into lines in the matching style: double
            // size, double height or plain.
            val remark = remarkStr
            if (!remark.isNullOrEmpty()) {
                if (remark.contains(printer.lineFeedStr)) {
                    if (hasPercentBrackets) {
                        // This reassigns the builder's own `remarkStr` field, so the styled text
                        // is what `remarkBuilder` receives on the next lines.
                        remarkStr = "${printer.doubleSizeOnTag}$remarkStr${printer.fontResetText}"
                    } else if (hasSquareBrackets) {
                        remarkStr = "${printer.doubleHeightOnTag}$remarkStr${printer.fontResetText2}"
                    }
                    remarkBuilder.append(remarkStr)
                    remarkBuilder.append(printer.lineFeedStr)
                } else {
                    val lines = when {
                        hasPercentBrackets -> printUtil.printHWDirect(remarkStr)
                        hasSquareBrackets -> printUtil.printDHDirect(remarkStr)
                        else -> printUtil.printDirect(remarkStr)
                    }
                    for (line in lines) {
                        remarkBuilder.append(line)
                    }
                }
            }

            // The `!!` asserts that the replacement chain in step 3 produced a value.
            result = nullableResult!!
            // The form with a trailing newline is replaced first, so the token's own newline goes
            // with it. When the remark is empty, the whole remark line disappears instead of
            // leaving a blank line. Swapping these two lines would leave a stray newline after a
            // non-empty remark.
            result = result.replace("#{备注}\n", remarkBuilder.toString())
            result = result.replace("#{备注}", remarkBuilder.toString())
            // Same two-step removal for the wrapping variant of the remark token.
            result = result.replace("#{备注-换行}\n", remarkBuilder.toString())
            result = result.replace("#{备注-换行}", remarkBuilder.toString())

            // ==================== 步骤5: 处理口味和其他字段 ====================
            result = taste?.let { result.replace("#{口味}", it) } ?: result.replace("#{口味}", "")
            // The color-size token is filled from the finished remark text, not from `color` and
            // `size`, which only feed their own two tokens.
            val withBatchNo = replaceWithNL(result, "#{批次号}", batchNo)
            result = replaceWithNL(withBatchNo, "#{颜色尺码}", remarkBuilder.toString())!!
            result = result.replace("#{颜色}", color ?: "")
            result = result.replace("#{尺码}", size ?: "")
            result = result.replace("#{套餐信息}", comboInfo ?: "")
            // ==================== 步骤6: 处理商品名称和最终输出 ====================
            result = layoutProductName(result, fieldCount, template)
            outputBuffer.append(result)

            // ==================== 步骤7: 添加备注到输出 ====================
            if (!result.contains("#{备注}") && !TextUtils.isEmpty(remarkBuilder) && wrapRemark) {
                val wrappedLines = printUtil.cutString(remarkBuilder.toString(), maxLineLen)
                for (line in wrappedLines) {
                    outputBuffer.append(printer.doubleHeightOnTag)
                        .append(line)
                        .append(printer.fontResetText2)
                        .append(printer.lineFeedStr)
                }
            }
        }

        /**
         * Places the product name in non-advanced mode in one of three ways. If it fits, it is
         * padded in place. If it overflows into the gap after the token, it is padded to the
         * column width. If it is longer still, it is wrapped over several lines written straight
         * to `outputBuffer`, and an empty string is returned. A template without the name token is
         * returned unchanged.
         */
        private fun layoutProductName(s: String, fieldCount: Int, template: String): String {
            // Advanced mode skips all padding and also fills the alternate item-name token.
            if (isAdvancedMode) {
                return s.replace("#{商品名称}", productName).replace("#{品项}", productName)
            }

            val productNameIndex = template.indexOf("#{商品名称}")
            if (productNameIndex >= 0) {
                nameSpaceCount = 0
                // 7 is the length of the name token itself, so `i` starts at the first character
                // after it. For example, a token followed by 5 spaces gives a count of 5, which is
                // trimmed to 4.
                var i = productNameIndex + 7
                while (i < template.length && template[i] == ' ') {
                    nameSpaceCount++
                    i++
                }
                if (nameSpaceCount > 1) {
                    nameSpaceCount--
                }
                AppLog.error("chl", "productNameSpaceLenth===$nameSpaceCount")
                val nameLen = TextUtil.visualLength(productName, printer)
                // A name token that is directly followed by a newline means the name has its own
                // line, so it is padded in place whatever its length.
                val needNewLine = s.contains("#{商品名称}\n")
                AppLog.error("chl", "needNewLine===$needNewLine")
               // Case 1: the width is `nameColumnWidth + nameSpaceCount`, capped at
               // `maxNameWidth`. For example, column 13 plus 4 spaces gives 17, and a cap of 17
               // keeps it at 17. The token together with its counted spaces is replaced, so the
               // following columns do not shift.
               if (needNewLine || nameLen <= nameColumnWidth){
                   var nameLenth = nameColumnWidth + nameSpaceCount

                   val spaceBuf = StringBuffer()
                   for (j in 0 until nameSpaceCount) {
                       spaceBuf.append(' ')
                   }
                   if (nameLenth > maxNameWidth) {
                       nameLenth = maxNameWidth
                   }
                   AppLog.verbose("PPPPPP spaceBuf = $spaceBuf")

                   return s.replace("#{商品名称}$spaceBuf", alignLeft(nameLenth, productName))
               }
                else if (nameLen <= nameColumnWidth + nameSpaceCount) {
                   val pps = StringBuffer()
                   for (j in 0 until nameSpaceCount) {
                       pps.append(' ')
                   }

                   var nameLenth = nameColumnWidth
                   if (nameColumnWidth + nameSpaceCount > maxNameWidth) {
                       nameLenth = maxNameWidth
                   }
                   AppLog.verbose("PPPPPP spaceBuf = $pps")
                   return s.replace("#{商品名称}$pps", alignLeft(nameLenth, productName))
                } else {
                    var result = s
                    val lines = s.split("\n")
                    for (line in lines) {
                        if (line.contains("#{商品名称}")) {
                            val pps = StringBuilder()
                            val prefixIndex = line.indexOf("#{商品名称}")
                            // The text before the name, with style tags removed, gives the visual
                            // indent that continuation lines need to stay under the name column.
                            var prefix = line.substring(0, prefixIndex)

                            if (prefix.contains(printer.doubleSizeOnTag)) {
                                prefix = prefix.replace(printer.doubleSizeOnTag, "")
                            }
                            if (prefix.contains(printer.doubleHeightOnTag)) {
                                prefix = prefix.replace(printer.doubleHeightOnTag, "")
                            }
                            if (prefix.contains(printer.fontResetText)) {
                                prefix = prefix.replace(printer.fontResetText, "")
                            }
                            if (prefix.contains(printer.fontResetText2)) {
                                prefix = prefix.replace(printer.fontResetText2, "")
                            }

                            val prefixLen = TextUtil.visualLength(prefix, false, printer)

                            for (j in 0 until prefixLen) {
                                pps.append(' ')
                            }
                            // A single-column template doubles the name width. Otherwise the usual
                            // width is capped at `maxNameWidth`.
                            var nameLenth = nameColumnWidth + nameSpaceCount
                            if(fieldCount == 1){
                                nameLenth = nameColumnWidth * 2
                            }else if(nameLenth > maxNameWidth){
                                nameLenth = maxNameWidth
                            }
                            val list = printUtil.cutString(productName, nameLenth)

                            for (index in list.indices) {
                                if(index == 0){
                                    var value = list[0]
                                    // A first piece shorter than the width gets one extra space,
                                    // so it stays apart from the next column.
                                    if( TextUtil.visualLength(value, printer) < nameLenth ){
                                        value += " "
                                    }
                                    val partial = if(nameSpaceCount > 0){
                                        val spaceBuf = StringBuilder()
                                        spaceBuf.append("#{商品名称}")
                                        for (j in 0 until nameSpaceCount) {
                                            spaceBuf.append(' ')
                                        }
                                        AppLog.error("chl", "====$spaceBuf====")
                                        line.replace(spaceBuf.toString(), alignLeft(nameLenth, value))
                                    }else{
                                        line.replace("#{商品名称}", alignLeft(nameLenth, value))
                                    }
                                    outputBuffer.append(partial)
                                        .append(printer.lineFeedStr)

                                    // The returned text is emptied because every line has already
                                    // been written to the buffer.
                                    result = ""
                                }else{
                                    // Continuation pieces repeat the line's double-size or
                                    // double-height style when that tag is usable on this printer
                                    // and present on the line.
                                    if (TextUtil.isUsable(printer.doubleSizeOnTag) && line.contains(printer.doubleSizeOnTag)) {
                                        val partial = "${printer.doubleSizeOnTag}${list[index]}${printer.fontResetText}"
                                        outputBuffer.append("$pps").append(partial)
                                            .append(printer.lineFeedStr)
                                    } else if (TextUtil.isUsable(printer.doubleHeightOnTag) && line.contains(printer.doubleHeightOnTag)) {
                                        val partial = "${printer.doubleHeightOnTag}${list[index]}${printer.fontResetText2}"
                                        outputBuffer.append("$pps").append(partial)
                                            .append(printer.lineFeedStr)
                                    } else {
                                        outputBuffer.append("$pps").append(list[index])
                                            .append(printer.lineFeedStr)
                                    }
                                }
                            }
                        } else if (line.isNotEmpty()) {
                            // Lines without the name token, such as remark or category lines, are
                            // written through unchanged.
                            outputBuffer.append(line).append(printer.lineFeedStr)
                        }
                    }
                    return result
                }
            } else {
                return s
            }
        }
    }

    /**
     * Overwritten on every `build()` with 17 or 19.
     */
    protected var maxNameWidth = 17
    /**
     * Default widths; `initColumnWidths` replaces them for the paper widths it knows.
     */
    @JvmField protected var moneyColumnWidth = 6
    @JvmField protected var qtyColumnWidth = 4
    @JvmField protected var nameColumnWidth = 13

    /**
     * Used when the print string has no item block. The spaces between tokens grow with paper
     * width; for example, `maxLineLen` 42 puts 5 spaces after the name and after the unit price.
     * Widths of 32 or less, and widths over 64, get the compact form.
     */
    protected fun defaultItemTemplate(): String {
        val itemTemplateStr = if (maxLineLen > 32) {
            when {
                maxLineLen <= 42 -> "#{商品名称}     #{单价}     #{数量}    #{小计}\n"
                maxLineLen <= 48 -> "#{商品名称}       #{单价}       #{数量}      #{小计}\n"
                maxLineLen <= 64 -> "#{商品名称}         #{单价}         #{数量}        #{小计}\n"
                else -> "#{商品名称}  #{单价}#{数量}#{小计}\n"
            }
        } else {
            "#{商品名称}  #{单价}#{数量}#{小计}\n"
        }
        return itemTemplateStr
    }

    /**
     * Finds the combo sub-template between the combo start marker and the next `#item1` marker.
     * The offset of 10 skips the 9-character marker plus the character after it. For example, a
     * marker followed by "\nX\n#item1" yields "X\n". With no closing marker, `indexOf` returns -1,
     * the comparison fails and nothing is set.
     */
    protected open fun parseComboTemplate(printStr: String) {
        if (printStr.contains("#item1-套餐")) {
            val comboTagStart = printStr.indexOf("#item1-套餐")
            val comboStart = comboTagStart + 10
            val comboOriginEnd = printStr.indexOf("#item1", comboStart)
            if (comboTagStart < comboOriginEnd) {
                comboItemTemplate = printStr.substring(comboStart, comboOriginEnd)
            }
            AppLog.verbose("comboItemTemplateStr = $comboItemTemplate")
        }
    }

    /**
     * Maps the template's bracket markup to printer codes: double brackets become double height,
     * bracket-percent becomes double size, each with its matching reset.
     */
    protected fun translatePrintTags(s: String) = s
        .replace("[[", printer.doubleHeightOnTag)
        .replace("]]", printer.fontResetText2)
        .replace("[%", printer.doubleSizeOnTag)
        .replace("%]", printer.fontResetText)

    /**
     * Holds the item block exactly as it appears in the print string, combo section included.
     * `replaceItems` searches for this exact text, so it must stay a verbatim substring.
     */
    protected lateinit var itemTemplate: String
    protected lateinit var itemTemplateWithCombo: String

    /**
     * Parses the combo template first, so `comboItemTemplate` is known before the item block is
     * trimmed. The item body runs from just after the 6-character `#item\n` marker up to the next
     * `#item`. If a combo start line follows, the search begins after it, so the combo's own
     * markers do not end the block early.
     */
    protected open fun parseItemTemplates(printStr: String) {
        parseComboTemplate(printStr)
        if (printStr.contains("#item")) {
            val itemTagStart = printStr.indexOf("#item\n")
            if (itemTagStart > -1) {
                val comboItemStart = printStr.indexOf("#item1\n", itemTagStart + 6)
                val itemOriginEnd = printStr.indexOf(
                    "#item",
                    if (comboItemStart > -1) comboItemStart + 6 else itemTagStart + 6
                )
                if (itemOriginEnd > -1) {
                    itemTemplate = if (itemTagStart < itemOriginEnd) {
                        itemTemplateWithCombo = printStr.substring(itemTagStart + 6, itemOriginEnd)
                        AppLog.verbose("itemTemplateWithComboStr = $itemTemplateWithCombo")
                        if (comboItemTemplate != null) {
                            // When a combo template exists, the normal item template drops
                            // everything from the combo marker up to the last `#item1` line. The
                            // pattern is greedy, so that whole span is removed.
                            val regex = Regex("#item1-套餐[\\s\\S]*#item1\\n")
                            regex.replace(itemTemplateWithCombo, "")
                        } else {
                            itemTemplateWithCombo
                        }
                    } else {
                        defaultItemTemplate()
                    }
                }
            }
        }

        // If no item block was found, both templates fall back to the default and combo mode is
        // switched off, so `build()` always has a template.
        if (this::itemTemplate.isInitialized.not()) {
            val defaultTemplate = defaultItemTemplate()
            itemTemplate = defaultTemplate
            itemTemplateWithCombo = defaultTemplate
            comboItemTemplate = null
        }
    }

    /**
     * Sorts in place, so the list passed in must be mutable at runtime. `Collections.sort` is
     * stable, so items with the same group batch uid keep their relative order.
     */
    protected fun sortProducts(products: List<Product>) {
        Collections.sort(products, compareBy<Product> { it.groupBatchUId })
    }

    /**
     * Must run after `template` and `maxLineLen` are known. Only widths of 32, 42, 48 and 64
     * change the columns; any other width keeps the previous values. One company setting uses its
     * own table. Otherwise the wide-money-column device option gives 7 money columns and a
     * narrower name, for example 48 gives name 14 and money 7 instead of name 14 and money 4. The
     * wide-name option then overrides the name width in every case, with 30 for widths it does not
     * list.
     */
    protected open fun initColumnWidths() {
        nameSpaceCount = 0
        if ("landiERP" == AppSettings.company) {
            if (template.contains("#item")) {
                when (maxLineLen) {
                    32 -> {
                        nameColumnWidth = 12
                        moneyColumnWidth = 6
                        qtyColumnWidth = 4
                    }
                    42 -> {
                        nameColumnWidth = 14
                        moneyColumnWidth = 6
                        qtyColumnWidth = 4
                    }
                    48, 64 -> {
                        nameColumnWidth = 16
                        moneyColumnWidth = 7
                        qtyColumnWidth = 5
                    }
                }
            } else {
                // Without an item block, only the name column is sized, because the default
                // template's spacing handles the other columns.
                when (maxLineLen) {
                    32 -> nameColumnWidth = 12
                    42 -> nameColumnWidth = 14
                    48, 64 -> nameColumnWidth = 16
                }
            }
        } else {
            if (template.contains("#item")) {
                when (maxLineLen) {
                    32 -> if (DeviceUtil.useWideMoneyColumn()) {
                        nameColumnWidth = 10
                        moneyColumnWidth = 7
                        qtyColumnWidth = 4
                    } else {
                        nameColumnWidth = 12
                        moneyColumnWidth = 4
                        qtyColumnWidth = 4
                    }
                    42 -> if (DeviceUtil.useWideMoneyColumn()) {
                        nameColumnWidth = 10
                        moneyColumnWidth = 7
                        qtyColumnWidth = 4
                    } else {
                        nameColumnWidth = 14
                        moneyColumnWidth = 4
                        qtyColumnWidth = 4
                    }
                    48 -> if (DeviceUtil.useWideMoneyColumn()) {
                        nameColumnWidth = 14
                        moneyColumnWidth = 7
                        qtyColumnWidth = 4
                    } else {
                        nameColumnWidth = 14
                        moneyColumnWidth = 4
                        qtyColumnWidth = 4
                    }
                    64 -> if (DeviceUtil.useWideMoneyColumn()) {
                        nameColumnWidth = 16
                        moneyColumnWidth = 7
                        qtyColumnWidth = 4
                    } else {
                        nameColumnWidth = 16
                        moneyColumnWidth = 4
                        qtyColumnWidth = 4
                    }
                }
            } else {
                when (maxLineLen) {
                    32 -> nameColumnWidth = 12
                    42 -> nameColumnWidth = 14
                    48, 64 -> nameColumnWidth = 16
                }
            }
        }
        // Applied last, so it wins over every branch above, including the company-specific one.
        if (LayoutUtil.useWideNameColumn()) {
            nameColumnWidth = when (maxLineLen) {
                32 -> 16
                48 -> 20
                64 -> 36
                else -> 30
            }
        }
    }

    // 统计商品行模板中包含的列数
    fun countItemFields(itemTemplateStr: String): Int {
        // Counts how many of five column kinds appear: quantity, discounted price, unit price,
        // subtotal and spec. The two spec tokens count once together, so the result is 0 to 5.
        // `build()` uses 4 to choose the narrower name cap, and `layoutProductName` uses 1 to
        // double the name width.
        var count = if (itemTemplateStr.contains("#{数量}")) 1 else 0
        if (itemTemplateStr.contains("#{折后价}")) {
            count++
        }
        if (itemTemplateStr.contains("#{单价}")) {
            count++
        }
        if (itemTemplateStr.contains("#{小计}")) {
            count++
        }
        if (itemTemplateStr.contains("#{商品规格}") || itemTemplateStr.contains("#{规格}")) {
            count++
        }
        AppLog.error("chl", "isSimpleProductItem cnt ===$count")
        return count
    }

    /**
     * Type 3 and type 2 each add their own notice title, in independent checks. A reversed ticket
     * then gets a reversed title chosen by its refund flag; only when it is not reversed does
     * refund 1 add the return title. Each of these last titles is followed by a separator.
     */
    protected open fun appendTicketTitle(sdkTicket: SdkTicket, ticketType: Int, printStrings: ArrayList<String>) {
        if (ticketType == 3) {
            printStrings.addAll(printUtil.printNoticeTitle(getResourceString(R.string.add_print_receipt)))
        }
        if (ticketType == 2) {
            printStrings.addAll(printUtil.printNoticeTitle(getResourceString(R.string.send_receipt)))
        }
        if (sdkTicket.reversed == 1) {
            if (sdkTicket.refund == 0) {
                printStrings.addAll(printUtil.printReversedTitle(getResourceString(R.string.del_sale_receipt)))
            } else {
                printStrings.addAll(printUtil.printReversedTitle(getResourceString(R.string.del_return_receipt)))
            }
            printStrings.add(printUtil.printSeparator())
        } else if (sdkTicket.refund == 1) {
            printStrings.addAll(printUtil.printReturnTitle(getResourceString(R.string.return_receipt)))
            printStrings.add(printUtil.printSeparator())
        }
    }

    /**
     * With driver setting 4 and inverted card numbers on, any style tags that fully wrap the
     * card-number token are removed first. The number is then always wrapped in double-size tags,
     * so it is never styled twice. Otherwise the number goes in plainly.
     */
    protected fun replaceCardNumber(printStr: String, markNo: String): String {
        return if (AppSettings.selectPrinterDriver == 4 && AppSettings.printCardNumberInvert) {
            (if ((printStr.contains("${printer.doubleHeightOnTag}#{牌号}") && printStr.contains("#{牌号}${printer.fontResetText2}"))
                || (printStr.contains("${printer.doubleSizeOnTag}#{牌号}") && printStr.contains("#{牌号}${printer.fontResetText}"))
            ) {
                printStr.replace("${printer.doubleSizeOnTag}#{牌号}${printer.fontResetText}", "#{牌号}").replace(
                    "${printer.doubleHeightOnTag}#{牌号}${printer.fontResetText2}",
                    "#{牌号}"
                )
            } else {
                printStr
            }).replace("#{牌号}", "${printer.doubleSizeOnTag}$markNo${printer.fontResetText}")
        } else {
            printStr.replace("#{牌号}", markNo)
        }
    }

    /**
     * Must be assigned before `appendProduct`, `calcSaveMoney` or a type-0 `sortItemsByCategory`.
     */
    lateinit var products: List<Product>

    /**
     * Advanced mode returns the text unpadded; otherwise it is padded to `length` visual columns
     * using the printer's width rules.
     */
    fun alignLeft(length: Int, string: String): String {
        if (isAdvancedMode) {
            return string
        }
        return TextUtil.flushLeft(' ', length, string, printer)
    }

    protected fun alignRight(length: Int, string: String): String {
        if (isAdvancedMode) {
            return string
        }
        return TextUtil.flushRight(' ', length, string, printer)
    }

    companion object

    /**
     * These totals only ever grow through the item line methods; nothing in this class resets
     * them.
     */
    @JvmField protected var totalQty = BigDecimal.ZERO // 总数量
    @JvmField protected var originalAmount = BigDecimal.ZERO // 商品总原价
    protected var currentCategoryName = ""
    @JvmField protected var totalTagsAmount = BigDecimal.ZERO
    /**
     * Keyed by BigDecimal, whose equals considers scale, so 0.1 and 0.10 are separate keys.
     * Both are keyed by tax rate (scale 2): taxFeeByPrice holds the amount taxed at that rate,
     * serviceFeeByPrice the tax on it (see ServiceTaxFeeCalculator).
     */
    @JvmField var taxFeeByPrice = HashMap<BigDecimal, BigDecimal>(4)
    @JvmField var serviceFeeByPrice = HashMap<BigDecimal, BigDecimal>(4)
    /**
     * Gates the service and tax fee calculation in both item line methods.
     */
    @JvmField protected var showTaxFee = false

    /**
     * Writes a combo group header only on the first item of each group batch, detected by a change
     * in `groupBatchUId`. A group separator comes before a new group when one was already open,
     * and when a plain item follows a group. For example, batches A, A, then a plain item give
     * header A, two lines, then a separator. With `withPrice`, the header is printed in double
     * size.
     */
    protected open fun appendGroupHeader(
        groupUId: Long,
        groupBatchUId: Long,
        ticketItemPackage: TicketItemPackage?,
        withPrice: Boolean,
        itemStrBuffs: StringBuilder
    ) {
        AppLog.verbose("XXXX lastGroupBatchUid = $lastGroupBatchUid")
        if (groupUId > 0) {
            if (lastGroupBatchUid != groupBatchUId) {
                if (lastGroupBatchUid != 0L) {
                    itemStrBuffs.append(printUtil.printGroupSeparator())
                }
                lastGroupBatchUid = groupBatchUId

                if (ticketItemPackage != null) {
                    val head = formatComboInfo(ticketItemPackage)
                    if (withPrice)
                        itemStrBuffs.append(printer.doubleSizeOnTag)
                    itemStrBuffs.append(head)
                    if (withPrice)
                        itemStrBuffs.append(printer.fontResetText)
                    itemStrBuffs.append(printer.lineFeedStr)
                }
            }
        } else {
            if (lastGroupBatchUid != 0L) {
                itemStrBuffs.append(printUtil.printGroupSeparator())
            }
            lastGroupBatchUid = 0L
        }
    }

    //返回 处理后的groupHeader string
    protected open fun groupHeaderString(
        groupUId: Long,
        groupBatchUId: Long,
        ticketItemPackage: TicketItemPackage?
    ): String? {
        AppLog.verbose("XXXX lastGroupBatchUid = $lastGroupBatchUid")
        if (groupUId > 0) {
            if (lastGroupBatchUid != groupBatchUId) {
                lastGroupBatchUid = groupBatchUId
                if (ticketItemPackage != null) {
                    return formatComboInfo(ticketItemPackage)
                }
            }
        } else {
            lastGroupBatchUid = 0L
        }
        return null
    }

    /**
     * For example, name "Lunch", quantity 2 and a price give "* Lunch(" + the currency symbol +
     * the price + ")   X 2".
     */
    private fun formatComboInfo(ticketItemPackage: TicketItemPackage): String {
        val comboInfoSb = StringBuilder(32)
        val qty = ticketItemPackage.qty
        val price = ticketItemPackage.price
        val name = ticketItemPackage.name
        return comboInfoSb.append("* ").append(name).append("(").append(AppConstants.currencySymbol)
            .append(NumUtil.dcm2PrintString(price)).append(")   X ").append(NumUtil.dcm2String(qty)).toString()
    }

    /**
     * Passed to the attribute text builders to control whether attribute prices are printed.
     */
    @JvmField protected var withPrice = true

    /**
     * The block, with its separator, is printed only when a name, phone or address is present. An
     * order comment alone does not start it but is printed inside it.
     */
    protected fun appendOrderInfo(printStrings: ArrayList<String>) {
        if ((!TextUtils.isEmpty(ticket.orderName) || !TextUtils.isEmpty(ticket.orderTel)) || ticket.orderAddress != null && !TextUtils.isEmpty(ticket.orderAddress)) {
            printStrings.add(printUtil.printSeparator())

            if (!TextUtils.isEmpty(ticket.orderName)) {
                printStrings.add("${getResourceString(R.string.name_str)}${ticket.orderName}${printer.lineFeedStr}")
            }

            if (!TextUtils.isEmpty(ticket.orderTel)) {
                printStrings.add("${getResourceString(R.string.tel_str)}${ticket.orderTel}${printer.lineFeedStr}")
            }

            if (ticket.orderAddress != null && !TextUtils.isEmpty(ticket.orderAddress)) {
                printStrings.add("${getResourceString(R.string.addr_str)}${ticket.orderAddress}${printer.lineFeedStr}")
            }

            if (!TextUtils.isEmpty(ticket.orderComment)) {
                printStrings.add("${getResourceString(R.string.customer_remarks_str)}${ticket.orderComment}${printer.lineFeedStr}")
            }
        }
    }

    /**
     * Fills header tokens for a held order. The cashier is looked up by uid and left blank when
     * not found. The pickup code prefers the ticket's day sequence over the order's mark number.
     * Both time tokens get the order's datetime, and the tax and service fee tokens are cleared.
     */
    protected open fun fillHangTicket(
        hangTicket: HangTicket,
        rotateByPrinterSettings: String?,
        printStr: String
    ): String {
        val hangSocketOrder = hangTicket.sdkSocketOrder

        val cashiers = CashierDao.getInstance().query(
            "uid=?",
            arrayOf("" + hangSocketOrder.cashierUid)
        )
        var result: String = if (ListUtils.isNotEmpty(cashiers)) {
            val cashier: SdkCashier = cashiers[0]
            printStr.replace("#{收银员姓名}", cashier.name)
                .replace("#{收银员工号}", cashier.jobNumber)
        } else {
            printStr.replace("#{收银员姓名}", "")
                .replace(
                    "#{收银员工号}",
                    ""
                )
        }

        result = result.replace("#{单据号}", "" + hangSocketOrder.number)
        result = replaceCardNumber(
            result,
            getTableNos(hangSocketOrder.sdkRestaurantTables, hangSocketOrder.markNO, null)
        )

        val markNo =
            if (ticket.daySeq != null) ticket.daySeq else hangSocketOrder.markNO
        result = result.replace(
            "#{取餐码}",
            markNo ?: getResourceString(R.string.null_str)
        )
        result = result.replace(
            "#{点送方式}",
            hangSocketOrder.foodType ?: getResourceString(R.string.null_str)
        )
        result = result.replace(
            "#{支付方式}",
            hangSocketOrder.payment ?: getResourceString(R.string.null_str)
        )
        result = result.replace("#{打印时间}", DatetimeUtil.getDateTimeStr())
        result = result.replace("#{下单时间}", hangSocketOrder.datetime)
        result = result.replace("#{到店时间}", hangSocketOrder.datetime)

        val totalPeople = hangTicket.sdkSocketOrder.count
        result = if (totalPeople > 0) {
            result.replace("#{就餐人数}", "" + totalPeople)
        } else {
            result.replace("#{就餐人数}", getResourceString(R.string.null_str))
        }
        val remark: String? = hangSocketOrder.remark
        // An empty remark removes the token line through `replaceSpaceWithNL`; a non-empty one is
        // prefixed with the `mark_str` label.
        if (remark != null && remark != "") {
            result = result.replace(
                "#{备注}",
                getResourceString(R.string.mark_str).toString() + remark
            ).replace(
                "#{备注}\n",
                (getResourceString(R.string.mark_str) + remark).trimIndent()
            )
        } else {
            result = replaceSpaceWithNL(result, "#{备注}")!!
        }

        // The guider is queried only when the token is present. A found guider with uid 0 leaves
        // the token unreplaced; no match prints `null_str`.
        val needGuider = result.contains("#{导购员}")
        if (needGuider) {
            val guiders = GuiderDao.getInstance().query("uid=?", arrayOf("" + hangSocketOrder.guiderUid.toLong()))
            if (ListUtils.isNotEmpty(guiders)) {
                val guider: SdkGuider? = guiders[0]
                AppLog.verbose("sdkGuider = $guider")
                if (guider != null && guider.uid != 0L) {
                    val guiderText = guider.name + "/" + guider.jobNumber
                    result = result.replace(
                        "#{导购员}\n",
                        guiderText.trimIndent()
                    ).replace("#{导购员}", guiderText)
                }
            } else {
                result = result.replace("#{导购员}", getResourceString(R.string.null_str))
            }
        }

        result = result.replace("#{税费}", "")
        result = result.replace("#{服务费}", "")

        return result
    }

    fun paymentMethodText(taicketType: Int): String {
        val result = StringBuilder(32)

        // Type 2 maps the single payment method name, ignoring case; a name not listed is printed
        // as it is. Other types list every payment as "name:amount", joined with commas.
        if (taicketType == 2 && TextUtil.isUsable(ticket.paymentMethod)) {
            val paymentMethod = ticket.paymentMethod
            val paymentMethodText: String? = when {
                paymentMethod.equals("Cash", true) -> getResourceString(R.string.pay_face)

                paymentMethod.equals("CustomerBalance", true) -> getResourceString(R.string.balance_pay)

                paymentMethod.equals("AliPay", true) || paymentMethod.equals(
                    "FastAliPay",
                    true
                ) -> ManagerApp.getInstance().getString(R.string.alipay)

                paymentMethod.equals("Wxpay", true) -> ManagerApp.getInstance().getString(R.string.wxpay)

                paymentMethod.equals("PlatformBalance", true) -> ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay)

                else -> paymentMethod
            }

            result.append(paymentMethodText)
        } else {
            // For example, two payments of 10 and 5 give "name1:10,name2:5". Names are taken from
            // the known in-store methods first. Otherwise the method code is matched against
            // `RamStatic.payMethods`, where the last matching entry wins, falling back to the raw
            // method name.
            val payments = ticket.sdkTicketpayments
            val size = payments.size
            var totalSpent = BigDecimal.ZERO
            for (i in 0 until size) {
                val ticketPayment = payments[i]
                val payName: String? = when {
                    "alipayInStore".equals(ticketPayment.payMethod, true) -> ManagerApp.getInstance().getString(R.string.alipay)

                    "wxpayInStore".equals(ticketPayment.payMethod, true) -> ManagerApp.getInstance().getString(R.string.wxpay)

                    "jdpayInStore".equals(ticketPayment.payMethod, true) -> ManagerApp.getInstance().getString(R.string.jdpay)

                    "posScanJdPay".equals(ticketPayment.payMethod, true) -> ManagerApp.getInstance().getString(R.string.jdpay)

                    "PlatformBalance".equals(ticketPayment.payMethod, true) -> ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay)

                    else -> { // 其他类型的支付方式统一处理
                        val payMethodCode = ticketPayment.payMethodCode
                        var matchedName: String? = ticketPayment.payMethod
                        for (payMethod in RamStatic.payMethods) {
                            if (payMethod.code == payMethodCode) {
                                matchedName = payMethod.displayName
                            }
                        }
                        matchedName
                    }
                }
                totalSpent = totalSpent.add(ticketPayment.amount)
                result.append("$payName:${NumUtil.dcm2PrintString(ticketPayment.amount)}")
                if (i != size - 1)
                    result.append(",")
            }
            // Money paid with customer points is appended after a comma, only when it is above
            // zero.
            val appliedMoneyFromCustomerPoint = ticket.appliedMoneyFromCustomerPoint
            if (appliedMoneyFromCustomerPoint != null && appliedMoneyFromCustomerPoint > BigDecimal.ZERO) {
                result.append(",")
                result.append(getResourceString(R.string.point_ex_money_str) + appliedMoneyFromCustomerPoint)
            }
        }

        return result.toString()
    }

    /**
     * With item markers, the verbatim item block is swapped for the generated lines and the
     * leftover markers are removed. The form with a newline goes first, so no empty line remains.
     * Without markers, the goods-info token line is replaced instead.
     */
    protected fun replaceItems(itemStrs: String, printStr: String): String {
        return if (printStr.contains("#item")) {
            printStr.replace(itemTemplateWithCombo, itemStrs).replace("#item\n", "").replace(
                "#item", ""
            )
        } else {
            printStr.replace("#{商品信息}\n", itemStrs)
        }
    }

    @JvmOverloads
    open fun appendTicketItemLine(
        sdkTicketItem: SdkTicketItem, itemStrBuffs: StringBuilder?,
        ticketItems: List<SdkTicketItem>? = null,
        useItemsWrap: Boolean = false
    ) {
        val product = sdkTicketItem.sdkProduct

        var itemCatStr = ""
        // A category header is produced only when category sorting is on and the item is not a
        // promotion combo, and only when the category differs from the previous item's. The header
        // total sums `totalAmount` over all non-combo items of that category. It relies on the
        // list being sorted by category, or the header repeats.
        if (product.sdkCategory != null && ticketItems != null && sortByCategory) {
            if (sdkTicketItem.discountTypes == null || sdkTicketItem.discountTypes.isEmpty() || !sdkTicketItem.discountTypes.contains(
                    DiscountType.PROMOTION_COMBO.name
                )
            ) {
                if (currentCategoryName != product.sdkCategory.name) {
                    currentCategoryName = product.sdkCategory.name
                    var categoryTotalAmount = BigDecimal.ZERO
                    ticketItems.forEach {
                        val tempProduct = it.sdkProduct
                        if (it.discountTypes == null || it.discountTypes.isEmpty() || !it.discountTypes.contains(
                                DiscountType.PROMOTION_COMBO.name
                            )
                        ) {
                            if (tempProduct.sdkCategory != null && currentCategoryName == tempProduct.sdkCategory.name) {
                                categoryTotalAmount = categoryTotalAmount.add(it.totalAmount)
                            }
                        }
                    }
                    val categoryAmount = ManagerApp.getInstance()
                        .getString(R.string.sell_print_amount, NumUtil.dcm2AmountString(categoryTotalAmount))
                    itemCatStr = ">>$currentCategoryName$categoryAmount"
                }
            }
        }

        val productQty = sdkTicketItem.quantity
        totalQty = totalQty.add(productQty)
        val amount = sdkTicketItem.totalAmount
        var itemPrice = sdkTicketItem.sellPrice
        val discountSellPrice = itemPrice.multiply(productQty)
        val price = NumUtil.dcm2PrintString(itemPrice)
        val useOriginSellPrice = if (sdkTicketItem.productExtPrice == null) {
            itemPrice
        } else {
            sdkTicketItem.productExtPrice.originalSellPrice
        }

        val originalPrice = NumUtil.dcm2PrintString(useOriginSellPrice)
        val dstPrice = NumUtil.dcm2PrintString(sdkTicketItem.discountedSellPrice)
        val qty = sdkTicketItem.covertQty2Time() ?: NumUtil.dcm2String(productQty)
        val productName = product.name
        val barcode = product.barcode ?: ""
        val taxFee = sdkTicketItem.taxFee
        val tagsAmount = sdkTicketItem.tagsAmount

        // With tax fees on, a positive quantity and a non-zero tax fee, the price shown switches
        // to the product's price without tax. `amountWithoutTaxFee` becomes a per-unit value at
        // scale 3. For example, amount 23, tags 1, tax 2 and quantity 4 give (23 - 1 - 2) / 4 =
        // 5.000.
        var amountWithoutTaxFee = amount
        if (AppSettings.openTaxFee && productQty
                .compareTo(BigDecimal.ZERO) > 0 && taxFee != null && taxFee.compareTo(
                BigDecimal.ZERO
            ) != 0
        ) {
            itemPrice = product.sellPriceWithoutTax
            amountWithoutTaxFee = amount.subtract(tagsAmount).subtract(taxFee)
                .divide(productQty, 3, RoundingMode.HALF_UP)
        }

        // The service tax is serviceFee × rate / `FEE_RATE_BASE` at scale 5, rounded half-even. It
        // stays zero when service tax is off, the fee is zero, or the rate is null or zero.
        if (showTaxFee) {
            val serviceFee = sdkTicketItem.serviceFee
            taxFeeRate = RamStatic.userOption.taxFeeRate
            var serviceTaxFee = BigDecimal.ZERO
            if (AppSettings.openServiceTaxFee && serviceFee != null && serviceFee.compareTo(
                    BigDecimal.ZERO
                ) != 0
            ) {
                val serviceFeeRate = taxFeeRate
                if(serviceFeeRate != null && serviceFeeRate.compareTo(BigDecimal.ZERO) != 0){
                    serviceTaxFee = serviceFee.multiply(serviceFeeRate)
                        .divide(NumUtil.FEE_RATE_BASE, 5, RoundingMode.HALF_EVEN)
                }
            }

            val feeProduct = sdkTicketItem.sdkProduct
            // When the product has a non-zero tax rate, the tags amount is added back before the
            // calculator records the amounts in the per-rate maps.
            if(AppSettings.openTaxFee && feeProduct.taxFeeRate != null && feeProduct.taxFeeRate.compareTo(BigDecimal.ZERO) != 0){
                val discountedTagAmount = amountWithoutTaxFee.add(tagsAmount)
                ServiceTaxFeeCalculator.applyServiceTaxFee(this, feeProduct, taxFee, discountedTagAmount, serviceFee, serviceTaxFee)
            } else {
                ServiceTaxFeeCalculator.applyServiceTaxFee(this, feeProduct, taxFee, amountWithoutTaxFee, serviceFee, serviceTaxFee)
            }
        }

        var attrStr = ShoppingCart.getProductAttrsWithArtNo(sdkTicketItem.sdkProduct)
        var tagOriginalAmount = BigDecimal.ZERO
        var guider: String? = null
        // Remark parts are joined with the printer line feed when the template uses the wrapping
        // remark token, and with a comma otherwise.
        val lineSeperator: String = if (itemTemplate.contains("#{备注-换行}")) printer.lineFeedStr else ","
        val attrs = sdkTicketItem.sdkProductAttributes
        var remarkStr = attrStr
        // Without remarks, attributes or a package option, the remark is just the product's
        // attribute and article text.
        if (sdkTicketItem.remarks != null && sdkTicketItem.remarks != ""
            || attrs != null && attrs.size > 0
            || sdkTicketItem.productPackageOption != null
        ) {
            // 计算tag吊牌金额合计
            if (ListUtils.isNotEmpty(attrs)) {
                // Only attributes with a non-zero original value count. For example, original 5,
                // value 4 and quantity 2 add 10 to the tag original amount and 8 to
                // `totalTagsAmount`. `attributeValue` must parse as a decimal, or the `BigDecimal`
                // constructor throws.
                for (attr in attrs!!) {
                    val tagPrice = NumUtil.str2Decimal(attr.originalAttributeValue)
                    if (tagPrice.compareTo(BigDecimal.ZERO) != 0) {
                        val attrValue = BigDecimal(attr.attributeValue).multiply(sdkTicketItem.quantity)
                        tagOriginalAmount = tagOriginalAmount.add(tagPrice.multiply(sdkTicketItem.quantity))
                        totalTagsAmount = totalTagsAmount.add(attrValue)
                    }
                }
            }
            val tagsBuffer = if (isAdvancedMode) StringBuffer(0) else RamStatic.buildAttributeTextWithSeparator(attrs, withPrice, lineSeperator)
            remarkStr = sdkTicketItem.remarks
            val orderSource = ticket.orderSource
            // For orders from any source other than the `order_source_ziying` resource text, the
            // attribute text is dropped.
            if (orderSource != null && orderSource != getResourceString(R.string.order_source_ziying)) {
                attrStr = ""
            }
            if (remarkStr != null && remarkStr != "") {
                if (attrStr != "") {
                    remarkStr = "$attrStr$lineSeperator$remarkStr"
                }
            } else {
                remarkStr = attrStr
            }
            val packageOption = sdkTicketItem.productPackageOption
            if (packageOption != null) {
                // The package option text is added only when its option product still exists in
                // the local product table.
                if (ProductDao.getInstance().queryByUid(packageOption.optionProductUid) != null) {
                    remarkStr = if (remarkStr.isNotEmpty()) {
                        "$remarkStr$lineSeperator${packageOption.remarkStr}"
                    } else {
                        packageOption.remarkStr
                    }
                }
            }
            if (tagsBuffer.isNotEmpty()) {
                remarkStr = if (remarkStr.isNotEmpty()) {
                    "$remarkStr$lineSeperator$tagsBuffer"
                } else {
                    tagsBuffer.toString()
                }
            }
        }

        // The original subtotal is sell price × quantity plus the tag original amount, rounded to
        // 2 places. It is added to `originalAmount`.
        val paintPrice = discountSellPrice.add(tagOriginalAmount).setScale(2, RoundingMode.HALF_UP)
        originalAmount = originalAmount.add(paintPrice)
        val itemAmount = NumUtil.dcm2PrintString(amount)

        var guiderNO: String? = null
        // Several guiders are joined with commas, and the trailing comma is removed.
        if (ListUtils.isNotEmpty(sdkTicketItem.sdkGuiders)) {
            val guiderBuilder = StringBuilder(32)
            val guiderNOBuilder = StringBuilder(32)
            sdkTicketItem.sdkGuiders.forEach {
                guiderBuilder.append(it.name).append(",")
                guiderNOBuilder.append(it.jobNumber).append(",")
            }
            guiderBuilder.deleteCharAt(guiderBuilder.length - 1)
            guiderNOBuilder.deleteCharAt(guiderNOBuilder.length - 1)
            guider = guiderBuilder.toString()
            guiderNO = guiderNOBuilder.toString()
        } else {
            guiderNO = guider
        }
        val itemDiscount = NumUtil.dcm2String(DeviceUtil.convertDiscount(sdkTicketItem.discount))
        val productUnit = getProductUnit(sdkTicketItem.sdkProduct)

        val discountedSubtotal = NumUtil.dcm2PrintString(discountSellPrice.add(tagOriginalAmount))

        val productionDate = sdkTicketItem.productionDate
        val shelfLife = sdkTicketItem.shelfLife

        // A positive group uid puts the builder in combo mode, which blanks price columns when
        // there is no combo template.
        val hasCombo = sdkTicketItem.groupUId > 0

        // The member price lookup runs only when the template prints it; otherwise zero is passed.
        val customerPrice = if (itemTemplate.contains("#{会员价}")) {
            RamStatic.getProductPriceForCustomer(ticket.sdkTicket.sdkCustomer, sdkTicketItem.sdkProduct)
        } else {
            BigDecimal.ZERO
        }

        // For example, batches B1 and B2 give "B1 x c1，B2 x c2", using each batch's cost value.
        // The last full-width comma is cut off.
        val batchNo = if (ListUtils.isNotEmpty(sdkTicketItem.batchCosts)) {
            var batchNo = ""
            sdkTicketItem.batchCosts.forEach {
                val batch = it.batchNo
                batchNo = "$batchNo$batch x ${NumUtil.dcm2String(it.cost)}，"
            }
            batchNo.substring(0, batchNo.length - 1)
        } else {
            ""
        }

        // Index 0 is shown as color and index 1 as size.
        val itemColorAndSize = ShoppingCart.getProductAttrPair(sdkTicketItem.sdkProduct)
        val tasteAttr = RamStatic.buildAttributeText(attrs, withPrice).toString()

        val lineBuilder = ItemLineBuilder(itemStrBuffs!!)
        lineBuilder
            .setComboMode(hasCombo)
            .withSellPrice(price)
            .withOriginalSellPrice(originalPrice)
            .withItemAmount(itemAmount)
            .withQty(qty)
            .withProductName(productName)
            .withSpecification(sdkTicketItem.sdkProduct.attribute6)
            .withBarcode(barcode)
            .withDstPrice(dstPrice)
            .withRemark(remarkStr)
            .withGuiderName(guider)
            .withGuiderNumber(guiderNO)
            .withTaxFee(taxFee)
            .withDiscount(itemDiscount)
            .withPriceWithoutTax(
                NumUtil.dcm2PrintString(itemPrice)
            )
            .withUnit(productUnit)
            .withOriginalSubtotal(discountedSubtotal)
            .withCategory(itemCatStr)
            .withProductionDate(productionDate)
            .withShelfLife(shelfLife)
            .withProductExtPrice(sdkTicketItem.productExtPrice)
            .withCustomerPrice(NumUtil.dcm2PrintString(customerPrice))
            .withItemNo(sdkTicketItem.sdkProduct.attribute4)
            .withBatchNo(batchNo)
            .withColor(itemColorAndSize[0])
            .withSize(itemColorAndSize[1])
            .withTaste(tasteAttr)
            .withRemarkWrap(useItemsWrap)
        // In advanced mode, the group header text goes into the line as combo info instead of a
        // separate header line.
        if (isAdvancedMode && hasCombo) {
            lineBuilder.withComboInfo(
                groupHeaderString(sdkTicketItem.groupUId, sdkTicketItem.groupBatchUId, sdkTicketItem.ticketItemPackage)
            )
        }
        lineBuilder.build()
    }

    /**
     * A block from the prepaid-card marker through the next `#item` is repeated once per card,
     * with card number, balance and amount spent filled in. An empty card list removes the block.
     * Without the block, the balance token shows the first positive card balance, zero when none
     * is positive, or `null_str` when there are no cards.
     */
    fun replacePrepaidCard(printStr: String): String {
        val prepaidCostList = ticket.prepaidCardCostList
        val itemPrepaidTemplateTag = "#item-预付卡"
        var result = printStr
        if (printStr.contains(itemPrepaidTemplateTag)) {
            val indexOfItemPrepaidTag = printStr.indexOf(itemPrepaidTemplateTag)
            var indexOfItemBodyEnd =
                printStr.substring(indexOfItemPrepaidTag).indexOf("#item", 1) + indexOfItemPrepaidTag
            if (indexOfItemBodyEnd > indexOfItemPrepaidTag) {
                indexOfItemBodyEnd += "#item".length
                val itemPrepaidTemplateStr: String = printStr.substring(indexOfItemPrepaidTag, indexOfItemBodyEnd)
                AppLog.verbose("jcs---->itemPrepaidTemplateStr=$itemPrepaidTemplateStr")
                var itemsStr = ""
                if (ListUtils.isNotEmpty(prepaidCostList)) {
                    prepaidCostList.forEach {
                        itemsStr += itemPrepaidTemplateStr.replace("#item-预付卡\n", "").replace("#item-预付卡", "").replace(
                            "#{预付卡卡号}",
                            it.cardNumber
                        )
                            .replace("#{预付卡余额}", NumUtil.dcm2String(it.balance)).replace(
                                "#{预付卡消费}", NumUtil.dcm2String(it.amount)
                            ).replace("#item\n", "").replace("#item", "")
                    }
                }
                result = printStr.replace(itemPrepaidTemplateStr, itemsStr)
            }
        } else {
            if (ListUtils.isNotEmpty(prepaidCostList)) {
                var cardBalance = BigDecimal.ZERO
                for (cost in prepaidCostList) {
                    if (BigDecimal.ZERO < cost.balance) {
                        cardBalance = cost.balance
                        break
                    }
                }
                return printStr.replace("#{预付卡余额}", NumUtil.dcm2String(cardBalance))
            }
            result = printStr.replace("#{预付卡余额}", getResourceString(R.string.null_str))
        }

        return result
    }

    /**
     * Returns null for null input. Groups keep the input order; a product of no cart is in cart 0.
     */
    fun groupProductsByCartId(data: List<Product>?): Map<Int, List<Product>>? {
        return data?.groupBy { it.cartId ?: 0 }
    }

    /**
     * Same grouping for ticket items, keyed by their `cartId` as it is.
     */
    fun groupTicketItemsByCartId(data: List<SdkTicketItem>?): Map<Int, List<SdkTicketItem>>? {
        return data?.groupBy { it.cartId }
    }

    /**
     * Cart-product version of `appendTicketItemLine`. It also adds a kitchen-wait note for flag 5
     * and includes a package option only when its option product is set. Quantity is formatted as
     * a weight for one company setting. The discounted price is shown only for products that allow
     * discounts, and the name gets a free prefix when amount and manual discount are both zero.
     */
    protected fun appendProductLine(
        printProduct: Product, itemStrBuffs: StringBuilder,
        products: List<Product>?
    ) {
        val product = printProduct.sdkProduct
        val productQty = printProduct.qty
        val amount = printProduct.amount
        val discountSellPrice = product.sellPrice.multiply(productQty)
        totalQty = totalQty.add(productQty)

        var categoryText = ""
        // Same one-header-per-category rule as the ticket version, summing `amount` of
        // non-promotion-combo products; the total here is formatted with `dcm2PrintString`.
        if (sortByCategory && products != null && !printProduct.discountTypes.contains(DiscountType.PROMOTION_COMBO) && product.sdkCategory != null && currentCategoryName != product.sdkCategory.name) {
            currentCategoryName = product.sdkCategory.name
            var categoryTotalAmount = BigDecimal.ZERO
            products.forEach {
                if (!it.discountTypes.contains(DiscountType.PROMOTION_COMBO)) {
                    val tempProduct = it.sdkProduct
                    if (tempProduct.sdkCategory != null && currentCategoryName == tempProduct.sdkCategory.name) {
                        categoryTotalAmount = categoryTotalAmount.add(it.amount)
                    }
                }
            }
            val categoryAmount: String = ManagerApp.getInstance()
                .getString(R.string.sell_print_amount, NumUtil.dcm2PrintString(categoryTotalAmount))
            categoryText = ">>$currentCategoryName$categoryAmount"
        }

        var discountAmount = BigDecimal.ZERO
        var guider: String? = null
        val lineSeperator: String = if (itemTemplate.contains("#{备注-换行}")) printer.lineFeedStr else ","
        val tagItems = printProduct.tags
        var remarkStr = ShoppingCart.getProductAttrsWithArtNo(product)
        // Remark assembly is skipped only when there are no remarks, no tags, no package option
        // and no flag 5.
        val skipAttrs = (printProduct.remarks == null || printProduct.remarks.isEmpty())
                && (printProduct.tags == null || printProduct.tags.size <= 0)
                && printProduct.packageOption == null
                && (printProduct.flag == null || printProduct.flag != 5)
        if (!skipAttrs) {
            // 计算tag吊牌金额合计
            if (ListUtils.isNotEmpty(tagItems)) {
                tagItems.forEach {
                    val tagPrice = NumUtil.str2Decimal(it.originalAttributeValue)
                    if(tagPrice.compareTo(BigDecimal.ZERO) != 0){
                        val attrValue = BigDecimal(it.attributeValue).multiply(printProduct.qty)
                        discountAmount = discountAmount.add(tagPrice.multiply(printProduct.qty))
                        totalTagsAmount = totalTagsAmount.add(attrValue)
                    }
                }
            }
            val tagsBuffer = if(isAdvancedMode) StringBuffer(0) else RamStatic.buildAttributeTextWithSeparator(tagItems, withPrice, lineSeperator)

            val orderSource = ticket.orderSource
            if (orderSource != null && orderSource != getResourceString(R.string.order_source_ziying)) {
                remarkStr = ""
            }

            val remarks = printProduct.remarks
            if (remarks != null && remarks != "") {
                remarkStr = if (remarkStr != "") {
                    "$remarkStr$lineSeperator$remarks"
                } else {
                    remarks
                }
            }

            // Flag 5 appends the `kitchen_receipt_wait` text to the remark.
            if (printProduct.flag != null && printProduct.flag == 5) {
                remarkStr = if (remarkStr.isNotEmpty())
                    "$remarkStr$lineSeperator${getResourceString(R.string.kitchen_receipt_wait)}"
                else
                    getResourceString(R.string.kitchen_receipt_wait)
            }

            if (printProduct.packageOption != null) {
                if (printProduct.packageOption.optionProduct != null) {
                    remarkStr = if (remarkStr.isNotEmpty()) {
                        "$remarkStr$lineSeperator${printProduct.packageOption.remarkStr}"
                    } else {
                        printProduct.packageOption.remarkStr
                    }
                }
            }
            if (tagsBuffer.isNotEmpty()) {
                remarkStr = if (remarkStr.isNotEmpty()) {
                    "$remarkStr$lineSeperator$tagsBuffer"
                } else {
                    tagsBuffer.toString()
                }
            }
        }

        val totalOriginalAmount = discountSellPrice.add(discountAmount).setScale(2, RoundingMode.HALF_UP)
        originalAmount = originalAmount.add(totalOriginalAmount)

        var itemPrice = product.sellPrice
        val price = NumUtil.dcm2PrintString(itemPrice)

        val originPrice = NumUtil.dcm2PrintString(
            if (printProduct.productExtPrice == null) {
                itemPrice
            } else {
                printProduct.productExtPrice.originalSellPrice
            }
        )
        val itemAmount = NumUtil.dcm2PrintString(amount)
        val qty = printProduct.covertQty2Time() ?: if (AppSettings.company == "uepay") {
            ScaleUtil.formatWeight(product.baseUnitName, productQty)
        } else {
            NumUtil.dcm2String(productQty)
        }
        var productName = product.name
        val barcode = product.barcode ?: ""
        val taxFee = printProduct.taxFee
        val tagsAmount = printProduct.tagsAmount
        printProduct.originalTagsAmount

        var amountWithoutTaxFee = amount
        if (AppSettings.openTaxFee && productQty
                .compareTo(BigDecimal.ZERO) > 0 && taxFee != null && taxFee.compareTo(
                BigDecimal.ZERO
            ) != 0
        ) {
            itemPrice = product.sellPriceWithoutTax
            amountWithoutTaxFee = amount.subtract(tagsAmount).subtract(taxFee)
                .divide(productQty, 3, RoundingMode.HALF_UP)
        }

        if (showTaxFee) {
            val serviceFee = printProduct.serviceFee
            taxFeeRate = RamStatic.userOption.taxFeeRate
            var serviceTaxFee = BigDecimal.ZERO
            if (AppSettings.openServiceTaxFee && serviceFee != null && serviceFee.compareTo(
                    BigDecimal.ZERO
                ) != 0
            ) {
                val serviceFeeRate = taxFeeRate
                if(serviceFeeRate != null && serviceFeeRate.compareTo(BigDecimal.ZERO) != 0){
                    serviceTaxFee = serviceFee.multiply(serviceFeeRate)
                        .divide(NumUtil.FEE_RATE_BASE, 5, RoundingMode.HALF_EVEN)
                }
            }
            if(AppSettings.openTaxFee && product.taxFeeRate != null && product.taxFeeRate.compareTo(BigDecimal.ZERO) != 0){
                val discountedTagAmount = amountWithoutTaxFee.add(tagsAmount)
                ServiceTaxFeeCalculator.applyServiceTaxFee(this, product, taxFee, discountedTagAmount, serviceFee, serviceTaxFee)
            } else {
                ServiceTaxFeeCalculator.applyServiceTaxFee(this, product, taxFee, amountWithoutTaxFee, serviceFee, serviceTaxFee)
            }
        }

        // Products that are not discount-disabled show their discounted sell price in the
        // discounted-price column; the others show the plain sell price.
        val hasProductSellPriceDiscount = !product.isDisableDiscountProduct
        val paintSellPrice = if (hasProductSellPriceDiscount) {
            NumUtil.dcm2PrintString(printProduct.discountedSellPrice)
        } else {
            price
        }

        var guiderNo: String? = null

        if (ListUtils.isNotEmpty(printProduct.sdkGuiders)) {
            val guiderBuilder = StringBuilder(32)
            val guiderNoBuilder = StringBuilder(32)
            printProduct.sdkGuiders.forEach {
                guiderBuilder.append(it.name).append(",")
                guiderNoBuilder.append(it.jobNumber).append(",")
            }
            guiderBuilder.deleteCharAt(guiderBuilder.length - 1)
            guiderNoBuilder.deleteCharAt(guiderNoBuilder.length - 1)
            guider = guiderBuilder.toString()
            guiderNo = guiderNoBuilder.toString()
        } else {
            guiderNo = guider
        }

        val itemDiscount = NumUtil.dcm2String(DeviceUtil.convertDiscount(printProduct.promotionDiscount))
        // Both values are compared as floats against exactly 0; a null amount or manual discount
        // leaves the name unchanged.
        if (printProduct.amount != null && printProduct.amount.toFloat() == 0.0f && printProduct.manualDiscount != null && printProduct.manualDiscount.toFloat() == 0.0f) {
            productName = "[" + getResourceString(R.string.product_print_free) + "]" + productName
        }

        val productUnit = getProductUnit(product)

        val discountedSubtotal = NumUtil.dcm2PrintString(discountSellPrice.add(discountAmount))

        val productionDate = product.productionDate
        val shelfLife = product.shelfLife

        val hasCombo = printProduct.groupUid > 0

        val customerPrice = if (itemTemplate.contains("#{会员价}")) {
            RamStatic.getProductPriceForCustomer(ticket.sdkTicket.sdkCustomer, product)
        } else {
            BigDecimal.ZERO
        }

        // Batch text shows each batch's number and quantity, joined with full-width commas.
        val batchNo = if (ListUtils.isNotEmpty(printProduct.productBatches)) {
            var batchNo = ""
            printProduct.productBatches.forEach {
                val batch = it.productBatch.batchNo
                batchNo = "$batchNo$batch x ${NumUtil.dcm2String(it.qty)}，"
            }
            batchNo.substring(0, batchNo.length - 1)
        } else {
            ""
        }

        val itemColorAndSize = ShoppingCart.getProductAttrPair(product)
        val tasteAttr = RamStatic.buildAttributeText(tagItems, withPrice)

        val lineBuilder = ItemLineBuilder(itemStrBuffs)
        lineBuilder
            .setComboMode(hasCombo)
            .withSellPrice(price)
            .withOriginalSellPrice(originPrice)
            .withItemAmount(itemAmount)
            .withQty(qty)
            .withProductName(productName)
            .withSpecification(product.attribute6)
            .withBarcode(barcode)
            .withDstPrice(paintSellPrice)
            .withRemark(remarkStr)
            .withGuiderName(guider)
            .withGuiderNumber(guiderNo)
            .withTaxFee(taxFee)
            .withDiscount(itemDiscount)
            .withPriceWithoutTax(
                NumUtil.dcm2PrintString(itemPrice)
            )
            .withUnit(productUnit)
            .withOriginalSubtotal(discountedSubtotal)
            .withCategory(categoryText)
            .withProductionDate(productionDate)
            .withShelfLife(shelfLife)
            .withProductExtPrice(printProduct.productExtPrice)
            .withCustomerPrice(NumUtil.dcm2PrintString(customerPrice))
            .withItemNo(product.attribute4)
            .withBatchNo(batchNo)
            .withColor(itemColorAndSize[0])
            .withSize(itemColorAndSize[1])
            .withTaste(tasteAttr.toString())
        if (isAdvancedMode && hasCombo) {
            lineBuilder.withComboInfo(
                groupHeaderString(printProduct.groupUid, printProduct.groupBatchUId, printProduct.ticketItemPackage)
            )
        }
        lineBuilder.build()
    }

    /**
     * Outside advanced mode, the group header is written before the line, always without
     * double-size styling. Category totals come from the `products` field.
     */
    protected open fun appendProduct(itemStrBuffs: StringBuilder, product: Product) {
        if (!isAdvancedMode) {
            appendGroupHeader(product.groupUid, product.groupBatchUId, product.ticketItemPackage, false, itemStrBuffs)
        }
        appendProductLine(product, itemStrBuffs, products)
    }

    /**
     * Adds up what non-combo items would save at member price. For example, discounted price 12,
     * member price 10 and quantity 3 add 6. Items with a null or zero member price, or no positive
     * saving, add nothing.
     */
    private fun calcSaveMoney(): BigDecimal {
        var saveMoneyTotal = BigDecimal.ZERO
        products.forEach {
            if (it.groupUid <= 0 && it.sdkProduct.customerPrice != null && it.sdkProduct.customerPrice.compareTo(BigDecimal.ZERO) != 0) {
                val itemSaveMoney = it.discountedSellPrice.subtract(it.sdkProduct.customerPrice)
                if (itemSaveMoney > BigDecimal.ZERO) {
                    saveMoneyTotal = saveMoneyTotal.add(itemSaveMoney.multiply(it.qty))
                }
            }
        }
        return saveMoneyTotal
    }


    /**
     * tipOrCalc 为 true 时不计算会员节省金额
     * */
    protected fun replaceMemberPromo(printStr: String, tipOrCalc: Boolean): String {
        var result: String = printStr
        if (result.contains("#{办会员卡优惠提示}")) {
            val saveMoney = if (tipOrCalc) {
                BigDecimal.ZERO
            } else {
                calcSaveMoney()
            }
            // A positive saving fills the tip text; zero or less removes the tip line.
            if (saveMoney.compareTo(BigDecimal.ZERO) > 0) {
                result = result.replace("#{办会员卡优惠提示}", getResourceString(R.string.customer_ad_str, saveMoney.toPrintStr()))
            } else {
                result = replaceSpaceWithNL(result, "#{办会员卡优惠提示}")!!
            }
        }
        return result
    }

    protected fun replaceInvoice(printStr: String, passInvoiceCondition: Boolean = true): String {
        var result: String = printStr
        if (result.contains("#{电子发票}")) {
            // The invoice link is printed only for a taken amount above zero on a ticket that is
            // neither refunded nor reversed, and only when the caller's condition holds. Outside
            // advanced mode the link is wrapped in the `#INVOICE{}` marker; otherwise the token
            // line is removed.
            if (BigDecimal.ZERO < ticket.takeMoney && ticket.sdkTicket.refund != 1 && ticket.sdkTicket.reversed != 1 && passInvoiceCondition) {
                val invoiceApiUri = getInvoiceApiUri(ticket)
                AppLog.verbose("invoiceApiUri = $invoiceApiUri")

                if (isAdvancedMode) {
                    result = result.replace("#{电子发票}", invoiceApiUri)
                } else {
                    result = result.replace(
                        "#{电子发票}",
                        "#INVOICE{$invoiceApiUri}"
                    )
                }
            } else {
                result = replaceSpaceWithNL(result, "#{电子发票}")!!
            }
        }
        return result
    }

    /**
     * Sorts only when the item template has the category token, and also turns on
     * `sortByCategory`. Type 0 sorts `products`; types 1, 2, 3 and 6 sort `ticketItems`. Kotlin's
     * `compareBy` puts items without a category first, and both lists are sorted in place.
     */
    protected open fun sortItemsByCategory(ticketType: Int) {
        if (itemTemplate.contains("#{品类}")) {
            sortByCategory = true
            if (ticketType == 0) {
                Collections.sort(products, compareBy<Product> { it.sdkProduct.sdkCategory?.name })
            } else if (ticketType == 1 || ticketType == 3 || ticketType == 2 || ticketType == 6) {
                Collections.sort(ticketItems, compareBy<SdkTicketItem> { it.sdkProduct.sdkCategory?.name })
            }
        }
    }
}
