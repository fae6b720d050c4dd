/*
 * Checks the edges of the training-data commands with AiImageSyncTest's prepare and helpers.
 * Unlike there, setUp does not open CalcRodUsb, so each test decides whether the stick is live.
 * The tests cover five rules: messages for another device or outside stick mode 2 leave no row,
 * deletes of cloud-stored images wait for the cloud before touching the stick, a delete with no
 * open stick stays pending, images the stick drops under a count limit go locally too, and failed
 * package uploads are reported. Outcomes are read from the notices the server received, matched by
 * uid and status.
 */
package cn.valririo.www.ai.sync;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.ai.CalcRodUsb;
import cn.valririo.www.ai.StickShadow;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.service.login.SyncHelper;
import cn.valririo.www.vo.ai.AiRespondData;

import stubs.cloud.CloudServer;

import static cn.valririo.www.ai.sync.AiImageSyncTest.count;
import static cn.valririo.www.ai.sync.AiImageSyncTest.picture;
import static cn.valririo.www.ai.sync.AiImageSyncTest.push;
import static cn.valririo.www.ai.sync.AiImageSyncTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules under the training-data commands: who takes a command, where images are deleted, how failures are reported. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StickShadow.class)
public class AiSyncRulesTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AiImageSyncTest.prepare();
    }

    @After
    public void tearDown() throws Exception {
        AppSettings.useStoreAiImage = false;
        StickShadow.unplug();
        cloud.stop();
    }

    private List<String> notices() {
        return AiImageSyncTest.to(cloud, "/Callback/ValririoClientNotify");
    }

    private static void register(String... barcodes) throws Exception {
        for (String barcode : barcodes) {
            // An array slot lets the anonymous callback write the answer. null means no answer
            // yet, and "busy" marks an error that came without a reason.
            final Object[] done = {null};
            // a request the stick is too busy to take (the clock sync after the first reply) is sent again
            while (done[0] == null || "busy".equals(done[0])) {
                done[0] = null;
                CalcRodUsb.getInstance().sendCommand("register", new byte[] {1}, new CalcRodUsb.AiCallback() {
                    @Override
                    public void onSuccess(AiRespondData data) {
                        done[0] = data;
                    }

                    @Override
                    public void error(String reason) {
                        // A null reason counts as the busy refusal and is retried; any other
                        // reason ends the loop for this barcode.
                        done[0] = reason == null ? "busy" : reason;
                    }
                }, barcode);
                assertTrue(StickShadow.await(() -> done[0] != null));
            }
        }
    }

    @Test
    public void onlyThisDeviceInStickTwoModeTakesTrainingCommands() throws Exception {
        // This message has no MessageType and goes straight to handleAiSyncMessage rather than
        // through push.
        NotifyMessage other = new NotifyMessage();
        other.MessageContent = "{\"uid\":\"90\",\"cmd\":\"get_train_data\"}";
        other.DeviceUid = "another-device";
        SyncHelper.getInstance().handleAiSyncMessage(other);

        // This time the message is for this device, but in stick mode 1: a status 30 notice
        // answers it and no row is stored. uid<=91 also covers uid 90 from the other device's
        // message.
        AppSettings.recognitionMode = AiImageSync.recognitionModeRods1;
        push("{\"uid\":\"91\",\"cmd\":\"get_train_data\"}");
        assertTrue(StickShadow.await(() -> noticed("91", 30)));
        assertEquals(0, count("learnedListManagement", "uid<=?", "91"));
    }

    @Test
    public void cloudImagesGoFromTheCloudFirstThenFromTheStick() throws Exception {
        // With store images on, a delete asks DelStoreAiImage in the cloud first.
        AppSettings.useStoreAiImage = true;
        CalcRodUsb.getInstance().open(null);
        // After one register the stick lists 6901&1.jpg, as the assertions below rely on.
        register("6901");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO aiImagesCloud (barcode, imageId) VALUES (?, ?)", new Object[] {"6901", "6901&1.jpg"});

        // the cloud refuses: the image stays everywhere, the command still ends
        cloud.replies.put("/pos/v1/Product/DelStoreAiImage", "{\"status\":\"error\"}");
        push("{\"uid\":\"92\",\"cmd\":\"del_train_data\",\"param\":[\"6901&1.jpg\"]}");
        // The command still ends with status 1 even though the cloud refused, and nothing is
        // deleted.
        assertTrue(StickShadow.await(() -> "1".equals(status("92"))));
        assertEquals(Collections.singletonList("6901&1.jpg"), StickShadow.stick.getIds());
        assertEquals(1, count("aiImagesCloud", "imageId=?", "6901&1.jpg"));

        cloud.replies.remove("/pos/v1/Product/DelStoreAiImage");
        push("{\"uid\":\"93\",\"cmd\":\"del_train_data\",\"param\":[\"6901&1.jpg\"]}");
        assertTrue(StickShadow.await(() -> "1".equals(status("93"))));
        assertTrue(StickShadow.stick.getIds().isEmpty());
        assertEquals(0, count("aiImagesCloud", "imageId=?", "6901&1.jpg"));
        assertTrue(AiImageSyncTest.to(cloud, "/pos/v1/Product/DelStoreAiImage").get(1).contains("\"imageId\":\"6901\\u00261.jpg\""));
    }

    @Test
    public void deletingWaitsForTheStick() throws Exception {
        // No open in this test, so the stick is not live: a status 10 notice is sent and the row
        // stays at 0.
        push("{\"uid\":\"94\",\"cmd\":\"del_train_data\",\"param\":[\"6901&1.jpg\"]}");
        assertTrue(StickShadow.await(() -> noticed("94", 10)));
        assertEquals("0", status("94"));
    }

    @Test
    public void extraImagesTheStickDropsAreDeletedLocally() throws Exception {
        CalcRodUsb.getInstance().open(null);
        // 6901 is registered twice, so its second image is the one that a limit of 1 drops.
        register("6901", "6901", "6902");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO aiImages (barcode, imageId) VALUES (?, ?)", new Object[] {"6901", "6901&2.jpg"});
        picture("6901&2.jpg");
        final Object[] dropped = {null};
        // With a limit of "1", the stick answers with the ids it dropped, as a String array in
        // data.
        CalcRodUsb.getInstance().sendCommand("set_image_count", null, new CalcRodUsb.AiCallback() {
            @Override
            public void onSuccess(AiRespondData data) {
                dropped[0] = data.getData();
            }

            @Override
            public void error(String reason) {
            }
        }, "1");
        assertTrue(StickShadow.await(() -> dropped[0] != null));
        assertEquals(Collections.singletonList("6901&2.jpg"), Arrays.asList((String[]) dropped[0]));
        // The local removal follows the reply, so it is polled.
        assertTrue(StickShadow.await(() -> count("aiImages", "imageId=?", "6901&2.jpg") == 0));
        assertTrue(!new File(AiImageSync.modelPicturePath, "6901&2.jpg").exists());
    }

    @Test
    public void packageUploadFailuresAreReported() throws Exception {
        // no pictures at all
        new File(AiImageSync.modelPicturePath).delete();
        push("{\"uid\":\"95\",\"cmd\":\"get_train_data\"}");
        assertTrue(StickShadow.await(() -> noticed("95", 30) && !AiImageSync.zipSyncing));
        assertEquals("-1", status("95"));

        // the storage refuses the file: reported as failed, the command is done
        new File(AiImageSync.modelPicturePath).mkdirs();
        picture("6901&1.jpg");
        // Every upload now answers 500. One command leads to three requests to /upload/file, and
        // still ends with status 1 once the failure is reported.
        cloud.statuses.put("/upload/file", 500);
        push("{\"uid\":\"96\",\"cmd\":\"get_train_data\"}");
        assertTrue(StickShadow.await(() -> noticed("96", 30) && !AiImageSync.zipSyncing));
        assertEquals(3, AiImageSyncTest.to(cloud, "/upload/file").size());
        assertEquals("1", status("96"));
    }

    /**
     * Substring match on the raw request text, so uid and status must appear as exactly these JSON
     * fragments.
     */
    private boolean noticed(String uid, int status) {
        for (String notice : notices()) {
            if (notice.contains("\"uid\":\"" + uid + "\"") && notice.contains("\"status\":" + status)) {
                return true;
            }
        }
        return false;
    }
}
