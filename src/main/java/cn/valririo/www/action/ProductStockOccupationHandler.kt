/*
 * Applies a stock occupation command by parsing a ProductStockOccupationRequest from tableUid and
 * passing it to ActionManager.applyProductStockChanges, with the same result whether or not
 * callbackData is present.
 */
package cn.valririo.www.action

import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.stock.request.ProductStockOccupationRequest
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.common.SingletonHolder

/**
 * 处理商品库存占用
 *
 */
class ProductStockOccupationHandler private constructor(private val actionManager: ActionManager) :
    ActionHandler {

    companion object :
        SingletonHolder<ProductStockOccupationHandler, ActionManager>(::ProductStockOccupationHandler)

    override fun execute(actionItem: HostCommand, callbackData: OrderSyncResult?): ActionResponse {
        val productStockOccupationAction = GsonUtil.getGson().fromJson(
            actionItem.tableUid,
            ProductStockOccupationRequest::class.java
        )

        /**
         * Any failure in parsing or applying propagates as an exception; Success is only returned
         * after the changes are applied.
         */
        actionManager.applyProductStockChanges(productStockOccupationAction)
        return ActionResponse.Success()
    }
}
