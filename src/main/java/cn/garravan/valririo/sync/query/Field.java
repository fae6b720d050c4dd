/*
 * Names one entity field by a string, which SQLConsumer resolves to a column through FieldMapping.
 */
package cn.garravan.valririo.sync.query;

/**
 * A field of an entity, by name.
 */
public class Field {
    private String name;

    public Field() {
    }

    public Field(String name) {
        this.name = name;
    }

    public static Field field(String name) {
        return new Field(name);
    }

    public String getName() {
        return name;
    }
}
