/*
 * Opens a table by saving the TableStatus carried in an OpenTableRequest, which is parsed from the
 * command's tableUid payload. The sync result is ignored.
 */
package cn.valririo.www.action

import cn.valririo.network.json.JsonHelper
import cn.valririo.www.database.TableStatusDao
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.stock.request.OpenTableRequest
import cn.valririo.www.util.DateUtil

object OpenTableAction : ActionHandler {
    override fun execute(actionItem: HostCommand, orderSyncResult: OrderSyncResult?): ActionResponse {
        val rawData = DateUtil.extractRowVersion(actionItem.extra)
        val openRequest = JsonHelper.gson().fromJson(actionItem.tableUid, OpenTableRequest::class.java)
        val table = openRequest.tableStatus
        // The row version from extra is stored in the table's mealNote field before saving, so the
        // saved row carries it there.
        table.mealNote = rawData
        val tableStatusDao = TableStatusDao.getInstance()
        tableStatusDao.save(table)
        return ActionResponse.Success()
    }
}
