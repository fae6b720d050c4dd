/*
 * Transfers an order from one table to another. A ChangeTableAndModifyOrderRequest, parsed from
 * the command's tableUid payload, gives the previous table, the next table and the order detail.
 * ActionManager applies these together with the row version from extra. When a sync result is
 * present, the hang orders of the two tables are then swapped.
 */
package cn.valririo.www.action

import cn.valririo.www.common.SingletonHolder
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.stock.request.ChangeTableAndModifyOrderRequest
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.GsonUtil

class TransferTableAction private constructor(private val actionManager: ActionManager) : ActionHandler {

    companion object : SingletonHolder<TransferTableAction, ActionManager>(::TransferTableAction)

    override fun execute(actionItem: HostCommand, orderSyncResult: OrderSyncResult?): ActionResponse {
        val rawData = DateUtil.extractRowVersion(actionItem.extra)
        /**
         * Logs the row version under a fixed tag before it is used.
         */
        AppLog.printAll("HostClient rowVersion>>>>", rawData)
        val handleRequest = GsonUtil.gson().fromJson(actionItem.tableUid, ChangeTableAndModifyOrderRequest::class.java)
        actionManager.replaceTableStatus(handleRequest.preTable, handleRequest.nextTable, handleRequest.orderDetail, rawData)
        if (orderSyncResult != null) {
            // This assumes sdkRestaurantTables holds at least two entries, with the old table
            // first and the new one second. A shorter list throws IndexOutOfBoundsException.
            val oldTableStatus = orderSyncResult.state.sdkRestaurantTables[0]
            val newTableStatus = orderSyncResult.state.sdkRestaurantTables[1]
            // The sync result's oldTable and newTable are the hang receipts passed alongside those
            // two table statuses.
            val oldHangReceipt = orderSyncResult.oldTable
            val newHangReceipt = orderSyncResult.newTable
            actionManager.swapHangOrders(oldTableStatus, newTableStatus, oldHangReceipt, newHangReceipt)
        }
        return ActionResponse.Success()
    }
}
