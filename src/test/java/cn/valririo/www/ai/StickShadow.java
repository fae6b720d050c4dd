/*
 * Replaces UsbManager under Robolectric so that opening any USB device yields a ComputeStick,
 * which stays in the static stick field for tests to inspect. It also holds the setup and teardown
 * that every stick test shares. plugIn first runs unplug, then saves the signed-in account and
 * recognition mode, installs a test account in stick mode 2 and registers a stick device with
 * permission. unplug stops the CalcRodUsb singleton through reflection, drops it, and restores the
 * saved statics only if plugIn ran. await polls the main looper; settle uses it to wait until the
 * stick's clock is set and CalcRodUsb is idle.
 */
package cn.valririo.www.ai;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import cn.valririo.www.ai.sync.AiImageSync;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.manager.StoragePaths;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import stubs.device.ComputeStick;

import static org.robolectric.Shadows.shadowOf;

/**
 * UsbManager whose openDevice hands back a ComputeStick (use with @Config(shadows = StickShadow.class)),
 * plus the few steps every stick test takes.
 */
@Implements(UsbManager.class)
public class StickShadow extends ShadowUsbManager {

    /**
     * Replaced on each openDevice and cleared by unplug; it is static so tests can read the stick
     * this shadow opened last.
     */
    public static ComputeStick stick;
    /** The signed-in account and recognition mode before plugIn, put back by unplug. */
    private static ValririoAccount previousAccount;
    /**
     * plugged guards the restore in unplug: without it, an unplug before any plugIn would
     * overwrite the account and mode with the null defaults of these fields.
     */
    private static String previousMode;
    private static boolean plugged;

    @Implementation
    @Override
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        // Every open makes a new ComputeStick, whatever the device, and replaces the one a test
        // saw before.
        stick = new ComputeStick(device);
        return stick;
    }

    /** A signed-in account, stick mode 2, the stick plugged in with permission, a fresh CalcRodUsb. */
    public static void plugIn() throws Exception {
        // Clears what an earlier test left and restores its statics before they are saved again,
        // so previousAccount keeps the value from before any plugIn.
        unplug();
        Context app = RuntimeEnvironment.getApplication();
        StoragePaths.init(app);
        previousAccount = AppStatic.valririoAccount;
        previousMode = AppSettings.recognitionMode;
        plugged = true;
        ValririoAccount account = new ValririoAccount("Demo", "secret", true);
        ValririoTocken token = new ValririoTocken();
        token.setAccessToken("token");
        account.setValririoTocken(token);
        account.setUserId(12);
        AppStatic.valririoAccount = account;
        AppSettings.recognitionMode = AiImageSync.recognitionModeRods2;
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // true grants permission for the device, so opening it needs no permission request.
        shadowOf(usb).addOrUpdateUsbDevice(ComputeStick.newDevice(), true);
    }

    /** Stops the receive thread of the CalcRodUsb left by an earlier test and forgets it. */
    public static void unplug() throws Exception {
        // sInstance is private, hence the reflection; setting running to false lets the old
        // receive thread end, and nulling the field drops the instance.
        Field f = CalcRodUsb.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        CalcRodUsb old = (CalcRodUsb) f.get(null);
        if (old != null) {
            old.running = false;
            f.set(null, null);
        }
        stick = null;
        if (plugged) {
            plugged = false;
            AppStatic.valririoAccount = previousAccount;
            AppSettings.recognitionMode = previousMode;
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. The condition is tested after each idle, so one that
        // already holds returns after a single pass, and other threads get 10 ms between polls.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Waits until the stick's clock was set after the first reply and CalcRodUsb takes requests again. */
    public static void settle() throws Exception {
        final Field busy = CalcRodUsb.class.getDeclaredField("busy");
        busy.setAccessible(true);
        // Both parts must hold in the same poll. stick is read directly, so a stick must have been
        // opened before settle is called.
        if (!await(() -> stick.getDateTime() != null && !busy.getBoolean(CalcRodUsb.getInstance()))) {
            throw new AssertionError("the stick's clock was not set");
        }
    }
}
