/*
 * Gson model of the sync reply's result: one execute result per definition item.
 */
package cn.valririo.www.http.vo;

import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult;

import java.io.Serializable;
import java.util.List;

/**
 * Result of pos/v1/sync/sync: one execute result per definition item.
 */
public class SyncData implements Serializable {

    /**
     * Filled in the reply's order; null when the reply carries no such list.
     */
    private List<SyncDefinitionItemExecuteResult> syncDefinitionItemExecuteResults;

    public List<SyncDefinitionItemExecuteResult> getSyncDefinitionItemExecuteResults() {
        return syncDefinitionItemExecuteResults;
    }

    public void setSyncDefinitionItemExecuteResults(List<SyncDefinitionItemExecuteResult> syncDefinitionItemExecuteResults) {
        this.syncDefinitionItemExecuteResults = syncDefinitionItemExecuteResults;
    }
}
