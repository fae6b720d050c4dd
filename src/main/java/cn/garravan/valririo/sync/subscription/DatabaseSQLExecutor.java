/*
 * Executes SQLConsumer's statements on the app database. executeSQL turns each SQLParameter into a
 * bind argument the database accepts, keeping the list order that the ? placeholders rely on.
 */
package cn.garravan.valririo.sync.subscription;

import cn.garravan.valririo.sync.query.ParameterValues;
import cn.valririo.www.database.DatabaseHelper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Runs statements on the app database (DatabaseHelper.getDatabase()), binding the parameters in
 * order. Decimals are bound as plain text, dates as "yyyy-MM-dd HH:mm:ss" and booleans as 1 or 0,
 * as the local tables store them. Statements join the caller's transaction when there is one.
 */
public class DatabaseSQLExecutor implements SQLExecutor {

    @Override
    public void executeSQL(String sql, List<SQLParameter> parameters) {
        // A null parameter list binds nothing, which suits statements without placeholders.
        Object[] bindArgs = new Object[parameters == null ? 0 : parameters.size()];
        for (int i = 0; i < bindArgs.length; i++) {
            bindArgs[i] = toBindArg(parameters.get(i).getValue());
        }
        DatabaseHelper.getDatabase().execSQL(sql, bindArgs);
    }

    private static Object toBindArg(Object value) {
        if (value == null || value instanceof String || value instanceof byte[]) {
            return value;
        }
        if (value instanceof Boolean) {
            // Booleans go in as 1L or 0L, so true binds as 1.
            return ((Boolean) value) ? 1L : 0L;
        }
        // BigDecimal and Date go through ParameterValues.serialize, so 1E+3 binds as the text 1000
        // and dates bind as yyyy-MM-dd HH:mm:ss text.
        if (value instanceof BigDecimal || value instanceof Date) {
            return ParameterValues.serialize(value);
        }
        if (value instanceof Number) {
            return value;
        }
        return value.toString();
    }
}
