/*
 * Checks how the recognition-mode setting turns AI log upload, the stick modes and external face
 * recognition on or off, and how the face manager builds the store's list of face groups. Tests
 * run under Robolectric against a local stub cloud server. Each test starts with cleared static
 * face state and a server that answers any unregistered path with a bare success body. Teardown
 * also restores the threshold to 90 and clears the user option. The two sync tests register canned
 * replies for the shared-user and face-group endpoints, start the manager's background load, then
 * poll until the group list is filled.
 */
package cn.valririo.www.http.face;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.garravan.valririo.sync.entity.FaceConfigModel;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.ai.StickShadow;
import cn.valririo.www.ai.sync.AiImageSync;
import cn.valririo.www.http.ApiConfig;
import stubs.cloud.CloudServer;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.database.ApiConfigTable;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.util.GsonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: the recognition-mode checks the data uploader and the face manager read; the store's face groups (J36). */
@RunWith(RobolectricTestRunner.class)
public class FaceManagerTest {

    /**
     * A new stub server is built for each test, so replies registered in one test never reach
     * another.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer().withoutAccount();
        // Fallback body for every path that has no entry in replies.
        cloud.otherwise = "{\"status\":\"success\"}";
        ApiConfig.setBaseUrl(cloud.url());
        StickShadow.plugIn();
        // These are static fields and keep their values between tests in the same JVM, so they are
        // cleared both before and after each test.
        FaceManager.faceConfig = null;
        FaceManager.groupIds = null;
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
        StickShadow.unplug();
        FaceManager.faceConfig = null;
        FaceManager.groupIds = null;
        FaceManager.faceThreshold = 90;
        AppStatic.userOption = null;
    }

    @Test
    public void recognitionModesDecideWhatRuns() {
        // The face config is open with platform 3, so in the loop below only the recognition mode
        // changes the external-face result.
        FaceManager.faceConfig = GsonUtil.getGson().fromJson("{\"isOpen\":1,\"facePlatform\":3}", FaceConfigModel.class);
        // mode: recognition on (AI logs uploaded), a stick mode, the stick free for faces
        Object[][] cases = {
                {AiImageSync.recognitionModeRods1, true, true, false},
                {AiImageSync.recognitionModeRods2, true, true, false},
                {AiImageSync.recognitionModeRodsFresh, true, true, false},
                {AiImageSync.recognitionModeTflite, true, false, true},
                {AiImageSync.recognitionModeLocalHost, true, false, true},
                {AiImageSync.recognitionModeQuickCollect, false, false, true},
                {AiImageSync.recognitionModeClose, false, false, true},
                {null, false, false, true},
        };
        // Each row holds a mode and three expected flags: recognition enabled, rods-mode family,
        // external face enabled. The mode doubles as the assertion message, printed as "null" for
        // the last row.
        for (Object[] c : cases) {
            AppSettings.recognitionMode = (String) c[0];
            assertEquals(c[0] + "", c[1], AiImageSync.isRecognitionEnabled());
            assertEquals(c[0] + "", c[2], AiImageSync.isRodsModeFamily());
            // The three rods modes occupy the stick, so external faces are expected off there.
            // Tflite and local host keep recognition on but still allow external faces.
            assertEquals(c[0] + "", c[3], FaceManager.isExternalFaceEnabled());
        }
        // With isOpen 0, external faces are expected off even though the mode is now null, which
        // allowed them in the loop.
        FaceManager.faceConfig = GsonUtil.getGson().fromJson("{\"isOpen\":0,\"facePlatform\":3}", FaceConfigModel.class);
        assertFalse(FaceManager.isExternalFaceEnabled());
    }

    @Test
    public void checkAndSyncCollectsTheStoresFaceGroups() throws Exception {
        // This stored config row for user 12 is the only source of the threshold 80 checked at the
        // end, so the manager must read it from the database.
        DatabaseHelper.openDatabase(RuntimeEnvironment.getApplication());
        ApiConfigTable.getInstance().createTable();
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO apiconfig (userId, typeNumber, customJson) VALUES (?, ?, ?)",
                new Object[] {12, 1001, "{\"IsOpen\":1,\"FacePlatform\":2,\"DefaultThreshold\":80}"});
        // Shared users are 12 and 34, so only groups starting with one of those ids and a dash are
        // expected: "12-a" and "34-c" stay, "99-b" is dropped.
        cloud.replies.put("/pos/v1/customer/queryCustomerShareUserIds", "{\"status\":\"success\",\"data\":[12,34]}");
        cloud.replies.put("/pos/v1/customer/queryFaceGroupIds",
                "{\"status\":\"success\",\"result\":{\"groupIds\":[\"12-a\",\"99-b\",\"34-c\"]}}");

        FaceManager.checkAndSync();
        // checkAndSync returns before the groups arrive, so the test polls until exactly the two
        // matching groups are present.
        assertTrue(StickShadow.await(() -> FaceManager.groupIds != null && FaceManager.groupIds.size() == 2));
        assertEquals(Arrays.asList("12-a", "34-c"), FaceManager.groupIds);
        // The stored DefaultThreshold of 80 is expected to replace the default 90 that teardown
        // restores.
        assertEquals(80f, FaceManager.faceThreshold, 0f);
    }

    @Test
    public void withoutSharedUsersEveryGroupOfTheUserIsCollected() throws Exception {
        // With an empty shared list, the signed-in user's id 12 is the only one matched, so "12-a"
        // and "12-c" are kept and "99-b" is dropped.
        AppStatic.userOption = new SyncUserOption();
        AppStatic.userOption.setUserId(12);
        FaceManager.faceConfig = GsonUtil.getGson().fromJson("{\"isOpen\":1,\"facePlatform\":2}", FaceConfigModel.class);
        cloud.replies.put("/pos/v1/customer/queryCustomerShareUserIds", "{\"status\":\"success\",\"data\":[]}");
        cloud.replies.put("/pos/v1/customer/queryFaceGroupIds",
                "{\"status\":\"success\",\"result\":{\"groupIds\":[\"12-a\",\"99-b\",\"12-c\"]}}");

        FaceManager.loadShareUserIds();
        assertTrue(StickShadow.await(() -> FaceManager.groupIds != null && FaceManager.groupIds.size() == 2));
        assertEquals(Arrays.asList("12-a", "12-c"), FaceManager.groupIds);
    }
}
