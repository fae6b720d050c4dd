/*
 * Wraps one SdkProduct by reference with a plain getter and setter; it is null until set.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.SdkProduct;

/**
 * A product whose shelf life is about to end.
 */
public class ExpiredRemindEvent {
    private SdkProduct sdkProduct;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }
}
