/*
 * Handles a stock refresh command only when a callback result is present: the request is then
 * parsed from tableUid and dispatched through HostClient2 under a new OrderSyncResult built from
 * the refresh command type. Without a callback nothing is done and Success is still returned.
 */
package cn.valririo.www.action

import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.stock.request.ProductStockRequest
import cn.valririo.www.host.HostClient2
import cn.valririo.www.host.command.CommandType
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.common.SingletonHolder

/**
 * 刷新商品库存量
 *
 */
class ProductStockRefreshHandler private constructor(private val actionManager: ActionManager) :
    ActionHandler {

    companion object :
        SingletonHolder<ProductStockRefreshHandler, ActionManager>(::ProductStockRefreshHandler)

    override fun execute(actionItem: HostCommand, callbackData: OrderSyncResult?): ActionResponse {
        if (callbackData != null) {
            val productStockActionRequest = GsonUtil.getGson()
                .fromJson(actionItem.tableUid, ProductStockRequest::class.java)
            // The new result pairs the refresh command's type with the fixed label
            // ProductStockAction, rather than reusing callbackData.
            HostClient2.getInstance().dispatch(
                OrderSyncResult(CommandType.ProductStockRefreshAction.getType(), "ProductStockAction"),
                productStockActionRequest
            )
        }
        return ActionResponse.Success()
    }
}
