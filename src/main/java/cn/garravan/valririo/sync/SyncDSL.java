/*
 * Entry points for building sync query chains. Each factory records the action and the entity's
 * simple class name in an ActionStep, then returns a typed step linked back to it. Callers
 * continue the chain from that step. SyncService.buildSyncDefinitionItem later walks the prev
 * links back to this ActionStep to recover both values.
 */
package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.query.ActionStep;
import cn.garravan.valririo.sync.query.DeleteWhereStep;
import cn.garravan.valririo.sync.query.InsertFieldStep;
import cn.garravan.valririo.sync.query.SelectFieldStep;
import cn.garravan.valririo.sync.query.UpdateFieldStep;

public class SyncDSL {
    /**
     * The entity name comes from getSimpleName, so two entity classes with the same simple name in
     * different packages yield the same name.
     */
    public static <T extends Entity> DeleteWhereStep<T> delete(Class<T> entityClass) {
        ActionStep actionStep = new ActionStep();
        actionStep.setActionName("delete");
        actionStep.setEntityName(entityClass.getSimpleName());

        // The ActionStep is given no prev here, so it is the first step of the chain and the
        // returned step is the second.
        DeleteWhereStep deleteWhereStep = new DeleteWhereStep();
        deleteWhereStep.setPrev(actionStep);

        return deleteWhereStep;
    }

    public static <T extends Entity> UpdateFieldStep<T> update(Class<T> entityClass) {
        ActionStep actionStep = new ActionStep();
        actionStep.setActionName("update");
        actionStep.setEntityName(entityClass.getSimpleName());

        UpdateFieldStep updateFieldStep = new UpdateFieldStep();
        updateFieldStep.setPrev(actionStep);

        return updateFieldStep;
    }

    public static <T extends Entity> InsertFieldStep<T> insert(Class<T> entityClass) {
        ActionStep actionStep = new ActionStep();
        actionStep.setActionName("insert");
        actionStep.setEntityName(entityClass.getSimpleName());

        InsertFieldStep insertFieldStep = new InsertFieldStep();
        insertFieldStep.setPrev(actionStep);

        return insertFieldStep;
    }

    public static <T extends Entity> SelectFieldStep<T> select(Class<T> entityClass) {
        ActionStep actionStep = new ActionStep();
        actionStep.setActionName("select");
        actionStep.setEntityName(entityClass.getSimpleName());

        SelectFieldStep selectFieldStep = new SelectFieldStep();
        selectFieldStep.setPrev(actionStep);

        return selectFieldStep;
    }
}
