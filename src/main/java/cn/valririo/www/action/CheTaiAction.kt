/*
 * Handles the CheTai command by reading a CheTaiRequest from the command's tableUid JSON and
 * deleting the matching TableStatus record by uid or markNo. It uses neither ActionManager nor the
 * OrderSyncResult.
 */
package cn.valririo.www.action

import cn.valririo.network.json.JsonHelper
import cn.valririo.www.database.TableStatusDao
import cn.valririo.www.hostclient.order.request.CheTaiRequest
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.ExtensionEnvelope
import cn.valririo.www.host.response.OrderSyncResult

object CheTaiAction : ActionHandler {
    override fun notify(notifyInfo: ExtensionEnvelope) {
        super.notify(notifyInfo)
    }
    
    override fun execute(
        actionItem: HostCommand,
        orderSyncResult: OrderSyncResult?
    ): ActionResponse {
        // The response is Success whatever the delete finds, since no outcome of the DAO call is
        // checked.
        val chetaiReq = JsonHelper.getGson().fromJson(actionItem.tableUid, CheTaiRequest::class.java)
        //删除TableStatus
        TableStatusDao.getInstance().deleteByUidOrMarkNo(chetaiReq.uid, chetaiReq.markNo)
        //创建结果
        return ActionResponse.Success()
    }
}
