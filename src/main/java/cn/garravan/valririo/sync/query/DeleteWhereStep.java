package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.entity.Entity;

/**
 * The step that follows the head of a delete chain.
 */
public class DeleteWhereStep<T extends Entity> extends QueryStep {
}
