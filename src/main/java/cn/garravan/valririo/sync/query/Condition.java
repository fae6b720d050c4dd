/*
 * Holds a condition's expressions in a mutable list that is filled in place. SQLConsumer writes no
 * where clause when the list is empty.
 */
package cn.garravan.valririo.sync.query;

import java.util.ArrayList;
import java.util.List;

/**
 * The condition of a sync item. All its expressions must hold (they are joined with AND).
 */
public class Condition {
    private List<ConditionExpression> conditionExpressions = new ArrayList<>();

    public List<ConditionExpression> getConditionExpressions() {
        return conditionExpressions;
    }
}
