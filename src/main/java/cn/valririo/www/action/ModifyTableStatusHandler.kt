/*
 * Applies a table-status command: the status in the request parsed from tableUid gets a meal note
 * formatted from extra and is then stored with TableStatusDao.replace.
 */
package cn.valririo.www.action

import cn.valririo.network.json.GsonProvider
import cn.valririo.www.database.TableStatusDao
import cn.valririo.www.hostclient.order.request.ModifyTableStatusRequest
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.util.DateUtil

/**
 * 修改桌台状态
 *
 */
object ModifyTableStatusHandler : ActionHandler {
    /**
     * callbackData is ignored, so every replay does the same write.
     */
    override fun execute(actionItem: HostCommand, callbackData: OrderSyncResult?): ActionResponse {
        val mealNote = DateUtil.format(actionItem.extra)
        val modifyTableStatusRequest =
            GsonProvider.getGson().fromJson(actionItem.tableUid, ModifyTableStatusRequest::class.java)

        modifyTableStatusRequest.status.apply {
            // The note must be set before replace, since the status object is what gets stored.
            this.mealNote = mealNote
        }

        TableStatusDao.getInstance().replace(modifyTableStatusRequest.status)

        return ActionResponse.Success()
    }
}
