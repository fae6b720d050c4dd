package cn.garravan.valririo.sync.entity;

/**
 * A custom pay method. Used as a sync entity type.
 */
public class SyncCustomPayMethod extends Entity {
}
