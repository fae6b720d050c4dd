/*
 * Network kitchen printer that takes its IP and display name from an index. Indexes 0 to 3 read
 * fixed kitchen slots from TokenStore, and any other index is treated as a user printer uid and
 * looked up in AppStatic.localUserPrinters. Kitchen order templates are sent as raw GB18030 text,
 * and the printer's reply decides both the result and the reported status; all other templates
 * fall back to the inherited printOrder. Connection state is the inherited opened flag, which both
 * isReady and isConnected report.
 */
package cn.valririo.www.printer;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.print.template.BasePrintTemplate;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.util.DeviceUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 网络厨打
 */

public class KitchenNetPrinter extends BaseNetPrinter {
    public static final String NAME = ManagerApp.getInstance().getString(R.string.printer_name_kitchen);
    public static final String kitchenAllName = ManagerApp.getInstance().getString(R.string.kichen_all);

    private String name = NAME;
    private int deviceType = 0;

    public KitchenNetPrinter(long index) {
        super(0);

        this.index = index;
        // 58 mm kitchen paper gets 32 characters per line, otherwise 42.
        lineWidth = AppSettings.w58Kitchen ? 32 : 42;

        if (index == 0) {
            name = kitchenAllName;
            printerIp = TokenStore.getKitchenIp0();
            deviceType = TokenStore.getKitchenDeviceType(0L);
        } else if (index == 1) {
            name = NAME + "1";
            printerIp = TokenStore.getKitchenIp1();
            deviceType = TokenStore.getKitchenDeviceType(1L);
        } else if (index == 2) {
            name = NAME + "2";
            printerIp = TokenStore.getKitchenIp2();
            deviceType = TokenStore.getKitchenDeviceType(2L);
        } else if (index == 3) {
            name = NAME + "3";
            printerIp = TokenStore.getKitchenIp3();
            deviceType = TokenStore.getKitchenDeviceType(3L);
        } else {
            // When no user printer has this uid, name stays NAME, deviceType stays 0 and printerIp
            // keeps whatever the superclass constructor left in it.
            for (LocalUserPrinter lup : AppStatic.localUserPrinters) {
                if (lup.getSyncUserPrinter().getUid() == index) {
                    name = lup.getSyncUserPrinter().getName();
                    printerIp = lup.getIp();
                    deviceType = lup.getDeviceType();
                    break;
                }
            }
        }
        AppLog.debug("DDDDD PrintKitchenByNet " + index + " printerIpStr = " + printerIp);
    }

    @Override
    public boolean initPrinter() {
        // A connection is attempted only for a non-empty, valid IP. The method still sleeps
        // retryDelayMs and returns true either way, so callers must check isReady for the real
        // outcome.
        if (!printerIp.equals("") && DeviceUtil.isValidIp(printerIp)) {
            connectTo(printerIp);
        }
        try {
            Thread.sleep(retryDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void resetConnection() {

    }

    @Override
    public boolean isReady() {
        return opened;
    }

    @Override
    public boolean isConnected() {
        return opened;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getShowName() {
        return getName();
    }

    @Override
    public boolean equals(Object o) {
        // The cast below assumes that a true result from super.equals means o is a
        // KitchenNetPrinter. Two printers are then equal only when the other IP is not null and
        // both index and IP match.
        boolean result = super.equals(o);

        if (result) {
            KitchenNetPrinter sdkPrinter = (KitchenNetPrinter) o;
            return (sdkPrinter.printerIp != null)
                    && (sdkPrinter.index == this.index)
                    && (sdkPrinter.printerIp.equals(this.printerIp));
        }

        return false;
    }

    @Override
    public boolean printOrder(BasePrintTemplate template) throws BasePrinter2.PrinterException, IOException, InterruptedException {
        // This is an exact class comparison, so a subclass of KitchenOrder takes the inherited
        // path.
        if (template.getClass() != KitchenOrder.class) {
            return super.printOrder(template);
        }

        OutputStream stream = getOutputStream();
        if (stream == null) {
            throw new IOException("无法连接打印机，输出流=null");
        }

        AppLog.debug("KitchenOrder write");
        List<String> texts = template.toPrintStrings(this);
        boolean isConnect = false;
        // Only the first string from the template is sent; any further strings are not written.
        stream.write(texts.get(0).getBytes("GB18030"));
        stream.write(lineFeedBytes);
        stream.flush();

        try {
            inputStream = getInputStream();
            // Fourteen bytes is the length of "receiveSuccess", and the whole buffer must equal
            // that text, so a shorter read does not count as success.
            byte[] buffer = new byte[14];
            int read = inputStream.read(buffer);
            AppLog.debug("PrintKitchenByNet read = " + read);
            if (read > -1) {
                String result = new String(buffer);
                AppLog.debug("PrintKitchenByNet result = " + result);
                if (result.equals("receiveSuccess")) {
                    // Status 1 is reported for an acknowledged print, and 4 for every other
                    // outcome, including end of stream and read errors.
                    notifyStatus(1);
                    isConnect = true;
                } else {
                    notifyStatus(4);
                }
            } else {
                notifyStatus(4);
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyStatus(4);
        }

        AppLog.debug("isConnect = " + isConnect);
        // The stream is closed whatever the reply was; the return value is true only when the
        // acknowledgement arrived.
        closeStream();
        AppLog.debug("KitchenOrder write end");
        return isConnect;
    }
}
