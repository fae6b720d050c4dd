/*
 * Each method posts one JSON request to apiV2Url and returns at once, passing no callback of its
 * own. A null key sends nothing. The request body is a fresh map copied from ApiConfig.sharedCache
 * plus the order key, so the order fields never land in the shared map that other requests copy.
 */
package cn.valririo.www.service;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiJsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Removes the cloud copy of a pending (hang) order, which HangOrderManager saves through
 * pos/v1/hangOrder/saveHangOrder. The replies go out on the bus under the given tag.
 */
public class OrderTempCleaner {

    private OrderTempCleaner() {
    }

    /**
     * By the order's uid.
     */
    public static void delHangOrderTempByUid(Long uid, String tag) {
        if (uid == null) {
            return;
        }
        String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/hangOrder/delHangOrderTempByUid");
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.sharedCache);
        data.put("uid", uid);
        ManagerApp.getRequestQueue().add(new ApiJsonRequest<Object>(url, data, null, tag));
    }

    /**
     * By order number, for an order of the given type (2 = self-service order).
     */
    public static void cleanOrder(String orderNo, int orderType) {
        if (orderNo == null) {
            return;
        }
        String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/hangOrder/delHangOrderTempByOrderNo");
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.sharedCache);
        data.put("orderNo", orderNo);
        data.put("orderType", orderType);
        // The tag here is always "cleanOrder", so bus listeners cannot tell these replies apart by
        // caller.
        ManagerApp.getRequestQueue().add(new ApiJsonRequest<Object>(url, data, null, "cleanOrder"));
    }
}
