/*
 * Reports how much of one product is held by the pending order lines of every pending order except
 * the given one. A raw SQL SUM over pendingOrderItem, with both ids written into the query text,
 * gives a ProductStockOccupation with uid 0. A null or empty cursor gives null.
 */
package cn.valririo.www.pendingorder

import cn.valririo.www.database.DatabaseHelper
import cn.valririo.www.order.ProductStockOccupation
import cn.valririo.www.util.DecimalUtils

class PendingOrderItemStockQuery : StockOccupyQuery {

    private val database by lazy { DatabaseHelper.getDatabase() }

    override fun findOccupiedStock(productUid: Long, pendingOrderUid: Long): ProductStockOccupation? {
        var result: ProductStockOccupation? = null
        val sqlString =
            "SELECT productUid, SUM(quantity) AS stockOccupyQuantity FROM pendingOrderItem WHERE productUid=$productUid AND pendingOrderUid !=$pendingOrderUid"
        val cursor = database.rawQuery(sqlString, null)
        if (cursor != null) {
            // An aggregate without GROUP BY returns one row even when nothing matches, with both
            // columns null, so this check passes in that case too.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                val productUid = cursor.getLong(0)
                val quantityString = cursor.getString(1)
                result = ProductStockOccupation(0, productUid, DecimalUtils.stringToBigDecimal(quantityString))
            }
            cursor.close()
        }
        return result
    }
}
