/*
 * Contract for recording a sale order's net stock occupation changes and reading stock held by
 * other pending orders.
 */
package cn.valririo.www.pendingorder

import cn.valririo.www.order.SaleInventoryCostItem
import cn.valririo.www.order.SaleInventoryCostOrder
import java.math.BigDecimal

interface StockCostService {

    fun updateStockCosts(order: SaleInventoryCostOrder, inventoryCosts: List<SaleInventoryCostItem>)

    fun calculateInventoryCost(productUid: Long, pendingOrderUid: Long): BigDecimal
}
