/*
 * Confirms the pending orders listed in a ConfirmPendingOrderRequest. Without an OrderSyncResult,
 * one ActionManager call either removes the whole list or returns it to an orderable state. With a
 * sync result, each order's stored items become stock cost items that release its locked stock,
 * and each order is removed on its own. In both cases every order's appointment is marked
 * completed by its queueNo.
 */
package cn.valririo.www.action

import cn.valririo.network.json.JsonHelper
import cn.valririo.www.database.AppointmentTableStatusDao
import cn.valririo.www.database.PendingOrderItemTable
import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.pendingorder.PendingOrderMapper
import cn.valririo.www.pendingorder.PendingOrderMapperImpl
import cn.valririo.www.pendingorder.StockCostService
import cn.valririo.www.pendingorder.StockCostServiceImpl
import cn.valririo.www.order.SaleInventoryCostItem
import cn.valririo.www.order.SaleInventoryCostOrder
import cn.valririo.www.order.SaleInventoryOperateType
import cn.valririo.www.hostclient.order.request.ConfirmPendingOrderRequest
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.ExtensionEnvelope
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.common.SingletonHolder

class ConfirmPendingOrderAction private constructor(private val actionManager: ActionManager) :
    ActionHandler {

    /**
     * Both services are created on first use, and only the branch with a sync result reaches them.
     */
    private val orderStore: StockCostService by lazy {
        StockCostServiceImpl()
    }
    private val itemConverter: PendingOrderMapper by lazy {
        PendingOrderMapperImpl()
    }


    override fun notify(notifyInfo: ExtensionEnvelope) {
        super.notify(notifyInfo)
    }

    override fun execute(
        actionItem: HostCommand,
        orderSyncResult: OrderSyncResult?
    ): ActionResponse {
        val confirmReq = JsonHelper.getGson().fromJson(
            actionItem.tableUid,
            ConfirmPendingOrderRequest::class.java
        )

        // isRemovePending chooses between removing the pending orders and cancelling the table
        // orders. With a sync result neither runs, and removal happens per order in the loop.
        if (orderSyncResult == null) {

            if (confirmReq.isRemovePending) {
                //移除挂单信息
                actionManager.removePendingOrders(confirmReq.orders)
            } else {
                //恢复可下单状态
                actionManager.cancelTableOrders(confirmReq.orders)
            }

        }

        // An empty order list skips the loop, so only the batch call above runs, if any.
        for (order in confirmReq.orders) {
            if (orderSyncResult != null) {
                //移除锁定库存
                val orderId = order.uid.toString()
                val saleInventoryCostOrder = SaleInventoryCostOrder(orderId, 100, SaleInventoryOperateType.Edit)
                // Items are looked up by pendingOrderUid bound to the order's uid, so an order
                // with no stored items passes an empty list to updateStockCosts.
                val orderProducts = PendingOrderItemTable.getInstance().queryItems(
                    "pendingOrderUid=?",
                    arrayOf(order.uid.toString())
                )
                val stockProducts = orderProducts.map {
                    val product = itemConverter.toProduct(it)
                    SaleInventoryCostItem(product)
                }
                orderStore.updateStockCosts(saleInventoryCostOrder, stockProducts)
                //移除订单信息
                actionManager.removePendingOrder(order)
            }
            //移除预留信息
            AppointmentTableStatusDao.getInstance().markCompleted(order.queueNo)
        }
        return ActionResponse.Success()
    }

    companion object :
        SingletonHolder<ConfirmPendingOrderAction, ActionManager>(::ConfirmPendingOrderAction)
}
