/*
 * Turns chains of query steps into numbered sync definitions, hands those definitions to every
 * registered consumer, and writes selected rows into mapped tables. All three paths read shared
 * state from the SyncConfigurationContainer singleton: the consumer list, the entity-to-table
 * mappings, the SQL dialect and the SQL executor. That container must therefore be configured
 * before these methods run. A definition is built first with buildSyncDefinition, then passed to
 * consume or consumeWithoutException. persistSelectResult is independent and issues one insert
 * statement per row per mapping.
 */
package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.garravan.valririo.sync.query.ActionStep;
import cn.garravan.valririo.sync.query.Condition;
import cn.garravan.valririo.sync.query.ConditionStep;
import cn.garravan.valririo.sync.query.Field;
import cn.garravan.valririo.sync.query.InsertFieldStep;
import cn.garravan.valririo.sync.query.QueryStep;
import cn.garravan.valririo.sync.query.RowResult;
import cn.garravan.valririo.sync.query.SelectFieldStep;
import cn.garravan.valririo.sync.query.SelectResult;
import cn.garravan.valririo.sync.query.UpdateFieldStep;
import cn.garravan.valririo.sync.sqlbuilder.Dialect;
import cn.garravan.valririo.sync.subscription.Consumer;
import cn.garravan.valririo.sync.subscription.SQLParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class SyncService {
    /**
     * Consumers run in registration order and all write into the same ConsumptionResult. An
     * exception from any consumer stops the loop and propagates, so the consumers after it are
     * skipped.
     */
    public static ConsumptionResult consume(SyncDefinition syncDefinition) {
        ConsumptionResult consumptionResult = new ConsumptionResult();
        List<Consumer> consumers = SyncConfigurationContainer.getInstance().getConsumers();
        for (Consumer consumer : consumers) {
            consumer.consume(syncDefinition, consumptionResult);
        }
        return consumptionResult;
    }

    /**
     * Each step becomes one item whose id is its 1-based position in iteration order; for three
     * steps the ids are 1, 2 and 3. The varargs overload below does the same.
     */
    public static SyncDefinition buildSyncDefinition(String version, Collection<QueryStep> queryStepList) {
        SyncDefinition syncDefinition = new SyncDefinition();
        syncDefinition.setVersion(version);
        int i = 1;
        for (QueryStep queryStep : queryStepList) {
            SyncDefinitionItem syncDefinitionItem = buildSyncDefinitionItem(queryStep);
            syncDefinitionItem.setId(i);
            syncDefinition.getSyncDefinitionItems().add(syncDefinitionItem);
            i++;
        }

        return syncDefinition;
    }

    /**
     * Works like consume, except that a failing consumer has its stack trace printed and the loop
     * moves on to the next one, so every consumer gets a turn. The result holds whatever the
     * consumers added before or after any failure.
     */
    public static ConsumptionResult consumeWithoutException(SyncDefinition syncDefinition) {
        ConsumptionResult consumptionResult = new ConsumptionResult();
        List<Consumer> consumers = SyncConfigurationContainer.getInstance().getConsumers();

            for (Consumer consumer : consumers) {
                try {
                    consumer.consume(syncDefinition, consumptionResult);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        return consumptionResult;
    }

    /**
     * Array form of the Collection overload; an empty array gives a definition with no items.
     */
    public static SyncDefinition buildSyncDefinition(String version, QueryStep... queryStepList) {
        SyncDefinition syncDefinition = new SyncDefinition();
        syncDefinition.setVersion(version);
        int i = 1;
        for (QueryStep queryStep : queryStepList) {
            SyncDefinitionItem syncDefinitionItem = buildSyncDefinitionItem(queryStep);
            syncDefinitionItem.setId(i);
            syncDefinition.getSyncDefinitionItems().add(syncDefinitionItem);
            i++;
        }

        return syncDefinition;
    }

    /**
     * Walks the chain from the given step back through getPrev. It takes the action and entity
     * from the ActionStep, the condition from a ConditionStep, and the expression list from an
     * update, insert or select field step. The walk runs from tail to head and each match
     * overwrites the last, so when a chain holds two steps of the same kind, the one nearer the
     * head wins. Anything not found stays null, and the creation time is taken once at entry.
     */
    public static SyncDefinitionItem buildSyncDefinitionItem(QueryStep queryStep) {
        Date now = new Date();

        String actionName = null;
        List assignExpressionList = null;
        Condition condition = null;
        String entityName = null;
        while (queryStep != null) {
            if (queryStep instanceof ActionStep) {
                ActionStep actionStep = (ActionStep) queryStep;
                actionName = actionStep.getActionName();
                entityName = actionStep.getEntityName();
            } else if (queryStep instanceof ConditionStep) {
                ConditionStep conditionStep = (ConditionStep) queryStep;
                condition = conditionStep.getCondition();
            } else if (queryStep instanceof UpdateFieldStep) {
                UpdateFieldStep updateFieldStep = (UpdateFieldStep) queryStep;
                assignExpressionList = updateFieldStep.getExpressions();
            } else if (queryStep instanceof InsertFieldStep) {
                InsertFieldStep insertFieldStep = (InsertFieldStep) queryStep;
                assignExpressionList = insertFieldStep.getExpressions();
            } else if (queryStep instanceof SelectFieldStep) {
                SelectFieldStep selectFieldStep = (SelectFieldStep) queryStep;
                assignExpressionList = selectFieldStep.getExpressions();
            }

            queryStep = queryStep.getPrev();
        }


        SyncDefinitionItem syncDefinitionItem = new SyncDefinitionItem();
        syncDefinitionItem.setActionName(actionName);
        syncDefinitionItem.setAssignExpressions(assignExpressionList);
        syncDefinitionItem.setCondition(condition);
        syncDefinitionItem.setCreatedDateTime(now);
        syncDefinitionItem.setEntityName(entityName);

        return syncDefinitionItem;
    }

    public static void persistSelectResult(String entityName, SelectResult selectResult) {
        // There is nothing to write when there are no rows or no mappings for the entity; these
        // early returns also mean the dialect and executor are never touched in that case.
        if (selectResult.getRowResults() == null || selectResult.getRowResults().isEmpty()) return;
        List<Mapping> mappings = SyncConfigurationContainer.getInstance().get(entityName);
        if (mappings == null || mappings.isEmpty()) return;
        Dialect dialect = SyncConfigurationContainer.getInstance().getDialect();
        List<Field> fields = selectResult.getFields();
        for (Mapping mapping : mappings) {
            FieldMapping fieldMapping = mapping.getFieldMapping();
            List<Integer> fieldIndexes = new ArrayList<>();
            List<String> mappedTableFieldNames = new ArrayList<>();

            // Pairs each mapped entity field with the index of the first result column whose name
            // matches it, ignoring case; fields with no matching column are dropped. Example:
            // columns [id, name, price] and mapped fields [name, id] give fieldIndexes [1, 0].
            for (String fieldNameOfEntity : fieldMapping.getFiledNamesOfEntity()) {
                for (int i = 0; i < fields.size(); i++) {
                    if (fieldNameOfEntity.equalsIgnoreCase(fields.get(i).getName())) {
                        fieldIndexes.add(i);
                        mappedTableFieldNames.add(fieldMapping.getFiledNameOfTable(fieldNameOfEntity));
                        break;
                    }
                }
            }

            // A mapping that shares no column with the result produces no statement.
            if (fieldIndexes.isEmpty()) continue;

            StringBuilder preparedSQL = new StringBuilder();
            preparedSQL.append("insert into ");
            preparedSQL.append(dialect.openQuote());
            preparedSQL.append(mapping.getTableName());
            preparedSQL.append(dialect.closeQuote());
            preparedSQL.append(" (");
            // The column list follows fieldIndexes order. The trailing comma is trimmed
            // afterwards, which always removes a comma because fieldIndexes is non-empty here.
            for (int i : fieldIndexes) {
                preparedSQL.append(dialect.openQuote());
                preparedSQL.append(fieldMapping.getFiledNameOfTable(fields.get(i).getName()));
                preparedSQL.append(dialect.closeQuote());
                preparedSQL.append(",");
            }
            preparedSQL.setLength(preparedSQL.length() - 1);
            preparedSQL.append(") ");
            preparedSQL.append("values (");

            // The shared prefix is copied for each row. Each value is written as a dialect
            // placeholder named after its result column, and a parameter with that same name
            // carries the value taken at that column index from this row.
            for (RowResult rowResult : selectResult.getRowResults()) {
                StringBuilder singleRowInsertSQL = new StringBuilder();
                singleRowInsertSQL.append(preparedSQL);
                List<SQLParameter> singleRowSqlParameters = new ArrayList<>();
                for (int i : fieldIndexes) {
                    singleRowInsertSQL.append(dialect.quoteParameter(fields.get(i).getName()));
                    singleRowSqlParameters.add(new SQLParameter(fields.get(i).getName(), rowResult.getValues().get(i)));

                    singleRowInsertSQL.append(",");
                }
                singleRowInsertSQL.setLength(singleRowInsertSQL.length() - 1);
                singleRowInsertSQL.append(")");
                // There is one execute call per row, so two mappings and five rows give ten
                // statements.
                SyncConfigurationContainer.getInstance().getSqlExecutor().executeSQL(singleRowInsertSQL.toString(), singleRowSqlParameters);
            }
        }
    }
}
