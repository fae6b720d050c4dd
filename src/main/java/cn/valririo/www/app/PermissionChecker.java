/*
 * Reports whether any of the given runtime permissions is missing, asking the Application context
 * and stopping at the first one not granted.
 */
package cn.valririo.www.app;

import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permission checks.
 */
public class PermissionChecker {
    /** True when any of the permissions is not granted (always false before Android 6). */
    public static boolean lacksPermissions(String... permissions) {
        // Before API 23 permissions are granted at install, and Context.checkSelfPermission does
        // not exist there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // With no permissions passed the loop does nothing and the answer is false.
        for (String permission : permissions) {
            if (ManagerApp.getInstance().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
