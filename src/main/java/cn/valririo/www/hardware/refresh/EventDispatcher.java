/*
 * Forwards a refresh request to AppStatic.productCache, doing nothing when it is null.
 */
package cn.valririo.www.hardware.refresh;

import cn.valririo.www.app.AppStatic;

/**
 * 事件监听器派发类
 */
public class EventDispatcher {
    /**
     * 通知刷新
     */
    public static void notifyRefresh() {
        if (AppStatic.productCache != null) {
            AppStatic.productCache.onRefresh();
        }
    }
}
