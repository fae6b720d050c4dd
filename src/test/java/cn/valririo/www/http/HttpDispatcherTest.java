/*
 * Tests HttpDispatcher.dispatch, the first download after sign-in, against a CloudServer that
 * answers the sync endpoint. Each test signs in, registers itself on the shared Otto bus to record
 * ProgressEvent values, and starts the download. It then waits until progress reaches 100 or the
 * failure value -1. Afterwards it checks the calls the server saw and, on success, the stored
 * rows.
 */
package cn.valririo.www.http;

import stubs.cloud.CloudServer;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProgressEvent;

import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;
import com.tencent.wcdb.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3: the first full download after login, one select per synced entity class. */
@RunWith(RobolectricTestRunner.class)
public class HttpDispatcherTest {
    private CloudServer cloud;
    /**
     * Filled from bus deliveries while the await loop reads it, hence a copy-on-write list.
     */
    private final List<Integer> progress = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onProgress(ProgressEvent event) {
        progress.add(event.getProgress());
    }

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        CloudTestSupport.localSignIn(cloud);
        // Registered after sign-in. tearDown unregisters because BusProvider hands out one shared
        // bus that would otherwise keep calling this instance in later tests.
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(this);
        cloud.stop();
    }

    @Test
    public void firstDownloadStoresEveryTableAndReportsProgress() throws Exception {
        cloud.on("pos/v1/sync/sync", call -> {
            // Only the first definition item is read, since every request carries one select. Only
            // the product-unit entity gets a row back; all others get an empty result list.
            JsonObject item = call.json().getAsJsonObject("syncDefinition").getAsJsonArray("syncDefinitionItems").get(0).getAsJsonObject();
            assertEquals("select", item.get("actionName").getAsString());
            String rows = "SyncProductUnit".equals(item.get("entityName").getAsString())
                    ? "{\"itemId\":1,\"result\":{\"fields\":[{\"name\":\"uid\"},{\"name\":\"userId\"},{\"name\":\"name\"},{\"name\":\"enable\"},{\"name\":\"orderIndex\"}],"
                    + "\"rowResults\":[{\"values\":[8301,7,\"tray\",1,0]}]}}" : "";
            return CloudServer.ok(CloudServer.GSON.fromJson("{\"syncDefinitionItemExecuteResults\":[" + rows + "]}", Object.class));
        });

        HttpDispatcher.dispatch(AppStatic.valririoAccount, false, "dev-1");

        // Waiting for -1 as well lets a failed download end the wait early instead of running to
        // the timeout, and the last recorded value is then asserted.
        CloudTestSupport.await("download", 30000, () -> progress.contains(100) || progress.contains(-1));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertTrue(cloud.callsTo("pos/v1/sync/sync").size() > 10);
        // The device id passed to dispatch reaches the first sync request body as deviceUid.
        assertEquals("dev-1", cloud.callsTo("pos/v1/sync/sync").get(0).json().get("deviceUid").getAsString());
        Cursor c = DatabaseHelper.getDatabase().rawQuery("select name from productUnit where uid=8301", null);
        assertTrue(c.moveToFirst());
        assertEquals("tray", c.getString(0));
        c.close();
    }

    @Test
    public void failedTableStopsTheDownload() throws Exception {
        cloud.on("pos/v1/sync/sync", call -> CloudServer.error(500, "busy"));

        HttpDispatcher.dispatch(AppStatic.valririoAccount, false, null);

        CloudTestSupport.await("download", 30000, () -> progress.contains(-1));
        // A single call shows that the first failed table ends the download; no later tables are
        // requested.
        assertEquals(1, cloud.callsTo("pos/v1/sync/sync").size());
        assertTrue(!progress.contains(100));
    }
}
