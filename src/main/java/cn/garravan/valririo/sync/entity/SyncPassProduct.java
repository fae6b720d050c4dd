package cn.garravan.valririo.sync.entity;

/**
 * A pass product rule. Used as a sync entity type.
 */
public class SyncPassProduct extends Entity {
}
