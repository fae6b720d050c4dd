/*
 * Supplies SQLite quoting to SQLConsumer. Every placeholder is a bare ?, so the parameter name is
 * ignored and bind order alone pairs values with placeholders.
 */
package cn.garravan.valririo.sync.sqlbuilder;

/**
 * SQLite: names in double quotes, and a positional '?' for every parameter, so parameters are
 * bound in the order they appear.
 */
public class SQLiteDialect implements Dialect {
    @Override
    public String openQuote() {
        return "\"";
    }

    @Override
    public String closeQuote() {
        return "\"";
    }

    @Override
    public String quoteParameter(String name) {
        return "?";
    }
}
