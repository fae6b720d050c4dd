/*
 * Holds one row's values, decoded by ParameterValueAdapter so that whole numbers arrive as Long
 * and fractions as BigDecimal.
 */
package cn.garravan.valririo.sync.query;

import com.google.gson.annotations.JsonAdapter;

import java.util.List;

/**
 * One row of a select result. Values line up by position with SelectResult.getFields().
 */
public class RowResult {
    @JsonAdapter(ParameterValueAdapter.class)
    private List<Object> values;

    public List<Object> getValues() {
        return values;
    }
}
