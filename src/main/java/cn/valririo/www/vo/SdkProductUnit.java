/*
 * Wraps a single SyncProductUnit so it can be passed around as one of these objects. Because the
 * class is Serializable, serializing it also writes the wrapped SyncProductUnit, which must then
 * be serializable itself unless the field is null.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductUnit;

import java.io.Serializable;

public class SdkProductUnit implements Serializable {
    private static final long serialVersionUID = 350982229093948605L;

    private SyncProductUnit syncProductUnit;

    public SdkProductUnit(SyncProductUnit syncProductUnit) {
        this.syncProductUnit = syncProductUnit;
    }

    public SyncProductUnit getSyncProductUnit() {
        return syncProductUnit;
    }

    public void setSyncProductUnit(SyncProductUnit syncProductUnit) {
        this.syncProductUnit = syncProductUnit;
    }
}
