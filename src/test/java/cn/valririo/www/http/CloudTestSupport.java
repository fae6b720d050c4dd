/*
 * Helpers that put the Robolectric-run program into a signed-in state against a CloudServer and
 * then wait for asynchronous replies. localSignIn comes first in a test. It points ApiConfig at
 * the server, stores a token-bearing account in AppStatic.valririoAccount and the account name in
 * ApiConfig.sharedCache, and opens the database. await then drives the main looper until a test
 * condition turns true.
 */
package cn.valririo.www.http;

import android.os.Looper;

import java.util.concurrent.Callable;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import stubs.cloud.CloudServer;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The Robolectric side of the tests that run against the cloud stand-in (stubs.cloud.CloudServer). */
public final class CloudTestSupport {

    private CloudTestSupport() {
    }

    /**
     * The program's state after a sign-in against the cloud: every service at its base URL, the
     * signed-in account holding the current tokens, the database open with its tables.
     */
    public static ValririoAccount localSignIn(CloudServer cloud) {
        // Set before anything sends a request, so every call built afterwards goes to this server.
        ApiConfig.setBaseUrl(cloud.url());
        ValririoAccount a = new ValririoAccount(cloud.account, cloud.password, true);
        ValririoTocken t = new ValririoTocken();
        t.setAccessToken(cloud.accessToken);
        t.setRefreshToken(cloud.refreshToken);
        a.setValririoTocken(t);
        a.setUserId(cloud.userId);
        AppStatic.valririoAccount = a;
        ApiConfig.sharedCache.put("account", cloud.account);
        openDatabase();
        return a;
    }

    public static void openDatabase() {
        DatabaseHelper.openDatabase(RuntimeEnvironment.getApplication());
        DatabaseHelper.upgradeDatabase();
    }

    /**
     * Idles the main looper (Volley delivers there) until the condition holds; fails after
     * timeoutMs.
     */
    public static void await(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // Checked only after the condition, so a result that arrives on the final pass still
            // counts.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // A short sleep lets background request threads make progress before the looper is
            // idled again.
            Thread.sleep(10);
        }
    }
}
