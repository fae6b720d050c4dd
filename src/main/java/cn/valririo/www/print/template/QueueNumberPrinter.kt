/*
 * Builds the text lines of a queue-number slip from a FoodPickNumberResult: title, enlarged
 * number, table type, diner count, time, estimated wait, store name and a welcome line. Control
 * strings taken from the passed printer are appended to each line.
 */
package cn.valririo.www.print.template

import cn.valririo.www.app.AppStatic
import cn.valririo.www.printer.BasePrinter2
import cn.valririo.www.printer.PaperUtil
import cn.valririo.www.printer.PrintUtil
import cn.valririo.www.constant.ResourceIds.StringIds
import cn.valririo.www.vo.FoodPickNumberResult

/**
 * 类名：QueueNumberPrinter
 * 说明：排队取号小票打印模板
 */
class QueueNumberPrinter(private var queueResult: FoodPickNumberResult) : BasePrintTemplate() {

  override fun toPrintStrings(printer: BasePrinter2?): List<String?> {
    // Sets the width from the paper before any line is formatted; a null printer throws here.
    printer!!.setLineWidth(PaperUtil.getPaperWidth())
    printUtil = PrintUtil(printer)

    // The estimated wait below multiplies waitingTime by previousQuantity + 1, e.g. 5 with 2 ahead
    // gives 15.
    val strings = ArrayList<String?>()

    // 标题
    strings.addAll(printUtil.toPrintLines("排队取号"))

    // 排号
    strings.add("排号：" + printer.doubleSizeOnTag + queueResult.number + printer.fontResetText + printer.lineFeedStr)

    // 桌型
    strings.add("桌型：" + queueResult.queueName + printer.lineFeedStr)

    // 用餐人数
    strings.add("用餐人数：" + queueResult.dinersNumber + " 人" + printer.lineFeedStr)

    // 取号时间
    strings.add("取号时间：" + queueResult.queuingTime + printer.lineFeedStr)

    // 预计等待时间
    strings.add(
      "预计等待时间：" + (queueResult.waitingTime * (queueResult.previousQuantity + 1)) + " " + getResourceString(
        StringIds.minute
      ) + printer.lineFeedStr
    )

    // 门店名称
    strings.add("门店名称：" + AppStatic.sdkUser.getCompany() + printer.lineFeedStr)

    // 空行
    strings.add(printUtil.blankLine())

    // 欢迎语
    strings.add("欢迎光临本店用餐，祝您用餐愉快！" + printer.lineFeedStr)

    return strings
  }
}
