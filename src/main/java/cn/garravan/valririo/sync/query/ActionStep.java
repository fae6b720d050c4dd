/*
 * Names the action and the entity at the start of a query chain. Later steps reach it by following
 * getPrev back until a step has no predecessor.
 */
package cn.garravan.valririo.sync.query;

/**
 * Head of a query chain: what to do (select, insert, update, delete) with which entity.
 */
public class ActionStep extends QueryStep {
    private String actionName;
    private String entityName;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
