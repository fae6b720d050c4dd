/*
 * Carries the starting state for sync polling as a serializable bean: the first postBackKey and an
 * int cap on how many entity keys one query may include.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Result of pos/v1/sync/getSyncPollInitData: where polling starts and how many keys one query may carry.
 */
public class SyncPollInitData implements Serializable {
    private static final long serialVersionUID = 4089149133282821593L;

    /**
     * Stored as given with no bounds check, so zero or a negative value passes through unchanged.
     */
    private int maxSizeOfQuerySyncByEntityKeys;
    private String postBackKey;

    public int getMaxSizeOfQuerySyncByEntityKeys() {
        return maxSizeOfQuerySyncByEntityKeys;
    }

    public void setMaxSizeOfQuerySyncByEntityKeys(int maxSizeOfQuerySyncByEntityKeys) {
        this.maxSizeOfQuerySyncByEntityKeys = maxSizeOfQuerySyncByEntityKeys;
    }

    public String getPostBackKey() {
        return postBackKey;
    }

    public void setPostBackKey(String postBackKey) {
        this.postBackKey = postBackKey;
    }
}
