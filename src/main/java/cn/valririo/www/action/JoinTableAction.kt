/*
 * Applies a join-table command. A JoinTableRequest is parsed from the command's tableUid payload
 * and gives one markNo and a list of table uids. TableStatusDao writes that markNo to every listed
 * uid, together with the row version from extra. The sync result is not used.
 */
package cn.valririo.www.action

import cn.valririo.network.json.JsonHelper
import cn.valririo.www.database.TableStatusDao
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.stock.request.JoinTableRequest
import cn.valririo.www.util.DateUtil

object JoinTableAction : ActionHandler {
    override fun execute(actionItem: HostCommand, orderSyncResult: OrderSyncResult?): ActionResponse {
        val rawData = DateUtil.extractRowVersion(actionItem.extra)
        val joinRequest = JsonHelper.gson().fromJson(actionItem.tableUid, JoinTableRequest::class.java)
        val tableStatusDao = TableStatusDao.getInstance()
        tableStatusDao.updateMarkNoForUids(joinRequest.markNo, joinRequest.uids, rawData)
        return ActionResponse.Success()
    }
}
