/*
 * Serializable value that pairs a promotion rule uid and name with a MaxQuantityRule product
 * group, and whose identity rests on the uid alone.
 */
package cn.valririo.www.vo

import cn.garravan.valririo.checkout.promotion.MaxQuantityRule

import java.io.Serializable

/**
 *
 * 满折，满赠的一些商品组数据
 *
 *
 */
data class PromotionDiscountAndProducts(
    val promotionRuleUid: Long,
    val name: String,
    val promotionProductDiscountGroup: MaxQuantityRule
) : Serializable {
    /**
     * Instances with the same promotionRuleUid are equal even when name or product group differ,
     * so a set or map key keeps one entry per rule uid.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        if (other !is PromotionDiscountAndProducts) {
            return false
        }
        return this.promotionRuleUid == other.promotionRuleUid
    }

    // Equality is by rule uid only, so the hash must be too
    override fun hashCode(): Int = promotionRuleUid.hashCode()

    companion object {
        private const val serialVersionUID = -28L
    }

}
