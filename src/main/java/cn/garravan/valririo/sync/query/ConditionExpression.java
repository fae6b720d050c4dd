/*
 * Adds a comparison operator to a field-value Expression. SQLConsumer.sqlOperator maps the
 * operator text to SQL and throws for anything it does not list.
 */
package cn.garravan.valririo.sync.query;

/**
 * A comparison of a field with its value, such as uid = 5. The operator is one of =, !=, <>,
 * >, >=, <, <=, like, in (or eq, ne, gt, ge, lt, le); a missing operator means =.
 */
public class ConditionExpression extends Expression {
    private String operator;

    public ConditionExpression() {
    }

    public ConditionExpression(Field field, String operator, Object parameter) {
        super(field, parameter);
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }
}
