/*
 * Pushes AI training-data commands through SyncNotifyHandler as if they came from the cloud, then
 * checks the stick (StickShadow), the local tables, the picture folder and the requests recorded
 * by a local CloudServer. prepare plugs in the stick, points ApiConfig at that server, creates and
 * empties four AI tables, clears the picture directory and resets two static flags. setUp then
 * opens the stick, and tearDown unplugs it and stops the server. Picture and upload work completes
 * off the test thread, so most assertions poll with StickShadow.await first.
 */
package cn.valririo.www.ai.sync;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.ai.CalcRodUsb;
import cn.valririo.www.ai.StickShadow;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.database.AiFreshMappingDao;
import cn.valririo.www.database.AiImageDao;
import cn.valririo.www.database.AiImagesCloudTable;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.database.LearnedListManagementTable;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.request.HttpCallback;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.service.notify.SyncNotifyHandler;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DeviceUtil;
import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the training-data commands the cloud pushes, and what they do on the stick, locally and in the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StickShadow.class)
public class AiImageSyncTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = prepare();
        // Opened only after prepare, which leaves the stick plugged in but not opened.
        CalcRodUsb.getInstance().open(null);
    }

    /** Stick plugged in (not opened), the cloud on 127.0.0.1, the AI tables. */
    static CloudServer prepare() throws Exception {
        StickShadow.plugIn();
        CloudServer cloud = new CloudServer().withoutAccount();
        // The upload authorisations point at the cloud's own /upload/; every other path answers success.
        String auth = "{\"status\":\"success\",\"result\":{\"uploadUrl\":\"" + cloud.url()
                + "upload/file\",\"gmtDate\":\"today\",\"authorization\":\"signed\"}}";
        // Both authorisation endpoints, for pictures and for logs, get the same reply, so every
        // upload lands on the server's upload/file path, where the tests count PUT and POST
        // requests.
        cloud.replies.put("/pos/v1_02/UpyunUpload/AiRestApiAuthCode", auth);
        cloud.replies.put("/pos/v1_02/UpyunUpload/AiLogRestApiAuthCode", auth);
        // Unlisted paths, such as the /Callback/ValririoClientNotify notices, get a bare success
        // reply.
        cloud.otherwise = "{\"status\":\"success\"}";
        // Set before any command is pushed so that every HTTP call of the handler reaches the
        // local server.
        ApiConfig.setBaseUrl(cloud.url());
        // The database is opened before the createTable calls below, which work on it.
        DatabaseHelper.openDatabase(RuntimeEnvironment.getApplication());
        LearnedListManagementTable.getInstance().createTable();
        AiImageDao.getInstance().createTable();
        AiImagesCloudTable.getInstance().createTable();
        AiFreshMappingDao.getInstance().createTable();
        // Rows are deleted even after createTable, so counts and uid lookups see only what the
        // current test inserts.
        for (String table : new String[] {"learnedListManagement", "aiImages", "aiImagesCloud", "aiFreshMapping"}) {
            DatabaseHelper.getDatabase().execSQL("DELETE FROM " + table);
        }
        File pictures = new File(AiImageSync.modelPicturePath);
        // mkdirs comes first because File.listFiles returns null for a missing directory, and the
        // loop below would then throw.
        pictures.mkdirs();
        for (File f : pictures.listFiles()) {
            f.delete();
        }
        // Static fields keep their values between tests in one JVM, so both are reset here.
        // getTrainDataUploadsThePicturePackage expects zipSyncing to be false again after its
        // upload.
        AppSettings.useStoreAiImage = false;
        AiImageSync.zipSyncing = false;
        return cloud;
    }

    @After
    public void tearDown() throws Exception {
        StickShadow.unplug();
        cloud.stop();
    }

    /** The requests (as "path body") whose path starts with the prefix. */
    static List<String> to(CloudServer cloud, String pathPrefix) {
        // Each recorded request starts with its path, e.g. "/upload/file PUT", so a prefix such as
        // "/upload/file" counts both PUT and POST. Matches keep the order cloud.requests holds
        // them in, which the tests read with get(0) and get(1).
        List<String> found = new ArrayList<>();
        for (String r : cloud.requests) {
            if (r.startsWith(pathPrefix)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The notify message (type 4100) that carries an AI command to this device. */
    static void push(String content) {
        NotifyMessage message = new NotifyMessage();
        message.MessageType = 4100;
        message.MessageContent = content;
        message.InsertDate = DateUtil.currentDate() + "T09:00:00";
        message.DeviceUid = DeviceUtil.getDeviceUid();
        // save_menu's effects are asserted straight after push without waiting, while the picture
        // commands are awaited.
        new SyncNotifyHandler().handle(message);
    }

    static String status(String uid) {
        // get(0) throws IndexOutOfBoundsException when no command row has that uid. In these tests
        // the status reads "1" once a command has been carried out.
        return LearnedListManagementTable.getInstance().queryRecords("uid=?", new String[] {uid}).get(0).getStatus();
    }

    static int count(String table, String where, String arg) {
        // The where text is concatenated but its one "?" is bound to arg. COUNT(*) yields exactly
        // one row, so moveToFirst lands on it and gives 0 when nothing matches, and the cursor
        // closes with the try block.
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, new String[] {arg})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    static File picture(String name) throws Exception {
        // Writes a small fixed content under the given name in the model picture directory. Names
        // follow the "barcode&index.jpg" form that the commands use.
        File f = new File(AiImageSync.modelPicturePath, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        return f;
    }

    @Test
    public void savesTodaysMenuAndDeletesAFreshMapping() throws Exception {
        push("{\"cmd\":\"save_menu\",\"param\":[\"6901\",\"6902\"]}");
        // save_menu keeps the barcodes in param order, and the backup starts with today's date and
        // a comma.
        assertEquals(Arrays.asList("6901", "6902"), CalcRodUsb.todayMenuBarcodes);
        assertTrue(TokenStore.getMenuBarcodesBackup().startsWith(DateUtil.getDateStr() + ","));

        DatabaseHelper.getDatabase().execSQL("INSERT INTO aiFreshMapping (userId, detectResult, clickResult) VALUES (?, ?, ?)",
                new Object[] {12, "apple", "6901"});
        // The delete matches the row by detectResult and clickResult, not by userId.
        push("{\"uid\":\"5\",\"cmd\":\"del_fresh_mapping\",\"aiFreshMapping\":[{\"detectResult\":\"apple\",\"clickResult\":\"6901\"}]}");
        assertEquals(0, count("aiFreshMapping", "detectResult=?", "apple"));
    }

    @Test
    public void statusUpdateKeepsEachStoredCommandOfTheUid() {
        // Both rows are stored under uid 90. The count finds the del_train_data row with status 1,
        // so updateStatus has to reach that row and not only the first one of the uid.
        for (String cmd : new String[] {"add_train_data", "del_train_data"}) {
            NotifyMessage message = new NotifyMessage();
            message.MessageType = 4100;
            message.MessageContent = "{\"uid\":\"90\",\"cmd\":\"" + cmd + "\"}";
            LearnedListManagementTable.getInstance().insertMessage(message, "90", 0);
        }
        LearnedListManagementTable.getInstance().updateStatus("90", 1);
        assertEquals(1, count("learnedListManagement", "json LIKE '%del_train_data%' AND status=1 AND uid=?", "90"));
    }

    @Test
    public void getTrainDataUploadsThePicturePackage() throws Exception {
        picture("6901&1.jpg");
        picture("6902&1.jpg");
        push("{\"uid\":\"77\",\"cmd\":\"get_train_data\"}");
        // The package upload runs off the test thread, so the test polls until both notices are
        // recorded before checking their order: status 10 first, then 20.
        assertTrue(StickShadow.await(() -> to(cloud, "/Callback/ValririoClientNotify").size() == 2));
        List<String> notices = to(cloud, "/Callback/ValririoClientNotify");
        assertTrue(notices.get(0), notices.get(0).contains("\"status\":10"));
        assertTrue(notices.get(1), notices.get(1).contains("\"status\":20"));
        assertEquals(1, to(cloud, "/upload/file PUT").size());
        assertTrue(to(cloud, "/pos/v1_02/UpyunUpload/AiRestApiAuthCode").get(0).contains("/calculateRodsPictures/demo/"));
        assertEquals("1", status("77"));
        // The flag is back to false once the upload has finished.
        assertFalse(AiImageSync.zipSyncing);
    }

    @Test
    public void delTrainDataDeletesOnTheStickAndLocally() throws Exception {
        AiImageSync.batchRegisterPictures(new ArrayList<>(Arrays.asList(picture("6901&1.jpg").getPath(), picture("6902&1.jpg").getPath())),
                new HttpCallback() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void error(String s) {
                    }
                });
        // Registration reaches the stick asynchronously. The test waits for both ids before adding
        // the local aiImages row and pushing the delete.
        assertTrue(StickShadow.await(() -> StickShadow.stick.getIds().size() == 2));
        StickShadow.settle();
        DatabaseHelper.getDatabase().execSQL("INSERT INTO aiImages (barcode, imageId) VALUES (?, ?)", new Object[] {"6901", "6901&1.jpg"});

        // Only 6901&1.jpg is named, so 6902&1.jpg has to stay on the stick while the stick id, the
        // aiImages row and the file of 6901 all go.
        push("{\"uid\":\"78\",\"cmd\":\"del_train_data\",\"param\":[\"6901&1.jpg\"]}");
        assertTrue(StickShadow.await(() -> "1".equals(status("78"))));
        assertEquals(Arrays.asList("6902&1.jpg"), StickShadow.stick.getIds());
        assertEquals(0, count("aiImages", "imageId=?", "6901&1.jpg"));
        assertFalse(new File(AiImageSync.modelPicturePath, "6901&1.jpg").exists());
        assertTrue(StickShadow.await(() -> to(cloud, "/Callback/ValririoClientNotify").size() == 1));
        assertTrue(cloud.requests.toString(), to(cloud, "/Callback/ValririoClientNotify").get(0).contains("\"status\":20"));
    }

    @Test
    public void addTrainDataDownloadsThePicturesAndRegistersThemOnTheStick() throws Exception {
        // Downloads then go to the local server, which records the path
        // /calculateRodsPictures/demo/handAdd/<name> asserted below.
        AiImageSync.pictureHost = cloud.url();
        push("{\"uid\":\"79\",\"cmd\":\"add_train_data\",\"param\":[\"6903&1.jpg\"]}");
        // the image loader hands its answers on after a 100 ms delay on the main looper
        assertTrue(StickShadow.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "1".equals(status("79"));
        }));
        assertEquals(1, to(cloud, "/calculateRodsPictures/demo/handAdd/6903&1.jpg").size());
        assertEquals(Arrays.asList("6903&1.jpg"), StickShadow.stick.getIds());
    }

    @Test
    public void stickLogIsSavedAndUploaded() throws Exception {
        // Callbacks may run on a thread other than the test's, so the answers go into a
        // copy-on-write list.
        final List<String> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
        CalcRodUsb.getInstance().sendCommand("log", null, new CalcRodUsb.AiCallback() {
            @Override
            public void onSuccess(cn.valririo.www.vo.ai.AiRespondData data) {
                answers.add("ok");
            }

            @Override
            public void error(String reason) {
                answers.add("error:" + reason);
            }
        });
        assertTrue(StickShadow.await(() -> to(cloud, "/upload/file POST").size() == 1));
        assertEquals("ok", answers.get(0));
        // the stick's log ("log" and a line break: the commands it got) went up as the signed file
        assertEquals("/upload/file POST 4 bytes, signed", to(cloud, "/upload/file").get(0));
        List<String> auth = to(cloud, "/pos/v1_02/UpyunUpload/AiLogRestApiAuthCode");
        // The log authorisation is requested exactly once, with a FilePath under
        // /home/log_files/demo/.
        assertTrue(auth.toString(), auth.size() == 1 && auth.get(0).contains("\"FilePath\":\"/home/log_files/demo/"));
        // After the upload, the local log file under StoragePaths.AI_PATH is removed; the test
        // polls for that too.
        assertTrue(StickShadow.await(() -> !new File(cn.valririo.www.manager.StoragePaths.AI_PATH, "ValririoAILog.log").exists()));
    }
}
