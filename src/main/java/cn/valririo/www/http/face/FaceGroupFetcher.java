/*
 * Asks the store's cloud for the face groups of the configured face platform with one enqueued
 * request; the reply arrives on the given callback.
 */
package cn.valririo.www.http.face;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.request.ApiCallback;
import cn.valririo.www.http.request.RequestHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the face groups of the store's face platform through the store's own cloud (face
 * platforms other than Tencent's, which FaceGroupApi pages directly). The reply's result is a
 * FaceGroups.GroupResult.
 */
public class FaceGroupFetcher {

    /** Cloud path of the group query (assumed: the tree names no such endpoint). */
    static final String QUERY_GROUP_IDS = "pos/v1/customer/queryFaceGroupIds";

    public static void fetch(ApiCallback callback) {
        String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, QUERY_GROUP_IDS);
        // A copy of the shared request fields, so adding facePlatform leaves ApiConfig.sharedCache
        // unchanged; without a face config the platform is omitted.
        Map<String, Object> data = new HashMap<>(ApiConfig.sharedCache);
        if (FaceManager.faceConfig != null) {
            data.put("facePlatform", FaceManager.faceConfig.getFacePlatform());
        }
        RequestHelper.enqueue(url, ManagerApp.getContext(), data, FaceGroups.GroupResult.class, null, callback);
    }
}
