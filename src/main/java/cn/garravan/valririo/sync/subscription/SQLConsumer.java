/*
 * Turns each insert, update or delete item of a pushed definition into one SQL statement per
 * mapped table, and runs it. consume filters the items and finds their mappings. The build methods
 * write the SQL text while filling a parameter list in exactly the order its placeholders appear,
 * and the SQLExecutor binds that list. Column names come from the mapping's FieldMapping and are
 * quoted by the Dialect; values never enter the text, and only operators checked by sqlOperator
 * do. Each executed statement adds one to the ConsumptionResult.
 */
package cn.garravan.valririo.sync.subscription;

import cn.garravan.valririo.sync.ConsumptionResult;
import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.garravan.valririo.sync.query.ConditionExpression;
import cn.garravan.valririo.sync.query.Expression;
import cn.garravan.valririo.sync.sqlbuilder.Dialect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Writes pushed insert, update and delete items into every table mapped to the item's entity,
 * one parameterised statement per item and mapping, through the configured Dialect and
 * SQLExecutor. Select items and entities without a mapping are skipped. Assignments to fields
 * the mapping does not know are left out; a condition on such a field is an error, so that a
 * statement never touches more rows than the item names.
 */
public class SQLConsumer implements Consumer {

    @Override
    public void consume(SyncDefinition syncDefinition, ConsumptionResult consumptionResult) {
        SyncConfigurationContainer container = SyncConfigurationContainer.getInstance();
        for (SyncDefinitionItem item : syncDefinition.getSyncDefinitionItems()) {
            // Actions match ignoring case, so INSERT works too; a null action becomes empty text
            // and is skipped below.
            String action = item.getActionName() == null ? "" : item.getActionName().toLowerCase(Locale.US);
            if (!action.equals("insert") && !action.equals("update") && !action.equals("delete")) {
                continue;
            }
            // An entity can map to several tables, and each table gets its own statement.
            List<Mapping> mappings = container.get(item.getEntityName());
            if (mappings == null) {
                continue;
            }
            for (Mapping mapping : mappings) {
                // Each mapping gets a fresh list, since the build methods append to it and each
                // statement binds only its own values.
                List<SQLParameter> parameters = new ArrayList<>();
                String sql;
                switch (action) {
                    case "insert":
                        sql = buildInsert(container.getDialect(), mapping, item, parameters);
                        break;
                    case "update":
                        sql = buildUpdate(container.getDialect(), mapping, item, parameters);
                        break;
                    default:
                        sql = buildDelete(container.getDialect(), mapping, item, parameters);
                        break;
                }
                // A null from a builder means nothing of the item maps to this table, so nothing
                // runs and nothing is counted.
                if (sql == null) {
                    continue;
                }
                // An exception from a builder or the executor leaves consume at once, so the
                // remaining mappings and items are not applied.
                container.getSqlExecutor().executeSQL(sql, parameters);
                consumptionResult.increaseExecutedStatementCount();
            }
        }
    }

    /**
     * insert or replace into "table" ("a","b") values (?,?); null when no assignment is mapped.
     */
    private static String buildInsert(Dialect dialect, Mapping mapping, SyncDefinitionItem item, List<SQLParameter> parameters) {
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        // Unmapped fields are skipped before anything is appended, so columns, placeholders and
        // parameters stay aligned.
        for (Expression expression : assignments(item)) {
            String column = column(mapping.getFieldMapping(), expression);
            if (column == null) {
                continue;
            }
            if (columns.length() > 0) {
                columns.append(",");
                values.append(",");
            }
            columns.append(quote(dialect, column));
            // Assignments uid=5 and name=a on table T give insert or replace into "T"
            // ("uid","name") values (?,?), with 5 and a bound. In SQLite, a row that clashes on a
            // unique key is deleted first, so a re-pushed row overwrites the old one instead of
            // failing.
            values.append(dialect.quoteParameter(expression.getField().getName()));
            parameters.add(new SQLParameter(expression.getField().getName(), expression.getFinalParameter()));
        }
        // With no mapped assignment there are no columns, and an empty column list cannot form an
        // insert, so null tells consume to skip.
        if (columns.length() == 0) {
            return null;
        }
        return "insert or replace into " + quote(dialect, mapping.getTableName())
                + " (" + columns + ") values (" + values + ")";
    }

    /**
     * update "table" set "a"=?,"b"=? [where ...]; null when no assignment is mapped.
     */
    private static String buildUpdate(Dialect dialect, Mapping mapping, SyncDefinitionItem item, List<SQLParameter> parameters) {
        StringBuilder sets = new StringBuilder();
        for (Expression expression : assignments(item)) {
            String column = column(mapping.getFieldMapping(), expression);
            if (column == null) {
                continue;
            }
            if (sets.length() > 0) {
                sets.append(",");
            }
            // Set parameters are added in this loop, and where runs only afterwards, so the set
            // values precede the condition values just as their ? do in the text.
            sets.append(quote(dialect, column)).append("=").append(dialect.quoteParameter(expression.getField().getName()));
            parameters.add(new SQLParameter(expression.getField().getName(), expression.getFinalParameter()));
        }
        // Without a condition, the update has no where clause and changes every row of the table.
        if (sets.length() == 0) {
            return null;
        }
        return "update " + quote(dialect, mapping.getTableName()) + " set " + sets
                + where(dialect, mapping, item, parameters);
    }

    /**
     * delete from "table" [where ...].
     */
    private static String buildDelete(Dialect dialect, Mapping mapping, SyncDefinitionItem item, List<SQLParameter> parameters) {
        // A delete has no assignments to check, so it is never null; without a condition, it
        // removes every row of the table.
        return "delete from " + quote(dialect, mapping.getTableName()) + where(dialect, mapping, item, parameters);
    }

    /**
     * The condition's expressions joined with and; empty when the item has no condition.
     */
    private static String where(Dialect dialect, Mapping mapping, SyncDefinitionItem item, List<SQLParameter> parameters) {
        if (item.getCondition() == null || item.getCondition().getConditionExpressions() == null
                || item.getCondition().getConditionExpressions().isEmpty()) {
            // A null or empty condition gives no clause at all, rather than a where with nothing
            // after it.
            return "";
        }
        StringBuilder where = new StringBuilder();
        for (ConditionExpression expression : item.getCondition().getConditionExpressions()) {
            String column = column(mapping.getFieldMapping(), expression);
            if (column == null) {
                // The exception propagates out of consume, and the partly filled parameter list is
                // discarded with it.
                throw new IllegalStateException("No column for condition field "
                        + (expression.getField() == null ? null : expression.getField().getName())
                        + " of " + mapping.getEntityName());
            }
            where.append(where.length() == 0 ? " where " : " and ");
            // Each comparison appends its own parameters, so a where over uid then status binds
            // uid's value first.
            appendComparison(where, dialect, quote(dialect, column), expression, parameters);
        }
        return where.toString();
    }

    private static void appendComparison(StringBuilder where, Dialect dialect, String column, ConditionExpression expression, List<SQLParameter> parameters) {
        String name = expression.getField().getName();
        // The value is resolved once, through getFinalParameter, before the operator decides how
        // it is written.
        Object value = expression.getFinalParameter();
        String operator = sqlOperator(expression.getOperator());
        if (operator.equals("in")) {
            // A single value becomes a one-element list, so in with 5 writes "uid" in (?).
            Collection<?> values = value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value);
            // An empty list cannot form in (), so 1=0 is written instead; it matches no row and
            // binds no parameter.
            if (values.isEmpty()) {
                where.append("1=0");
                return;
            }
            where.append(column).append(" in (");
            boolean first = true;
            // Each element gets one placeholder and one parameter: [1,2,3] gives in (?,?,?) with
            // 1, 2 and 3 bound in that order.
            for (Object v : values) {
                if (!first) {
                    where.append(",");
                }
                first = false;
                where.append(dialect.quoteParameter(name));
                parameters.add(new SQLParameter(name, v));
            }
            where.append(")");
        } else if (value == null && operator.equals("=")) {
            where.append(column).append(" is null");
        } else if (value == null && operator.equals("<>")) {
            where.append(column).append(" is not null");
        } else {
            where.append(column).append(" ").append(operator).append(" ").append(dialect.quoteParameter(name));
            // A null reaches this branch only with operators other than = and <>, because those
            // two were written as is null or is not null.
            parameters.add(new SQLParameter(name, value));
        }
    }

    /**
     * Only known operators reach the SQL text.
     */
    private static String sqlOperator(String operator) {
        if (operator == null) {
            return "=";
        }
        // The operator is trimmed and lower-cased, so " EQ " and eq both give =, and an empty
        // operator means = as well.
        switch (operator.trim().toLowerCase(Locale.US)) {
            case "":
            case "=":
            case "==":
            case "eq":
                return "=";
            case "!=":
            case "<>":
            case "ne":
                return "<>";
            case ">":
            case "gt":
                return ">";
            case ">=":
            case "ge":
                return ">=";
            case "<":
            case "lt":
                return "<";
            case "<=":
            case "le":
                return "<=";
            case "like":
                return "like";
            case "in":
                return "in";
            default:
                // The throw leaves consume, so this item and those after it are not applied.
                throw new IllegalArgumentException("Unsupported condition operator: " + operator);
        }
    }

    private static List<Expression> assignments(SyncDefinitionItem item) {
        // A null assignment list counts as empty, so insert and update then return null.
        return item.getAssignExpressions() == null ? Collections.<Expression>emptyList() : item.getAssignExpressions();
    }

    private static String column(FieldMapping fieldMapping, Expression expression) {
        // An expression without a field or name has no column; buildInsert and buildUpdate skip
        // it, and where rejects it.
        if (expression.getField() == null || expression.getField().getName() == null) {
            return null;
        }
        // The lookup falls back to a case-insensitive match, so an item's field names need not
        // match the mapping's case.
        return fieldMapping.getFiledNameOfTable(expression.getField().getName());
    }

    private static String quote(Dialect dialect, String name) {
        return dialect.openQuote() + name + dialect.closeQuote();
    }
}
