/*
 * Keeps the local pending-order store in step with order events. It writes orders, their items and
 * payments, table statuses, self-service order records and stock occupation through the DAO
 * singletons, and turns orders into draft receipts through PendingOrderMapper and DraftReceipts.
 * Writes that touch several tables, such as a full resync, a save, a table switch or a table
 * replacement, run in one transaction on DatabaseHelper's database. A thrown exception therefore
 * rolls all of them back. HangOrderManager holds the hang-order copies and stock-occupation
 * bookkeeping that several methods end with. An order is tied to its table through the table
 * status orderSeq and the order partnerUid, and items and payments refer back to the order through
 * pendingOrderUid.
 */
package cn.valririo.www.pendingorder

import android.text.TextUtils
import cn.valririo.www.business.selfservice.receipt.SelfServiceReceiptBuilder
import cn.valririo.www.cart.CheckoutCart
import cn.valririo.www.database.DatabaseHelper
import cn.valririo.www.database.PendingOrderDao
import cn.valririo.www.database.PendingOrderItemTable
import cn.valririo.www.database.PendingOrderPaymentTable
import cn.valririo.www.database.ProductDao
import cn.valririo.www.database.ProductStockOccupationDetailTable
import cn.valririo.www.database.ProductStockOccupationTable
import cn.valririo.www.database.SelfServiceOrderDao
import cn.valririo.www.database.TableStatusDao
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.host.command.CommandType
import cn.valririo.www.order.DishProductionStatus
import cn.valririo.www.order.OrderBundle
import cn.valririo.www.order.OrderDetail
import cn.valririo.www.order.OrderItem
import cn.valririo.www.order.Order as PendingOrder
import cn.valririo.www.order.ProductStockOccupation
import cn.valririo.www.order.ProductStockOccupationDetail
import cn.valririo.www.order.TableOrder
import cn.valririo.www.order.TableStatus
import cn.valririo.www.hostclient.order.request.AddPendingOrderByAppointmentRequest as AppointmentRequest
import cn.valririo.www.stock.request.ChangeTableRequest
import cn.valririo.www.stock.request.DeletePendingOrderRequest
import cn.valririo.www.hostclient.order.request.ModifyDishesStatusRequest
import cn.valririo.www.stock.request.OpenTableAndAddOrderRequest
import cn.valririo.www.stock.request.ProductStockOccupationRequest
import cn.valririo.www.stock.request.ProductStockRequest
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.manager.DraftReceipts
import cn.valririo.www.manager.ErrorReporter
import cn.valririo.www.service.OrderTempCleaner
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.util.DecimalUtils
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.weborder.WebOrderHelper
import java.math.BigDecimal

/**
 * Holds no state besides its two collaborators. Each method works only from its arguments and the
 * database, returns nothing, and leaves it to callers to order the calls.
 */
class PendingOrderSyncHelper(
    private val pendingOrderManager: HangOrderManager,
    private val dataTransform: PendingOrderMapper
) {

    /**
     * Replaces the whole local pending-order and table-status snapshot with the bundle's contents
     * in one transaction. Either the old snapshot survives intact or the new one is fully written.
     */
    fun replaceAllPendingData(initSceneResponseModel: OrderBundle) {
        val db = DatabaseHelper.getDatabase()
        db.beginTransaction()
        try {
            // All orders, items and payments are wiped first, so rows absent from the bundle do
            // not linger. A bundle without orders leaves these three tables empty.
            PendingOrderDao.getInstance().deleteAllData()
            PendingOrderItemTable.getInstance().deleteAllData()
            PendingOrderPaymentTable.getInstance().deleteAllData()

            if (ListUtils.isNotEmpty(initSceneResponseModel.orders)) {
                for (data in initSceneResponseModel.orders) {
                    val order = data.order
                    val items = data.orderItems
                    val payments = data.payments
                    // Each order is inserted before its own items and payments, and each order's
                    // children are inserted right after it.
                    PendingOrderDao.getInstance().insertOrder(order)
                    if (ListUtils.isNotEmpty(items)) {
                        for (item in items) {
                            PendingOrderItemTable.getInstance().insertItem(item)
                        }
                    }
                    if (ListUtils.isNotEmpty(payments)) {
                        for (pay in payments) {
                            PendingOrderPaymentTable.getInstance().insertPayment(pay)
                        }
                    }
                }
            }

            // Table statuses are cleared and reinserted the same way, independently of the order
            // loop.
            TableStatusDao.getInstance().deleteAllData()
            if (ListUtils.isNotEmpty(initSceneResponseModel.tableOrders)) {
                for (tableOrder in initSceneResponseModel.tableOrders) {
                    TableStatusDao.getInstance().insert(tableOrder)
                }
            }

            // Only the self-service orders named in orderNos are deleted; the rest of that table
            // is untouched.
            if (ListUtils.isNotEmpty(initSceneResponseModel.orderNos)) {
                SelfServiceOrderDao.getInstance().deleteByOrderNos(initSceneResponseModel.orderNos)
            }

            // Without this call, endTransaction in the finally block discards every delete and
            // insert above.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * 开台并加单时，保存桌台状态和挂单
     */
    fun saveKaiTaiPendingOrder(
        kaiTaiAndAddPendingOrderRequest: OpenTableAndAddOrderRequest,
        lastMealNote: String?
    ) {
        // The request carries two parts: the table-opening status and the order being added to
        // that table.
        val request = kaiTaiAndAddPendingOrderRequest.kaiTaiRequestModel
        val tableStatus = request.tableStatus

        val order = kaiTaiAndAddPendingOrderRequest.addPendingOrderRequestModel

        val order0 = order.order
        val orderItems = order.orderItems
        val payments = order.payments
        // Values already set on the table status win, and only unset ones (0 or null) are copied
        // from the order. Setting orderSeq to the order uid is what links the table to this order,
        // because replaceTableStatus later uses orderSeq as the pendingOrderUid.
        if (tableStatus.customerUid == 0L) {
            tableStatus.customerUid = order0.customerUid
        }
        if (tableStatus.remark == null) {
            tableStatus.remark = order0.remark
        }
        if (tableStatus.orderSeq == 0L) {
            tableStatus.orderSeq = order0.uid
        }

        // The meal note is always overwritten on both records, even with null.
        tableStatus.mealNote = lastMealNote
        order0.mealNote = lastMealNote
        PendingOrderDao.getInstance().saveFullOrder(tableStatus, order0, orderItems, payments)
    }

    /**
     * 更新桌位挂单中的 tableUid 以及 regionUid 信息
     */
    fun transferHangOrder(huanTaiRequest: ChangeTableRequest, sellingData: CheckoutCart) {
        // The request's partnerUid is matched against each order's tableStatusUid. Only the first
        // matching order is moved; when there is none, nothing is written.
        val tableStatusUid = huanTaiRequest.partnerUid
        val srcOrders = PendingOrderDao.getInstance()
            .queryOrders(
                "tableStatusUid=?", arrayOf(
                    tableStatusUid.toString()
                )
            )

        if (srcOrders.isNotEmpty()) {
            // Index 0 is the source table and index 1 the target, so the cart must hold at least
            // two tables here.
            val fromTable = sellingData.sdkRestaurantTables[0]
            val toTable = sellingData.sdkRestaurantTables[1]

            val items = PendingOrderItemTable.getInstance().queryItems(
                "pendingOrderUid=?",
                arrayOf(srcOrders[0].uid.toString())
            )
            val order: PendingOrder = srcOrders[0]
            val orderData = OrderDetail()
            // The stored order is changed in memory to point at the target table and region before
            // the receipt is built, so the receipt already carries the new location.
            order.tableUid = toTable.uid
            order.regionUid = toTable.restaurantAreaUid
            orderData.order = order
            orderData.orderItems = items

            // 这里也需要先保存挂单小票
            val hangReceipt = dataTransform.toHangReceipt(orderData)
            val tables = ArrayList<SdkRestaurantTable>().apply { add(toTable) }
            // The receipt's table list is reduced to the target table alone, and then the transfer
            // draft and the hang-order copy are saved in that order.
            hangReceipt.sdkRestaurantTables = tables
            DraftReceipts.saveTransfer(fromTable, toTable, hangReceipt, hangReceipt.products)
            pendingOrderManager.saveHangOrder(orderData, "ManagerPendingOrder-saveHangOrder")
        }
    }

    /**
     * 挂单转台
     */
    fun swapHangOrders(
        fromTable: SdkRestaurantTable,
        toTable: SdkRestaurantTable,
        preOrderExtend: OrderDetail,
        nextOrderExtend: OrderDetail
    ) {
        // The outgoing order gets a transfer receipt and its local temp copy is removed only when
        // it has an order. The incoming order is saved either way.
        val tempOrder = preOrderExtend.order
        if (tempOrder != null) {
            val hangReceipt = dataTransform.toHangReceipt(preOrderExtend)
            val tables = ArrayList<SdkRestaurantTable>().apply { add(toTable) }
            // 这里必须修改sdkRestaurantTables
            hangReceipt.sdkRestaurantTables = tables
            DraftReceipts.saveTransfer(fromTable, toTable, hangReceipt, hangReceipt.products)

            // 删除本地已经转台的挂单
            pendingOrderManager.deleteHangOrderTemp(tempOrder)
        }
        pendingOrderManager.saveHangOrder(nextOrderExtend, "ManagerPendingOrder-saveHangOrder")
    }

    /**
     * Saves an order and its items, then marks the table whose uid equals the order's partnerUid
     * as Ordered and linked to this order uid. All of this happens in one transaction.
     */
    fun savePendingOrder(pendingOrderExtend: OrderDetail) {
        val order = pendingOrderExtend.order
        val items = pendingOrderExtend.orderItems

        val db = DatabaseHelper.getDatabase()
        db.beginTransaction()
        try {
            PendingOrderDao.getInstance().saveOrder(order)
            if (ListUtils.isNotEmpty(items)) {
                PendingOrderItemTable.getInstance().saveAll(items)
            }

            TableStatusDao.getInstance().updateStatusAndPendingOrder(
                order.partnerUid,
                TableStatus.Ordered,
                order.uid
            )

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Applies the host's answer to an order change. A finished or refreshed result only replaces
     * the stored items. Other results also replace the items and may print a receipt.
     */
    fun handlePendingOrderCallback(
        pendingOrderExtend: OrderDetail,
        actionRequestCallbackData: OrderSyncResult
    ) {
        var productsToReimburse: List<Product>? = null
        if (actionRequestCallbackData.isFinished() || actionRequestCallbackData.isRefreshed()) {
            PendingOrderDao.getInstance()
                .replaceOrderItems(pendingOrderExtend.order, pendingOrderExtend.orderItems)
        } else {
            // For a locked result, the stored items are read before replaceOrderItems overwrites
            // them, so they can still be turned into products for the receipt diff.
            if (actionRequestCallbackData.isLocked()) {
                val oldItems = PendingOrderItemTable.getInstance().queryItems(
                    "pendingOrderUid=?",
                    arrayOf(pendingOrderExtend.order.uid.toString())
                )
                var needReimburse = true

                // 新明细与原明细完全一致时，无需按原明细生成商品
                if (oldItems.size == pendingOrderExtend.orderItems.size) {
                    needReimburse = true
                    for (orderItem in pendingOrderExtend.orderItems) {
                        needReimburse = true
                        for (oldItem in oldItems) {
                            if (orderItem.productUid == oldItem.productUid && orderItem.quantity.compareTo(
                                    oldItem.quantity
                                ) == 0
                            ) {
                                needReimburse = false
                                break
                            }
                        }
                        if (needReimburse) break
                    }
                }
                if (needReimburse) {
                    productsToReimburse = dataTransform.toProducts(oldItems)
                }
            }
            PendingOrderDao.getInstance()
                .replaceOrderItems(pendingOrderExtend.order, pendingOrderExtend.orderItems)
            // When the result is locked and productsToReimburse is null, no receipt is written.
            // When saveHangReceipt runs with isCheck true, oldProclist is therefore never null.
            if (!actionRequestCallbackData.isLocked() || productsToReimburse != null) {
                saveHangReceipt(
                    pendingOrderExtend,
                    actionRequestCallbackData.state,
                    isCanReverse = true,
                    isCheck = actionRequestCallbackData.isLocked(),
                    oldProclist = productsToReimburse,
                    list = actionRequestCallbackData.orderItems
                )
            }
        }
    }

    /**
     * Acts only if the order exists locally. The receipt and the temp cleanup use the request's
     * order object, not the stored one.
     */
    fun deletePendingOrder(deletePendingOrderRequest: DeletePendingOrderRequest) {
        val order = deletePendingOrderRequest.order
        val pOrder = PendingOrderDao.getInstance().getOrderByUid(order.uid)
        if (pOrder != null) {
            val orderId = order.uid
            // Items are loaded before the order row is deleted, so the status-1 receipt is built
            // from what was stored.
            val items = PendingOrderItemTable.getInstance()
                .queryItems("pendingOrderUid=?", arrayOf(orderId.toString()))
            val orderData = OrderDetail()
            orderData.order = order
            orderData.orderItems = items
            val hangReceipt = dataTransform.toHangReceipt(orderData)
            hangReceipt.status = 1
            PendingOrderDao.getInstance().deleteOrder(deletePendingOrderRequest.order)
            DraftReceipts.saveReceipt(hangReceipt, false, false)
            pendingOrderManager.deleteHangOrderTemp(order)
        }
    }

    /**
     * Marks the table status of every given order as ToBeCleared through a single DAO call.
     */
    fun cancelTableOrders(response: List<PendingOrder>?) {
        TableStatusDao.getInstance().updateStatusForSources(
            response,
            TableStatus.ToBeCleared
        )
    }

    /**
     * Deletes the table statuses tied to the given orders; an empty list does nothing.
     */
    fun removePendingOrders(changedData: List<PendingOrder>?) {
        if (ListUtils.isNotEmpty(changedData)) {
            TableStatusDao.getInstance().deleteSources(changedData)
        }
    }

    /**
     * Forwards to HangOrderManager with the caller's tag unchanged.
     */
    fun saveHangOrder(pendingOrderExtend: OrderDetail, tag: String?) {
        pendingOrderManager.saveHangOrder(pendingOrderExtend, tag)
    }

    /**
     * Writes the appointment's table statuses and orders together with the meal note in one
     * transaction.
     */
    fun saveAppointment(appointmentRequest: AppointmentRequest, mealNote: String?) {
        val db = DatabaseHelper.getDatabase()
        db.beginTransaction()
        try {
            val tableStatuses = appointmentRequest.tableOrders
            val pendingOrders = appointmentRequest.orderDetails

            PendingOrderDao.getInstance().saveOrderBundles(tableStatuses, pendingOrders, mealNote)
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Acts only for the three self-service command types. For these, the order's tableNo holds
     * comma-separated self-service order numbers to delete.
     */
    fun handleSelfServiceOrder(orderAction: Int, pendingOrder: PendingOrder) {
        if (orderAction == CommandType.SelfServiceOrderPendingOnTable.type
            || orderAction == CommandType.SelfServiceOrderPendingOnEmptyTable.type
            || orderAction == CommandType.SelfServiceOrderAppending.type
        ) {
            // A null tableNo is treated as empty and skipped.
            val tableNo = if (pendingOrder.tableNo != null) pendingOrder.tableNo else ""
            if (!TextUtils.isEmpty(tableNo)) {
                // For example, "A1,A2" deletes the records for "A1" and "A2". Empty pieces from a
                // trailing comma are passed along as they are.
                val tableArr = tableNo.split(",".toRegex()).toTypedArray()
                SelfServiceOrderDao.getInstance().deleteByOrderNos(tableArr.asList())
            }
        }
    }

    /**
     * Delegates to HangOrderManager to drop the local temp copy of this order.
     */
    fun removePendingOrder(order: PendingOrder?) {
        pendingOrderManager.deleteHangOrderTemp(order)
    }

    /**
     * Rewrites both orders of a table switch in one transaction. For each order, its old items are
     * deleted before the new list is saved, so the stored items equal the given list exactly.
     */
    fun switchTableOrders(fromPendingOrderExtend: OrderDetail, toPendingOrderExtend: OrderDetail) {
        val db = DatabaseHelper.getDatabase()
        db.beginTransaction()
        try {
            var orderId = fromPendingOrderExtend.order.uid
            PendingOrderItemTable.getInstance()
                .deleteItems("pendingOrderUid=?", arrayOf(orderId.toString()))
            PendingOrderDao.getInstance().saveOrder(fromPendingOrderExtend.order)
            PendingOrderItemTable.getInstance().saveAll(fromPendingOrderExtend.orderItems)

            orderId = toPendingOrderExtend.order.uid
            PendingOrderItemTable.getInstance()
                .deleteItems("pendingOrderUid=?", arrayOf(orderId.toString()))
            PendingOrderDao.getInstance().saveOrder(toPendingOrderExtend.order)
            PendingOrderItemTable.getInstance().saveAll(toPendingOrderExtend.orderItems)

            // The target table status is looked up by the to-order's partnerUid and must exist,
            // because index 0 is read directly.
            val toTableStatuses = TableStatusDao.getInstance().queryStatuses(
                "uid=?",
                arrayOf(
                    toPendingOrderExtend.order.partnerUid.toString()
                )
            )
            val toTableStatus: TableOrder = toTableStatuses[0]
            // Only a BookedUp table is promoted to Ordered and linked to the incoming order; any
            // other status is left as is.
            if (toTableStatus.tableStatus == TableStatus.BookedUp) {
                TableStatusDao.getInstance().updateStatusAndPendingOrder(
                    toPendingOrderExtend.order.partnerUid,
                    TableStatus.Ordered,
                    toPendingOrderExtend.order.uid
                )
            }

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Records a split as two draft receipts built from the same item list: a status-5 receipt for
     * the source order and a status-9 receipt for the target.
     */
    fun splitPendingOrder(
        fromOrder: PendingOrder?,
        toOrder: PendingOrder?,
        items: List<OrderItem>?,
    ) {
        val fData = OrderDetail()
        fData.order = fromOrder
        fData.orderItems = items
        val fPd = dataTransform.toHangReceipt(fData)
        fPd.status = 5
        DraftReceipts.saveReceipt(fPd, false, false)

        val tData = OrderDetail()
        tData.order = toOrder
        tData.orderItems = items
        val tPd = dataTransform.toHangReceipt(tData)
        // The target receipt gets a newly generated uid before saving, while the source receipt
        // keeps the uid the mapper gave it.
        tPd.uid = DecimalUtils.generateUid()
        tPd.status = 9
        DraftReceipts.saveReceipt(tPd, false, false)
    }

    /**
     * Turns a remote production-status change on some dishes into a receipt that covers only those
     * dishes.
     */
    fun updateDishesStatus(modifyDishesStatusRequest: ModifyDishesStatusRequest) {
        val remoteStatus = modifyDishesStatusRequest.dishesStatus
        val itemUids = modifyDishesStatusRequest.dishIds
        val order = PendingOrderDao.getInstance().getOrderByUid(modifyDishesStatusRequest.orderUid)

        // Items are looked up one uid at a time, in dishIds order, so the receipt lists them in
        // that order.
        val items = ArrayList<OrderItem>(itemUids.size)
        // Items are fetched one by one in the order of dishIds.
        for (itemUid in itemUids) {
            val item = PendingOrderItemTable.getInstance().findByUid(itemUid)
            items.add(item)
        }

        val orderDetail = OrderDetail()
        orderDetail.order = order
        orderDetail.orderItems = items
        val hangReceipt = dataTransform.toHangReceipt(orderDetail)
        // Normal sends status 11 with flag 6, and DelayedProduction sends status 10 with flag 5.
        // UrgentProduction only saves a status-3 receipt without sending it. Any other status does
        // nothing after the lookups.
        when (remoteStatus) {
            DishProductionStatus.Normal -> {
                hangReceipt.status = 11
                hangReceipt.flag = 6
                DraftReceipts.sendReceipt(hangReceipt)
            }

            DishProductionStatus.DelayedProduction -> {
                hangReceipt.status = 10
                hangReceipt.flag = 5
                DraftReceipts.sendReceipt(hangReceipt)
            }

            DishProductionStatus.UrgentProduction -> {
                hangReceipt.status = 3
                DraftReceipts.saveReceipt(hangReceipt, false, false)
            }

            else -> {
            }
        }
    }

    /**
     * Builds and stores the receipt for an order change. With a cart it builds a receipt from the
     * cart, saves or prints it, then saves the hang order and handles any self-service order.
     * Without a cart it saves a status-5 receipt from list.
     */
    fun saveHangReceipt(
        pendingOrderExtend: OrderDetail,
        sellingData: CheckoutCart?,
        isCanReverse: Boolean,
        isCheck: Boolean,
        oldProclist: List<Product>?,
        list: List<OrderItem>?
    ) {
        val order = pendingOrderExtend.order
        if (sellingData != null) {
            val id = order.uid
            var hangReceipt: HangReceipt? = null
            // When isCanReverse is set, a template carrying the cart's tables, cnt and the order
            // uid as sameId is passed to buildReceipt. Otherwise buildReceipt receives null.
            if (isCanReverse) {
                hangReceipt = HangReceipt()
                hangReceipt.sdkRestaurantTables = sellingData.sdkRestaurantTables
                hangReceipt.flag = 0
                hangReceipt.cnt = sellingData.cnt
                hangReceipt.sameId = id
            }
            // The batch uid comes from the cart's first product, so resultPlus must not be empty.
            val orderBatchUid = sellingData.resultPlus[0].orderBatchUid
            val hangStatus = pendingOrderManager.getHangStatus(pendingOrderExtend.orderItems)
            // A hang status of 5 marks the receipt as flagged: flag 5 goes on the template, and
            // the flag is also passed to buildReceipt.
            val isFlagged = hangStatus == 5
            if (isFlagged) {
                hangReceipt?.flag = 5
            }
            val receipt =
                DraftReceipts.buildReceipt(orderBatchUid, id, sellingData, "", isFlagged, hangReceipt)
            // An unchecked change saves the whole receipt. A checked one saves it locally and then
            // prints only the differences from oldProclist.
            if (!isCheck) {
                DraftReceipts.saveReceiptWithFlag(
                    receipt,
                    false,
                    false,
                    true
                )
            } else {
                DraftReceipts.saveReceiptLocal(receipt, false)
                var newPros = ArrayList<Product>()
                val rebackPros: MutableList<Product> = ArrayList<Product>()
                var savePros: MutableList<Product?> = ArrayList<Product?>()
                // Cart products with no old hangItemUid match are new. Matched products whose qty
                // differs are changed. For example, old [h1 qty2, h2 qty1] against cart [h1 qty3,
                // h3 qty1] gives new [h3] and changed [h1].
                for (p2 in sellingData.resultPlus) {
                    var isSave = true
                    var isRebak = false
                    for (rPro in oldProclist!!) {
                        if (rPro.hangItemUid == p2.hangItemUid) {
                            // 数量有变化
                            if (rPro.qty.compareTo(p2.qty) != 0) isRebak = true
                            isSave = false
                        }
                    }
                    if (isSave) newPros.add(p2)
                    if (isRebak) rebackPros.add(p2)
                }
                // Old products whose hangItemUid is absent from the cart are the removed ones; h2
                // in the example above.
                for (rPro in oldProclist!!) {
                    var isClear = true
                    for (p2 in sellingData.resultPlus) {
                        if (rPro.hangItemUid == p2.hangItemUid) {
                            isClear = false
                        }
                    }
                    if (isClear) savePros.add(rPro)
                }
                // 打印-----------------------------------
                if (newPros.size > 0) {
                    // One receipt object is reused for up to three sends, each time with its
                    // products and status replaced. The groups are sent as new (status 9), then
                    // removed (status 5), then changed (status 2), and any empty group is skipped.
                    receipt.uid = 0
                    receipt.products = newPros

                    receipt.status = 9
                    DraftReceipts.sendReceipt(receipt)
                }
                if (savePros.size > 0) {
                    receipt.products = savePros
                    receipt.status = 5
                    DraftReceipts.sendReceipt(receipt)
                }
                if (rebackPros.isNotEmpty()) {
                    receipt.products = rebackPros
                    receipt.status = 2
                    DraftReceipts.sendReceipt(receipt)
                }
            }
            // The hang order is saved for every cart-based path, after the receipt work.
            pendingOrderManager.saveHangOrder(pendingOrderExtend, "ManagerPendingOrder-saveHangOrder")
            val selfServiceOrder = sellingData.selfServiceOrder
            if (selfServiceOrder != null) {
                WebOrderHelper.deleteSelfServiceOrder(selfServiceOrder)
                OrderTempCleaner.cleanOrder(selfServiceOrder.orderNo, 2)
                // Reads as primary mode without isCanReverse, or secondary mode or electronic
                // journal with isCanReverse. Only then is a self-service receipt built, reported
                // and the refresh event posted.
                if (TokenStore.isPrimaryMode() && !isCanReverse
                    || (TokenStore.isSecondaryMode() || FeatureFlags.isElectronicJournalEnabled()) && isCanReverse
                ) {
                    val selfServiceHangReceipt = SelfServiceReceiptBuilder.build(sellingData)
                    val dCreate: MutableList<Product?>?
                    if (isCanReverse) {
                        dCreate = selfServiceHangReceipt.getProducts()
                        ErrorReporter.reportReceiptProducts(selfServiceHangReceipt, dCreate)
                    } else {
                        ErrorReporter.reportReceipt(selfServiceHangReceipt)
                    }
                    val it = RefreshEvent()
                    it.type = RefreshEvent.TYPE_SELF_ORDER_AUTO_HANG_SUCCESS
                    BusProvider.getInstance().post(it)
                }
            }
        } else {
            // With no cart and no items in list, nothing is saved at all.
            if (ListUtils.isNotEmpty(list)) {
                val orderData = OrderDetail()
                orderData.order = order
                orderData.orderItems = list
                val hangReceipt = dataTransform.toHangReceipt(orderData)
                hangReceipt.status = 5
                DraftReceipts.saveReceipt(hangReceipt, false, false)
                pendingOrderManager.saveHangOrder(pendingOrderExtend, "ManagerHangReceipt-saveHangOrder")
            }
        }
    }

    /**
     * Each of the three lists is applied independently and only when present: occupation rows,
     * then product stock levels, then occupation details.
     */
    fun applyRequestData(request: ProductStockRequest) {
        if (request.productStockList != null) {
            ProductStockOccupationTable.insertAll(request.productStockList)
        }
        if (request.productUidWithStocks != null) {
            ProductDao.getInstance().batchUpdateStock(request.productUidWithStocks)
        }
        if (request.productStockOccupationDetailList != null) {
            ProductStockOccupationDetailTable.insertAll(request.productStockOccupationDetailList)
        }
    }

    /**
     * Stores the given occupation details when the list is not null.
     */
    fun saveProductSets(request: List<ProductStockOccupationDetail>?) {
        if (request != null) {
            ProductStockOccupationDetailTable.insertAll(request)
        }
    }

    /**
     * Hands the details to HangOrderManager to add to stock occupation.
     */
    fun forwardUpdate(datas: List<ProductStockOccupationDetail>?) {
        pendingOrderManager.addStockOccupation(datas)
    }

    /**
     * Collects each item's productUid, keeping repeats, and replaces the stock occupation recorded
     * under the order uid in string form with that list.
     */
    fun removeOrderProducts(pendingOrderExtend: OrderDetail) {
        val tempId = pendingOrderExtend.order.uid.toString()
        val newSet: MutableList<Long> = ArrayList()
        for (item in pendingOrderExtend.orderItems) {
            newSet.add(item.productUid)
        }
        pendingOrderManager.replaceStockOccupation(newSet, tempId)
    }

    /**
     * Applies occupation detail changes to the per-product occupied totals. The whole occupation
     * table is loaded, adjusted in memory and written back.
     */
    fun applyProductStockChanges(request: ProductStockOccupationRequest) {
        val oldDatas = ProductStockOccupationTable.queryWhere(null, null).toMutableList()
        // LinkedHashMap keeps products in the order their first detail appears, so totals are
        // updated in that order.
        val datasMap: MutableMap<Long, MutableList<ProductStockOccupationDetail>> =
            LinkedHashMap<Long, MutableList<ProductStockOccupationDetail>>()
        // 更新结果 先按产品分割
        for (data in request.productStockOccupationDetailList.orEmpty()) {
            val productUid = data.productUid
            var pros = datasMap[productUid]
            if (pros == null) {
                pros = ArrayList<ProductStockOccupationDetail>()
                datasMap[productUid] = pros
            }
            pros.add(data)
        }

        // 遍历缓存 更新本地库
        for (productUid in datasMap.keys) {
            val productDetails = datasMap[productUid]
            var productHave = false
            var productStockOccupation: ProductStockOccupation? = null
            for (detail in oldDatas) {
                if (detail!!.productUid == productUid) {
                    productStockOccupation = detail
                    productHave = true
                    break
                }
            }
            // A product with no stored row starts from zero under the request's UserId and is
            // appended, so it is written back with the rest.
            if (!productHave) {
                productStockOccupation =
                    ProductStockOccupation(request.UserId, productUid, BigDecimal.ZERO)
                oldDatas.add(productStockOccupation)
            }
            for (detail in productDetails!!) {
                // Operation type 0 adds stockChangeNum, and every other type subtracts it. For
                // example, a stored 5 with details [type 0, 3] and [type 1, 2] becomes 5 + 3 - 2 =
                // 6.
                if (detail.operationType == 0) {
                    productStockOccupation!!.occupiedQuantity = (
                            productStockOccupation.occupiedQuantity!!.add(
                                detail.stockChangeNum
                            ))
                } else {
                    productStockOccupation!!.occupiedQuantity = (
                            productStockOccupation.occupiedQuantity!!.subtract(
                                detail.stockChangeNum
                            ))
                }
            }
        }
        // All loaded rows, changed or not, are passed to insertAll together with any new ones. The
        // details themselves are stored after the totals.
        if (oldDatas.isNotEmpty()) ProductStockOccupationTable.insertAll(oldDatas)
        if (!request.productStockOccupationDetailList.isNullOrEmpty()) {
            ProductStockOccupationDetailTable.insertAll(request.productStockOccupationDetailList)
        }
    }

    // 清理和更新都在同一个事物中，保证原子性
    fun replaceTableStatus(
        preTableStatus: TableOrder,
        nextTableStatus: TableOrder,
        pendingOrderExtend: OrderDetail?,
        mealNote: String?
    ) {
        // Removes the previous table status and its order, clears any order already on the next
        // table, then points the next table at pendingOrderExtend's order and stores that order.
        val db = DatabaseHelper.getDatabase()
        try {
            db.beginTransaction()
            // orderSeq holds the linked order uid, so a value above 0 means there is an order
            // whose items, row and payments must be deleted.
            if (preTableStatus.orderSeq > 0) {
                PendingOrderItemTable.getInstance().deleteItems(
                    "pendingOrderUid=?",
                    arrayOf(preTableStatus.orderSeq.toString())
                )
                PendingOrderDao.getInstance()
                    .deleteOrders("uid=?", arrayOf(preTableStatus.orderSeq.toString()))
                PendingOrderPaymentTable.getInstance().deletePayments(
                    "pendingOrderUid=?",
                    arrayOf(preTableStatus.orderSeq.toString())
                )
            }
            TableStatusDao.getInstance().deleteByUid(preTableStatus.uid)
            if (nextTableStatus.orderSeq > 0) {
                PendingOrderItemTable.getInstance().deleteItems(
                    "pendingOrderUid=?",
                    arrayOf(nextTableStatus.orderSeq.toString())
                )
                PendingOrderDao.getInstance()
                    .deleteOrders("uid=?", arrayOf(nextTableStatus.orderSeq.toString()))
                PendingOrderPaymentTable.getInstance().deletePayments(
                    "pendingOrderUid=?",
                    arrayOf(nextTableStatus.orderSeq.toString())
                )
            }

            nextTableStatus.uid = nextTableStatus.uid
            // Without an order, personCount stays as it was, while orderSeq and customerUid drop
            // to 0. The table is marked Ordered in both cases.
            nextTableStatus.personCount = pendingOrderExtend?.order?.personCount ?: nextTableStatus.personCount
            nextTableStatus.mealNote = mealNote
            nextTableStatus.orderSeq = pendingOrderExtend?.order?.uid ?: 0
            nextTableStatus.customerUid = pendingOrderExtend?.order?.customerUid ?: 0
            nextTableStatus.tableStatus = TableStatus.Ordered
            TableStatusDao.getInstance().update(nextTableStatus)

            // The order receives the same meal note as the table, and its items and payments are
            // saved only when present.
            pendingOrderExtend?.let { it ->
                it.order.mealNote = mealNote
                PendingOrderDao.getInstance().saveOrder(it.order)
                if (ListUtils.isNotEmpty(it.orderItems)) {
                    PendingOrderItemTable.getInstance().saveAll(it.orderItems);
                }
                if (ListUtils.isNotEmpty(it.payments)) {
                    PendingOrderPaymentTable.getInstance().saveAll(it.payments);
                }
            }

            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
