package cn.garravan.valririo.sync.entity;

/**
 * Link of a product attribute to products. Used as a sync entity type.
 */
public class SyncProductAttributeMapping extends Entity {
}
