/*
 * Pairs a placeholder name with the value to bind; both are set once at construction and only read
 * afterwards.
 */
package cn.garravan.valririo.sync.subscription;

/**
 * A value bound to one placeholder of a statement.
 */
public class SQLParameter {
    private final String name;
    private final Object value;

    public SQLParameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
