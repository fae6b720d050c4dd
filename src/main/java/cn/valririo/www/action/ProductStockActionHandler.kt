/*
 * Applies a product stock command by parsing a ProductStockRequest from tableUid with GsonUtil and
 * passing it whole to ActionManager.applyRequestData; callbackData is not used.
 */
package cn.valririo.www.action

import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.stock.request.ProductStockRequest
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.common.SingletonHolder

/**
 * 处理商品库存请求
 *
 */
class ProductStockActionHandler private constructor(private val actionManager: ActionManager) :
    ActionHandler {

    /**
     * The private constructor leaves the companion, given the constructor reference, as the way to
     * get an instance bound to an ActionManager.
     */
    companion object :
        SingletonHolder<ProductStockActionHandler, ActionManager>(::ProductStockActionHandler)

    override fun execute(actionItem: HostCommand, callbackData: OrderSyncResult?): ActionResponse {
        val productStockActionRequest = GsonUtil.getGson()
            .fromJson(actionItem.tableUid, ProductStockRequest::class.java)

        actionManager.applyRequestData(productStockActionRequest)
        return ActionResponse.Success()
    }
}
