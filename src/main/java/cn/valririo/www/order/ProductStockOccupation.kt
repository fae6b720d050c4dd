/*
 * Holds how much of one product a user has occupied, as a synchronizable Entity. Equality and
 * hashing use the user, the product and the quantity, so two instances with the same three values
 * match.
 */
package cn.valririo.www.order

import cn.garravan.valririo.sync.entity.Entity

import java.math.BigDecimal

/**
 * 商品库存占用
 */
class ProductStockOccupation(
    val userId: Int,
    val productUid: Long,
    var occupiedQuantity: BigDecimal?) : Entity() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ProductStockOccupation) {
            val that = other
            // BigDecimal equality includes scale, so occupied quantities of 1.0 and 1.00 make two
            // occupations unequal.
            if (userId == that.userId &&
                productUid == that.productUid &&
                occupiedQuantity == that.occupiedQuantity
            )
                return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = userId
        // Folds the 64-bit product uid into an Int by XORing its high and low halves, the same way
        // Long.hashCode does.
        result = 31 * result + (productUid xor (productUid ushr 32)).toInt()
        result = 31 * result + (occupiedQuantity?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProductStockOccupation(UserId=$userId, productUid=$productUid, occupiedQuantity=$occupiedQuantity)"
    }
}
