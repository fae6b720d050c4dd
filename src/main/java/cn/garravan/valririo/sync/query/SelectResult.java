/*
 * Holds a select's column list and its rows. Each row's values are read by index against fields,
 * so the two lists have to stay in step.
 */
package cn.garravan.valririo.sync.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows returned by the cloud for a select item.
 */
public class SelectResult {
    private List<Field> fields = new ArrayList<>();
    private List<RowResult> rowResults = new ArrayList<>();

    public List<Field> getFields() {
        return fields;
    }

    public List<RowResult> getRowResults() {
        return rowResults;
    }
}
