package cn.garravan.valririo.sync.entity;

/**
 * A product category, identified by uid.
 */
public class SyncCategory extends Entity {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
