package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.entity.Entity;

import java.util.ArrayList;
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
            expressions.add(new Expression(field));
        }
        return this;
    }
}
