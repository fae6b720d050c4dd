/*
 * Contract for turning stored pending order lines into cart products, and a whole pending order
 * into a hang receipt.
 */
package cn.valririo.www.pendingorder

import cn.valririo.www.order.OrderDetail
import cn.valririo.www.order.OrderItem
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product

interface PendingOrderMapper {
    fun toProducts(pendingOrderItems: List<OrderItem>): List<Product>

    fun toHangReceipt(pendingOrderExtend: OrderDetail): HangReceipt

    fun toProduct(pendingOrderItem: OrderItem): Product
}
