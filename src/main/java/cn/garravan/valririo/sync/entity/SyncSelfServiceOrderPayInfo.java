package cn.garravan.valririo.sync.entity;

/**
 * Payment info of a self-service order.
 */
public class SyncSelfServiceOrderPayInfo extends Entity {
}
