package cn.garravan.valririo.sync.entity;

/**
 * A restaurant table. Used as a sync entity type.
 */
public class SyncRestaurantTable extends Entity {
}
