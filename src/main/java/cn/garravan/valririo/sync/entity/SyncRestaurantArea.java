package cn.garravan.valririo.sync.entity;

/**
 * A restaurant area. Used as a sync entity type.
 */
public class SyncRestaurantArea extends Entity {
}
