/*
 * Applies a dish-status command: the request from tableUid carries dish ids and a status, the
 * local order-item table is updated for those ids, and ActionManager is told only when a callback
 * result is present.
 */
package cn.valririo.www.action

import cn.valririo.network.json.GsonProvider
import cn.valririo.www.database.PendingOrderItemTable
import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.hostclient.order.request.ModifyDishesStatusRequest
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.util.ListUtils
import cn.valririo.www.common.SingletonHolder

/**
 * 修改菜品状态
 *
 */
class ModifyDishesStatusHandler private constructor(private val actionManager: ActionManager) : ActionHandler {

    companion object : SingletonHolder<ModifyDishesStatusHandler, ActionManager>(::ModifyDishesStatusHandler)

    override fun execute(actionItem: HostCommand, callbackData: OrderSyncResult?): ActionResponse {
        val modifyDishesStatusRequest = GsonProvider.getGson()
            .fromJson(actionItem.tableUid, ModifyDishesStatusRequest::class.java)
        val dishIds = modifyDishesStatusRequest.dishIds
        /**
         * An empty id list skips the table update but still lets the callback step below run.
         */
        if (ListUtils.isNotEmpty(dishIds)) {
            PendingOrderItemTable.getInstance().updateDishesStatus(dishIds, modifyDishesStatusRequest.dishesStatus)
        }
        /**
         * The callback's contents are not read; its presence alone triggers the ActionManager
         * update with the whole request.
         */
        callbackData?.let {
            actionManager.updateDishesStatus(modifyDishesStatusRequest)
        }

        return ActionResponse.Success()
    }

}
