/*
 * Maps an integer command type from CommandType to the ActionHandler that runs it, or to null when
 * no branch matches. Handlers that need persistence get the one ActionManager this dispatcher
 * builds lazily, passed through their getInstance. The other handlers are returned as they are.
 * Callers resolve a handler here, then call its execute with the HostCommand and an optional
 * OrderSyncResult.
 */
package cn.valririo.www.action

import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.pendingorder.HangOrderManager
import cn.valririo.www.pendingorder.PendingOrderMapperImpl
import cn.valririo.www.host.command.CommandType

/**
 * 根据动作类型返回对应的动作处理器
 */
class ActionDispatcher {
    /**
     * Built only on first access, so a dispatcher that only ever resolves the handlers returned
     * without getInstance never creates it. Every getInstance call below receives this same
     * ActionManager, with its HangOrderManager and PendingOrderMapperImpl.
     */
    private val actionManager by lazy {
        ActionManager(
            HangOrderManager(),
            PendingOrderMapperImpl()
        )
    }

    /**
     * Checks run from top to bottom and the first equal type wins. Several branches accept two
     * types so that one handler serves both; for example, AddPendingOrder and
     * SelfServiceOrderPendingOnTable both resolve to AddPendingOrderAction.
     */
    fun resolveAction(actionType: Int): ActionHandler? {
        return if (actionType == CommandType.KaiTai.type) {
            OpenTableAction
        } else if (actionType == CommandType.CheTai.type) {
            CheTaiAction
        } else if (actionType == CommandType.HuanTai.type) {
            ChangeTableAction.getInstance(actionManager)
        } else if (actionType == CommandType.LianTai.type) {
            JoinTableAction
        } else if (actionType == CommandType.ModifyTableStatus.type) {
            ModifyTableStatusHandler
        } else if (actionType == CommandType.AddPendingOrder.type || actionType == CommandType.SelfServiceOrderPendingOnTable.type) {
            AddPendingOrderAction.getInstance(actionManager)
        } else if (actionType == CommandType.ModifyDishesStatus.type) {
            ModifyDishesStatusHandler.getInstance(actionManager)
        } else if (actionType == CommandType.ModifyPendingOrder.type || actionType == CommandType.SelfServiceOrderAppending.type) {
            AddPendingOrderHandler.getInstance(actionManager)
        } else if (actionType == CommandType.LockPendingOrderState.type || actionType == CommandType.UnLockPendingOrderState.type) {
            LockActionHandler
        } else if (actionType == CommandType.DeletePendingOrder.type) {
            DeletePendingOrderAction.getInstance(actionManager)
        } else if (actionType == CommandType.ConfirmPendingOrder.type) {
            ConfirmPendingOrderAction.getInstance(actionManager)
        } else if (actionType == CommandType.ZhuanCai.type) {
            HangOrderActionHandler.getInstance(actionManager)
        } else if (actionType == CommandType.KaiTaiAndAddPendingOrder.type || actionType == CommandType.SelfServiceOrderPendingOnEmptyTable.type) {
            OpenTableAndAddOrderAction.getInstance(actionManager)
        } else if (actionType == CommandType.HuanTaiAndModifyPendingOrder.type) {
            TransferTableAction.getInstance(actionManager)
        } else if (actionType == CommandType.AddPendingOrderByAppointment.type) {
            AddPendingOrderByAppointmentAction.getInstance(actionManager)
        } else if (actionType == CommandType.ProductStock.type) {
            ProductStockRefreshHandler.getInstance(actionManager)
        } else if (actionType == CommandType.ProductStockOccupation.type) {
            ProductStockOccupationHandler.getInstance(actionManager)
        } else if (actionType == CommandType.ProductStockRefreshAction.type) {
            ProductStockActionHandler.getInstance(actionManager)
        } else if (actionType == CommandType.SelfServicePrePayOrderPendingAction.type) {
            KaiTaiAndAddPendingOrderHandler.getInstance(actionManager)
        } else {
            null
        }
    }
}
