/*
 * Defines the contract that each table and pending-order action follows: execute applies one
 * HostCommand, optionally with an OrderSyncResult, and returns an ActionResponse.
 */
package cn.valririo.www.action

import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.ExtensionEnvelope
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PendingOrderNotifyEvent

interface ActionHandler {

    fun execute(actionItem: HostCommand, orderSyncResult: OrderSyncResult?): ActionResponse

    /**
     * The default implementation wraps the envelope in a PendingOrderNotifyEvent and posts it on
     * the shared bus from BusProvider.
     */
    fun notify(notifyInfo: ExtensionEnvelope) {
        val event = PendingOrderNotifyEvent()
        event.setNotifyInformation(notifyInfo)
        BusProvider.getInstance().post(event)
    }
}
