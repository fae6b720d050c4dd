/*
 * Builds the field part of a select chain: field appends one expression per field, and where
 * closes the chain with a ConditionStep that points back here.
 */
package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.entity.Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the fields a select chain asks for, one expression per field.
 */
public class SelectFieldStep<T extends Entity> extends QueryStep {
    private List<Expression> expressions = new ArrayList<>();

    public List<Expression> getExpressions() {
        return expressions;
    }

    /**
     * Adds the fields to select, in order, and returns this step. Field.field("*") asks for all
     * fields.
     */
    public SelectFieldStep<T> field(Field... fields) {
        for (Field field : fields) {
            // Each field becomes an Expression with no value, since a select only names what it
            // wants.
            expressions.add(new Expression(field));
        }
        return this;
    }

    /**
     * Ends the chain with the condition the selected rows must meet (its expressions joined with
     * and).
     */
    public ConditionStep where(ConditionExpression... conditionExpressions) {
        Condition condition = new Condition();
        // where with no arguments gives an empty condition. addAll copies the varargs elements
        // into the list, so later changes to that array do not reach the step.
        condition.getConditionExpressions().addAll(Arrays.asList(conditionExpressions));
        ConditionStep conditionStep = new ConditionStep();
        conditionStep.setCondition(condition);
        conditionStep.setPrev(this);
        return conditionStep;
    }
}
