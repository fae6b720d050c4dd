/*
 * A singleton list of printers is kept, plus a separate record of those built from the settings.
 * Each registerFromSettings first shuts down and drops its previous set before building a new one,
 * while printers registered directly stay. register replaces an equal but different instance and,
 * for BasePrinter kinds, prepares and starts the print thread. unregister removes the printer,
 * clears currentPrinter on a match and shuts the printer down. submitJob offers each job to every
 * printer, and each printer's submitJob applies its filters.
 */
package cn.valririo.www.service.hang;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;

import app.printer.inner.InnerPrinter;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.CloudPrinterDao;
import cn.valririo.www.database.PrinterDao;
import cn.valririo.www.hardware.printer.CloudPrinter;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.prefs.SettingPrefs;
import cn.valririo.www.print.template.BasePrintTemplate;
import cn.valririo.www.printer.BaseNetPrinter;
import cn.valririo.www.printer.BasePrinter;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.BleDevicePrinter;
import cn.valririo.www.printer.BluetoothPrinter;
import cn.valririo.www.printer.KitchenNetPrinter;
import cn.valririo.www.printer.NetworkPrinter;
import cn.valririo.www.printer.PrintJobKey;
import cn.valririo.www.printer.cloud.CloudPrinterFactory;
import cn.valririo.www.usb.UsbPermissionReceiver;
import cn.valririo.www.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

/**
 * Routes print jobs: every registered printer whose filters hold (job class, index) gets a copy
 * of the job in its queue, and each printer prints its queue on its own thread.
 */
public class PrinterRegistry {
    /** Serial Port Profile, the RFCOMM service of Bluetooth receipt printers. */
    public static final UUID DEFAULT_BT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Created lazily in the synchronized getInstance.
     */
    private static PrinterRegistry instance;

    /**
     * Copy-on-write, so submitJob and hasRoute iterate over a snapshot without locking while
     * register and unregister change the list.
     */
    private final List<BasePrinter2> printers = new CopyOnWriteArrayList<>();
    /**
     * Set by registerFromSettings or setCurrentPrinter, and cleared when that same printer is
     * unregistered.
     */
    private BasePrinter2 currentPrinter;
    /** The printers the last registerFromSettings registered. */
    private final List<BasePrinter2> fromSettings = new ArrayList<>();
    /**
     * The receiver and the context it was registered on. A new receiver is registered only when
     * the application context differs from the recorded one, so repeated registerFromSettings
     * calls do not stack receivers.
     */
    private UsbPermissionReceiver usbReceiver;
    private Context usbReceiverContext;

    public static synchronized PrinterRegistry getInstance() {
        if (instance == null) {
            instance = new PrinterRegistry();
        }
        return instance;
    }

    /**
     * Adds a printer (a printer equal to one already registered replaces it), sets up its filters
     * and starts its print thread.
     */
    public void register(BasePrinter2 printer) {
        // Equality, not identity, finds a printer for the same device. The older instance is
        // unregistered and shut down before the new one is added. Removing during this loop is
        // allowed because the copy-on-write iterator walks a snapshot.
        for (BasePrinter2 old : printers) {
            if (old.equals(printer) && old != printer) {
                unregister(old);
            }
        }
        // Registering the same instance twice does not list it twice, but prepare and start run
        // again below.
        if (!printers.contains(printer)) {
            printers.add(printer);
        }
        // Only BasePrinter subclasses are prepared and started here; other BasePrinter2 kinds are
        // only listed.
        if (printer instanceof BasePrinter) {
            BasePrinter basePrinter = (BasePrinter) printer;
            basePrinter.prepare();
            basePrinter.start();
        }
        AppLog.log("PrinterRegistry register " + printer);
    }

    /**
     * Registers the printers the print settings and rows name, in place of the ones it registered
     * before: the receipt printer of the saved type (the current printer), the kitchen printers at
     * their slots or, with AppSettings.useCatePrinters, of the userprinter rows (at the kitchen
     * port), the label printer when it is enabled and the cloud printers of the cloudPrinter rows.
     * The USB printer is registered by UsbPermissionReceiver, which this registers for its actions.
     */
    public synchronized void registerFromSettings() {
        // The previous settings-built printers are shut down first, so a changed address or type
        // never leaves the old printer taking jobs alongside the new one.
        for (BasePrinter2 old : fromSettings) {
            unregister(old);
        }
        fromSettings.clear();
        BasePrinter2 receipt = receiptPrinter();
        if (receipt != null) {
            addFromSettings(receipt);
            // When no receipt printer is built, currentPrinter keeps what it held, unless that
            // printer was among those just unregistered.
            currentPrinter = receipt;
        }
        // Read once and shared by all kitchen printers. A blank or non-numeric setting falls back
        // to BaseNetPrinter.DEFAULT_PORT through port().
        int kitchenPort = port(SettingPrefs.getKitchenPrinterPort());
        if (AppSettings.useCatePrinters) {
            for (LocalUserPrinter userPrinter : AppStatic.localUserPrinters) {
                // The row's uid serves as the printer's index in place of a slot number.
                addKitchenPrinter(userPrinter.getSyncUserPrinter().getUid(), userPrinter.getDeviceType(), kitchenPort);
            }
        } else {
            // Otherwise the fixed slots 0 to 3 each read their device type from TokenStore. A slot
            // whose printer has no IP is skipped in addKitchenPrinter.
            for (long slot = 0; slot < 4; slot++) {
                addKitchenPrinter(slot, TokenStore.getKitchenDeviceType(slot), kitchenPort);
            }
        }
        // The label printer needs both the switch and a non-blank IP, and uses its own port
        // setting and LABEL_SLOT.
        if (SettingPrefs.isLabelPrinterEnabled() && !TextUtil.isBlank(SettingPrefs.getLabelPrinterIp())) {
            KitchenNetPrinter label = new KitchenNetPrinter(BaseNetPrinter.LABEL_SLOT);
            label.setAddress(SettingPrefs.getLabelPrinterIp(), port(SettingPrefs.getLabelPrinterNetPort()));
            addFromSettings(label);
        }
        for (SdkCloudPrinter row : CloudPrinterDao.getInstance().query(null, null)) {
            // A row the factory cannot turn into a printer returns null and is skipped.
            CloudPrinter cloud = CloudPrinterFactory.INSTANCE.createPrinter(row, row.getPrintType());
            if (cloud != null) {
                // Cloud printers are registered even when cloud printing is off; they are only
                // marked paused.
                cloud.setPaused(!AppSettings.cloudPrintEnabled);
                addFromSettings(cloud);
            }
        }
        // Runs on every call, so the receiver's initial printer follows the current USB printer
        // rows even when the receiver already exists.
        registerUsbReceiver();
    }

    /** 1 built-in serial, 3 Bluetooth, 4 BLE, 2 USB (left to the USB receiver), else network at the saved IP. */
    private BasePrinter2 receiptPrinter() {
        int type = SettingPrefs.getPrinterType();
        String btAddress = TokenStore.getBluetoothAddress();
        // An unknown type falls through to the network printer, which also needs a saved IP. Type
        // 4 needs a saved Bluetooth address; type 3 does not.
        if (type == 1) {
            return InnerPrinter.getInstance();
        } else if (type == 2) {
            return null;
        } else if (type == 3) {
            return new BluetoothPrinter();
        } else if (type == 4) {
            return TextUtil.isBlank(btAddress) ? null : new BleDevicePrinter(btAddress, 0L, 0);
        }
        if (TextUtil.isBlank(SettingPrefs.getNetPrinterIp())) {
            return null;
        }
        // The network receipt printer takes RECEIPT_SLOT, its saved IP and its own port setting.
        NetworkPrinter printer = new NetworkPrinter(BaseNetPrinter.RECEIPT_SLOT);
        printer.setAddress(SettingPrefs.getNetPrinterIp(), port(SettingPrefs.getNetPrinterPort()));
        return printer;
    }

    /** A LAN kitchen printer: an XP printer (device type 2) or a plain one / kitchen display (0, 1). */
    private void addKitchenPrinter(long index, int deviceType, int port) {
        // Types above the XP type return here. The ternary's KitchenNetPrinter type means
        // NetworkPrinter is one too, so both get the same address handling below.
        if (deviceType > LocalUserPrinter.DEVICE_TYPE_PRINTER_XP) {
            return;
        }
        KitchenNetPrinter printer = deviceType == LocalUserPrinter.DEVICE_TYPE_PRINTER_XP
                ? new NetworkPrinter(index) : new KitchenNetPrinter(index);
        // The printer knows its IP once built with its index. setAddress only swaps in the shared
        // kitchen port, and a printer with a blank IP is dropped without being registered.
        if (!TextUtil.isBlank(printer.getIpAddress())) {
            printer.setAddress(printer.getIpAddress(), port);
            addFromSettings(printer);
        }
    }

    /**
     * Every settings-built printer passes through here, so the next registerFromSettings can find
     * and unregister it.
     */
    private void addFromSettings(BasePrinter2 printer) {
        register(printer);
        fromSettings.add(printer);
    }

    /**
     * Trims, then parses. Null, blank or non-numeric input throws a RuntimeException and yields
     * DEFAULT_PORT. Example: " 9100 " gives 9100; "abc" gives the default.
     */
    private static int port(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return BaseNetPrinter.DEFAULT_PORT;
        }
    }

    private void registerUsbReceiver() {
        Context context = ManagerApp.getInstance();
        if (usbReceiverContext != context) {
            usbReceiver = new UsbPermissionReceiver(granted -> Unit.INSTANCE, true);
            IntentFilter filter = new IntentFilter("cn.valririo.www.action.USB_PERMISSION");
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            // API 33 added the exported flag for runtime receivers. This passes RECEIVER_EXPORTED
            // there and uses the two-argument form on older releases.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(usbReceiver, filter);
            }
            usbReceiverContext = context;
        }
        // The first saved USB printer row becomes the receiver's initial printer; with no rows it
        // gets null.
        List<SdkUsbInfo> usbPrinters = PrinterDao.getInstance().queryPrinters(null, null);
        usbReceiver.setInitPrinter(usbPrinters.isEmpty() ? null : usbPrinters.get(0));
    }

    public void unregister(BasePrinter2 printer) {
        // Removal uses equals, the same test register uses for duplicates. shutdown runs even when
        // the printer was not in the list.
        printers.remove(printer);
        if (currentPrinter == printer) {
            currentPrinter = null;
        }
        printer.shutdown();
    }

    public List<BasePrinter2> getPrinters() {
        // A copy, so callers cannot change the registry's own list.
        return new ArrayList<>(printers);
    }

    public BasePrinter2 getCurrentPrinter() {
        return currentPrinter;
    }

    /**
     * The receipt printer in use (e.g. the USB printer just plugged in).
     */
    public void setCurrentPrinter(BasePrinter2 printer) {
        this.currentPrinter = printer;
    }

    /**
     * Whether some printer takes jobs of that key.
     */
    public boolean hasRoute(PrintJobKey key) {
        for (BasePrinter2 printer : printers) {
            // True at the first printer whose filters contain the key; false when no printers are
            // registered.
            if (printer.getFilters().contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queues the job at index 0 (receipt jobs).
     */
    public void submitJob(BasePrintTemplate job) {
        submitJob(job, 0L);
    }

    /**
     * Queues a copy of the job on every printer whose filters hold (job class, index).
     */
    public void submitJob(BasePrintTemplate job, long index) {
        // A null job is dropped silently.
        if (job == null) {
            return;
        }
        for (BasePrinter2 printer : printers) {
            printer.submitJob(job, index);
        }
    }
}
