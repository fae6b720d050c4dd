/*
 * Removes a pending order in one of two ways, depending on whether an OrderSyncResult came with
 * the command. With a result, it rebuilds the order's stock cost from its stored item rows, passes
 * them to StockCostService as an Edit, and then asks ActionManager to delete the order. Without a
 * result, it deletes the order row directly through PendingOrderDao and leaves stock costs alone.
 */
package cn.valririo.www.action

import cn.valririo.network.json.JsonHelper
import cn.valririo.www.common.SingletonHolder
import cn.valririo.www.database.PendingOrderDao
import cn.valririo.www.database.PendingOrderItemTable
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.pendingorder.PendingOrderMapper
import cn.valririo.www.pendingorder.PendingOrderMapperImpl
import cn.valririo.www.pendingorder.StockCostService
import cn.valririo.www.pendingorder.StockCostServiceImpl
import cn.valririo.www.order.SaleInventoryCostItem
import cn.valririo.www.order.SaleInventoryCostOrder
import cn.valririo.www.order.SaleInventoryOperateType
import cn.valririo.www.stock.request.DeletePendingOrderRequest

class DeletePendingOrderAction private constructor(private val actionManager: ActionManager) : ActionHandler {

    companion object : SingletonHolder<DeletePendingOrderAction, ActionManager>(::DeletePendingOrderAction)

    /**
     * Both collaborators are created on first use and are then reused for the life of this
     * singleton.
     */
    private val pendingOrderService: StockCostService by lazy { StockCostServiceImpl() }
    private val productConverter: PendingOrderMapper by lazy { PendingOrderMapperImpl() }


    override fun execute(actionItem: HostCommand, orderSyncResult: OrderSyncResult?): ActionResponse {
        val deletePendingOrderRequest = JsonHelper.gson().fromJson(actionItem.tableUid, DeletePendingOrderRequest::class.java)
        val order = deletePendingOrderRequest.order
        // Order matters here: the items are queried and the costs updated before
        // ActionManager.deletePendingOrder is called.
        if (orderSyncResult != null) {
            val orderKeyTransform = order.uid.toString()
            // The cost order is keyed by the order uid as a string, with the fixed value 100 and
            // the operation type Edit.
            val inventoryCostOrder = SaleInventoryCostOrder(orderKeyTransform, 100, SaleInventoryOperateType.Edit)
            val pendingOrderItemTable = PendingOrderItemTable.getInstance()
            // Items are selected with a parameterised where clause bound to the order uid. An
            // empty result gives an empty cost item list, which is still passed to
            // updateStockCosts.
            val itemList = pendingOrderItemTable.queryItems("pendingOrderUid=?", arrayOf(order.uid.toString()))
            val inventoryCostItems = ArrayList<SaleInventoryCostItem>()
            // Each stored item is converted to a product and wrapped in exactly one cost item, so
            // the list keeps the query's size and order.
            for (orderItem in itemList) {
                val product = productConverter.toProduct(orderItem)
                inventoryCostItems.add(SaleInventoryCostItem(product))
            }
            pendingOrderService.updateStockCosts(inventoryCostOrder, inventoryCostItems)
            actionManager.deletePendingOrder(deletePendingOrderRequest)
        } else {
            val pendingOrderDao = PendingOrderDao.getInstance()
            pendingOrderDao.deleteOrder(order)
        }
        return ActionResponse.Success()
    }
}
