package cn.garravan.valririo.sync.configuration;

/**
 * Reads a serialized expression parameter as a value. When one is set on
 * SyncConfigurationContainer, Expression.getFinalParameter uses it instead of the built-in
 * conversion.
 */
public interface ParameterConverter {
    /**
     * @param serializedParameter the text form of the value
     * @param parameterType       the Java type name sent with it, or null
     */
    Object convert(String serializedParameter, String parameterType);
}
