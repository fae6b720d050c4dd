/*
 * Applies an add-pending-order command: the request JSON in the command's tableUid becomes an
 * OrderDetail stamped with a meal note formatted from extra. Stock occupation details are saved on
 * every call, then callbackData picks the path. With a callback, the order is written back or
 * handed to ActionManager, stock occupation is forwarded and the order's products removed. Without
 * one, the items are replaced in the local pending-order store and self-service handling runs.
 */
package cn.valririo.www.action

import cn.valririo.network.json.GsonProvider
import cn.valririo.www.database.PendingOrderDao
import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.order.OrderDetail
import cn.valririo.www.stock.request.OpenTableOrderRequestModel
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.util.DateUtil
import cn.valririo.www.common.SingletonHolder

/**
 * 挂单
 *
 */
class AddPendingOrderHandler private constructor(private val actionManager: ActionManager) : ActionHandler {

    companion object : SingletonHolder<AddPendingOrderHandler, ActionManager>(::AddPendingOrderHandler)

    override fun execute(actionItem: HostCommand, callbackData: OrderSyncResult?): ActionResponse {
        val mealNote = DateUtil.format(actionItem.extra)
        val addPendingOrderRequest =
            GsonProvider.getGson().fromJson(actionItem.tableUid, OpenTableOrderRequestModel::class.java)
        /**
         * OrderDetail below takes this same order object, so the meal note reaches every path.
         */
        addPendingOrderRequest.order.mealNote = mealNote

        // 订单数据
        val orderDetail = OrderDetail().apply {
            this.order = addPendingOrderRequest.order
            this.orderItems = addPendingOrderRequest.orderItems
        }

        actionManager.saveProductSets(addPendingOrderRequest.saleInventoryCostOrder?.orderStockOccupationDetails)

        if (callbackData != null) {
            // 已完成时将订单数据写回命令数据
            if (callbackData.isFinished) {
                // A finished result gets the OrderDetail JSON in place of the payload of the
                // command it holds.
                callbackData.commandHolder.command.tableUid = GsonProvider.getGson().toJson(orderDetail)
            } else {
                actionManager.handlePendingOrderCallback(orderDetail, callbackData)
            }

            // 处理库存占用
            actionManager.forwardUpdate(addPendingOrderRequest.saleInventoryCostOrder?.orderStockOccupationDetails)
            actionManager.removeOrderProducts(orderDetail)
        } else {
            // Only the callback-free path writes the order and its items locally.
            PendingOrderDao.getInstance().replaceOrderItems(orderDetail.order, orderDetail.orderItems)
            // 处理自助点餐订单
            actionManager.handleSelfServiceOrder(actionItem.actionCode, addPendingOrderRequest.order)
        }

        return ActionResponse.Success()
    }
}
