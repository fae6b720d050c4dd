/*
 * Sends a batch delete of image ids to the store deleter or the local deleter, depending on
 * AppSettings.useStoreAiImage.
 */
package cn.valririo.www.ai.sync;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.util.ListUtils;

import java.util.List;

public class ImageDeleteDispatcher {

    public static boolean USE_NEW_DELETER = false;



    public static void dispatchDelete(List<String> imageIds, boolean delCalcBox, cn.valririo.www.http.request.HttpCallback callback) {
        // A null or empty list reports success at once, so neither deleter ever receives it.
        if (ListUtils.isNullOrEmpty(imageIds)) {
            callback.success();
            return;
        }
        if (AppSettings.useStoreAiImage) {
            StoreAiImageDeleter.deleteAiImages(imageIds, delCalcBox, callback);
        } else {
            LocalImageDeleter.deleteLocalImages(imageIds, delCalcBox, callback);
        }
    }
}
