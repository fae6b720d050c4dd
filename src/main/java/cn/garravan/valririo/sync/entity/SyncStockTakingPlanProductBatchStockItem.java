package cn.garravan.valririo.sync.entity;

/**
 * Batch stock of a product in a stock-taking plan.
 */
public class SyncStockTakingPlanProductBatchStockItem extends Entity {
}
