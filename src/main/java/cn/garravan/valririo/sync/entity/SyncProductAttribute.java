package cn.garravan.valririo.sync.entity;

/**
 * A product attribute. Used as a sync entity type.
 */
public class SyncProductAttribute extends Entity {
}
