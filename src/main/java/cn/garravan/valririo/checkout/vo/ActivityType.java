/*
 * Order-level activity kinds, each with a fixed int code read through getType.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 订单优惠明细的活动类型
 */
public enum ActivityType {
    ROUND_DISCOUNT(1),
    SHIPPING_FEE(2);

    private final int type;

    ActivityType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
