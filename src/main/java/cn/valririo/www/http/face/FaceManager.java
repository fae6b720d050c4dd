/*
 * Finds which face groups this device should use and caches their ids in static state.
 * checkAndSync runs on a background executor. It stops on non-emulator x86 devices and loads the
 * face config from the stored typeNumber 1001 API config. It then either hands off to
 * FaceDbUpdateState or loads share-user prefixes and starts group fetching. The fetch keeps only
 * ids whose text starts with one of those prefixes, or with the current user id when there are
 * none, and appends them to groupIds: platform 1 pages through results 1000 at a time, while other
 * platforms fetch once through FaceGroupFetcher. fetchGroupPage dereferences faceConfig, so
 * loadFaceConfig must have set it first.
 */
package cn.valririo.www.http.face;

import android.os.Build;

import cn.garravan.valririo.sync.entity.FaceConfigModel;
import cn.garravan.valririo.sync.entity.SyncApiConfig;
import cn.valririo.www.ai.sync.AiImageSync;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.ApiConfigTable;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.faceapi.FaceQueryResponse;
import cn.valririo.www.http.faceapi.FaceGroupApi;
import cn.valririo.www.http.request.ApiCallback;
import cn.valririo.www.http.request.RequestHelper;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.json.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 人脸管理入口
 */

public class FaceManager {
    /**
     * Numeric prefixes from the share-user reply. When ListUtils.isNotEmpty is false for it, the
     * group filter falls back to the current user id. A failed load leaves the previous value in
     * place.
     */
    private static List<Integer> groupPrefixes;
    /**
     * Start index of the next platform 1 page; startFetchGroups resets it to 0 and each page
     * advances it by 1000.
     */
    private static int offset;

    /**
     * Replaced by the config's default threshold whenever loadFaceConfig parses a non-null config.
     */
    public static float faceThreshold = 90;
    public static int maxRetry = 3;
    public static double minScore = 0.2;
    public static int batchSize = 8;


    /**
     * Accepted group ids; startFetchGroups replaces it with a new empty list, and pages append to
     * it from executor threads.
     */
    public static List<String> groupIds;
    /**
     * Parsed from the first stored API config of type 1001. It keeps its last value when no row or
     * no usable customJson is found.
     */
    public static FaceConfigModel faceConfig;

    /** The face being served; AppSettings clears it with the records on reset. */
    public static String current;
    public static List<String> records = new ArrayList<>();
    /** Follows the network mode (AppSettings.applyNetworkMode): 0, 3 or 5. */
    public static int serverMode;

    /**
     * Work runs on the shared executor, so the caller returns at once. Example: an open config
     * with platform 3 and AiImageSync.isRodsModeFamily() false goes to FaceDbUpdateState; any
     * other loaded config goes to loadShareUserIds.
     */
    public static void checkAndSync() {

        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // On a non-emulator x86 device face sync is skipped entirely, and the
                // cpu_not_support toast is posted only if a typeNumber 1001 config row exists.
                if (Build.CPU_ABI.contains("x86") && !DeviceUtil.isEmulator()) {
                    List<SyncApiConfig> apiConfigs = ApiConfigTable.getInstance().queryConfigs("typeNumber=?", new String[]{"1001"});
                    if (ListUtils.isNotEmpty(apiConfigs)) {
                        ToastEvent toastEvent = new ToastEvent();
                        toastEvent.setErrorMsg(ManagerApp.getContext().getString(R.string.cpu_not_support));
                        BusProvider.getInstance().post(toastEvent);
                    }
                    return;
                }

                // 获取配置
                loadFaceConfig();
                if (faceConfig == null) {
                    return;
                }

                if (isExternalFaceEnabled()) {
                    FaceDbUpdateState.updateFaceDb();
                } else {

                    // 获取商家信息
                    loadShareUserIds();
                }
            }
        });
    }


    /**
     * 加载关联的组织id
     */
    public static void loadShareUserIds() {
        // The body is a shallow copy of ApiConfig.sharedCache, so the request never holds the
        // shared map itself.
        String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/customer/queryCustomerShareUserIds");
        HashMap tag = new HashMap<>(ApiConfig.sharedCache);
        RequestHelper.enqueue(url, ManagerApp.getContext(), tag, null, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                // Only a successful reply updates groupPrefixes and starts fetching; a reply with
                // isSuccess false ends the chain with no group fetch.
                if (respondData.isSuccess()) {
                    String raw = respondData.getRaw();
                    AppLog.trace("wpt----->" + raw);
                    // Each value of the reply's data list becomes a prefix. For example, [12, 34]
                    // later keeps ids such as 12001 and 3400 and drops 5600.
                    groupPrefixes = JsonParser.parseListField(raw, "data", Integer.class);

                    startFetchGroups();
                }
            }

            @Override
            public void error(ApiRespondData respondData) {
                AppLog.trace("wpt----->" + respondData.getRaw());

                // On failure groups are still fetched, filtered by whatever prefixes an earlier
                // load left, or else by user id.
                startFetchGroups();
            }
        });
    }

    /**
     * Must run before fetchGroupPage so the offset and list start fresh; calling it again discards
     * ids already collected.
     */
    public static void startFetchGroups() {
        offset = 0;
        groupIds = new ArrayList<>();
        fetchGroupPage();
    }

    public static void fetchGroupPage() {
        // Platform 1 is paged by offset; any other platform value uses a single FaceGroupFetcher
        // call with no paging.
        if (faceConfig.getFacePlatform() == 1) {
            FaceGroupApi.queryGroupPage(offset, faceConfig, new ApiCallback() {

                @Override
                public void success(ApiRespondData respond) {
                    final FaceQueryResponse response = JsonParser.parseObjectField(respond.getRaw(), "Response", FaceQueryResponse.class);
                    // An unparsable reply or a page with no items ends paging, leaving groupIds
                    // with earlier pages only.
                    if (response == null || !ListUtils.isNotEmpty(response.items)) {
                        return;
                    }

                    ExecutorHolder.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            final List<String> tempGroupIds = new ArrayList<>();
                            // The break adds an id once even when several prefixes match. Matching
                            // is plain string prefix, so prefix 1 also keeps 12001.
                            if (ListUtils.isNotEmpty(groupPrefixes)) {
                                for (FaceQueryResponse.FaceGroupItem item : response.items) {
                                    for (Integer p : groupPrefixes) {
                                        if (item.groupId.startsWith("" + p.intValue())) {
                                            AppLog.trace("wpt---->group_id=" + item.groupId);
                                            tempGroupIds.add(item.groupId);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // Without share prefixes, only ids starting with the decimal text
                                // of the current user id are kept.
                                final String prefix = "" + AppStatic.userOption.getUserId();
                                for (FaceQueryResponse.FaceGroupItem item : response.items) {
                                    if (item.groupId.startsWith(prefix)) {
                                        AppLog.trace("wpt---->group_id=" + item.groupId);
                                        tempGroupIds.add(item.groupId);
                                    }
                                }
                            }
                            groupIds.addAll(tempGroupIds);

                            // Example: total 2500 requests offsets 0, 1000 and 2000; after the
                            // third page offset is 3000, which is not below 2500, so paging stops.
                            // A null total stops after the first page.
                            offset += 1000;
                            if (response.total != null && response.total > offset) {
                                // The next page is requested from this executor thread, so pages
                                // follow one another and each appends to groupIds.
                                fetchGroupPage();
                            }
                        }
                    });
                }

                // A failed page request ends paging; ids from earlier pages stay.
                @Override
                public void error(ApiRespondData respondData) {

                }
            });
        } else {
            FaceGroupFetcher.fetch(new ApiCallback() {
                @Override
                public void success(ApiRespondData respondData) {
                    if (respondData.isSuccess()) {
                        // The result is cast to FaceGroups.GroupResult, so the fetcher must
                        // deliver that type.
                        final List<String> fetched = ((FaceGroups.GroupResult) respondData.getResult()).getGroupIds();
                        if (ListUtils.isNotEmpty(fetched)) {
                            ExecutorHolder.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<String> tempGroupIds = new ArrayList<>();
                                    // Same prefix-or-user-id filter as the paged branch, applied
                                    // once to the whole fetched list.
                                    if (ListUtils.isNotEmpty(groupPrefixes)) {
                                        for (String id : fetched) {
                                            for (Integer p : groupPrefixes) {
                                                if (id.startsWith("" + p.intValue())) {
                                                    AppLog.trace("wpt---->group_id=" + id);
                                                    tempGroupIds.add(id);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        String userId = "" + AppStatic.userOption.getUserId();
                                        for (String id : fetched) {
                                            if (id.startsWith(userId)) {
                                                AppLog.trace("wpt---->group_id=" + id);
                                                tempGroupIds.add(id);
                                            }
                                        }
                                    }

                                    groupIds.addAll(tempGroupIds);
                                }
                            });
                        }
                    }
                }

                @Override
                public void error(ApiRespondData respondData) {

                }
            });
        }
    }

    public static void loadFaceConfig() {
        // Only the first row matching typeNumber 1001 is used; its customJson holds the face
        // config as JSON.
        List<SyncApiConfig> apiConfigs = ApiConfigTable.getInstance().queryConfigs("typeNumber=?", new String[]{"1001"});
        if (ListUtils.isNotEmpty(apiConfigs)) {
            String customJson = apiConfigs.get(0).getCustomJson();

            if (TextUtil.isUsable(customJson)) {

                // A Gson result of null sets faceConfig to null, overwriting any earlier config,
                // and leaves faceThreshold unchanged.
                faceConfig = GsonUtil.getGson().fromJson(customJson, FaceConfigModel.class);

                if (faceConfig != null) {
                    faceThreshold = faceConfig.getDefaultThreshold();
                    AppLog.trace("wpt---->IsOpen= " + faceConfig.getIsOpen() + "FacePlatform= " + faceConfig.getFacePlatform());
                }

            }
        }
    }

    /**
     * True only when face is open, the platform is 3 and AiImageSync.isRodsModeFamily() is false.
     * It selects the FaceDbUpdateState path in checkAndSync.
     */
    public static boolean isExternalFaceEnabled() {

        return isFaceEnabled() && faceConfig.getFacePlatform() == 3 && !AiImageSync.isRodsModeFamily();

    }

    /**
     * False until a config is loaded, and for any IsOpen value other than 1.
     */
    public static boolean isFaceEnabled() {
        return faceConfig != null && faceConfig.getIsOpen() == 1;
    }
}
