/*
 * Opens a table and records its first pending order from a single command. The parsed request's
 * addPendingOrderRequestModel supplies the order, its items and an optional stock cost order. The
 * pending order and the product sets are always saved first, and then the path splits on the sync
 * result. With a result, a hang receipt is saved with the sync state, stock occupation is
 * forwarded and the order's products are removed. Without one, the order goes to self-service
 * handling keyed by the command's action code.
 */
package cn.valririo.www.action

import cn.valririo.network.json.JsonHelper
import cn.valririo.www.common.SingletonHolder
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.order.OrderDetail
import cn.valririo.www.stock.request.OpenTableAndAddOrderRequest
import cn.valririo.www.util.DateUtil

class OpenTableAndAddOrderAction private constructor(private val actionManager: ActionManager) : ActionHandler {

    companion object : SingletonHolder<OpenTableAndAddOrderAction, ActionManager>(::OpenTableAndAddOrderAction)

    override fun execute(actionItem: HostCommand, orderSyncResult: OrderSyncResult?): ActionResponse {
        val openTableAndAddPendingOrderRequest = JsonHelper.gson().fromJson(actionItem.tableUid, OpenTableAndAddOrderRequest::class.java)
        val rawData = DateUtil.extractRowVersion(actionItem.extra)
        actionManager.saveKaiTaiPendingOrder(openTableAndAddPendingOrderRequest, rawData)
        /**
         * saleInventoryCostOrder may be null. Null is then passed to saveProductSets and
         * forwardUpdate.
         */
        actionManager.saveProductSets(openTableAndAddPendingOrderRequest.addPendingOrderRequestModel.saleInventoryCostOrder?.orderStockOccupationDetails)
        if (orderSyncResult != null) {
            val hangOrder = openTableAndAddPendingOrderRequest.addPendingOrderRequestModel.order
            val hangItems = openTableAndAddPendingOrderRequest.addPendingOrderRequestModel.orderItems
            // One OrderDetail is built and shared by saveHangReceipt and removeOrderProducts, so
            // both calls see the same order and items.
            val hangDetail = OrderDetail(hangOrder, hangItems)
            actionManager.saveHangReceipt(hangDetail, orderSyncResult.state, false, false, null, null)
            // forwardUpdate runs after the hang receipt is saved and before the products are
            // removed.
            actionManager.forwardUpdate(openTableAndAddPendingOrderRequest.addPendingOrderRequestModel.saleInventoryCostOrder?.orderStockOccupationDetails)
            actionManager.removeOrderProducts(hangDetail)
        } else {
            actionManager.handleSelfServiceOrder(actionItem.actionCode, openTableAndAddPendingOrderRequest.addPendingOrderRequestModel.order)
        }

        return ActionResponse.Success()
    }
}
