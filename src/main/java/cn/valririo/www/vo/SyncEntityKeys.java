/*
 * Holds one page of a sync key query as a serializable bean: a list of key and datetime pairs, a
 * postBackKey string and an int needQueryNextPage flag. The class only carries these values; it
 * sends no requests and runs no paging loop. Every field is null or 0 until a setter or
 * deserializer fills it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Result of pos/v1/sync/querySyncEntityKeys: one page of sync keys and the key to resume from.
 */
public class SyncEntityKeys implements Serializable {
    private static final long serialVersionUID = 5888910038854356753L;

    /**
     * The list is stored by reference as given, so changes made through the list that
     * getSyncEntityKeys returns show in this object. It stays null until set.
     */
    private List<SyncEntityKeysBean> syncEntityKeys;
    private String postBackKey;
    /** 1 when another page is waiting */
    private int needQueryNextPage;

    /**
     * One sync key with its time.
     */
    public static class SyncEntityKeysBean implements Serializable {
        private static final long serialVersionUID = 6311250978216830141L;

        /**
         * Both key and datetime are kept as text; the datetime is never parsed here.
         */
        private String key;
        private String datetime;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }
    }

    public List<SyncEntityKeysBean> getSyncEntityKeys() {
        return syncEntityKeys;
    }

    public void setSyncEntityKeys(List<SyncEntityKeysBean> syncEntityKeys) {
        this.syncEntityKeys = syncEntityKeys;
    }

    public String getPostBackKey() {
        return postBackKey;
    }

    public void setPostBackKey(String postBackKey) {
        this.postBackKey = postBackKey;
    }

    public int getNeedQueryNextPage() {
        return needQueryNextPage;
    }

    public void setNeedQueryNextPage(int needQueryNextPage) {
        this.needQueryNextPage = needQueryNextPage;
    }
}
