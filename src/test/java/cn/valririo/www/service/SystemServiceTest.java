/*
 * Runs SystemService under Robolectric against a local CloudServer and follows its polling
 * workers. setUp signs in, turns on the sync and take-out polling preferences, saves a user,
 * restarts the app so it reloads those settings, clears the postBack key and answers the sync init
 * request. The test starts the service with no account and checks nothing reaches the cloud. It
 * then signs in again and sends another start command, after which sync polling begins and a
 * TakeOutPollingService start is recorded. That service is built from the recorded intent, and
 * destroying SystemService must end sync polling.
 */
package cn.valririo.www.service;

import android.content.Intent;
import android.os.Looper;

import cn.valririo.www.android_phone_queue.app.QueueApp;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.http.CloudTestSupport;
import stubs.cloud.CloudServer;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.prefs.PrefsUtil;
import cn.valririo.www.service.login.SyncHelper;
import cn.valririo.www.vo.SdkUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the service starts the cloud workers only once an account is signed in; with the sync
 * and take-out polling settings on, both poll the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemServiceTest {
    private CloudServer cloud;
    private ServiceController<SystemService> controller;
    private ServiceController<TakeOutPollingService> takeOut;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        CloudTestSupport.localSignIn(cloud);
        PrefsUtil.putBoolean("syncPollEnabled", true);
        PrefsUtil.putBoolean("takeOutEnabled", true);
        PrefsUtil.putBoolean("takeOutPollingEnabled", true);
        SdkUser user = new SdkUser(7L);
        user.setUserId(7);
        TokenStore.saveUser(user);
        // The program's start loads the saved settings.
        QueueApp.app.exit();
        QueueApp.app.preInit();
        TokenStore.savePostBackKey(null);
        Map<String, Object> init = new HashMap<>();
        init.put("maxSizeOfQuerySyncByEntityKeys", 20);
        init.put("postBackKey", "pb-1");
        // The init reply carries a batch size and a postBack key.
        cloud.on("pos/v1/sync/getSyncPollInitData", call -> CloudServer.ok(init));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        if (takeOut != null) {
            takeOut.destroy();
        }
        // These static flags were switched on through the saved preferences, so they are reset by
        // hand for the tests that follow.
        AppSettings.syncPollEnabled = false;
        AppSettings.takeOutEnabled = false;
        cloud.stop();
    }

    @Test
    public void workersStartAfterSignInAndStopWithTheService() throws Exception {
        // With no account, the first start command must leave the cloud untouched and sync polling
        // off.
        AppStatic.valririoAccount = null;
        controller = Robolectric.buildService(SystemService.class).create().startCommand(0, 1);
        // A fixed 300 ms quiet period: the await condition only turns true once this deadline
        // passes, giving the workers time to make any call they would.
        long end = System.currentTimeMillis() + 300;
        CloudTestSupport.await("a quiet start", 1000, () -> System.currentTimeMillis() > end);
        assertTrue(cloud.calls.isEmpty());
        assertFalse(SyncHelper.getInstance().isPolling());

        CloudTestSupport.localSignIn(cloud);
        controller.startCommand(0, 2);
        CloudTestSupport.await("sync polling", 10000, () -> SyncHelper.getInstance().isPolling());
        // A further start command after polling has begun must not repeat the init request, which
        // the count of one below checks.
        controller.startCommand(0, 3);
        assertEquals(1, cloud.callsTo("pos/v1/sync/getSyncPollInitData").size());
        // Robolectric records started services instead of running them, so the take-out service is
        // built by hand from the captured intent.
        Intent takeOutStart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TakeOutPollingService.class.getName(), takeOutStart.getComponent().getClassName());
        takeOut = Robolectric.buildService(TakeOutPollingService.class, takeOutStart).create().startCommand(0, 1);
        // The main looper is advanced 20 seconds so any delayed posts of the take-out service run
        // and its first poll is issued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        CloudTestSupport.await("take-out polling", 10000,
                () -> !cloud.callsTo("pos/v1/productOrder/queryUnCompleteOrdersIncludeCancelOrder").isEmpty());

        // controller is set to null so tearDown does not destroy the service a second time.
        controller.destroy();
        controller = null;
        assertFalse(SyncHelper.getInstance().isPolling());
    }
}
