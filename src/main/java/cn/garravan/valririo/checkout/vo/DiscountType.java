/*
 * Lists the applied discount kinds, each carrying an integer code returned by getTypeValue. The
 * codes run from 0 to 13, and the two ENJOY_ entries use 100 and 101.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 优惠类型
 */
public enum DiscountType {

    //无优惠
    NONE(0),

    //促销赠品
    PROMOTION_GIFT(1),

    //促销第N件优惠（第N件）
    PROMOTION_PRODUCT_REDEMPTION(2),

    //促销部分商品打折
    PROMOTION_PRODUCT_DISCOUNT(3),

    //促销第N件优惠（整单）
    PROMOTION_PRODUCT_HALF_PRICE(4),

    /**
     * 会员折扣
     */
    CUSTOMER_DISCOUNT(5),

    //手工单品折扣
    ITEM_MANUAL_DISCOUNT(6),

    //组合套餐
    PROMOTION_COMBO(7),

    //满返
    PROMOTION_CASH_BACK(8),

    /**
     * 会员持通关产品折扣
     */
    CUSTOMER_PASS_PRODUCT_DISCOUNT(9),

    /**
     * 积分兑换金额折扣
     */
    CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT(10),

    /**
     * 积分兑换产品折扣
     */
    CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT(11),

    //全单优惠
    ENTIRE_DISCOUNT(12),

    //阶梯优惠
    PROMOTION_GRADIENT_DISCOUNT(13),

    //此会员享受的折扣
    ENJOY_CUSTOMER_DISCOUNT(100),

    //此会员享受的满返券
    ENJOY_CASH_BACK_DISCOUNT(101);

    DiscountType(int typeValue){
        this.typeValue = typeValue;
    }
    /**
     * Set only by the constructor. getTypeValue returns this code rather than ordinal(), so
     * reordering the constants does not change any code.
     */
    int typeValue;

    public int getTypeValue(){
        return typeValue;
    }
}
