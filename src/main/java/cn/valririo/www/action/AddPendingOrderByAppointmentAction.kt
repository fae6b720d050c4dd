/*
 * Records an appointment by reading an AddPendingOrderByAppointmentRequest from the HostCommand's
 * tableUid JSON. It saves the request through ActionManager together with a note formatted from
 * the command's extra field.
 */
package cn.valririo.www.action

import cn.valririo.network.json.JsonHelper
import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.hostclient.order.request.AddPendingOrderByAppointmentRequest
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.ExtensionEnvelope
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.util.DateUtil
import cn.valririo.www.common.SingletonHolder

class AddPendingOrderByAppointmentAction private constructor(private val actionManager: ActionManager) :
    ActionHandler {
    override fun notify(notifyInfo: ExtensionEnvelope) {
        super.notify(notifyInfo)
    }

    /**
     * The OrderSyncResult is not read here, so the same save happens whether or not one is passed,
     * and the result is always success.
     */
    override fun execute(
        actionItem: HostCommand,
        orderSyncResult: OrderSyncResult?
    ): ActionResponse {
        //备注
        val mealNote = DateUtil.format(actionItem.extra)
        // The tableUid field carries the whole request body as JSON, not just an identifier.
        val request = JsonHelper.getGson().fromJson(actionItem.tableUid,
            AddPendingOrderByAppointmentRequest::class.java)
        //保存预留信息
        actionManager.saveAppointment(request, mealNote)
        //创建结果
        return ActionResponse.Success()
    }

    companion object :
        SingletonHolder<AddPendingOrderByAppointmentAction, ActionManager>(::AddPendingOrderByAppointmentAction)
}
