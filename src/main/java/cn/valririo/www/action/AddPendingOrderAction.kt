/*
 * Saves a pending order sent as JSON in a HostCommand. The order and its items are stored and the
 * stock occupation details are recorded. The rest of the work then depends on whether an
 * OrderSyncResult came with the command.
 */
package cn.valririo.www.action

import cn.valririo.network.json.JsonHelper
import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.order.OrderDetail
import cn.valririo.www.stock.request.OpenTableOrderRequestModel
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.hostclient.protocol.response.ActionResponse
import cn.valririo.www.host.response.ExtensionEnvelope
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.util.DateUtil
import cn.valririo.www.common.SingletonHolder

/**
 * The constructor is private, so instances come from the companion's getInstance, which
 * SingletonHolder builds from this constructor and an ActionManager.
 */
class AddPendingOrderAction private constructor(private val actionManager: ActionManager) :
    ActionHandler {

    override fun notify(notifyInfo: ExtensionEnvelope) {
        super.notify(notifyInfo)
    }

    override fun execute(
        actionItem: HostCommand,
        orderSyncResult: OrderSyncResult?
    ): ActionResponse {
        //备注
        val mealNote = DateUtil.format(actionItem.extra)
        //订单
        val requestModel = JsonHelper.getGson().fromJson(actionItem.tableUid,
            OpenTableOrderRequestModel::class.java)
        // Set before the order is copied into the OrderDetail, so the saved pending order carries
        // the formatted note.
        requestModel.order.mealNote = mealNote
        //挂单实体
        val pendingOrder = OrderDetail()
        pendingOrder.order = requestModel.order
        pendingOrder.orderItems = requestModel.orderItems
        //保存挂单
        actionManager.savePendingOrder(pendingOrder)
        //保存商品库存和商品套餐库存
        actionManager.saveProductSets(requestModel.saleInventoryCostOrder?.orderStockOccupationDetails)
        // With a sync result, the receipt is saved with its state, stock is updated forward and
        // the order's products are removed. Without one, the order is handed to
        // handleSelfServiceOrder with the command's actionCode. Both paths report success.
        return if (orderSyncResult != null) {
            //保存匹配结果
            actionManager.saveHangReceipt(pendingOrder, orderSyncResult.state, false, false, null, null)
            //更新商品库存
            actionManager.forwardUpdate(requestModel.saleInventoryCostOrder?.orderStockOccupationDetails)
            //移除商品
            actionManager.removeOrderProducts(pendingOrder)
            //创建结果
            ActionResponse.Success()
        } else {
            //保存自助下单信息
            actionManager.handleSelfServiceOrder(actionItem.actionCode, requestModel.order)
            //创建结果
            ActionResponse.Success()
        }
    }

    companion object :
        SingletonHolder<AddPendingOrderAction, ActionManager>(::AddPendingOrderAction)
}
