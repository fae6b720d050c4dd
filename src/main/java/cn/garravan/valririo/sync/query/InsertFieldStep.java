/*
 * Holds insert assignments in a list that starts empty; callers fill it through getExpressions,
 * since no method here adds to it.
 */
package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.entity.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the field assignments of an insert chain.
 */
public class InsertFieldStep<T extends Entity> extends QueryStep {
    private List<Expression> expressions = new ArrayList<>();

    public List<Expression> getExpressions() {
        return expressions;
    }
}
