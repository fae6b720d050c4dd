/*
 * Static helpers that read resources through the application instance, so they work without a
 * screen's Context and use the application's configuration.
 */
package cn.valririo.www.android_phone_queue.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.valririo.www.app.ManagerApp;

/** Sizes, colours and small view helpers resolved against the application's resources. */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** A dimension resource in whole pixels. */
    public static int getDimen(int dimenRes) {
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 for a non-zero size.
        return ManagerApp.getInstance().getResources().getDimensionPixelSize(dimenRes);
    }

    /** Density-independent pixels to pixels, e.g. 20 dp at density 2 gives 40 px. */
    public static float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                ManagerApp.getInstance().getResources().getDisplayMetrics());
    }

    public static int getColor(int colorRes) {
        // With a null theme, the colour is resolved without theme attributes.
        return ManagerApp.getInstance().getResources().getColor(colorRes, null);
    }

    /** Adds the footer view to the list with the given height in dp; selectable as given. */
    public static void addFooterView(ListView listView, int heightDp, View footerView, boolean selectable) {
        footerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (int) dp2px(heightDp)));
        // The null data object means the footer carries no item data.
        listView.addFooterView(footerView, null, selectable);
    }

    /** Whether an app with this package name is installed. */
    public static boolean checkApkExist(Context context, String packageName) {
        // Null or empty names return false without asking the package manager.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
