/*
 * Holds free-form properties plus match data whose sorted rendering forms a cached match key.
 * Merging fills in only the entries missing from another bag.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 单品/上下文上挂的附加属性；matchData 参与单品合并键
 */
public class PropertyBag implements Serializable {


    private Map<String, Object> properties = new HashMap<>();
    /**
     * TreeMap keeps keys sorted, so the key does not depend on insertion order: putting b=2 and
     * then a=1 gives a=1;b=2;.
     */
    private Map<String, Object> matchData = new TreeMap<>();
    /**
     * Cache of the rendered match data; null means it must be rebuilt.
     */
    private String matchKey;

    public void putProperty(String key, Object value) {
        properties.put(key, value);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * The cast is unchecked, so a wrong type fails only where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T getProperty(String key, Class<T> clazz) {
        return (T) properties.get(key);
    }

    /**
     * Returns the stored value, or defaultValue when the key is absent or null.
     */
    public Object getProperty(String key, Object defaultValue) {
        Object value = properties.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Values put here also decide whether two items may merge; the cached key is rebuilt.
     */
    public void putMatchData(String key, Object value) {
        matchData.put(key, value);
        matchKey = null;
    }

    public String getMatchKey() {
        if (matchKey == null) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Object> entry : matchData.entrySet()) {
                // Values go through String.valueOf, so a null value renders as null, and values
                // with equal text produce equal keys.
                builder.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
            }
            matchKey = builder.toString();
        }
        return matchKey;
    }

    /**
     * An explicit key stays until the next putMatchData, or a merge that adds match data, clears
     * it.
     */
    public void setMatchKey(String matchKey) {
        this.matchKey = matchKey;
    }

    /**
     * Takes over the properties and match data of other that this bag does not hold yet.
     */
    public void merge(PropertyBag other) {
        if (other == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : other.properties.entrySet()) {
            // Uses containsKey, so a key this bag maps to null keeps its null value.
            if (!properties.containsKey(entry.getKey())) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, Object> entry : other.matchData.entrySet()) {
            if (!matchData.containsKey(entry.getKey())) {
                matchData.put(entry.getKey(), entry.getValue());
                matchKey = null;
            }
        }
    }

}
