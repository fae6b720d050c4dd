package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * Base of every synced entity. The simple name of a subclass is the entity name used in sync
 * definitions and mappings. It declares no fields, so subclasses choose their own id types.
 */
public class Entity implements Serializable {
}
