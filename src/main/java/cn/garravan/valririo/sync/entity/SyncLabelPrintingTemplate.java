package cn.garravan.valririo.sync.entity;

/**
 * A label printing template. Used as a sync entity type.
 */
public class SyncLabelPrintingTemplate extends Entity {
}
