package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

/**
 * 商品折扣详情类
 *
 * @param barcode 条码
 * @param quantity 折扣数量
 * @param discountAmount 折扣金额
 */
data class DiscountInfo(var barcode: String, var quantity: BigDecimal,
                        var discountAmount: BigDecimal) : Serializable {

    companion object {
        /**
         * Changing this id makes earlier serialized DiscountInfo objects unreadable.
         */
        private const val serialVersionUID = -1988733105L
    }
}
