/*
 * Holds one condition; SelectFieldStep.where builds this step and links it back to the field step.
 */
package cn.garravan.valririo.sync.query;

/**
 * A step that carries the condition of a query.
 */
public class ConditionStep extends QueryStep {
    private Condition condition;

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }
}
