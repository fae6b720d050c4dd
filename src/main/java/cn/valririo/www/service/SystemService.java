/*
 * A static reference to the running service is kept, together with a started flag that makes the
 * worker start idempotent. onCreate and every onStartCommand call startWorkers, which does nothing
 * until an account with a token exists and nothing again once it has run. onDestroy runs
 * stopWorkers and then drops the reference. startWorkers and stopWorkers synchronize on the
 * service instance, so a start and a stop cannot interleave. SyncEngineSetup.init runs at every
 * creation but registers only once per process.
 */
package cn.valririo.www.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.valririo.www.ai.CalcRodUsb;
import cn.valririo.www.ai.sync.AiImageSync;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.host.HostClient2;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.service.hang.ClientDisplayClient;
import cn.valririo.www.service.hang.DataUploader;
import cn.valririo.www.service.hang.HangSocketClient;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.service.hang.PrinterRegistry;
import cn.valririo.www.service.login.SyncEngineSetup;
import cn.valririo.www.service.login.SyncHelper;
import cn.valririo.www.service.notify.NotifyDomains;

/**
 * The app's background service (declared in the manifest, started by ManagerApp): it registers
 * the sync engine and, for the signed-in account, starts the diagnostic log file, the background
 * uploader (DataUploader), the notify link (NotifyDomains) and the sync polling
 * (SyncHelper.startPollingIfEnabled), the take-out polling (TakeOutPollingService),
 * the host POS link (HostClient2), the hang host link (HangSocketClient), the customer display
 * link (ClientDisplayClient), the printers the print settings name (PrinterRegistry) and, in a
 * stick recognition mode, the AI compute stick (CalcRodUsb). Destroying it stops them again.
 */
public class SystemService extends Service {

    /** DeviceEvent device number of USB devices. */
    private static final int DEVICE_USB = 20;

    /**
     * Read by getInstance and resolveService; null before onCreate and after onDestroy.
     */
    private static SystemService instance;

    private DataUploader dataUploader;
    private HangSocketClient hangSocketClient;
    private ClientDisplayClient clientDisplayClient;
    /**
     * True from a passed sign-in check in startWorkers until the next stopWorkers; guarded by the
     * instance lock.
     */
    private boolean started;

    public static SystemService getInstance() {
        return instance;
    }

    /**
     * The running service, or null when it is not running.
     */
    public static SystemService resolveService() {
        return instance;
    }

    /**
     * Announces the state of a USB device (e.g. 1 connected, 4 permission refused) on the bus and
     * in AppStatic.deviceEvents.
     */
    public static void sendStatus(String deviceName, int status) {
        DeviceEvent event = new DeviceEvent();
        // DEVICE_USB marks the event as a USB device event, and the device name serves as both its
        // name and its shown name.
        event.setDevice(DEVICE_USB);
        event.setType(status);
        event.setDeviceName(deviceName);
        event.setShowName(deviceName);
        AppStatic.updateNetStatus(event);
        BusProvider.getInstance().post(event);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ManagerApp.registerService(this);
        SyncEngineSetup.init();
        startWorkers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start after sign-in finds the account that was missing at creation.
        startWorkers();
        // START_STICKY asks Android to recreate the service after the process is killed. onCreate
        // then runs again and retries the workers.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopWorkers();
        // The reference is cleared only when it still points at this instance, so a newer
        // instance's reference survives an older one's destruction.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Starts the workers once there is a signed-in account; later calls do nothing.
     */
    public synchronized void startWorkers() {
        if (started) {
            return;
        }
        ValririoAccount account = AppStatic.valririoAccount;
        // All three checks must pass: an account exists, isCorrect is true, and the token is not
        // null. Otherwise started stays false and the next onStartCommand tries again.
        if (account == null || !account.isCorrect() || account.getValririoTocken() == null) {
            AppLog.log("SystemService", "not signed in, workers wait");
            return;
        }
        // The flag is set while the lock is held, so a concurrent call waiting on the lock returns
        // at the check above.
        started = true;
        LogFileWriter.getInstance().start();
        dataUploader = new DataUploader();
        dataUploader.start();
        NotifyDomains.getInstance().start();
        SyncHelper.getInstance().startPollingIfEnabled();
        TakeOutPollingService.startPollingIfEnabled(this);
        HostClient2.getInstance().start();
        // The hang and display clients are built fresh on each start and kept in fields, so
        // stopWorkers stops exactly these instances. The other links are singletons reached
        // through getInstance.
        hangSocketClient = new HangSocketClient(this);
        hangSocketClient.start();
        clientDisplayClient = new ClientDisplayClient(this);
        clientDisplayClient.start();
        PrinterRegistry.getInstance().registerFromSettings();
        if (AiImageSync.isRodsModeFamily()) {
            // The stick is opened with null, and only when AiImageSync reports a stick recognition
            // mode.
            CalcRodUsb.getInstance().open(null);
        }
    }

    /**
     * Does nothing unless startWorkers got past its sign-in check. The per-start uploader and
     * clients are stopped and dropped, so the next startWorkers builds fresh ones. Sync polling
     * ends through SyncHelper.destroy rather than a stop call.
     */
    public synchronized void stopWorkers() {
        if (!started) {
            return;
        }
        started = false;
        if (dataUploader != null) {
            dataUploader.stop();
            dataUploader = null;
        }
        NotifyDomains.getInstance().stop();
        SyncHelper.getInstance().destroy();
        TakeOutPollingService.stopService(this);
        HostClient2.getInstance().stop();
        if (hangSocketClient != null) {
            hangSocketClient.stop();
            hangSocketClient = null;
        }
        if (clientDisplayClient != null) {
            clientDisplayClient.stop();
            clientDisplayClient = null;
        }
        LogFileWriter.getInstance().stop();
    }
}
