package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

/**
 * 消费优惠券的订单信息
 *
 * @param orderNumber 订单号
 * @param shouldReceivedMoney 应收金额
 * @param actualReceivedMoney 实收金额
 * @param productList 商品List
 * @param promotionComboGroupInfos 组合商品List
 */
data class ConsumeCouponOrderInfo(var orderNumber: String, var shouldReceivedMoney: BigDecimal, var actualReceivedMoney: BigDecimal,
                                  var productList: List<ConsumeCouponOrderInfoProduct>, var promotionComboGroupInfos: List<PromotionComboGroupInfo?>?) : Serializable {

    /**
     * Fixed id for serialization. promotionComboGroupInfos may be null and may hold null entries.
     */
    companion object {
        private const val serialVersionUID = -110L
    }
}
