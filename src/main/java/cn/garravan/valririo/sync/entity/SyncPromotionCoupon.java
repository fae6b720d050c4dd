package cn.garravan.valririo.sync.entity;

/**
 * A promotion coupon. Used as a sync entity type.
 */
public class SyncPromotionCoupon extends Entity {
}
