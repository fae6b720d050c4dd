/*
 * Exercises CalcRodUsb against a simulated compute stick. StickShadow plugs a stick in before each
 * test and unplugs it after, StickShadow.stick records the commands that reach it, and answers
 * come back through a Reply from CalcRodUsbTest, read with next. The tests cover permission and
 * detach handling, large transfers, the error codes the stick can answer with, and the busy and
 * one-request-at-a-time rules.
 */
package cn.valririo.www.ai;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import cn.valririo.www.ai.sync.AiImageSync;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.manager.StoragePaths;
import stubs.device.ComputeStick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the stick jobs rest on: connection state, frames in both modes, error replies, the busy state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StickShadow.class)
public class CalcRodUsbRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private CalcRodUsb rod;
    /**
     * One Reply serves several commands in turn, and each next takes the oldest answer. Every
     * answer must therefore be taken before the following command's answer is read.
     */
    private final CalcRodUsbTest.Reply reply = new CalcRodUsbTest.Reply();

    @Before
    public void setUp() throws Exception {
        StickShadow.plugIn();
        rod = CalcRodUsb.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        StickShadow.unplug();
    }

    /**
     * A null callback is passed, so only readiness is checked.
     */
    private void open() {
        rod.open(null);
        assertTrue(rod.isDeviceReady());
    }

    /**
     * Fills the file with pseudo-random bytes seeded by its size, so the contents repeat between
     * runs and barely shrink when zipped.
     */
    private static File file(String name, int size) throws Exception {
        File f = new File(StoragePaths.AI_PATH, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            byte[] bytes = new byte[size];
            new java.util.Random(size).nextBytes(bytes);
            out.write(bytes);
        }
        return f;
    }

    @Test
    public void connectionStates() throws Exception {
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        final List<Boolean> result = new java.util.ArrayList<>();
        // Each open call appends its isStart and isHaveDevice flags, in that order.
        CalcRodUsb.OpenCallback record = (isStart, isHaveDevice) -> result.addAll(Arrays.asList(isStart, isHaveDevice));

        // without permission: the system is asked and open reports the stick present but not started
        shadowOf(usb).revokePermission(ComputeStick.newDevice(), app.getPackageName());
        rod.open(record);
        assertEquals(Arrays.asList(false, true), result);
        assertFalse(rod.isDeviceReady());

        // a refused request does not reach the stick
        rod.sendCommand("recognition", new byte[] {1}, reply);
        assertEquals("error:" + app.getString(R.string.calculate_rods_is_disconnected), reply.next());

        // the permission broadcast opens it
        shadowOf(usb).addOrUpdateUsbDevice(ComputeStick.newDevice(), true);
        app.sendBroadcast(new Intent("com.android.example.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, ComputeStick.newDevice()).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        assertTrue(StickShadow.await(rod::isDeviceReady));

        // pulled out: refused again
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, ComputeStick.newDevice()));
        assertTrue(StickShadow.await(() -> !rod.isDeviceReady()));

        // no stick at all
        shadowOf(usb).removeUsbDevice(ComputeStick.newDevice());
        result.clear();
        rod.open(record);
        // With no device listed, open reports the stick as neither started nor present.
        assertEquals(Arrays.asList(false, false), result);
    }

    @Test
    public void framesInModeOneAndTransfersLongerThanAChunk() throws Exception {
        AppSettings.recognitionMode = AiImageSync.recognitionModeRods1;
        open();
        StickShadow.stick.setRecognitionItems("6901,0.30", "6902,0.80");
        // A 40000-byte body goes out in mode 1. The highest score, 6902 at 0.80, comes first in
        // the list.
        rod.sendCommand("detect", new byte[40000], reply);
        List<?> found = (List<?>) reply.next();
        assertEquals("6902", ((AiResultParser.Recognition) found.get(0)).getCode());
        rod.sendCommand("model", null, reply);
        // model answers with no data, which Reply records as "null".
        assertEquals("null", reply.next());
        assertEquals(Arrays.asList("detect", "model"), StickShadow.stick.getCommands());

        // mode 2: a zip of 200 pictures goes up in chunks, a zip of the stick's images comes back in chunks
        StickShadow.plugIn();
        rod = CalcRodUsb.getInstance();
        open();
        File zip = new File(StoragePaths.AI_PATH, "in.zip");
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < 200; i++) {
            // 200 files of 300 random bytes make about 60000 bytes before zipping, so the zip
            // clears the 16000-byte check below.
            names.add(file("6901&" + i + ".jpg", 300).getPath());
        }
        assertTrue(cn.valririo.www.util.ZipUtils.zipFiles(names, zip.getPath(), null));
        assertTrue(zip.length() > 16000);
        rod.batchRegister(zip, reply);
        // batchRegister answers with the number of pictures, here 200.
        assertEquals("200", reply.next());
        StickShadow.settle();
        rod.sendCommand("get_images", null, reply);
        assertEquals("null", reply.next());
        // get_images writes aiImages.zip into StoragePaths.AI_PATH. All 200 entries must arrive,
        // the last being 6901&199.jpg.
        try (ZipFile images = new ZipFile(new File(StoragePaths.AI_PATH, "aiImages.zip"))) {
            assertTrue(new File(StoragePaths.AI_PATH, "aiImages.zip").length() > 16000);
            assertEquals(200, images.size());
            assertTrue(images.getEntry("6901&199.jpg") != null);
        }
    }

    @Test
    public void errorReplies() throws Exception {
        open();
        // code 1: a command the stick does not know
        rod.sendCommand("train", null, reply);
        assertEquals("error:" + app.getString(R.string.calcualte_rods_unsupport), reply.next());
        // code 3: a bad parameter, with the stick's reason
        File notZip = file("bad.zip", 30);
        // The 30 random bytes are overwritten with plain text so that the file is not a zip.
        java.nio.file.Files.write(notZip.toPath(), "not a zip at all, just text..".getBytes());
        rod.batchRegister(notZip, reply);
        // The reply is the localized parameter-error text followed by the stick's reason, zip.
        assertEquals("error:" + app.getString(R.string.request_parameter_error) + "zip", reply.next());
        // code 4 on delete: the image is not there, which is what was wanted
        rod.deleteFile("6901&9.jpg", reply);
        assertEquals("null", reply.next());
        // a name without '&' is refused before it reaches the stick
        rod.deleteFile("6901.jpg", reply);
        assertTrue(String.valueOf(reply.next()).startsWith("error:"));
        // Only the first deleteFile reached the stick as a delete command.
        assertEquals(1, Collections.frequency(StickShadow.stick.getCommands(), "delete"));
    }

    @Test
    public void busyStateLetsOnlyTheMarkedCommandThrough() throws Exception {
        open();
        // While busy with delete, other commands are refused with CommunicationState's busyNotice,
        // and delete still goes through.
        rod.markBusy("delete");
        rod.sendCommand("recognition", new byte[] {1}, reply);
        assertEquals("error:" + new cn.valririo.www.vo.ai.CommunicationState().busyNotice, reply.next());
        rod.deleteFile("6901&1.jpg", reply);
        assertEquals("null", reply.next());
        rod.clearBusy();

        // one request at a time: a second one while the first is on its way is refused with no reason
        CalcRodUsbTest.Reply second = new CalcRodUsbTest.Reply();
        synchronized (StickShadow.stick) {
            // holding the stick's lock keeps the first request from being written until both are sent
            rod.sendCommand("recognition", new byte[] {1}, reply);
            rod.sendCommand("get_ids", null, second);
        }
        // The second request is refused with a null reason, which Reply turns into error:null.
        assertEquals("error:null", second.next());
        // Takes the first request's answer, which arrives once the lock is released.
        reply.next();
    }

    @Test
    public void clockIsSetEvenWhenTheFirstReplyChainsTheNextCommand() throws Exception {
        open();
        rod.sendCommand("register", new byte[] {1}, new CalcRodUsb.AiCallback() {
            @Override
            public void onSuccess(cn.valririo.www.vo.ai.AiRespondData data) {
                // Sending the next register from inside onSuccess is the case under test; the
                // chained command's reply arrives as 6902&2.jpg.
                rod.sendCommand("register", new byte[] {2}, reply, "6902");
            }

            @Override
            public void error(String reason) {
            }
        }, "6901");
        assertEquals(Collections.singletonList("6902&2.jpg"), reply.next());
        // The clock is still set, even though the first reply started another command.
        assertTrue(StickShadow.await(() -> StickShadow.stick.getDateTime() != null));
    }
}
