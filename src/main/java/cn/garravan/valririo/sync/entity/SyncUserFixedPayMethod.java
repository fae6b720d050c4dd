package cn.garravan.valririo.sync.entity;

/**
 * A fixed pay method of the user. Used as a sync entity type.
 */
public class SyncUserFixedPayMethod extends Entity {
}
