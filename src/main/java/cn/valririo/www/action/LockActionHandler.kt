/*
 * Applies a lock command by setting a pending order's state: the LockRequest is parsed from
 * tableUid and its state written for its orderSeq through PendingOrderDao.
 */
package cn.valririo.www.action

import cn.valririo.network.json.GsonProvider
import cn.valririo.www.database.PendingOrderDao
import cn.valririo.www.order.PendingOrderState
import cn.valririo.www.hostclient.order.request.LockRequest
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.OrderSyncResult

object LockActionHandler : ActionHandler {
    override fun execute(actionItem: HostCommand, callbackData: OrderSyncResult?): ActionResponse {
        val lockRequest = GsonProvider.getGson().fromJson(actionItem.tableUid, LockRequest::class.java)
        // 未指定状态时默认为未支付
        if (lockRequest.state == null) {
            // This way the DAO never receives a null state from this handler.
            lockRequest.state = PendingOrderState.Unpaid
        }
        PendingOrderDao.getInstance().updateOrderState(lockRequest.orderSeq, lockRequest.state)
        return ActionResponse.Success()
    }
}
