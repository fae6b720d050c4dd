/*
 * Describes one stock-occupation flow record: a single stock change for a product, tied to a batch
 * and an order, with operation and order type codes and a state. Equality and hashing cover all
 * ten fields, uid included, so two records match only when every field is equal.
 */
package cn.valririo.www.order

import cn.garravan.valririo.sync.entity.Entity

import java.math.BigDecimal

class ProductStockOccupationDetail(
    val uid: Long,
    val userId: Int,
    val productUid: Long,
    val batchNO: String?,
    val operationType: Int,
    val orderType: Int,
    val orderSn: String?,
    val stockChangeNum: BigDecimal?,
    val createDatetime: String?,
    val state: Int
) : Entity() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ProductStockOccupationDetail) {
            val that = other
            // Kotlin's == on the nullable strings and the BigDecimal is null-safe, so two nulls
            // match. A stockChangeNum of 2.0 still differs from 2.00 because BigDecimal equality
            // checks scale.
            if (uid == that.uid &&
                userId == that.userId &&
                productUid == that.productUid &&
                batchNO == that.batchNO &&
                operationType == that.operationType &&
                orderType == that.orderType &&
                orderSn == that.orderSn &&
                stockChangeNum == that.stockChangeNum &&
                createDatetime == that.createDatetime &&
                state == that.state
            ) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Starts from the uid with its high half XORed into its low half. Each later field is
        // folded in as result times 31 plus its hash, using 0 for a null.
        var result = (uid xor (uid ushr 32)).toInt()
        result = 31 * result + userId
        result = 31 * result + (productUid xor (productUid ushr 32)).toInt()
        result = 31 * result + (batchNO?.hashCode() ?: 0)
        result = 31 * result + operationType
        result = 31 * result + orderType
        result = 31 * result + (orderSn?.hashCode() ?: 0)
        result = 31 * result + (stockChangeNum?.hashCode() ?: 0)
        result = 31 * result + (createDatetime?.hashCode() ?: 0)
        result = 31 * result + state
        return result
    }

    override fun toString(): String {
        return "ProductStockOccupationDetail(uid=$uid, userId=$userId, productUid=$productUid, batchNO=$batchNO, operationType=$operationType, orderType=$orderType, orderSn=$orderSn, stockChangeNum=$stockChangeNum, createDatetime=$createDatetime, state=$state)"
    }

}
