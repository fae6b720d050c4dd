/*
 * Ties one entity class to one table and its FieldMapping. All three values are fixed at
 * construction, and SQLConsumer reads them to build its statements.
 */
package cn.garravan.valririo.sync.mapping;

import cn.garravan.valririo.sync.entity.Entity;

/**
 * Stores one entity in one table. The entity name is the class's simple name, as in sync
 * definitions.
 */
public class Mapping {
    private final String entityName;
    private final String tableName;
    private final FieldMapping fieldMapping;

    public Mapping(Class<? extends Entity> entityClass, String tableName, FieldMapping fieldMapping) {
        // getSimpleName drops the package, so two entity classes with the same simple name in
        // different packages get the same entity name.
        this.entityName = entityClass.getSimpleName();
        this.tableName = tableName;
        this.fieldMapping = fieldMapping;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getTableName() {
        return tableName;
    }

    public FieldMapping getFieldMapping() {
        return fieldMapping;
    }
}
