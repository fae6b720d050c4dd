/*
 * Applies an open-table-and-order command: the JSON in tableUid is parsed into an
 * OpenTableAndAddOrderRequest, saved through ActionManager with a meal note formatted from extra,
 * and its stock occupation details saved. With callbackData, a receipt is saved with the
 * callback's state, stock occupation is forwarded and the order's products removed; without it,
 * only self-service handling runs on the nested order.
 */
package cn.valririo.www.action

import cn.valririo.network.json.GsonProvider
import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.order.OrderDetail
import cn.valririo.www.stock.request.OpenTableAndAddOrderRequest
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.util.DateUtil
import cn.valririo.www.common.SingletonHolder

/**
 * 开台并下单
 *
 */
class KaiTaiAndAddPendingOrderHandler private constructor(private val actionManager: ActionManager) :
    ActionHandler {

    companion object :
        SingletonHolder<KaiTaiAndAddPendingOrderHandler, ActionManager>(::KaiTaiAndAddPendingOrderHandler)

    override fun execute(actionItem: HostCommand, callbackData: OrderSyncResult?): ActionResponse {
        val kaiTaiAndAddPendingOrderRequest = GsonProvider.getGson()
            .fromJson(actionItem.tableUid, OpenTableAndAddOrderRequest::class.java)

        /**
         * The meal note goes to ActionManager with the request; unlike the plain pending-order
         * handler, it is not set on the order here.
         */
        val mealNote = DateUtil.format(actionItem.extra)
        // 保存订单
        actionManager.saveKaiTaiPendingOrder(kaiTaiAndAddPendingOrderRequest, mealNote)

        actionManager.saveProductSets(
            kaiTaiAndAddPendingOrderRequest.addPendingOrderRequestModel.saleInventoryCostOrder?.orderStockOccupationDetails
        )

        if (callbackData != null) {
            // 保存小票
            val orderDetail = OrderDetail(
                kaiTaiAndAddPendingOrderRequest.addPendingOrderRequestModel.order,
                kaiTaiAndAddPendingOrderRequest.addPendingOrderRequestModel.orderItems
            )

            // The receipt takes its state from the callback result; the other four arguments are
            // fixed for this command.
            actionManager.saveHangReceipt(orderDetail, callbackData.state, false, false, null, null)

            // 处理库存占用
            actionManager.forwardUpdate(
                kaiTaiAndAddPendingOrderRequest.addPendingOrderRequestModel.saleInventoryCostOrder?.orderStockOccupationDetails
            )

            actionManager.removeOrderProducts(orderDetail)
        } else {
            // apply only scopes the nested order as this; nothing on it is changed before the
            // call.
            kaiTaiAndAddPendingOrderRequest.addPendingOrderRequestModel.order.apply {
                actionManager.handleSelfServiceOrder(actionItem.actionCode, this)
            }
        }

        return ActionResponse.Success()
    }
}
