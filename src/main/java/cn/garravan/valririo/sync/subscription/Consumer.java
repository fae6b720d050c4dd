/*
 * Lets each consumer apply a definition while all of them count into the same ConsumptionResult
 * that the caller passes in.
 */
package cn.garravan.valririo.sync.subscription;

import cn.garravan.valririo.sync.ConsumptionResult;
import cn.garravan.valririo.sync.SyncDefinition;

/**
 * Applies the items of a sync definition, adding what it did to the shared result.
 */
public interface Consumer {
    void consume(SyncDefinition syncDefinition, ConsumptionResult consumptionResult);
}
