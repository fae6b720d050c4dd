/*
 * Contract for looking up a product's occupied stock relative to a pending order.
 */
package cn.valririo.www.pendingorder

import cn.valririo.www.order.ProductStockOccupation

interface StockOccupyQuery {

    fun findOccupiedStock(productUid: Long, pendingOrderUid: Long): ProductStockOccupation?
}
