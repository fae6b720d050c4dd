/*
 * Holds the cloud's result for one item. It has no setters or constructor, so its fields are
 * filled only by reflective deserialization such as Gson.
 */
package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.query.SelectResult;

/**
 * The cloud's answer to one item of a definition. itemId is the item's id (1-based).
 */
public class SyncDefinitionItemExecuteResult {
    private int itemId;
    private SelectResult result;

    public int getItemId() {
        return itemId;
    }

    public SelectResult getResult() {
        return result;
    }
}
