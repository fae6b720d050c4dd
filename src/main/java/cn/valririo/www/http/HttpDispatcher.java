/*
 * Fetches entity tables one class at a time. For each class it builds a select-all sync
 * definition, sends it as a SignedJsonRequest carrying the account's access token, blocks up to 45
 * s on a RequestFuture, and persists the returned rows inside one transaction. dispatch and
 * enqueue only copy their inputs and hand the work to the shared executor. syncData and the
 * private run do the loop on the calling thread, so they block that thread. The first failing
 * class ends the whole run with -1, and classes stored before it stay stored.
 */
package cn.valririo.www.http;

import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult;
import cn.garravan.valririo.sync.SyncDSL;
import cn.garravan.valririo.sync.SyncService;
import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.query.Field;
import cn.garravan.valririo.sync.query.SelectResult;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.http.vo.SyncData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.service.login.SyncEngineSetup;

import com.android.volley.toolbox.RequestFuture;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Downloads whole entity tables from the cloud (pos/v1/sync/sync, one select definition per
 * entity class) into the local tables mapped by {@link SyncEngineSetup}.
 * <p>
 * Progress goes out on the bus as {@link ProgressEvent}: 20..99 while tables arrive, 100 when all
 * are stored, -1 when a request fails (the download stops there).
 * <ul>
 * <li>{@link #dispatch} — the first full download after login: every synced entity class.</li>
 * <li>{@link #syncData} — the given classes, on the calling thread; {@link #enqueue} — the same on
 * the shared executor.</li>
 * </ul>
 */
public class HttpDispatcher {

    public static final String SYNC_DEFINITION_VERSION = "android_pos_58";
    /**
     * Wait per entity class for its reply; exceeding it fails that class and stops the run.
     */
    private static final int TIMEOUT_SECONDS = 45;

    /**
     * Static methods only; no instances are made.
     */
    private HttpDispatcher() {
    }

    public static String getDispatchUrl() {
        // Reads apiV2Url at call time, so a regional domain applied before the call is used.
        return ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/sync/sync");
    }

    /**
     * First full download after login, in the background.
     *
     * @param onlyRegistered false downloads every synced entity class; true only the classes
     *                       registered in DatabaseHelper.entityClasses
     * @param deviceUid      sent as "deviceUid" when not null
     */
    public static void dispatch(final ValririoAccount account, final String url, final boolean onlyRegistered, final String deviceUid) {
        // The registered list is copied at call time, so later changes to
        // DatabaseHelper.entityClasses do not affect this run.
        final List<Class<? extends Entity>> classes = onlyRegistered
                ? new ArrayList<>(DatabaseHelper.entityClasses)
                : SyncEngineSetup.getEntityClasses();
        // Returns at once. The outcome is reported only through the progress events, which
        // download always posts.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                download(account, url, classes, deviceUid);
            }
        });
    }

    public static void dispatch(ValririoAccount account, boolean onlyRegistered, String deviceUid) {
        dispatch(account, getDispatchUrl(), onlyRegistered, deviceUid);
    }

    /**
     * Downloads the given classes on the shared executor.
     */
    public static void enqueue(final ValririoAccount account, List<Class<? extends Entity>> entityClasses, final boolean notifyProgress, final String deviceUid) {
        // Copied before it reaches the executor, so the caller may reuse or clear its own list.
        final List<Class<? extends Entity>> classes = new ArrayList<>(entityClasses);
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                syncData(account, classes, notifyProgress, deviceUid);
            }
        });
    }

    /**
     * Downloads the given classes on the calling thread.
     *
     * @param notifyProgress true posts the ProgressEvents
     * @return true when every class was stored
     */
    public static boolean syncData(ValririoAccount account, List<Class<? extends Entity>> entityClasses, boolean notifyProgress, String deviceUid) {
        List<Class<? extends Entity>> classes = new ArrayList<>(entityClasses);
        // Always uses getDispatchUrl; only dispatch accepts another URL.
        return run(account, getDispatchUrl(), classes, deviceUid, notifyProgress);
    }

    private static void download(ValririoAccount account, String url, List<Class<? extends Entity>> classes, String deviceUid) {
        // Progress is on and the result is discarded, so background callers learn the outcome from
        // the 100 or -1 event.
        run(account, url, classes, deviceUid, true);
    }

    private static boolean run(ValririoAccount account, String url, List<Class<? extends Entity>> classes, String deviceUid, boolean notifyProgress) {
        // Called before the account check, so it runs even when the download is refused.
        SyncEngineSetup.init();
        if (account == null || account.getValririoTocken() == null) {
            AppLog.error("HttpDispatcher", "no signed-in account");
            if (notifyProgress) {
                postProgress(-1);
            }
            return false;
        }
        int total = classes.size();
        for (int i = 0; i < total; i++) {
            Class<? extends Entity> entityClass = classes.get(i);
            // Classes are sent one at a time in list order. The first failure stops the loop, and
            // classes already stored stay stored because each was committed on its own.
            if (!syncEntity(account, url, entityClass, deviceUid)) {
                if (notifyProgress) {
                    postProgress(-1);
                }
                return false;
            }
            if (notifyProgress) {
                // Maps step i+1 of total onto 20..99 with integer division; with 4 classes the
                // events are 39, 59, 79 and 99. The divisor is at least 1.
                postProgress(20 + (79 * (i + 1)) / Math.max(total, 1));
            }
        }
        if (notifyProgress) {
            // An empty class list reaches this point at once and reports 100 without sending any
            // request.
            postProgress(100);
        }
        return true;
    }

    /**
     * One select-all definition for one class, stored in one transaction.
     */
    private static boolean syncEntity(ValririoAccount account, String url, Class<? extends Entity> entityClass, String deviceUid) {
        // A select of every field of the class, that is, the whole table.
        SyncDefinition syncDefinition = SyncService.buildSyncDefinition(SYNC_DEFINITION_VERSION,
                SyncDSL.select(entityClass).field(Field.field("*")));
        // Starts from a copy of the shared parameters so that the keys added below never leak into
        // sharedCache; "account" overrides any shared value of the same name.
        Map<String, Object> body = new HashMap<>(ApiConfig.sharedCache);
        body.put("account", account.getAccount());
        body.put("syncDefinition", syncDefinition);
        if (deviceUid != null) {
            body.put("deviceUid", deviceUid);
        }

        RequestFuture<ApiRespondData<SyncData>> future = RequestFuture.newFuture();
        // Carries the given account's access token, which need not be the globally signed-in one.
        SignedJsonRequest<SyncData> request = new SignedJsonRequest<>(url, body, SyncData.class, future,
                account.getValririoTocken().getAccessToken());
        request.setTag("HttpDispatcher");
        ManagerApp.getRequestQueue().add(request);
        try {
            // Blocks this thread for up to TIMEOUT_SECONDS. A timeout, an interruption or a
            // request error surfaces as an exception and is caught below as a failure.
            ApiRespondData<SyncData> respond = future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (respond == null || !respond.isSuccess()) {
                AppLog.error("HttpDispatcher", entityClass.getSimpleName() + " failed: "
                        + (respond == null ? null : respond.getAllErrorMessage()));
                return false;
            }
            SyncData syncData = respond.getResult();
            if (syncData == null || syncData.getSyncDefinitionItemExecuteResults() == null) {
                // A successful reply with nothing to store counts as done.
                return true;
            }
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            // All execute results of one class are persisted while a single transaction is open on
            // the local database.
            db.beginTransaction();
            try {
                for (SyncDefinitionItemExecuteResult executeResult : syncData.getSyncDefinitionItemExecuteResults()) {
                    SelectResult selectResult = executeResult.getResult();
                    if (selectResult != null) {
                        SyncService.persistSelectResult(entityClass.getSimpleName(), selectResult);
                    }
                }
                // Marked successful only after every persist call has returned; an exception skips
                // this line, so endTransaction does not commit.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            // Any failure, including the timeout, is logged and reported as false, which stops the
            // run.
            AppLog.printException(e);
            return false;
        }
    }

    private static void postProgress(int progress) {
        ProgressEvent event = new ProgressEvent();
        event.setProgress(progress);
        BusProvider.getInstance().post(event);
    }
}
