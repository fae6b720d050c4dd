/*
 * Records net stock occupation for a sale order and reports stock held by other pending orders.
 * updateStockCosts reads the order's occupation detail rows and nets them per product and batch
 * pair. It then writes one new detail for each non-zero pair through HangOrderManager.
 * calculateInventoryCost asks the pending order item query only when the uniauth cost setting is
 * on.
 */
package cn.valririo.www.pendingorder

import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.ProductStockOccupationDetailTable
import cn.valririo.www.order.ProductStockOccupationDetail
import cn.valririo.www.order.ProductStockOccupationDetailCompareItem
import cn.valririo.www.order.SaleInventoryCostItem
import cn.valririo.www.order.SaleInventoryCostOrder
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtils
import java.math.BigDecimal

class StockCostServiceImpl : StockCostService {

    private val costRecords by lazy { PendingOrderUtils() }
    private val inventoryCostDao by lazy { HangOrderManager() }
    private val stockOccupyQuery by lazy { PendingOrderItemStockQuery() }

    override fun updateStockCosts(order: SaleInventoryCostOrder, inventoryCosts: List<SaleInventoryCostItem>) {
        val stockOccupyDetailOfTt = ProductStockOccupationDetailTable.queryWhere(
            "orderSn=?",
            arrayOf(order.orderSn)
        )
        val compareItems = ArrayList<ProductStockOccupationDetailCompareItem>()
        if (stockOccupyDetailOfTt.isNotEmpty()) {
            stockOccupyDetailOfTt.forEach {
                val productUid = it.productUid
                val batchNO = it.batchNO
                // A linear search keeps one accumulator per product and batch pair.
                var compareItem = compareItems.find { item -> productUid == item.productUid && item.batchNO == batchNO }
                if (compareItem == null) {
                    // Every row needs a non-null batchNO, or !! throws NullPointerException.
                    compareItem = ProductStockOccupationDetailCompareItem(productUid, batchNO!!, BigDecimal.ZERO)
                    compareItems.add(compareItem)
                }
                val stockChangeNum = compareItem.stockChangeNum
                val newStockChangeNum =
                    if (it.operationType == 0) stockChangeNum.add(it.stockChangeNum) else stockChangeNum.subtract(it.stockChangeNum)
                compareItem.stockChangeNum = newStockChangeNum
            }
            val stockOccupationDetails = ArrayList<ProductStockOccupationDetail>()
            compareItems.forEach {
                // Pairs that cancel to zero get no new row, and compareTo ignores scale, so 0.00
                // also counts as zero.
                if (it.stockChangeNum.compareTo(BigDecimal.ZERO) == 0) {
                    return@forEach
                }
                stockOccupationDetails.add(
                    ProductStockOccupationDetail(
                        DecimalUtils.createUid(), // uid
                        AppStatic.valririoAccount.userId,
                        it.productUid, // productUid
                        it.batchNO, // batchNO
                        1,
                        100,
                        order.orderSn,
                        it.stockChangeNum, // stockOccupyNum
                        DateUtil.getCurrentDateTimeStr(), // datetime
                        0, // synced
                    )
                )
            }
            // Runs whenever the order had detail rows, even when every pair netted to zero and the
            // list is empty.
            inventoryCostDao.addStockOccupation(stockOccupationDetails)
        }
    }

    override fun calculateInventoryCost(productUid: Long, pendingOrderUid: Long): BigDecimal {
        // With the setting off or no occupation found, the result is zero. A found occupation with
        // a null quantity throws at !!.
        if (AppSettings.isOpenUniauthCost) {
            val occupiedStock = stockOccupyQuery.findOccupiedStock(productUid, pendingOrderUid)
            if (occupiedStock != null) {
                return occupiedStock.occupiedQuantity!!
            }
        }
        return BigDecimal.ZERO
    }
}
