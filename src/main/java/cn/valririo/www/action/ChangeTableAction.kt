/*
 * Moves a table record and its pending order to the region and table named in a ChangeTableRequest
 * parsed from the command. The table status row and the pending order row both get the logged-in
 * cashier's uid and the row version taken from the command's extra field. When a sync result is
 * present, ActionManager is also asked to transfer the hang order using the result's state.
 */
package cn.valririo.www.action

import cn.valririo.network.json.JsonHelper
import cn.valririo.www.app.RamStatic
import cn.valririo.www.common.SingletonHolder
import cn.valririo.www.database.PendingOrderDao
import cn.valririo.www.database.TableStatusDao
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.stock.request.ChangeTableRequest
import cn.valririo.www.util.DateUtil

/**
 * Because the constructor is private, instances come only from the companion's SingletonHolder,
 * which is built from an ActionManager.
 */
class ChangeTableAction private constructor(private val actionManager: ActionManager) : ActionHandler {

    companion object : SingletonHolder<ChangeTableAction, ActionManager>(::ChangeTableAction)

    override fun execute(actionItem: HostCommand, orderSyncResult: OrderSyncResult?): ActionResponse {
        /**
         * The row version is extracted once and written to both tables, so they carry the same
         * stamp.
         */
        val rawData = DateUtil.extractRowVersion(actionItem.extra)
        /**
         * The request JSON is carried in actionItem.tableUid, not in extra.
         */
        val changeTableRequest = JsonHelper.gson().fromJson(actionItem.tableUid, ChangeTableRequest::class.java)

        val tableStatusDao = TableStatusDao.getInstance()
        /**
         * This reads RamStatic.cashierData.loginCashier, so a cashier must be logged in before
         * this runs.
         */
        tableStatusDao.updateTableFields(changeTableRequest.partnerUid, changeTableRequest.markNo, changeTableRequest.regionUid, changeTableRequest.tableUid, RamStatic.cashierData.loginCashier.uid, rawData)

        val pendingOrderDao = PendingOrderDao.getInstance()
        pendingOrderDao.updateOrderTableInfo(changeTableRequest.regionUid, changeTableRequest.tableUid, changeTableRequest.partnerUid, RamStatic.cashierData.loginCashier.uid, rawData)

        /**
         * Without a sync result, only the local rows change and nothing is forwarded to
         * ActionManager.
         */
        if (orderSyncResult != null) {
            actionManager.transferHangOrder(changeTableRequest, orderSyncResult.state)
        }
        return ActionResponse.Success()
    }

}
