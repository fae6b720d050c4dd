/*
 * Applies a host command that moves order content between two tables. The command's tableUid
 * string is parsed as JSON into a request that holds a source order and a target order, each with
 * its items. Both orders get the same meal note, built from the command's extra field, and each
 * order is wrapped with its items. The pair is then handed to the pending order sync helper.
 * Saving and splitting happen only when sync data came with the command.
 */
package cn.valririo.www.action

import cn.valririo.network.json.GsonProvider
import cn.valririo.www.common.SingletonHolder
import cn.valririo.www.order.OrderDetail
import cn.valririo.www.host.order.request.ZhuanCaiRequest
import cn.valririo.www.pendingorder.PendingOrderSyncHelper
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.host.response.ServiceResult
import cn.valririo.www.util.DateUtil

class HangOrderActionHandler private constructor(
    private val service: PendingOrderSyncHelper
) : ActionHandler {

    override fun execute(
        actionItem: HostCommand,
        data: OrderSyncResult?
    ): ServiceResult {
        val extendData = actionItem.extra
        val remark = DateUtil.convertDateTime(extendData)
        // tableUid carries the whole request as JSON, not a table id.
        val request =
            GsonProvider.getGson().fromJson(
                actionItem.tableUid,
                ZhuanCaiRequest::class.java
            )
        request.fromOrder.apply {
            mealNote = remark
        }
        request.toOrder.apply {
            mealNote = remark
        }

        val newFromOrder = OrderDetail()
        newFromOrder.order = request.fromOrder
        newFromOrder.orderItems = request.fromOrderItems
        val newToOrder = OrderDetail()
        newToOrder.order = request.toOrder
        newToOrder.orderItems = request.toOrderItems

        service.switchTableOrders(newFromOrder, newToOrder)

        // The table switch above runs even when data is null. Only this branch persists both
        // orders and splits the sync result's items between them.
        if (data != null) {
            service.saveHangOrder(newFromOrder, "ManagerPendingOrder-saveHangOrder")
            service.saveHangOrder(newToOrder, "ManagerPendingOrder-saveHangOrder")
            service.splitPendingOrder(request.fromOrder, request.toOrder, data.orderItems)
        }
        return ServiceResult.createDefault()
    }

    companion object Creator : SingletonHolder<HangOrderActionHandler, PendingOrderSyncHelper>(
        ::HangOrderActionHandler
    )
}
