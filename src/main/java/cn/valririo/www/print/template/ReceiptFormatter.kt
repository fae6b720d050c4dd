/*
 * Formats ticket content into printer-ready strings for kitchen receipts, using the printer,
 * printUtil, ticket, products and ticketItems state inherited from KitchenReceipt, which must be
 * set before these methods run. buildTicketHeader emits the header block in a fixed order and ends
 * it with a blank line. formatItemLines and formatProductLines lay out one entry the same way,
 * from an SdkTicketItem or a Product: a quantity-and-name line, an optional attribute line, an
 * optional remark line, then, when an index is given, the ticket remark and an N-M counter.
 */
package cn.valririo.www.print.template

import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum
import cn.valririo.www.constant.ResourceIds.StringIds
import cn.valririo.www.util.DecimalUtils
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkTicketItem

/**
 * Receipt/ticket formatting helpers extending KitchenReceipt base.
 */
abstract class ReceiptFormatter : KitchenReceipt() {
  /**
   * Build the header section of a ticket,
   * including title, table info, mark number, delivery type, date, cashier and customer.
   */
  fun buildTicketHeader(): ArrayList<String?> {
    val list = ArrayList<String?>()

    // Beep if enabled
    if (AppSettings.beepOnPrint) {
      // The beep code goes first so it comes before all printed content.
      list.add(printer.beepStr)
    }

    // Title
    val title = buildTitle()

    if (TextUtil.isUsable(title)) {
      list.addAll(printUtil.toPrintLines(title))
    }

    // Printer name
    list.addAll(printUtil.toPrintLines(buildPrinterName("")))

    // Return mark
    val sdkTicket = ticket.getSdkTicket()

    // Only a refund value of 1 adds the return-goods mark.
    if (sdkTicket.getRefund() == 1) {
      list.addAll(printUtil.toItemLines(getResourceString(StringIds.return_goods)))
    }

    // Table info (restaurant table numbers)
    if (AppStatic.sdkRestaurantAreas.size > 0) {
      // The line holds the table label, the first table's area name, then every table name joined
      // by commas, e.g. area Hall with A1 and A2 gives the label followed by HallA1,A2.
      val table = StringBuffer(32)
      val sdkRestaurantTables = ticket.getSdkRestaurantTables()
      if (sdkRestaurantTables != null && sdkRestaurantTables.size > 0) {
        table.append(getResourceString(StringIds.table_num))
        table.append(sdkRestaurantTables.get(0).getRestaurantAreaName())

        for (t in sdkRestaurantTables) {
          table.append(t.getName())
          table.append(",")
        }

        // Drops the trailing comma left by the loop; the list is non-empty here, so there is
        // always one to remove.
        table.deleteCharAt(table.length - 1).append(printer.lineFeedStr)
        list.addAll(printUtil.toItemLines(table.toString()))
      }
    }

    // Pick number (order mark)
    val markNO = ticket.getMarkNO()

    // Null, empty and "0" mark numbers are treated as no number and print nothing.
    if (markNO != null && !("" == markNO) && !("0" == markNO)) {
      list.addAll(printUtil.toItemLines(getResourceString(StringIds.paihao_str).toString() + ": " + markNO + printer.lineFeedStr))
    }

    // Delivery type
    if (AppSettings.showDeliveryType || netOrder || TokenStore.isDeliveryEnabled()) {
      // The delivery type is compared by reference against the NULL enum's value, so only that
      // exact instance is suppressed.
      if (ticket.getSdkTicket().getSdkTicketDeliveryType() != null
        && ticket.getSdkTicket().getSdkTicketDeliveryType() !== SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType()
      ) {
        list.addAll(printUtil.toItemLines(getResourceString(StringIds.type_str).toString() + ticket.getSdkTicket().getSdkTicketDeliveryType().getName()))
      }
    }

    // Date/time
    list.addAll(printUtil.toInfoLines(ticket.getSdkTicket().getDatetime() + printer.lineFeedStr))

    // Cashier
    list.addAll(printUtil.toInfoLines(getResourceString(StringIds.cashier_str).toString() + ticket.getSdkTicket().getSdkCashier().getName()))

    // Customer info (if applicable)
    val customer = ticket.getSdkTicket().getSdkCustomer()

    // A customer uid of 0 counts as no customer.
    if (AppSettings.showCustomer && customer != null && customer.getUid() != 0L) {
      val customerName = customer.getName()
      list.addAll(printUtil.toInfoLines(getResourceString(StringIds.customer_str).toString() + customerName + printer.lineFeedStr))
    }

    // Blank line after header
    list.add(printUtil.blankLine())

    return list
  }

  /**
   * Format a single ticket item line for printing.
   */
  protected fun formatItemLines(item: SdkTicketItem, index: Int?): ArrayList<String?> {
    AppLog.debug("JJJJJ product = " + item.getName())

    val lines = ArrayList<String?>()

    // Product name + quantity
    var nameLine: String?
    val qtyStr = FormatUtil.formatQuantity("" + DecimalUtils.formatDecimal(item.getQuantity()))
    // Quantity text, then the unit string, then the name, with no separators between them.
    nameLine = qtyStr + getResourceString(StringIds.cnt_fen) + item.getName()

    // Append the total amount
    if (AppSettings.showAllMoney) {
      // The total is appended when showAllMoney is on, or otherwise when operationType is 6; item
      // lines join it with a bare comma, product lines with a comma and a space.
      nameLine += "," + getResourceString(StringIds.all_money_str) + DecimalUtils.formatDecimal(item.getTotalAmount())
    } else if (operationType == 6) {
      nameLine += "," + getResourceString(StringIds.all_money_str) + DecimalUtils.formatDecimal(item.getTotalAmount())
    }

    lines.addAll(printUtil.toItemLines(nameLine))

    // Product attribute1 and attribute2 displayed inline (up to maxLineLen)
    val attr1 = item.getProductAttribute1()
    val attr2 = item.getProductAttribute2()

    val sb = StringBuffer(maxLineLen)
    // Attributes that are null, empty, or y or n in any case are skipped; when both are kept they
    // are joined with a comma.
    if (attr1 != null && "" != attr1 && !attr1.equals("y", true) && !attr1.equals("n", true)) {
      sb.append(attr1)
    }

    if (attr2 != null && "" != attr2 && !attr2.equals("y", true) && !attr2.equals("n", true)) {
      if (sb.length == 0) {
        sb.append(attr2)
      } else {
        sb.append(",")
        sb.append(attr2)
      }
    }

    if (sb.length > 0) {
      if (sb.length <= maxLineLen) {
        lines.add(sb.toString() + printer.lineFeedStr)
      } else {
        // Overlong text keeps only maxLineLen - 1 characters, e.g. 31 of 40 when maxLineLen is 32.
        lines.add(sb.substring(0, maxLineLen - 1) + printer.lineFeedStr)
      }
    }

    // Remarks and tags
    val remarks = item.getRemarks()
    val tags = item.getSdkProductAttributes()

    if ((remarks != null && "" != remarks) || (tags != null && tags.size > 0)) {
      // Remarks come first, followed by a comma and a space, then the text built from the tags.
      var text = (if (remarks != null && "" != remarks) remarks + ", " else "") + AppStatic.buildAttributeText(tags)

      // Prints nothing when the combined text comes out empty.
      if ("" != text) {
        lines.addAll(printUtil.toItemLines(getResourceString(StringIds.mark_str).toString() + text))
      }
    }

    // Show item index (N-M format)
    if (index != null) {
      // Output ticket remark if present
      val remark = ticket.getRemark()
      // The ticket-wide remark is repeated under every indexed entry, after a blank line.
      if (!TextUtil.isBlank(remark)) {
        lines.add(printUtil.blankLine())
        lines.addAll(printUtil.toItemLines(remark))
      }

      // The counter is one-based over the item count, e.g. index 0 of 3 items prints 1-3;
      // ticketItems must be non-null whenever an index is passed.
      lines.addAll(printUtil.toCountLines("" + (index + 1) + "-" + ticketItems!!.size))
    }

    return lines
  }

  /**
   * Format a single product line for printing.
   */
  protected fun formatProductLines(product: Product, index: Int?): ArrayList<String?> {
    // Same layout as formatItemLines, but attributes come from the SdkProduct, tags from the
    // Product, and the counter uses products.size.
    val sdkProduct = product.getSdkProduct()

    AppLog.debug("JJJJJ product = " + sdkProduct.getName())

    val lines = ArrayList<String?>()

    // Product name + quantity
    var nameLine = FormatUtil.formatQuantity("" + DecimalUtils.formatDecimal(product.getQty()))
    nameLine += getResourceString(StringIds.cnt_fen) + product.getSdkProduct().getName()

    // Append the total amount
    if (AppSettings.showAllMoney) {
      nameLine += ", " + getResourceString(StringIds.all_money_str) + DecimalUtils.formatDecimal(product.getAmount())
    } else if (operationType == 6) {
      nameLine += ", " + getResourceString(StringIds.all_money_str) + DecimalUtils.formatDecimal(product.getAmount())
    }

    lines.addAll(printUtil.toItemLines(nameLine))

    // Attributes line
    val buffer = StringBuffer(32)
    val attr1 = sdkProduct.getAttribute1()
    val attr2 = sdkProduct.getAttribute2()

    val sb = StringBuffer(maxLineLen)
    if (attr1 != null && "" != attr1 && !attr1.equals("y", true) && !attr1.equals("n", true)) {
      sb.append(attr1)
    }

    if (attr2 != null && "" != attr2 && !attr2.equals("y", true) && !attr2.equals("n", true)) {
      if (sb.length == 0) {
        sb.append(attr2)
      } else {
        sb.append(",")
        sb.append(attr2)
      }
    }

    if (sb.length > 0) {
      if (sb.length <= maxLineLen) {
        lines.add(sb.toString() + printer.lineFeedStr)
      } else {
        // Same truncation as for items: one character less than maxLineLen is kept.
        lines.add(sb.substring(0, maxLineLen - 1) + printer.lineFeedStr)
      }
    }

    // Remarks and tags
    val remarks = product.getRemarks()
    val tags = product.getTags()

    if ((remarks != null && "" != remarks) || (tags != null && tags.size > 0)) {
      var text = (if (remarks != null && "" != remarks) remarks + ", " else "") + AppStatic.buildAttributeText(tags)

      if ("" != text) {
        lines.addAll(printUtil.toItemLines(getResourceString(StringIds.mark_str).toString() + text))
      }
    }

    // Show index
    if (index != null) {
      val remark = ticket.getRemark()
      if (!TextUtil.isBlank(remark)) {
        lines.add(printUtil.blankLine())
        lines.addAll(printUtil.toItemLines(remark))
      }

      // For example, index 2 of 5 products prints 3-5.
      lines.addAll(printUtil.toCountLines("" + (index + 1) + "-" + products.size))
    }

    return lines
  }
}
