package cn.valririo.www.service;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.http.CloudTestSupport;
import stubs.cloud.CloudServer;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.service.login.SyncHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5: the service starts the cloud workers only once an account is signed in. */
@RunWith(RobolectricTestRunner.class)
public class SystemServiceTest {
    private CloudServer cloud;
    private ServiceController<SystemService> controller;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        CloudTestSupport.localSignIn(cloud);
        AppSettings.syncPollEnabled = true;
        TokenStore.savePostBackKey(null);
        Map<String, Object> init = new HashMap<>();
        init.put("maxSizeOfQuerySyncByEntityKeys", 20);
        init.put("postBackKey", "pb-1");
        cloud.on("pos/v1/sync/getSyncPollInitData", call -> CloudServer.ok(init));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        AppSettings.syncPollEnabled = false;
        cloud.stop();
    }

    @Test
    public void workersStartAfterSignInAndStopWithTheService() throws Exception {
        AppStatic.valririoAccount = null;
        controller = Robolectric.buildService(SystemService.class).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 300;
        CloudTestSupport.await("a quiet start", 1000, () -> System.currentTimeMillis() > end);
        assertTrue(cloud.calls.isEmpty());
        assertFalse(SyncHelper.getInstance().isPolling());

        CloudTestSupport.localSignIn(cloud);
        controller.startCommand(0, 2);
        CloudTestSupport.await("sync polling", 10000, () -> SyncHelper.getInstance().isPolling());
        controller.startCommand(0, 3);
        assertEquals(1, cloud.callsTo("pos/v1/sync/getSyncPollInitData").size());

        controller.destroy();
        controller = null;
        assertFalse(SyncHelper.getInstance().isPolling());
    }
}
