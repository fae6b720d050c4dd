package cn.garravan.valririo.sync.sqlbuilder;

/**
 * How names and parameters are written in the SQL of one database.
 */
public interface Dialect {
    /**
     * Put before a table or column name.
     */
    String openQuote();

    /**
     * Put after a table or column name.
     */
    String closeQuote();

    /**
     * The placeholder for the named parameter.
     */
    String quoteParameter(String name);
}
