package cn.garravan.valririo.sync.entity;

/**
 * Pay method on/off switch. Used as a sync entity type.
 */
public class SyncPayMethodSwitch extends Entity {
}
