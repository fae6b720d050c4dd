/*
 * Base screen that ties each Activity's lifecycle to the event bus, a static list of live screens
 * and three overridable hooks. onCreate adds the screen to activityList, then either restarts the
 * app (when restored without process state) or registers on the bus. onPostCreate then calls
 * reloadAllData once; onResume calls checkSyncOnResume and retries onConfirmPressed until it
 * reports true. onDestroy undoes the bus registration, the dialog and the list entry. The loading
 * dialog and toasts are posted to the UI thread, so any thread may call them.
 */
package cn.valririo.www.android_phone_queue.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.android_phone_queue.view.dialog.LoadingFragment;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;

/**
 * Base of every screen: bus registration, request tags, a loading dialog, toasts and the hooks
 * reloadAllData, checkSyncOnResume and onConfirmPressed.
 */
public class BaseActivity extends Activity {

    /** Every live screen, in creation order; a screen leaves the list in onDestroy. */
    public static final List<BaseActivity> activityList = new CopyOnWriteArrayList<>();

    /** Set once a screen was created without saved state in this process. */
    private static boolean processStarted;

    /** Prefix of this screen's request tags; each request appends its own suffix. */
    protected String tag;

    /** Tags of the requests this screen sent; bus responses with other tags are ignored. */
    protected final Set<String> requestTags = new HashSet<>();

    /**
     * True when the process was restarted under a restored screen: the app starts again from its
     * launcher and this screen finishes, so subclasses return from onCreate at once.
     */
    protected boolean skipCreate;

    /** True between onResume and onPause. */
    protected boolean isActive;

    /** Set once onConfirmPressed has reported the first set-up as done. */
    protected boolean isInitialized;

    /** This screen, for listeners and inner classes. */
    protected BaseActivity context;

    /**
     * The one loading dialog on show, or null; read and written only inside UI-thread runnables.
     */
    private LoadingFragment loadingFragment;
    /**
     * True only after a successful register, so unregister never runs for a screen the bus does
     * not know.
     */
    private boolean busRegistered;

    public BaseActivity() {
        context = this;
        // Class name plus identity hash in hex keeps apart the tags of two instances of the same
        // screen: a MainActivity whose identity hash is 255 gets "MainActivity-ff-".
        tag = getClass().getSimpleName() + "-" + Integer.toHexString(System.identityHashCode(this)) + "-";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before the restore check, so even a screen that restarts the app stays listed
        // until its onDestroy removes it.
        activityList.add(this);
        // processStarted is static, so only restored screens created before any normal start in
        // this process take this branch; a screen recreated later with saved state, such as after
        // rotation, goes on as usual.
        if (savedInstanceState != null && !processStarted) {
            // The process died while this screen was in the background and Android restored it
            // alone; the app's start-up never ran, so it restarts from the launcher.
            skipCreate = true;
            AppLog.log("restored without app state, restarting: " + getClass().getSimpleName());
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // getLaunchIntentForPackage gives null when the package has no launcher entry; the
            // screen still finishes.
            if (launch != null) {
                // CLEAR_TASK drops the restored back stack, so the launcher starts alone and the
                // app's start-up runs again.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launch);
            }
            finish();
            return;
        }
        processStarted = true;
        // Registered only on the normal path, so a restarting screen never receives bus events and
        // its later unregisterBus does nothing.
        registerBus();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate has built its views, so reloadAllData
        // can fill them; a restarting or already-finishing screen loads nothing.
        if (!skipCreate && !isFinishing()) {
            reloadAllData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Runs on every resume, before the initialization hook and whatever it returns.
        checkSyncOnResume();
        // Short-circuit: once isInitialized is true, onConfirmPressed is not called again for this
        // screen.
        if (!isInitialized && onConfirmPressed()) {
            isInitialized = true;
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super, so canClick is already false while the pause runs.
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops bus responses from reaching a screen that is tearing down;
        // hideLoading runs at once here because onDestroy is on the UI thread.
        unregisterBus();
        hideLoading();
        activityList.remove(this);
        super.onDestroy();
    }

    /**
     * Loads the screen's data; called once after onCreate (in onPostCreate). Returns true when the
     * screen started a load.
     */
    public boolean reloadAllData() {
        return false;
    }

    /**
     * Called in every onResume; a screen checks here for a pending data sync.
     */
    public boolean checkSyncOnResume() {
        return false;
    }

    /**
     * Called in onResume until it returns true, which marks the screen as initialized.
     */
    public boolean onConfirmPressed() {
        return false;
    }

    /** Wires the title bar's back area, when the layout has one, to close the screen. */
    protected void initBaseView() {
        View back = findViewById(R.id.ll_back);
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /** Registers this screen on the event bus; a second call does nothing. */
    public void registerBus() {
        // Because the flag is set only after register succeeds, a failed attempt is tried again on
        // the next call.
        if (busRegistered) {
            return;
        }
        try {
            BusProvider.getInstance().register(this);
            busRegistered = true;
        } catch (IllegalArgumentException e) {
            AppLog.log("bus register: " + e.getMessage());
        }
    }

    /** Unregisters this screen from the event bus; does nothing when not registered. */
    public void unregisterBus() {
        if (!busRegistered) {
            return;
        }
        // Cleared before the call, so a failing unregister is logged and not retried.
        busRegistered = false;
        try {
            BusProvider.getInstance().unregister(this);
        } catch (IllegalArgumentException e) {
            AppLog.log("bus unregister: " + e.getMessage());
        }
    }

    /** Remembers a request tag so this screen handles the response carrying it. */
    public void addRequestTag(String requestTag) {
        // A set: adding the same tag twice keeps one entry.
        requestTags.add(requestTag);
    }

    /** Drops the request tags and the loading dialog. */
    protected void releaseResources() {
        // After this, responses to requests already sent no longer match any tag.
        requestTags.clear();
        hideLoading();
    }

    public void showLoading() {
        showLoading(null);
    }

    /** Shows the loading dialog with a message (null: the default one), replacing one shown. */
    public void showLoading(final String message) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so worker
        // threads may call this; a closing screen shows nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // The previous dialog is dismissed first, so at most one is held: showLoading("a")
                // then showLoading("b") leaves only "b".
                if (loadingFragment != null) {
                    loadingFragment.dismissAllowingStateLoss();
                }
                // A null or empty message picks the no-argument factory.
                loadingFragment = TextUtils.isEmpty(message)
                        ? LoadingFragment.newInstance() : LoadingFragment.newInstance(message);
                loadingFragment.show(BaseActivity.this);
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes repeated hides harmless.
                if (loadingFragment != null) {
                    loadingFragment.dismissAllowingStateLoss();
                    loadingFragment = null;
                }
            }
        });
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(final String message) {
        // Null or empty messages show nothing rather than a blank toast.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Shows why a request failed: the server's message, else the network error. */
    public void showHttpError(ApiRespondData<?> data) {
        if (data == null) {
            return;
        }
        // Falls back in three steps. With no combined error and a message of "timeout", "timeout"
        // is shown; with both empty, the http_error_sync string is shown.
        String message = data.getAllErrorMessage();
        if (TextUtils.isEmpty(message)) {
            message = data.getMessage();
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.http_error_sync);
        }
        showToast(message);
    }

    /**
     * False while the screen is not in front or is closing. Not a time debounce: the demo sign-in
     * clicks the login button from inside the experience click, and the ButterKnife click listeners
     * already drop a double tap.
     */
    public boolean canClick() {
        // Checked when the click arrives, so a click that lands after onPause is dropped.
        return isActive && !isFinishing();
    }
}
