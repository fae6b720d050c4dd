/*
 * Describes the cost entry of a sales document. It holds the order number, the order type, whether
 * the document is being added or edited, and, optionally, the flow records its cost is calculated
 * from. Equality and hashing cover all four fields.
 */
package cn.valririo.www.order

/**
 * 销售类单据的成本项
 */
class SaleInventoryCostOrder(
    val orderSn: String,
    private val orderType: Int,
    private val saleInventoryOperateType: SaleInventoryOperateType,
    /**
     * 单据的成本计算流水
     */
    var orderStockOccupationDetails: MutableList<ProductStockOccupationDetail>? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is SaleInventoryCostOrder) {
            val that = other
            if (orderSn == that.orderSn &&
                orderType == that.orderType &&
                saleInventoryOperateType == that.saleInventoryOperateType &&
                orderStockOccupationDetails == that.orderStockOccupationDetails
            )
                return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = orderSn.hashCode()
        result = 31 * result + orderType
        result = 31 * result + saleInventoryOperateType.hashCode()
        // A null list hashes as 0 and equals only another null list, so an order with a null list
        // and one with an empty list are unequal.
        result = 31 * result + (orderStockOccupationDetails?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SaleInventoryCostOrder(orderSn=$orderSn, orderType=$orderType, saleInventoryOperateType=$saleInventoryOperateType, orderStockOccupationDetails=$orderStockOccupationDetails)"
    }
}
