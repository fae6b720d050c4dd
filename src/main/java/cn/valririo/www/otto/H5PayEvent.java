/*
 * Carries one SyncValririoH5Pay entity. The same reference is stored and returned, and it stays
 * null until setSyncValririoH5Pay is called.
 */
package cn.valririo.www.otto;

import cn.garravan.valririo.sync.entity.SyncValririoH5Pay;

/**
 * An H5 payment confirmed by the server.
 */
public class H5PayEvent {
    private SyncValririoH5Pay syncValririoH5Pay;

    public SyncValririoH5Pay getSyncValririoH5Pay() {
        return syncValririoH5Pay;
    }

    public void setSyncValririoH5Pay(SyncValririoH5Pay syncValririoH5Pay) {
        this.syncValririoH5Pay = syncValririoH5Pay;
    }
}
