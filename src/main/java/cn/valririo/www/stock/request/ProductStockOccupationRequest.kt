/*
 * Carries an order's stock-occupation request: an order number, a user id and a list of occupation
 * details, compared by value. The setters are private and orderSn has no accessor, so outside code
 * can read UserId and the list but cannot assign any field.
 */
package cn.valririo.www.stock.request

import cn.valririo.www.order.ProductStockOccupationDetail

class ProductStockOccupationRequest {
    private var orderSn: String? = null
    var UserId: Int = 0
        private set
    var productStockOccupationDetailList: ArrayList<ProductStockOccupationDetail>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ProductStockOccupationRequest) {
            return orderSn == other.orderSn
                    && UserId == other.UserId
                    && productStockOccupationDetailList == other.productStockOccupationDetailList
        }
        return false
    }

    override fun hashCode(): Int {
        // A null orderSn or list contributes 0, matching equals, where two nulls compare equal.
        // Example: orderSn null, UserId 5, list null gives (0*31+5)*31+0 = 155.
        var hash = if (orderSn != null) orderSn.hashCode() else 0
        hash = 31 * hash + UserId
        hash = 31 * hash + if (productStockOccupationDetailList != null) productStockOccupationDetailList.hashCode() else 0
        return hash
    }

    override fun toString(): String {
        return "ProductStockOccupationRequest(OrderSn=$orderSn, UserId=$UserId, ProductStockOccupationDetailList=$productStockOccupationDetailList)"
    }
}
