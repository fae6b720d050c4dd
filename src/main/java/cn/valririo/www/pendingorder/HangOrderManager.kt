/*
 * Handles held orders in restaurant mode. It builds a held-order record and posts it to the
 * server, and works out a held order's production status from its items. It deletes the held
 * record, stores one payment per held order in the local table, and sends stock-occupation changes
 * to the host client or the server. The methods share no state, and the server requests run
 * asynchronously.
 */
package cn.valririo.www.pendingorder

import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.PendingOrderPaymentTable
import cn.valririo.www.database.ProductStockOccupationDetailTable
import cn.valririo.www.host.command.CommandType
import cn.valririo.www.host.HostClient2
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.order.DishProductionStatus
import cn.valririo.www.order.Order
import cn.valririo.www.order.OrderDetail
import cn.valririo.www.order.OrderItem
import cn.valririo.www.order.OrderPayment
import cn.valririo.www.order.ProductStockOccupationDetail
import cn.valririo.www.stock.request.ProductStockRequest
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiJsonRequest
import cn.valririo.www.http.request.ApiCallback
import cn.valririo.www.http.request.RequestHelper
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.SelfHangOrderContentV2
import cn.valririo.www.mo.SelfHangOrderTemp
import cn.valririo.www.service.OrderTempCleaner
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtils
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.HangPaymentInfo

/**
 * 挂单管理
 */
class HangOrderManager {
    private val orderLazy by lazy { PendingOrderMapperImpl() }
    private val extendLazy by lazy { StockCostServiceImpl() }

    /**
     * 保存挂单
     */
    fun saveHangOrder(pendingOrderExtend: OrderDetail, tag: String?) {
        // Nothing is saved unless the app is in restaurant mode and restaurant areas are loaded;
        // otherwise the method returns without sending a request.
        if (AppSettings.isRestaurant && ListUtils.isNotEmpty(RamStatic.sdkRestaurantAreas)) {
            val pendingOrderItems = ArrayList<OrderItem>()
            for (orderItem in pendingOrderExtend.orderItems) {
                // 排除该特殊商品
                if (orderItem.productUid != 999912388869479999L) {
                    pendingOrderItems.add(orderItem)
                }
            }

            val pendingOrder = SelfHangOrderTemp()
            pendingOrder.uid = pendingOrderExtend.order.uid
            // The table uid is followed by a semicolon; for example, table uid 12 gives "12;".
            pendingOrder.tableNo = "${pendingOrderExtend.order.tableUid}" + ";"
            pendingOrder.hangTime = DateUtil.getDateTimeStr()
            pendingOrder.status = 0
            // The order carries its (self-service) order number in tableNo.
            pendingOrder.orderNo = pendingOrderExtend.order.tableNo

            pendingOrder.hostExtensionVersion = "V2"

            val pendingOrderContentV2 = SelfHangOrderContentV2()
            pendingOrderContentV2.order = pendingOrderExtend.order
            pendingOrderContentV2.pendingOrderItems = pendingOrderItems

            // details holds the order and the filtered items as JSON from the shared Gson, so the
            // excluded product never reaches the stored content.
            pendingOrder.details = GsonUtil.getGson().toJson(pendingOrderContentV2)

            val url =
                ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/hangOrder/saveHangOrder")
            // Copies the shared request parameters, so adding hangOrderTemp leaves
            // ApiConfig.sharedCache itself unchanged.
            val data = HashMap(ApiConfig.sharedCache)
            data["hangOrderTemp"] = pendingOrder
            val saveHangOrderRequest = ApiJsonRequest(
                url,
                data,
                SelfHangOrderTemp::class.java,
                tag
            )
            // The request is only queued here, and this method returns before the server answers.
            ManagerApp.getRequestQueue().add(saveHangOrderRequest)
        }
    }


    /**
     * 获取挂单状态（0 未出品，5已叫起）
     */
    fun getHangStatus(pendingOrderItems: List<OrderItem>): Int {
        // Starts at 5 and drops to 0 at the first counted item that is not DelayedProduction. For
        // example, items [delayed, any other status] give 0, while an empty list or an all-delayed
        // list stays at 5.
        var dishState = 5
        for (orderItem in pendingOrderItems) {
            // The excluded product is skipped, so a list that holds only that product also returns
            // 5.
            if (orderItem.productUid == 999912388869479999L) {
                continue
            }

            if (orderItem.dishesStatus != DishProductionStatus.DelayedProduction) {
                dishState = 0
                break
            }
        }
        return dishState
    }

    /**
     * 挂单信息删除操作
     */
    fun deleteHangOrderTemp(order: Order?) {
        // A null order, or an app not in restaurant mode, leaves the held record untouched.
        if (order != null && AppSettings.isRestaurant) {
            OrderTempCleaner.delHangOrderTempByUid(order.uid, "delHangOrderTempByUid")
        }
    }

    /**
     * 保存挂单支付方式
     */
    fun savePaymentRecord(hangPaymentInfo: HangPaymentInfo): Boolean {
        val pendingOrderPayments = PendingOrderPaymentTable.getInstance().queryPayments(
            "pendingOrderUid=?",
            arrayOf("${hangPaymentInfo.hangOrderUid}")
        )

        // A payment is inserted only when the held order has none yet. If one already exists, the
        // method returns false and changes nothing.
        if (pendingOrderPayments.size == 0) {
            val pendingOrderPayment = OrderPayment()
            pendingOrderPayment.userId = RamStatic.valririoAccount.userId
            pendingOrderPayment.uid = DecimalUtils.generateUid()
            pendingOrderPayment.setOrderSeq(hangPaymentInfo.hangOrderUid)
            pendingOrderPayment.payMethod = hangPaymentInfo.payMethod
            pendingOrderPayment.payMethodCode = hangPaymentInfo.payMethodCode
            pendingOrderPayment.localOrderNo = hangPaymentInfo.localOrderNo
            pendingOrderPayment.amount = hangPaymentInfo.payAmount
            val result = PendingOrderPaymentTable.getInstance().insertPayment(pendingOrderPayment)
            // The code treats -1 from insertPayment as a failed insert, so true means the row was
            // written.
            if (result != -1L) {
                return true
            }
        }
        return false
    }

    /**
     * 更新库存占用与库存占用流水
     */
    fun replaceStockOccupation(productUids: List<Long>, orderSn: String) {
        // An empty uid list sends nothing. Otherwise, one replace command for this user, order and
        // these products goes to the host client under the ProductStock command type.
        if (productUids.isNotEmpty()) {
            val provider = ProductStockRequest(
                RamStatic.valririoAccount.userId,
                orderSn,
                productUids
            )
            HostClient2.getInstance().dispatch(
                OrderSyncResult(
                    CommandType.ProductStock.type,
                    "productStockAndProductStockOccupationReplace"
                ), provider
            )
        }
    }

    /**
     * 添加库存占用流水
     */
    fun addStockOccupation(details: List<ProductStockOccupationDetail>?) {
        // A null or empty list sends no request.
        details?.let {
            if (details.isNotEmpty()) {
                val url = ApiConfig.joinIfNotNull(
                    ApiConfig.apiV2Url,
                    "pos/v1/productStock/addStockOccupation"
                )
                val data = HashMap(ApiConfig.sharedCache)
                data["productStockOccupationDetailList"] = details
                RequestHelper.enqueue(url, ManagerApp.getInstance(), data, null, 0, object : ApiCallback {
                    override fun success(response: ApiRespondData<*>) {
                        // The local flow rows are set to state 1 only once the server call
                        // succeeds.
                        ProductStockOccupationDetailTable.updateState(details, 1)
                    }

                    override fun error(response: ApiRespondData<*>) {

                    }
                })
            }
        }
    }
}
