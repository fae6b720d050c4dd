package cn.garravan.valririo.checkout.vo;

/**
 * @description: 使用模型类型
 */
public enum DiscountModelType {


    /**
     * 没有
     */
    NONE,

    /**
     * 积分兑换产品和金额
     */
    CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY,

    /**
     * 积分兑换产品
     */
    CUSTOMER_POINT_EXCHANGE_PRODUCT,

    /**
     * 积分兑换金额
     */
    CUSTOMER_POINT_EXCHANGE_MONEY,

    /**
     * 促销赠品规则
     */
    PROMOTION_GIFT,

    /**
     * 促销第N件优惠（第N件）
     */
    PROMOTION_PRODUCT_REDEMPTION,

    /**
     * 促销部分商品打折
     */
    PROMOTION_PRODUCT_DISCOUNT,

    /**
     * 促销第N件优惠（整单）
     */
    PROMOTION_PRODUCT_HALF_PRICE,

    /**
     * 促销组合单品/套餐
     */
    PROMOTION_COMBO,

    /**
     * 促销满返规则
     */
    PROMOTION_CASH_BACK,

    /**
     * 阶梯优惠
     */
    PROMOTION_GRADIENT_DISCOUNT,

    /**
     * 会员折扣
     */
    CUSTOMER_DISCOUNT,

    /**
     * 手工单品折扣和整单调价
     */
    MANUAL_DISCOUNT,

    /**
     * 全单(手工满减)
     */
    ENTIRE_DISCOUNT,

    /**
     * 会员持通关产品折扣
     */
    CUSTOMER_PASS_PRODUCT_DISCOUNT,

    /**
     * 储值
     */
    SHOPPING_CARD,

    /**
     * 支付方式的优惠
     */
    PAYMENT_DISCOUNT
}
