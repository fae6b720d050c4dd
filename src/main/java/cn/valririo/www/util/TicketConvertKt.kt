/*
 * Kotlin extensions for decimal conversion and for copying takeout order data onto tickets.
 * toBigDecimal and toPrintStr delegate to DecimalUtils. Ticket.attachTakeoutOrder first copies fee
 * and discount fields onto its sdkTicket and then fills customer, schedule, source and invoice
 * fields on the Ticket itself. attachTakeoutOrderDefault is a plain function wrapper around it
 * that keeps customer info.
 */
@file:JvmName("TicketConvertKt")

package cn.valririo.www.util

import android.text.TextUtils
import cn.valririo.www.util.DecimalUtils as NumUtil
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.RamStatic
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductOrderDiscountInfo
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.vo.ProductOrderAndItems
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.weborder.WebOrderHelper
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import java.text.SimpleDateFormat

fun String?.toBigDecimal(): BigDecimal = NumUtil.str2Decimal(this)
fun BigDecimal.toPrintStr(): String = NumUtil.dcm2PrintString(this)
fun Product.qtyToStringIfNeedWeight(): String =
    if (FeatureFlags.isWeightingEnabled() && sdkProduct.isWeighting && !AppSettings.isSplitLabelEnabled()) {
        // A scaled string is used only when weighing is enabled, the product is weighted and split
        // labels are off; if any of the three fails, dcm2String with "0" is used instead.
        NumUtil.toScaleStr(qty)
    } else {
        NumUtil.dcm2String(qty, "0")
    }

fun SdkTicket.attachTakeoutOrder(productOrderAndItem: ProductOrderAndItems) {
    // These fee, point and delivery fields are copied unconditionally, overwriting whatever the
    // ticket held before.
    packageFee = productOrderAndItem.packageFee
    usedPoint = productOrderAndItem.usedPoint
    pointToMoney = productOrderAndItem.pointToMoney
    poiReceive = productOrderAndItem.poiReceive
    deliveryTime = productOrderAndItem.deliveryTime
    activityFeePlatF = productOrderAndItem.activityFeePlatFormPart
    activityFeeShopPart = productOrderAndItem.activityFeeShopPart
    taxFee = productOrderAndItem.taxFee
    serviceFee = productOrderAndItem.serviceFee

    // 订单级折扣明细
    if (!TextUtils.isEmpty(productOrderAndItem.discountInfo)) {
        try {
            val productOrderDiscountInfo =
                GsonUtil.gson().fromJson<ProductOrderDiscountInfo?>(
                    productOrderAndItem.discountInfo,
                    object : TypeToken<ProductOrderDiscountInfo?>() {}.type
                )
            productOrderDiscountInfo?.let {
                discountDetails =
                    TicketDiscountDetailDto.productOrderDiscountInfoConvert(it.discountDetails)
                // shippingFeeOrign is taken from RamStatic, not from the order, and only when
                // discountInfo parsed to a non-null object.
                shippingFeeOrign = RamStatic.shippingFeeOrign
            }
        } catch (ex: Exception) {
            AppLog.printException(ex)
        }
    }
}

fun Ticket.attachTakeoutOrder(productOrderAndItem: ProductOrderAndItems, skipCustomerInfo: Boolean = false) {
    // SimpleDateFormat is not thread-safe, so a local instance per call avoids sharing one across
    // threads.
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    // The sdkTicket fields are copied first, whatever skipCustomerInfo is.
    sdkTicket.attachTakeoutOrder(productOrderAndItem)

    if (!skipCustomerInfo) {
        // 客人姓名、电话、地址
        orderName = productOrderAndItem.customerName
        orderTel = productOrderAndItem.customerTel
        orderAddress = productOrderAndItem.customerAddress
        // Built as the source label, two spaces, then the comment, with a null comment becoming
        // empty; a label "A" with a null comment gives "A  ".
        orderComment = "${WebOrderHelper.getOrderSourceLabel(productOrderAndItem.orderSource)}  ${productOrderAndItem.comment?:""}"
    }
    daySeq = productOrderAndItem.daySeq
    // The reservation time is preferred, deliveryTime is the fallback, and reservationTime is left
    // unchanged when both are null.
    if (productOrderAndItem.reservationTime != null) {
        reservationTime = format.format(productOrderAndItem.reservationTime)
    } else if (productOrderAndItem.deliveryTime != null) {
        reservationTime = format.format(productOrderAndItem.deliveryTime)
    }
    orderSource = WebOrderHelper.getOrderSourceName(productOrderAndItem.orderSource)
    orderSourceSn = productOrderAndItem.orderSourceSn

    // 自营订单流水类型
    if ("ZIYING_WHOLESALE" == productOrderAndItem.orderSource) {
        // Only orders whose source equals "ZIYING_WHOLESALE" get these two fields; a null
        // warehouseUserName becomes an empty string.
        stockFlowType = productOrderAndItem.stockFlowType
        warehouseUserName = productOrderAndItem.warehouseUserName.orEmpty()
    }

    // Both flags are set to 1 on every call, whatever the order contains.
    isHangReceipt = 1
    alreadyCalculatePointToMoney = 1
    invoiceTitle = productOrderAndItem.invoiceTitle
    taxpayerId = productOrderAndItem.taxpayerId
    inStoreTime = DateUtil.parseDatetime(productOrderAndItem.datetime)
}

fun attachTakeoutOrderDefault(ticket : Ticket,productOrderAndItem: ProductOrderAndItems) {
    // Always uses the default skipCustomerInfo of false, so customer name, phone, address and
    // comment are copied.
    ticket.attachTakeoutOrder(productOrderAndItem)
}
