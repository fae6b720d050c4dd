/*
 * Serves as the process's Application, storing itself in a static field in onCreate so that static
 * accessors can return it from anywhere. It lazily builds one Volley queue and an image loader on
 * that queue. The sign-in flows call initUserData or onLogin: these fetch the user asynchronously,
 * load settings and in-memory data, then run a callback. shutdown stops the registered services,
 * the queue and the database, then kills the process. Every static getter returns null until
 * onCreate has run.
 */
package cn.valririo.www.app;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.LruCache;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.clj.fastble.BleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiJsonRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkUser;

/**
 * The Application base of the app (the queue app's QueueApp extends it): the process-wide
 * Context, the main-thread handler, the Volley request queue and image loader, the services the
 * app started, and start/stop of the signed-in session.
 */
public class ManagerApp extends Application {
    private static ManagerApp instance;

    /** Screen density of the device as measured at start, before any override. */
    public static int originalDpi;
    /** Screen width over height, measured at start (e.g. 1920x1080 gives 1.78). */
    public static float screenRatio;
    /** This build's device-maker settings. */
    public static OemConfig oemConfig = new OemConfig();
    /** Bluetooth LE access for the BLE printers; given the app context at start. */
    public static BleManager bleManager = BleManager.getInstance();

    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;
    private static final List<Service> services = new ArrayList<>();

    /**
     * Bound to the main looper whichever thread runs the initializer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first in onCreate: every static accessor below returns this field.
        instance = this;
        bleManager.init(this);
    }

    // ---------------------------------------------------------------- the Context

    public static ManagerApp getInstance() {
        return instance;
    }

    /**
     * getManagerApp, getApp, getContext and getAppContext all return the same field as
     * getInstance, and so are equally null before onCreate.
     */
    public static ManagerApp getManagerApp() {
        return instance;
    }

    public static ManagerApp getApp() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /** Handler on the main thread. */
    public Handler getHandler() {
        return handler;
    }

    /** Shows a short toast; may be called from any thread. */
    public void showToast(final String message) {
        // Toast needs a thread with a Looper, so the toast is posted to the main-thread handler,
        // which lets background threads call this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ManagerApp.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(int messageId) {
        showToast(getString(messageId));
    }

    /** The launcher found every permission the app asks for granted. */
    public void onPermissionsGranted() {
        AppLog.log("permissions granted");
    }

    // ---------------------------------------------------------------- network

    public static synchronized RequestQueue getRequestQueue() {
        // The class lock makes two first callers share one queue instead of each creating one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(instance);
        }
        return requestQueue;
    }

    /** Image loader on the request queue, with an in-memory cache of an eighth of the heap. */
    public static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // maxMemory is the heap limit in bytes; a 256 MB limit gives a 32 MB cache.
            final int cacheBytes = (int) (Runtime.getRuntime().maxMemory() / 8);
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheBytes) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Entries are weighed by their byte count, so the LRU limit above counts
                    // bytes, not bitmaps.
                    return value.getByteCount();
                }
            };
            // Volley's ImageLoader checks this cache before a request and stores each decoded
            // bitmap into it.
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    // ---------------------------------------------------------------- services

    /** Remembers a running service of the app, so shutdown stops it. */
    public static void registerService(Service service) {
        // Guarded by the list's own lock, the same one shutdown takes. A service registered twice
        // is kept once, so shutdown calls stopSelf on it once.
        synchronized (services) {
            if (!services.contains(service)) {
                services.add(service);
            }
        }
    }

    public void startSystemService() {
        startService(new Intent(this, SystemService.class));
    }

    /**
     * The running SystemService is stopped before a new start is requested, rather than being sent
     * another start.
     */
    public void restartService() {
        stopService(new Intent(this, SystemService.class));
        startSystemService();
    }

    // ---------------------------------------------------------------- session

    /** Loads the signed-in user's settings and in-memory data. */
    public static void initUserData() {
        // Settings load before the in-memory data is reloaded.
        AppSettings.loadSettings();
        AppStatic.reloadRamData(true);
    }

    /**
     * After the phone sign-in: fetches the shop user (auth/user/get/info/, as the cashier sign-in
     * does; without an answer the saved one stands), which the settings read, then runs
     * {@link #initUserData()} and {@code then} on the main thread.
     */
    public static void initUserData(Runnable then) {
        fetchUserThenInit(then, false);
    }

    /**
     * After the TV sign-in: the same as {@link #initUserData(Runnable)}, except that a failure of
     * the settings or caches only logs, and the queue board opens either way.
     */
    public static void onLogin(Runnable then) {
        fetchUserThenInit(then, true);
    }

    private static void fetchUserThenInit(final Runnable then, final boolean logFailure) {
        // The parameters are a copy of ApiConfig.sharedCache, so later changes to the shared map
        // do not reach this request.
        ApiJsonRequest<Object> request = new ApiJsonRequest<>(ApiConfig.buildApiUrl("auth/user/get/info/"),
                new HashMap<>(ApiConfig.sharedCache), null, "ManagerApp-getUser");
        request.setSuccessListener(new Response.Listener<ApiRespondData<Object>>() {
            @Override
            public void onResponse(ApiRespondData<Object> data) {
                if (data.isSuccess()) {
                    // A good answer is parsed into SdkUser and saved, which is what
                    // TokenStore.getSdkUser() returns when a later fetch fails.
                    AppStatic.sdkUser = GsonUtil.getGson().fromJson(data.getRaw(), SdkUser.class);
                    TokenStore.saveUser(AppStatic.sdkUser);
                } else {
                    AppStatic.sdkUser = TokenStore.getSdkUser();
                }
                try {
                    initUserData();
                } catch (RuntimeException e) {
                    // With logFailure false (initUserData(Runnable)) the exception is rethrown,
                    // leaves the listener and then never runs. With true (onLogin) it is logged
                    // and then still runs.
                    if (!logFailure) {
                        throw e;
                    }
                    AppLog.log("initUserData failed: " + e);
                }
                then.run();
            }
        });
        getRequestQueue().add(request);
    }

    /** Forgets the signed-in account (saved and in memory). */
    public static void clearAccountCache() {
        TokenStore.reset();
        AppStatic.valririoAccount = null;
        AppStatic.sdkUser = null;
    }

    /** Stops the app's services, closes the database and ends the process. */
    public static void shutdown() {
        // AppSettings' services stop first, then each registered service; the list is emptied
        // while its lock is held.
        AppSettings.stopAllServices();
        synchronized (services) {
            for (Service service : services) {
                service.stopSelf();
            }
            services.clear();
        }
        // Still null when nothing ever asked for the queue.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        // The database is closed before the process is killed.
        DatabaseHelper.closeDatabase();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public static void exitApp() {
        shutdown();
    }
}
