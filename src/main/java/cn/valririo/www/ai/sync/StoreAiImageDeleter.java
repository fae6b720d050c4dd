/*
 * Deletes the store's AI images. Each id is first deleted on the server through DelStoreAiImage,
 * then from AiImagesCloudTable and, when asked, from the CalcRodUsb device. A batch runs one id at
 * a time, each completion starting the next, and the caller's callback gets a single success once
 * the list is drained. During a device delete the device is marked busy, and both device outcomes
 * clear that mark before the result is passed on.
 */
package cn.valririo.www.ai.sync;

import cn.valririo.www.ai.CalcRodUsb;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.AiImagesCloudTable;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiJsonRequest;
import cn.valririo.www.http.request.ApiCallback;
import cn.valririo.www.http.request.HttpCallback;
import cn.valririo.www.http.request.RequestHelper;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.ai.AiRespondData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreAiImageDeleter {

    public static boolean AI_IMAGE_ENABLED = false;

    private static boolean sDeletingImages;



    public static void deleteAiImages(final List<String> imageIds, final boolean delCalcBox, final cn.valririo.www.http.request.HttpCallback callback) {
        if (ListUtils.isNotEmpty(imageIds)) {
            // The list is consumed in place, so callers must pass a mutable list; an error on one
            // id is not passed on and the next id still runs.
            final String itemImageId = imageIds.remove(0);
            deleteAiImage(itemImageId, delCalcBox, new HttpCallback() {
                @Override
                public void success() {
                    deleteAiImages(imageIds, delCalcBox, callback);
                }

                @Override
                public void error(String s) {
                    deleteAiImages(imageIds, delCalcBox, callback);
                }
            });
        } else {
            callback.success();
        }
    }



    public static void deleteAiImage(final String imageId, boolean delCalcBox, final cn.valririo.www.http.request.HttpCallback callback) {
        final String requestUrl = ApiConfig.buildUrl(ApiConfig.storeApiUrl, "pos/v1/Product/DelStoreAiImage");
        // Starting from a copy of the shared request fields keeps the per-request account and
        // imageId out of ApiConfig.sharedCache.
        Map<String, Object> requestData = new HashMap<>(ApiConfig.sharedCache);
        requestData.put("account", AppStatic.valririoAccount.getAccount());
        requestData.put("imageId", imageId);

        // Retries and timeouts follow ApiJsonRequest.retryPolicy5s(); both outcomes of the request
        // end in exactly one call on the given callback.
        RequestHelper.enqueueWithPolicy(requestUrl, ManagerApp.getInstance(), requestData, null, Integer.valueOf(0), new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                // A delivered response can still be a server rejection, and in that case the local
                // row is kept and the device is not touched.
                if (apiRespondData.isSuccess()) {
                    AiImagesCloudTable.getInstance().deleteImage(imageId);
                    if (delCalcBox) {
                        deleteCalcBoxRecord(imageId, callback);
                    } else {
                        callback.success();
                    }
                } else {
                    callback.error(apiRespondData.getVolleyErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                // Transport failures are also queued to the log file before the error is passed to
                // the caller.
                LogFileWriter.getInstance().enqueueLog("pos/v1/Product/DelStoreAiImage，失败：" + apiRespondData.getVolleyErrorMessage());
                callback.error(apiRespondData.getVolleyErrorMessage());
            }
        }, ApiJsonRequest.retryPolicy5s());
    }

    private static void deleteCalcBoxRecord(final String imageId, final cn.valririo.www.http.request.HttpCallback callback) {
        // markBusy is paired with clearBusy in both device callbacks, and clearing comes before
        // notifying because the caller may start the next delete straight away.
        CalcRodUsb.getInstance().markBusy("delete");
        CalcRodUsb.getInstance().deleteFile(imageId, new CalcRodUsb.AiCallback() {
            @Override
            public void onSuccess(AiRespondData data) {
                AppLog.log("jcs---->成功 删除计算棒已注册数据：" + imageId);
                AiImagesCloudTable.getInstance().deleteImage(imageId);
                CalcRodUsb.getInstance().clearBusy();
                callback.success();
            }

            @Override
            public void error(String errorMsg) {
                AppLog.log("jcs---->失败 删除计算棒已注册数据：" + imageId);
                CalcRodUsb.getInstance().clearBusy();
                callback.error(errorMsg);
            }
        });
    }
}
