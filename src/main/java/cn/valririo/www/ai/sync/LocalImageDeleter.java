/*
 * Deletes image records from the local database and, when asked, first from the CalcRodUsb device.
 * With the device involved, ids are handled one at a time. Each asynchronous device delete starts
 * the next one from its callback, and the caller's callback runs once the list is used up. Without
 * the device, every record is dropped at once in a plain loop.
 */
package cn.valririo.www.ai.sync;

import cn.valririo.www.ai.CalcRodUsb;
import cn.valririo.www.database.AiImageDao;
import cn.valririo.www.http.request.HttpCallback;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.ai.AiRespondData;

import java.util.List;

public class LocalImageDeleter {



    public static void deleteLocalImage(final String imageId, boolean delCalcBox, final cn.valririo.www.http.request.HttpCallback callback) {
        // The local row is removed only after the device delete succeeds; on failure the row stays
        // and the error goes to the caller.
        if (delCalcBox) {
            CalcRodUsb.getInstance().deleteFile(imageId, new CalcRodUsb.AiCallback() {
                @Override
                public void onSuccess(AiRespondData data) {
                    AppLog.log("jcs---->成功 删除计算棒已注册数据：" + imageId);
                    AiImageDao.getInstance().deleteImage(imageId);
                    callback.success();
                }

                @Override
                public void error(String errorMsg) {
                    AppLog.log("jcs---->失败 删除计算棒已注册数据：" + imageId);
                    callback.error(errorMsg);
                }
            });
        } else {
            AiImageDao.getInstance().deleteImage(imageId);
            callback.success();
        }
    }



    public static void deleteLocalImages(final List<String> imageIds, final boolean delCalcBox, final HttpCallback callback) {
        if (delCalcBox) {
            if (ListUtils.isNotEmpty(imageIds)) {
                // remove(0) consumes the caller's list, so it must be mutable and ends empty; for
                // example [a, b] becomes [b], then [], and then success is reported.
                final String itemImageId = imageIds.remove(0);
                deleteLocalImage(itemImageId, delCalcBox, new HttpCallback() {
                    @Override
                    public void success() {
                        deleteLocalImages(imageIds, delCalcBox, callback);
                    }

                    @Override
                    public void error(String s) {
                        // A failed id is skipped and the batch goes on, so the caller's callback
                        // always ends in success here.
                        deleteLocalImages(imageIds, delCalcBox, callback);
                    }
                });
            } else {
                callback.success();
            }
        } else {
            // In this branch the list is read but not consumed, and every row is deleted before
            // the single success call.
            for (String imageId : imageIds) {
                AiImageDao.getInstance().deleteImage(imageId);
            }
            callback.success();
        }
    }
}
