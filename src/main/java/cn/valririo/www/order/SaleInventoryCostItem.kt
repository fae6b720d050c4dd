/*
 * Wraps a Product and hands equality, hashing and text output to it, so two items are equal
 * exactly when their products are equal.
 */
package cn.valririo.www.order

import cn.valririo.www.mo.Product

class SaleInventoryCostItem(private val product: Product) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is SaleInventoryCostItem) {
            val that = other
            return product == that.product
        }
        return false
    }

    override fun hashCode(): Int {
        return product.hashCode()
    }

    override fun toString(): String {
        return "SaleInventoryCostItem(product=$product)"
    }
}
