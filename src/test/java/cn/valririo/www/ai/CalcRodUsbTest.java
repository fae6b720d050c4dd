/*
 * Covers the basic CalcRodUsb flow on a simulated stick. Opening reports through OpenCallback and
 * loads today's menu barcodes. A register reply is followed by the stick's clock being set, and
 * recognition replies are parsed into ranked results. FaceDbUpdateState pushes the local face
 * database to a stick that does not yet hold one as new. Reply collects answers from any thread
 * into a queue that the tests read in order.
 */
package cn.valririo.www.ai;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.valririo.www.http.face.FaceDbUpdateState;
import cn.valririo.www.manager.StoragePaths;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.ai.AiRespondData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1: connecting to the compute stick, commands with parsed replies, face database, clock sync, today's barcodes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StickShadow.class)
public class CalcRodUsbTest {

    /** Collects what a stick command answers: its data, or "error:" and the reason. */
    static class Reply implements CalcRodUsb.AiCallback {
        /**
         * A blocking queue lets callbacks on other threads hand their answers to the test thread.
         */
        final LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<>();

        @Override
        public void onSuccess(AiRespondData data) {
            // No data and a null payload both become the string "null", so tests compare text
            // rather than null.
            answers.add(data == null || data.getData() == null ? "null" : data.getData());
        }

        @Override
        public void error(String reason) {
            answers.add("error:" + reason);
        }

        Object next() throws InterruptedException {
            // Waits up to 10 seconds and returns null on timeout, so a missing answer fails an
            // assertion instead of hanging the test.
            return answers.poll(10, TimeUnit.SECONDS);
        }
    }

    @Before
    public void setUp() throws Exception {
        StickShadow.plugIn();
    }

    @After
    public void tearDown() throws Exception {
        StickShadow.unplug();
    }

    @Test
    public void opensStickAnswersCommandsAndSyncsItsClock() throws Exception {
        // The entry is stored as today's date followed by the codes. open turns it into A1 and B2,
        // and the trailing comma adds no empty code.
        TokenStore.saveTodayMenuBarcodes(DateUtil.getDateStr() + ",A1,B2,");
        final boolean[] opened = new boolean[2];
        CalcRodUsb rod = CalcRodUsb.getInstance();
        rod.open(new CalcRodUsb.OpenCallback() {
            @Override
            public void onResult(boolean isStart, boolean isHaveDevice) {
                opened[0] = isStart;
                opened[1] = isHaveDevice;
            }
        });
        // The callback must already have run when open returns, because its flags are read at
        // once.
        assertTrue(opened[0] && opened[1] && rod.isDeviceReady());
        assertEquals(Arrays.asList("A1", "B2"), CalcRodUsb.todayMenuBarcodes);

        Reply reply = new Reply();
        rod.sendCommand("register", new byte[] {1, 2, 3}, reply, "6901");
        // The image name is the given code, an ampersand and a number, here 6901&1.jpg.
        assertEquals(Collections.singletonList("6901&1.jpg"), reply.next());
        // the first reply is followed by the stick's clock being set
        StickShadow.settle();
        assertTrue(StickShadow.stick.getDateTime().startsWith(DateUtil.getDateStr() + " "));

        StickShadow.stick.setRecognitionItems("6901,0.40", "6902,0.90");
        rod.sendCommand("recognition", new byte[] {4, 5}, reply);
        List<?> found = (List<?>) reply.next();
        assertEquals("6902", ((AiResultParser.Recognition) found.get(0)).getCode());
        // Results come highest score first: 6902 at 0.90, then 6901 at 0.40.
        assertEquals(0.40f, ((AiResultParser.Recognition) found.get(1)).getScore(), 0.001f);
    }

    @Test
    public void pushesTheFaceDatabaseTheStickLacks() throws Exception {
        File db = new File(StoragePaths.AI_PATH + FaceDbUpdateState.FACE_DB_FILE);
        try (FileOutputStream out = new FileOutputStream(db)) {
            out.write(new byte[20000]);
        }
        FaceDbUpdateState.updateFaceDb();
        assertTrue(StickShadow.await(() -> StickShadow.stick != null
                && StickShadow.stick.getCommands().contains("face_update_db") && !FaceDbUpdateState.isUpdating()));
        // The stick is asked for its database time before the file is sent.
        assertEquals("face_db_time", StickShadow.stick.getCommands().get(0));

        // the stick now holds a database at least as new: nothing more is sent
        Reply reply = new Reply();
        CalcRodUsb.getInstance().queryFaceDbTime(reply);
        assertNotNull(reply.next());
        int sent = StickShadow.stick.getCommands().size();
        FaceDbUpdateState.updateFaceDb();
        Thread.sleep(300);
        // The second update sends only one command, so the database is not uploaded again.
        assertEquals(sent + 1, StickShadow.stick.getCommands().size());
    }
}
