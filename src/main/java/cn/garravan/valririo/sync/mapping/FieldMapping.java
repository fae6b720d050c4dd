/*
 * Maps entity field names to table columns in insertion order. The map is either built by
 * reflection from an entity class or filled through chained map calls. SQLConsumer asks it for the
 * column of each field it writes, and drops or rejects fields that resolve to null.
 */
package cn.garravan.valririo.sync.mapping;

import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entity field names and the table columns they are stored in, in the order they were added.
 * Names are looked up ignoring case when no exact match exists.
 */
public class FieldMapping {
    /**
     * The LinkedHashMap iterates in insertion order, and re-mapping an existing key keeps that
     * key's first position.
     */
    private final Map<String, String> entityFieldToTableField = new LinkedHashMap<>();

    /**
     * Maps every instance field that the entity class and its superclasses declare to a column
     * of the same name. Static and transient fields are left out.
     */
    public static FieldMapping fromEntityClass(Class<?> entityClass) {
        FieldMapping fieldMapping = new FieldMapping();
        // The walk starts at the class and climbs its superclasses, so a subclass field is met
        // first; when a superclass declares a field of the same name, the containsKey check keeps
        // the subclass entry.
        for (Class<?> cls = entityClass; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (java.lang.reflect.Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                if (!fieldMapping.entityFieldToTableField.containsKey(field.getName())) {
                    fieldMapping.map(field.getName(), field.getName());
                }
            }
        }
        return fieldMapping;
    }

    /**
     * Adds or replaces the column of an entity field. Returns this so calls can be chained.
     */
    public FieldMapping map(String fieldNameOfEntity, String fieldNameOfTable) {
        entityFieldToTableField.put(fieldNameOfEntity, fieldNameOfTable);
        return this;
    }

    public Iterable<String> getFiledNamesOfEntity() {
        return entityFieldToTableField.keySet();
    }

    /**
     * The column of an entity field, or null when the field is not mapped.
     */
    public String getFiledNameOfTable(String fieldNameOfEntity) {
        // An exact hit returns at once. Otherwise the linear scan returns the first key equal
        // ignoring case, so a lookup of USERID finds the entry for userId. A null name skips the
        // scan and gives null.
        String tableField = entityFieldToTableField.get(fieldNameOfEntity);
        if (tableField == null && fieldNameOfEntity != null) {
            for (Map.Entry<String, String> entry : entityFieldToTableField.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(fieldNameOfEntity)) {
                    return entry.getValue();
                }
            }
        }
        return tableField;
    }
}
