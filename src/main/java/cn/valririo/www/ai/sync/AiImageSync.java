/*
 * Moves AI training pictures and log files between the device, a file-store API and the
 * recognition rod, and reports progress for each remote command. Uploads first ask the store API
 * for an upload URL, date and authorization, then send the file either in one request or through a
 * resumable uploader. uploadZipPackage zips the model picture folder, uploads it and reports
 * status codes back through notifyClientStatus. downloadNextPicture pulls pictures one at a time
 * and hands them to batchRegisterPictures, which zips them for the rod. Shared static state
 * includes the zipSyncing guard, the picture host and the recognition-mode strings that the mode
 * checks compare with AppSettings.recognitionMode.
 */
package cn.valririo.www.ai.sync;

import android.graphics.Bitmap;
import android.os.Environment;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.manager.StoragePaths;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.database.LearnedListManagementTable;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiJsonRequest;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.request.ApiCallback;
import cn.valririo.www.http.request.ApiRequest;
import cn.valririo.www.http.request.HttpCallback;
import cn.valririo.www.http.request.RequestHelper;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AiSyncCmd;
import cn.valririo.www.constant.ResourceIds;
import cn.valririo.www.ai.CalcRodUsb;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.util.CipherUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.ZipUtils;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.vo.FileAuthSuccessResponse;
import cn.valririo.www.vo.ai.AiRespondData;
import cn.valririo.www.weborder.CustomerHelper;

import com.cloud.upload.core.ResumableUploader;
import com.quanedex.transfer.callback.ProgressListener;
import com.quanedex.transfer.callback.ResultCallback;
import com.cloud.upload.util.Md5Util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AiImageSync {

    /**
     * Read once when the class initializes; later changes in TokenStore are not seen here unless
     * these fields are reassigned.
     */
    public static int imageWidth = TokenStore.getImageWidth();
    public static int imageHeight = TokenStore.getImageHeight();

    public static final String resizedPhotoPath = StoragePaths.basePath + "/photoResize.jpg";
    public static final String labelPath = StoragePaths.basePath + "/label";
    public static final String cutoutProductPath = StoragePaths.basePath + "/cutoutProduct";
    public static final String newLabelPath = StoragePaths.basePath + "/newLabel";
    private static final String facePhotoPath = StoragePaths.basePath + "face.jpg";
    private static final String uploadDirPath = StoragePaths.basePath + "upload";
    public static final String localCachePath = Environment.getExternalStorageDirectory().toString() + "/localCache";

    /**
     * modelPicturePath is the folder that uploadZipPackage zips and that downloadNextPicture fills
     * with downloaded pictures.
     */
    public static final String modelPicturePath = Environment.getExternalStorageDirectory().toString() + "/.modelPicture";
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().toString();

    /**
     * pictureHost is joined directly to a relative path in downloadNextPicture, so any value set
     * through this property must end with a slash, as the default does.
     */
    public static final String PICTURE_HOST_PROPERTY = "valririo.picture.host";
    /** Where add_train_data downloads the training pictures from (system property valririo.picture.host). */
    public static String pictureHost = System.getProperty(PICTURE_HOST_PROPERTY, "https://custfile.vendor.example/");

    private static boolean busyFlag = false;
    /**
     * Set while a zip upload is in flight so that uploadZipPackage runs one at a time; every
     * branch of that method, including the upload callback and the catch block, resets it to
     * false.
     */
    public static boolean zipSyncing = false;

    /**
     * Display strings resolved from app resources during class initialization, so
     * ManagerApp.getInstance() must already return the running application before this class is
     * first used; the mode checks at the end compare AppSettings.recognitionMode with these
     * values.
     */
    public static final String recognitionModeTflite = ManagerApp.getInstance().getString(ResourceIds.StringIds.recognition_mode_tflite);
    public static final String recognitionModeRodsFresh =
            ManagerApp.getInstance().getString(ResourceIds.StringIds.recognition_mode_calculate_rods_fresh_2);
    public static final String recognitionModeRods2 = ManagerApp.getInstance().getString(ResourceIds.StringIds.recognition_mode_calculate_rods_2);
    public static final String recognitionModeRods1 = ManagerApp.getInstance().getString(ResourceIds.StringIds.recognition_mode_calculate_rods_1);
    public static final String recognitionModeLocalAndroid = ManagerApp.getInstance().getString(ResourceIds.StringIds.recognition_mode_local_android);
    public static final String recognitionModeLocalHost = ManagerApp.getInstance().getString(ResourceIds.StringIds.recognition_mode_local_host);
    public static final String recognitionModeQuickCollect = ManagerApp.getInstance().getString(ResourceIds.StringIds.recognition_mode_quick_collect);
    public static final String recognitionModeNaturalCollect = ManagerApp.getInstance().getString(ResourceIds.StringIds.recognition_mode_natural_collect);
    public static final String recognitionModeClose = ManagerApp.getInstance().getString(ResourceIds.StringIds.recognition_mode_close);

    public static final String matchingAlgorithmTwo = ManagerApp.getInstance().getString(ResourceIds.StringIds.matching_algorithm_two);
    public static final String matchingAlgorithmThree = ManagerApp.getInstance().getString(ResourceIds.StringIds.matching_algorithm_three);
    public static final String matchingAlgorithmOne = ManagerApp.getInstance().getString(ResourceIds.StringIds.matching_algorithm_one);
    public static boolean enabledFlag = false;

    /**
     * Callback for the upload helpers: onResult reports the outcome with a message that may be
     * null, and onProgress receives a whole percentage, which only uploadFileResumable sends.
     */
    public interface UploadListener {
        void onResult(boolean success, String msg);

        void onProgress(long progress);
    }

    /**
     * Single-request upload: fetches upload credentials from url with a token built from the
     * request parameters, then hands the file to CustomerHelper.uploadFile. Once the credential
     * request is sent, every outcome at either step reports once to the listener and deletes the
     * local file; only the early size check leaves the file in place. Progress is never reported.
     */
    private static void uploadFileWithAuth(String url, String fileName, String filePath, String localFilePath,
            final UploadListener listener) {
        File file = new File(localFilePath);
        // Missing paths, directories and empty files fail at once with a null message, before any
        // network call.
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            notifyUploadResult(listener, false, null);
            return;
        }

        // The same digest goes into the credential request as ContentMd5 and into the upload call,
        // so both steps describe the same bytes.
        final String fileMd5 = Md5Util.fileMd5(file);

        // Copies the shared base parameters so the per-file keys added below do not leak into
        // ApiConfig.sharedCache.
        Map<String, Object> requestParams = new HashMap<>(ApiConfig.sharedCache);
        requestParams.put("FilePath", filePath);
        requestParams.put("FileName", fileName);
        requestParams.put("ContentMd5", fileMd5);
        AppLog.error("xyz---->", "fileMd5 == " + fileMd5);
        Class resultClass = null;

        // The token is the JSON form of this exact parameter map, encrypted with the logged-in
        // account's password as key, so every parameter must be added before this line.
        String json = GsonUtil.getGson().toJson(requestParams);
        String secretKey = AppStatic.valririoAccount.getPassword();
        String token = CryptoUtil.encrypt(json, secretKey);

        // Unlike uploadFileResumable, this credential request carries the encrypted token and no
        // tag.
        ApiRequest<Object> request = new ApiRequest<>(url, requestParams, resultClass, null, token,
                new ApiCallback() {
                    @Override
                    public void success(ApiRespondData data) {
                        // A body that fails to parse, or a response without a result, falls
                        // through to a failure carrying the Volley error message.
                        FileAuthSuccessResponse success = JsonParser.fromJson(data.getRaw(),
                                FileAuthSuccessResponse.class);
                        if (success != null) {
                            FileAuthSuccessResponse.Result result = success.getResult();
                            if (result != null) {
                                AppLog.error("xyz---->", "result.getUploadUrl() == " + result.getUploadUrl());
                                // Both upload callbacks report data.isSuccess(), so the listener
                                // sees the outcome flagged by the response rather than which
                                // branch ran.
                                CustomerHelper.uploadFile(result.getUploadUrl(), localFilePath, fileMd5,
                                        result.getGmtDate(), result.getAuthorization(), new ApiCallback() {
                                            @Override
                                            public void success(ApiRespondData data) {
                                                AppLog.error("xyz---->", "上传成功？ == " + data.isSuccess());
                                                notifyUploadResult(listener, data.isSuccess(),
                                                        data.getVolleyErrorMessage());
                                                CipherUtil.deleteFile(localFilePath);
                                            }

                                            @Override
                                            public void error(ApiRespondData data) {
                                                AppLog.error("xyz---->", "上传成功？ == " + data.isSuccess());
                                                notifyUploadResult(listener, data.isSuccess(),
                                                        data.getVolleyErrorMessage());
                                                CipherUtil.deleteFile(localFilePath);
                                            }
                                        });
                            } else {
                                notifyUploadResult(listener, false, data.getVolleyErrorMessage());
                                CipherUtil.deleteFile(localFilePath);
                            }
                        } else {
                            notifyUploadResult(listener, false, data.getVolleyErrorMessage());
                            CipherUtil.deleteFile(localFilePath);
                        }
                    }

                    @Override
                    public void error(ApiRespondData data) {
                        notifyUploadResult(listener, false, data.getVolleyErrorMessage());
                        CipherUtil.deleteFile(localFilePath);
                    }
                });

        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Static synchronized, so result callbacks arriving from different threads run one at a time
     * on the class lock; a null listener is ignored.
     */
    private static synchronized void notifyUploadResult(final UploadListener listener,
            final boolean success, final String msg) {
        if (listener != null) {
            listener.onResult(success, msg);
        }
    }

    /**
     * 上传Ai日志文件
     */
    public static void uploadAiLogFile(String fileName, String localFilePath, String filePath, final UploadListener listener) {
        String aiLogUrl = ApiConfig.joinIfNotNull(ApiConfig.storeApiUrl, "pos/v1_02/UpyunUpload/AiLogRestApiAuthCode");

        // Wraps the caller's listener to forward only results; uploadFileWithAuth never reports
        // progress, so the empty onProgress drops nothing.
        uploadFileWithAuth(aiLogUrl, fileName, filePath, localFilePath, new UploadListener() {
            @Override
            public void onResult(boolean isSuccess, String msg) {
                if (listener != null) {
                    listener.onResult(isSuccess, msg);
                }
            }

            @Override
            public void onProgress(long progress) {

            }
        });
    }

    /**
     * 请求上传授权参数
     */

    public static void uploadFileResumable(final boolean delLocal, final int timeout,
            final String fileName, final String filePath, final String localFilePath, final UploadListener listener) {
        // 1. 请求授权参数， 2. 上传文件
        final String requestUrl = ApiConfig.joinIfNotNull(ApiConfig.storeApiUrl,
                "pos/v1_02/UpyunUpload/AiRestApiAuthCode");

        // Same precheck as the single-request path: a missing file, a directory or zero bytes
        // reports failure with a null message and sends nothing. Credential failures below keep
        // the local file; only the uploader's result deletes it, and only when delLocal is true.
        final File file = new File(localFilePath);
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            notifyUploadResult(listener, false, null);
            return;
        }

        // A copy of the shared base parameters, so the path and name added here stay local to this
        // request.
        Map<String, Object> requestParams = new HashMap<String, Object>(ApiConfig.sharedCache);
        requestParams.put("FilePath", filePath);
        requestParams.put("FileName", fileName);

        // Tag 701 is passed to ApiRequest with this request, which, unlike uploadFileWithAuth,
        // sends no encrypted token.
        final Integer tag = 701;
        Class resultClass = null;
        ApiRequest<Object> request = new ApiRequest<>(requestUrl, requestParams, resultClass, tag, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                FileAuthSuccessResponse success = JsonParser.fromJson(data.getRaw(),
                        FileAuthSuccessResponse.class);
                if (success != null) {
                    FileAuthSuccessResponse.Result result = success.getResult();
                    if (result != null) {
                        AppLog.error("xyz---->", "result.getUploadUrl() == " + result.getUploadUrl() + " getGmtDate = " +
                                result.getGmtDate() + "  getAuthorization = " + result.getAuthorization());
                        // The resumable uploader gets the URL, date and authorization from the
                        // credential response and the caller's timeout; uploadZipPackage passes
                        // 180.
                        final ResumableUploader uploader = new ResumableUploader(result.getUploadUrl(),
                                result.getGmtDate(), result.getAuthorization());
                        uploader.setTimeout(timeout);
                        // 设置进度监听
                        uploader.setProgressListener(new ProgressListener() {
                            @Override
                            public void onProgress(long progress, long total) {
                                // Guards the percentage division; a zero total would throw
                                // ArithmeticException in long division.
                                if (total == 0) {
                                    return;
                                }
                                if (listener != null) {
                                    // Multiplying before dividing keeps integer precision, e.g.
                                    // 512 of 2048 bytes gives 51200 / 2048 = 25.
                                    listener.onProgress(progress * 100L / total);
                                }
                                AppLog.logDebug("xyz---->resumeUpload.." + (progress * 100L / total) + "%");
                                AppLog.logDebug("xyz---->resumeUpload.." + progress + "::" + total);
                            }
                        });

                        // 执行上传
                        uploader.upload(file, null, new ResultCallback() {
                            @Override
                            public void onResult(boolean success, String msg) {
                                AppLog.logDebug("xyz---->resumeUpload.." + success + ":" + msg);
                                if (listener != null) {
                                    listener.onResult(success, msg);
                                }
                                // Deletion happens after the listener has been told the result,
                                // for both success and failure.
                                if (delLocal) {
                                    CipherUtil.deleteFile(localFilePath);
                                }
                            }
                        });

                    } else {
                        // A response without a result, like an unparsable one below, reports
                        // failure with the Volley error message and leaves the local file on disk.
                        notifyUploadResult(listener, false, data.getVolleyErrorMessage());
                    }
                } else {
                    notifyUploadResult(listener, false, data.getVolleyErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData data) {
                notifyUploadResult(listener, false, data.getVolleyErrorMessage());
            }
        });
        // Volley retry policy for the credential request: 15000 ms timeout, one retry, and backoff
        // multiplier 0 so the retry keeps the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 0));
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 打包上传
     */
    public static void uploadZipPackage(final String uid) {
        // A second command while a zip upload runs is rejected by marking its row -1 in
        // LearnedListManagementTable, with no status sent to the client.
        if (zipSyncing) {
            LearnedListManagementTable.getInstance().updateStatus(uid, -1);
            return;
        }
        // Set on the calling thread before the background task starts, so a command that arrives
        // right afterwards is already turned away.
        zipSyncing = true;

        // Status 10 is sent as soon as the command is accepted; the later outcomes use 20 for
        // success and 30 for failure or an empty folder.
        notifyClientStatus(uid, 10, "");

        LogFileWriter.getInstance().enqueueLog("aitools=======sync接收到zip包上传指令.....开始上传");

        // Zipping and file reads run on the shared executor, off the caller's thread.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = System.currentTimeMillis();
                    AppLog.logDebug("xyz---->开始压缩");
                    String imagePath = modelPicturePath;

                    File pictureFile = new File(imagePath);

                    // A flat pass over the folder: subdirectories are skipped, so nested pictures
                    // never reach the archive.
                    if (pictureFile.exists() && pictureFile.isDirectory()) {
                        LogFileWriter.getInstance().enqueueLog("aitools=======客户端正在压缩zip包...");
                        // 压缩
                        File files[] = pictureFile.listFiles();
                        // An existing but empty folder reports 30 and clears the flag without
                        // touching the table row.
                        if (files.length > 0) {
                            String zipPath = StoragePaths.basePath + "aiImages.zip";
                            // Entry names are bare file names, so the archive has no directory
                            // structure; FileOutputStream truncates any earlier archive at this
                            // path.
                            ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipPath));

                            // 遍历目录中的文件进行压缩
                            for (File zipFile : files) {
                                if (zipFile.isFile()) {
                                    // 只压缩文件
                                    ZipEntry zipEntry = new ZipEntry(zipFile.getName());
                                    FileInputStream fileInputStream = new FileInputStream(zipFile);
                                    zipOutputStream.putNextEntry(zipEntry);

                                    int len;
                                    byte[] buffer = new byte[4096];
                                    while ((len = fileInputStream.read(buffer)) != -1) {
                                        zipOutputStream.write(buffer, 0, len);
                                    }
                                    fileInputStream.close();
                                    zipOutputStream.closeEntry();
                                    AppLog.logDebug("xyz---->压缩中 = " + zipFile.getAbsolutePath());
                                }
                            }

                            // The stream must be finished and closed before the upload starts,
                            // because the uploader reads the archive from disk.
                            zipOutputStream.finish();
                            zipOutputStream.close();

                            LogFileWriter.getInstance().enqueueLog(
                                    "aitools=======压缩zip包完成，耗时：" + (System.currentTimeMillis() - startTime));
                            AppLog.logDebug("xyz---->压缩完成：耗时 = " + (System.currentTimeMillis() - startTime));

                            // Uploaded with delLocal true and timeout 180 to the remote folder
                            // calculateRodsPictures/<lower-case account>/<device id>/; e.g.
                            // account Shop1 gives /calculateRodsPictures/shop1/<device id>/.
                            uploadFileResumable(true, 180, "aiImages.zip", "/calculateRodsPictures/" +
                                    AppStatic.valririoAccount.getAccount().toLowerCase() + File.separator +
                                    DeviceUtil.getDeviceId() + File.separator,
                                    zipPath, new UploadListener() {
                                        @Override
                                        public void onResult(boolean isSuccess, String msg) {
                                            // The row is marked 1 whether the upload succeeded or
                                            // not; only the client notification tells 20 from 30,
                                            // with the failure message attached.
                                            LearnedListManagementTable.getInstance().updateStatus(uid, 1);
                                            notifyClientStatus(uid,
                                                    isSuccess ? 20 : 30,
                                                    isSuccess ? "回传成功" : "回传失败:" + msg);
                                            zipSyncing = false;
                                            LogFileWriter.getInstance().enqueueLog("aitools=======zip包回传成功？" + isSuccess +
                                                    " msg = " + msg);
                                        }

                                        @Override
                                        public void onProgress(long progress) {

                                        }
                                    });

                        } else {
                            notifyClientStatus(uid, 30, "本地学习列表为空");
                            zipSyncing = false;
                        }

                    } else {
                        // A missing folder marks the row -1 as well as reporting 30, unlike the
                        // empty-folder case.
                        LearnedListManagementTable.getInstance().updateStatus(uid, -1);
                        notifyClientStatus(uid, 30, "本地学习列表为空");
                        LogFileWriter.getInstance().enqueueLog("aitools=======找不到zip包");
                        zipSyncing = false;
                    }

                } catch (Exception e) {
                    // Any exception while zipping only clears the flag; no status is sent to the
                    // client and the table row stays as it was.
                    e.printStackTrace();
                    zipSyncing = false;
                }
            }
        });

    }

    /**
     * Reports a command's progress to the AI tools callback endpoint with the user id, command
     * uid, numeric status and message; the codes used in this class are 10 (accepted or waiting),
     * 20 (finished) and 30 (failed). Both callbacks only log, so callers never learn whether the
     * notice arrived.
     */
    public static void notifyClientStatus(String uid, int status, String message) {
        String url = ApiConfig.joinIfNotNull(ApiConfig.aiToolsUrl, "Callback/ValririoClientNotify");
        Map<String, Object> requestParams = new HashMap<>(ApiConfig.sharedCache);

        // PART 2, ADD CUSTOM PARAMETERS
        requestParams.put("userId", AppStatic.valririoAccount.getUserId());
        requestParams.put("uid", uid);
        requestParams.put("status", status);
        requestParams.put("message", message);

        // PART 3 GROUP TAG
        Integer groupTag = 0;

        // PART 4, ADD CALLBACK
        ApiCallback callback = new ApiCallback() {

            @Override
            public void error(ApiRespondData data) {
                LogFileWriter.getInstance().enqueueLog("aitools=======clientNotify失败，uid = " + uid);
                AppLog.logDebug("xyz---->ValririoClientNotify...getRaw = " + data.getRaw());
            }

            @Override
            public void success(ApiRespondData data) {
                AppLog.logDebug("xyz---->ValririoClientNotify...isSuccess = " + data.isSuccess());
                AppLog.logDebug("xyz---->ValririoClientNotify...getRaw = " + data.getRaw());
                LogFileWriter.getInstance().enqueueLog("aitools=======clientNotify isSuccess=" + data.isSuccess());
            }
        };

        // PART 5, ENQUEUE REQUEST
        RequestHelper.enqueueWithPolicy(url,
                ManagerApp.getInstance(),
                requestParams,
                null,
                groupTag,
                callback,
                ApiJsonRequest.retryPolicy5s());
    }

    /**
     * 执行删除计算棒图片
     */
    public static synchronized void deleteCalculatePictures(final String uid, List<String> paths) {
        // Deletion needs the rod connected; when it is not, status 10 tells the client the command
        // is waiting and the table row stays unchanged. The class lock covers only the dispatch
        // call, not the asynchronous delete.
        if (CalcRodUsb.getInstance().isDeviceReady()) {
            // Both outcomes send status 20, with the message telling success from failure; only
            // success marks the row 1.
            ImageDeleteDispatcher.dispatchDelete(paths, true, new HttpCallback() {
                @Override
                public void success() {
                    LearnedListManagementTable.getInstance().updateStatus(uid, 1);
                    notifyClientStatus(uid, 20, "执行删除成功");
                }

                @Override
                public void error(String errMsg) {
                    notifyClientStatus(uid, 20, "执行删除失败：" + errMsg);
                }
            });
        } else {
            notifyClientStatus(uid, 10, "计算棒离线，等待计算棒连接后执行");
        }
    }

    /**
     * 下载图片并保存到本地
     */
    public static synchronized void downloadImage(final String path, final String url, final HttpCallback callback) {
        // The load is started from the app's Handler rather than on the caller's thread; Volley's
        // ImageLoader.get must run on the main thread and delivers its listener calls there.
        ManagerApp.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                ManagerApp.getImageLoader().get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        AppLog.logDebug("xyz---->onResponse: " + response.getRequestUrl());
                        // ImageLoader can call onResponse first without a bitmap while the request
                        // is still in flight; that call is ignored, and the later call that
                        // carries the bitmap saves it.
                        if (response.getBitmap() != null) {
                            AppLog.logDebug("xyz---->onResponse 图片下载成功");
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(path);
                                // Re-encoded as JPEG at quality 100 rather than copying the
                                // downloaded bytes; a write failure reports an error and returns,
                                // so success is not also called.
                                response.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                fileOutputStream.close();
                                AppLog.logDebug("xyz---->图片本地保存成功：" + path);

                            } catch (Exception e) {
                                callback.error(e.toString());
                                return;
                            }

                            callback.success();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Fallback message for when Volley supplies no error object.
                        String errMsg = "picture download error";
                        if (error != null && error.toString() != null) {
                            errMsg = error.toString();
                        }

                        AppLog.logDebug("xyz---->onErrorResponse error");
                        callback.error(errMsg);
                    }
                });

            }
        });

    }

    /**
     * 逐个下载图片，全部下载后批量注册
     */
    public static synchronized void downloadNextPicture(final AiSyncCmd aiSyncCmd,
            final List<String> paths, final List<String> results) {
        // Downloads run one at a time: each callback calls this method again with the same lists,
        // so paths is consumed from the front and must be mutable, while results collects the
        // saved local paths. Failed downloads and skipped names are left out of results; once
        // paths is empty, including an empty list at the start, the collected files are
        // registered.
        if (ListUtils.isNotEmpty(paths)) {
            String picture = paths.remove(0);
            // e.g. picture a.jpg and account Shop1 give pictureHost +
            // calculateRodsPictures/shop1/handAdd/a.jpg, saved as modelPicturePath/a.jpg.
            String imgUrl = pictureHost + "calculateRodsPictures/" +
                    AppStatic.valririoAccount.getAccount().toLowerCase() +
                    "/handAdd/" + picture;
            final String localPath = AiImageSync.modelPicturePath + File.separator + picture;
            // Names that resolve outside the model picture folder, such as ../x.jpg, are skipped
            // without downloading.
            if (!isInsideFolder(AiImageSync.modelPicturePath, localPath)) {
                AppLog.logDebug("xyz---->跳过图片 = " + picture);
                downloadNextPicture(aiSyncCmd, paths, results);
                return;
            }
            AppLog.logDebug("xyz---->下载 imgUrl = " + imgUrl);
            downloadImage(localPath, imgUrl, new HttpCallback() {
                @Override
                public void success() {
                    results.add(localPath);
                    downloadNextPicture(aiSyncCmd, paths, results);
                }

                @Override
                public void error(String errMsg) {
                    downloadNextPicture(aiSyncCmd, paths, results);
                }
            });

        } else {
            batchRegisterPictures(results, new HttpCallback() {
                @Override
                public void success() {
                    // The command row is marked 1 after a successful registration and -1 after a
                    // failed one; download failures alone do not change it.
                    LearnedListManagementTable.getInstance().updateStatus(aiSyncCmd.getUid(), 1);
                }

                @Override
                public void error(String errMsg) {
                    LearnedListManagementTable.getInstance().updateStatus(aiSyncCmd.getUid(), -1);
                }
            });
        }
    }

    /**
     * Compares canonical paths, so . and .. segments are resolved first. Requiring the separator
     * after the base rejects the folder itself and siblings that share its prefix, e.g.
     * /.modelPictureOld/a.jpg. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 批量注册图片
     */
    public static void batchRegisterPictures(List<String> paths, final HttpCallback callback) {
        // An empty list counts as success, so downloadNextPicture marks the row 1 even when every
        // download failed.
        if (ListUtils.isEmpty(paths)) {
            callback.success();
            return;
        }

        // A leftover archive from an earlier run is deleted first so the new archive starts empty.
        String zipPath = externalStoragePath + File.separator + "aiImages.zip";
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            zipFile.delete();
        }

        // A false return from ZipUtils.zipFiles is reported as an error without touching the rod.
        if (ZipUtils.zipFiles(paths, zipPath, "ai.vendor.example")) {
            AppLog.logDebug("xyz---->压缩成功");
            final File finalZipFile = new File(zipPath);
            // The rod is marked busy for the whole batch registration; both callbacks delete the
            // archive and clear the busy mark before notifying the caller.
            CalcRodUsb.getInstance().markBusy("batch_register");
            CalcRodUsb.getInstance().batchRegister(finalZipFile, new CalcRodUsb.AiCallback() {
                @Override
                public void error(String errMsg) {
                    if (finalZipFile.exists()) {
                        finalZipFile.delete();
                    }
                    AppLog.logDebug("xyz---->批量注册图片计算棒 失败");
                    CalcRodUsb.getInstance().clearBusy();
                    callback.error(errMsg);
                }

                @Override
                public void onSuccess(AiRespondData confirmResult) {
                    AppLog.logDebug("xyz---->批量注册图片计算棒 成功");
                    if (finalZipFile.exists()) {
                        finalZipFile.delete();
                    }
                    CalcRodUsb.getInstance().clearBusy();
                    callback.success();
                }
            });
        } else {
            callback.error("压缩异常");
        }
    }

    /**
     * The constant is on the left of equals, so an unset (null) mode returns false.
     */
    public static boolean isRecognitionModeRods1() {
        return recognitionModeRods1.equals(AppSettings.recognitionMode);
    }

    public static boolean isRecognitionModeRods2() {
        return recognitionModeRods2.equals(AppSettings.recognitionMode);
    }

    /**
     * True for the three rods modes: fresh, 2 and 1; false while the mode is unset.
     */
    public static boolean isRodsModeFamily() {
        return (recognitionModeRodsFresh.equals(AppSettings.recognitionMode) || recognitionModeRods2
                .equals(AppSettings.recognitionMode)
                || recognitionModeRods1.equals(AppSettings.recognitionMode));
    }

    public static boolean isRecognitionEnabled() {
        // Null is checked first because the comparisons below call equals on the mode itself;
        // quick collect, natural collect, close and any unknown string count as disabled.
        if (AppSettings.recognitionMode == null) {
            return false;
        }
        // 计算棒、Tflite、安卓本地、电脑模式
        return AppSettings.recognitionMode.equals(recognitionModeRods1)
                || AppSettings.recognitionMode.equals(recognitionModeRods2)
                || AppSettings.recognitionMode.equals(recognitionModeRodsFresh)
                || AppSettings.recognitionMode.equals(recognitionModeTflite)
                || AppSettings.recognitionMode.equals(recognitionModeLocalAndroid)
                || AppSettings.recognitionMode.equals(recognitionModeLocalHost);
    }
}
