/*
 * Pairs a field with its value for assignments, selects and conditions. The value arrives either
 * straight from JSON through ParameterValueAdapter, or as text with a type name. getFinalParameter
 * turns either form into the object that SQLConsumer binds.
 */
package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.configuration.ParameterConverter;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;

import com.google.gson.annotations.JsonAdapter;

/**
 * A field with its value. The value may arrive as parameter (a JSON value), or as
 * serializedParameter (text) together with parameterType (the Java type name of the value).
 */
public class Expression {
    private Field field;
    /**
     * Whole JSON numbers land here as Long and fractions as BigDecimal, not as Double.
     */
    @JsonAdapter(ParameterValueAdapter.class)
    private Object parameter;
    private String serializedParameter;
    private String parameterType;

    public Expression() {
    }

    public Expression(Field field) {
        this.field = field;
    }

    public Expression(Field field, Object parameter) {
        this.field = field;
        this.parameter = parameter;
    }

    public Field getField() {
        return field;
    }

    public Object getParameter() {
        return parameter;
    }

    public String getParameterType() {
        return parameterType;
    }

    /**
     * The text form of the value, made from parameter when no text was given.
     */
    public String getSerializedParameter() {
        // With neither value given, ParameterValues.serialize(null) yields null.
        if (serializedParameter == null) {
            return ParameterValues.serialize(parameter);
        }
        return serializedParameter;
    }

    /**
     * The value to use: parameter when given, else serializedParameter read as parameterType,
     * through the configured ParameterConverter when there is one.
     */
    public Object getFinalParameter() {
        // A JSON parameter wins over text; when both are null, the result is null.
        if (parameter != null || serializedParameter == null) {
            return parameter;
        }
        // A registered converter replaces the built-in conversion entirely. Without one,
        // ParameterValues.deserialize reads the text, so "42" with type java.lang.Long gives Long
        // 42.
        ParameterConverter converter = SyncConfigurationContainer.getInstance().getParameterConverter();
        if (converter != null) {
            return converter.convert(serializedParameter, parameterType);
        }
        return ParameterValues.deserialize(serializedParameter, parameterType);
    }
}
