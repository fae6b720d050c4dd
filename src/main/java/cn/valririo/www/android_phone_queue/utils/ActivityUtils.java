/*
 * Helpers that start the app's screens, all through launch, which adds FLAG_ACTIVITY_NEW_TASK
 * whenever the caller's Context is not an Activity. startActivity routes bare intents that carry a
 * URL extra to the web screen. The main-screen helpers pass a fixed orientation extra.
 * isSimpleMode reads the system UI mode through the application instance.
 */
package cn.valririo.www.android_phone_queue.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import cn.valririo.www.android_phone_queue.activity.MainActivity;
import cn.valririo.www.android_phone_queue.activity.WebViewActivity;
import cn.valririo.www.app.ManagerApp;

/** Starts the app's screens. */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Starts the intent's screen. An intent naming neither a screen nor an action but carrying
     * "args_url" opens that page in the web screen.
     */
    public static void startActivity(Context context, Intent intent) {
        // Example: new Intent() with only the ARGS_URL extra has no component and no action, so it
        // opens in WebViewActivity; the same intent with an action set is started as it is.
        if (intent.getComponent() == null && intent.getAction() == null && intent.hasExtra(WebViewActivity.ARGS_URL)) {
            startWebActivity(context, intent);
            return;
        }
        launch(context, intent);
    }

    /** Opens the intent's "args_url" (and optional int "args_font_type") in the web screen. */
    public static void startWebActivity(Context context, Intent intent) {
        // setClass replaces any component already on the intent; the extras stay as they are.
        intent.setClass(context, WebViewActivity.class);
        launch(context, intent);
    }

    public static void startMainActivity(Context context) {
        launch(context, new Intent(context, MainActivity.class));
    }

    /** The main screen, held in portrait. */
    public static void goPortraitScreen(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // The orientation constant travels as an int extra.
        intent.putExtra(MainActivity.EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        launch(context, intent);
    }

    /** The main screen, held in landscape. */
    public static void goLandscapeScreen(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        launch(context, intent);
    }

    /**
     * True on a television: driven by a remote, so there is no show-password toggle, and sign-in
     * syncs through the dispatch address.
     */
    public static boolean isSimpleMode() {
        UiModeManager uiModeManager = (UiModeManager) ManagerApp.getInstance().getSystemService(Context.UI_MODE_SERVICE);
        // A missing UiModeManager counts as not a television.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    private static void launch(Context context, Intent intent) {
        // Without NEW_TASK, starting a screen from an application or service context throws; an
        // Activity caller keeps its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
