/*
 * Pairs a product and a batch with a stock change amount, for comparing occupation against its
 * flow records. All three fields are non-null, and all of them take part in equality and hashing.
 */
package cn.valririo.www.order

import java.math.BigDecimal

/**
 * 商品库存占用及流水对比项
 */
class ProductStockOccupationDetailCompareItem(
    val productUid: Long,
    val batchNO: String,
    var stockChangeNum: BigDecimal
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ProductStockOccupationDetailCompareItem) {
            val that = other
            if (productUid == that.productUid &&
                batchNO == that.batchNO &&
                stockChangeNum == that.stockChangeNum
            )
                return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = (productUid xor (productUid ushr 32)).toInt()
        result = 31 * result + batchNO.hashCode()
        // stockChangeNum is a var and is hashed here, so it must not change while the item sits in
        // a hash-based set or is a map key.
        result = 31 * result + stockChangeNum.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProductStockOccupationDetailCompareItem(productUid=$productUid, batchNO=$batchNO, stockChangeNum=$stockChangeNum)"
    }
}
