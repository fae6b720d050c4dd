/*
 * Declares a single-method callback invoked when a refresh event occurs.
 */
package cn.valririo.www.hardware.refresh;

public interface RefreshCallback {
    /**
     * 刷新接口，当出现刷新事件的时候调用
     */
    void onRefresh();
}
