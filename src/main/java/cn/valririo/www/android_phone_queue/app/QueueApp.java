/*
 * Application that opens storage and loads settings and the in-memory caches in two guarded steps,
 * and also reports the device id. preInit must run before postInit, because the caches are read
 * from the database that preInit opens. Each step runs at most once, until exit clears both flags.
 * From onCreate on, the static app and instance fields point at the running object, so other code
 * reaches it without a Context. Both steps and exit synchronize on this object, so two callers at
 * once cannot run a step twice.
 */
package cn.valririo.www.android_phone_queue.app;

import android.annotation.SuppressLint;
import android.provider.Settings;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.TokenStore;

/**
 * The queue app's Application. Start-up runs in two steps: preInit (database and settings, before
 * the first screen shows) and postInit (the in-memory caches, once storage is usable).
 */
public class QueueApp extends ManagerApp {

    /** The running application (Java callers). */
    public static QueueApp app;
    /** The running application (Kotlin callers). */
    public static QueueApp instance;

    /**
     * Guard flags for the two start-up steps; only exit resets them.
     */
    private boolean preInitDone;
    private boolean postInitDone;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics hold the same object, set when Android creates the application.
        app = this;
        instance = this;
    }

    /** Opens the database and loads the settings; later calls do nothing until exit. */
    public synchronized void preInit() {
        if (preInitDone) {
            return;
        }
        // The flag is set before the work, so a step that throws part way is not repeated by a
        // later call; only exit re-arms it.
        preInitDone = true;
        DatabaseHelper.openDatabase(this);
        // The settings read the signed-in user (AppStatic.sdkUser); the launcher loads the saved
        // session only after this step.
        TokenStore.load();
        try {
            AppSettings.loadSettings();
        } catch (RuntimeException e) {
            // A fresh install has no signed-in user yet; settings load again after sign-in.
            AppLog.log("loadSettings failed: " + e);
        }
    }

    /** Loads the in-memory caches from the database; later calls do nothing until exit. */
    public synchronized void postInit() {
        if (postInitDone) {
            return;
        }
        postInitDone = true;
        try {
            AppStatic.reloadRamData(false);
        } catch (RuntimeException e) {
            AppLog.log("reloadRamData failed: " + e);
        }
    }

    /** Forgets the start-up, so the next start loads database, settings and caches again. */
    public synchronized void exit() {
        // Only the flags change: the open database and the loaded caches stay until the next
        // preInit and postInit load them again.
        preInitDone = false;
        postInitDone = false;
    }

    /**
     * This device's id (Android ID), sent with the data dispatch. Not named getDeviceId, which
     * Context already declares (the virtual device id, an int).
     */
    @SuppressLint("HardwareIds")
    public String getDeviceUid() {
        // Read from the secure settings on every call; nothing is cached.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
