/*
 * Declares the single hook through which row-changing statements and their bound parameters are
 * run.
 */
package cn.garravan.valririo.sync.subscription;

import java.util.List;

/**
 * Runs a statement that changes rows. The parameters follow the order of the placeholders.
 */
public interface SQLExecutor {
    void executeSQL(String sql, List<SQLParameter> parameters);
}
