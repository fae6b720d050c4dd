/*
 * Bundles the inputs of a stock request for one user and order: the product uids, plus optional
 * lists of product stocks, occupations and occupation details. equals, hashCode and toString are
 * written by hand over all six constructor values. List equality compares element by element, so
 * two requests match only when every list holds equal elements in the same order and the nulls
 * line up.
 */
package cn.valririo.www.stock.request

import cn.valririo.www.mo.ProductStock
import cn.valririo.www.order.ProductStockOccupation
import cn.valririo.www.order.ProductStockOccupationDetail

/**
 * UserId, OrderSn and ProductUids are private and reach outside code only through equals, hashCode
 * and toString.
 */
class ProductStockRequest(
    private val UserId: Int,
    private val OrderSn: String,
    private var ProductUids: List<Long>,
    val productUidWithStocks: List<ProductStock>? = null,
    val productStockList: List<ProductStockOccupation>? = null,
    val productStockOccupationDetailList: List<ProductStockOccupationDetail>? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ProductStockRequest) {
            return UserId == other.UserId
                    && OrderSn == other.OrderSn
                    && ProductUids == other.ProductUids
                    && productUidWithStocks == other.productUidWithStocks
                    && productStockList == other.productStockList
                    && productStockOccupationDetailList == other.productStockOccupationDetailList
        }
        return false
    }

    /**
     * Starts from UserId and folds each later field in with the multiplier 31, and each null
     * optional list adds 0. Example: UserId 3 gives 93 + OrderSn.hashCode() after the next line.
     */
    override fun hashCode(): Int {
        var hash = UserId
        hash = 31 * hash + OrderSn.hashCode()
        hash = 31 * hash + ProductUids.hashCode()
        hash = 31 * hash + if (productUidWithStocks != null) productUidWithStocks.hashCode() else 0
        hash = 31 * hash + if (productStockList != null) productStockList.hashCode() else 0
        hash = 31 * hash + if (productStockOccupationDetailList != null) productStockOccupationDetailList.hashCode() else 0
        return hash
    }

    /**
     * Lists all six values under capitalized labels, including the private ones.
     */
    override fun toString(): String {
        return "ProductStockRequest(UserId=$UserId, OrderSn=$OrderSn, ProductUids=$ProductUids, ProductUidWithStocks=$productUidWithStocks, ProductStockList=$productStockList, ProductStockOccupationDetailList=$productStockOccupationDetailList)"
    }
}
