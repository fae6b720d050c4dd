/*
 * Pairs an int type with the SdkSync record it describes. The two are set by separate setters, so
 * type reads 0 and sdkSync null until each is set.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.SdkSync;

/**
 * A stock flow sync arrived; type 0 for sync type 12, 1 for sync type 13.
 */
public class ProductFlowEvent {
    private int type;
    private SdkSync sdkSync;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SdkSync getSdkSync() {
        return sdkSync;
    }

    public void setSdkSync(SdkSync sdkSync) {
        this.sdkSync = sdkSync;
    }
}
