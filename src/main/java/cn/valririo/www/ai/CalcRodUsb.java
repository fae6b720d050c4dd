/*
 * Drives a USB compute device attached to the tablet: it finds the device by vendor and product
 * id, gets user permission, claims the matching interface and its bulk endpoints, then exchanges
 * messages that start with fixed-width text headers. Commands go from sendCommand or sendFileList
 * into sendRaw, which writes the header and payload on an executor thread. One receive thread
 * reads each reply header, drains the announced payload, and reports through the single stored
 * AiCallback via notifyResult or fail. The busy flag, callback field and lastActivityTime are
 * shared by callers, the send executor and the receive thread. open must have claimed the device
 * before any send. AiImageSync.isRecognitionModeRods1() picks between two header layouts, used
 * both when sending and when receiving.
 */
package cn.valririo.www.ai;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.ai.sync.AiImageSync;
import cn.valririo.www.ai.sync.ImageDeleteDispatcher;
import cn.valririo.www.constant.ResourceIds;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.face.FaceDbUpdateState;
import cn.valririo.www.http.request.HttpCallback;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.StoragePaths;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.CipherUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.ai.AiRespondData;
import cn.valririo.www.vo.ai.CommunicationState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Reached through getInstance even though the constructor is public. Every field below is shared
 * by calling threads, the send executor and the receive thread, with no locking.
 */
public class CalcRodUsb {

    /**
     * Result of one request. onSuccess gets parsed reply data, or null for replies that carry none
     * (delete, model/code, get_images, log). error gets a message, or null when sendRaw refuses
     * because a request is already in flight. It is called on the caller's thread for immediate
     * refusals, otherwise from the send executor, the receive thread or the log upload listener.
     */
    public interface AiCallback
    {
        void onSuccess(AiRespondData data);
        void error(String reason);
    }

    /**
     * Reports what open reached. (true, true) means the interface is claimed and receiving has
     * started. (false, true) means the device is attached but permission is pending or the claim
     * failed. (false, false) means no matching device is attached.
     */
    public interface OpenCallback
    {
        void onResult(boolean isStart,boolean isHaveDevice);
    }

    /**
     * Used for system service lookups and the package name. getInstance passes the application
     * object, so this never holds a short-lived component.
     */
    private Context mContext;

    /**
     * Set by findEndpoints to the device whose interface matched. reconnect releases the old
     * interface only when this, usbInterface and connection are all set.
     */
    private UsbDevice usbDevice;
    private UsbInterface usbInterface;

    /**
     * Bulk IN carries reply headers and payloads to the receive thread and its read helpers; bulk
     * OUT carries every header, byte payload and file chunk.
     */
    private UsbEndpoint bulkInEndpoint;
    private UsbEndpoint bulkOutEndpoint;

    private UsbEndpoint controlEndpoint;
    private UsbEndpoint interruptEndpointOut;
    private UsbEndpoint interruptEndpointIn;

    /**
     * Every transfer goes through this. It is replaced only by a successful claim, and the
     * deviceReady check in sendRaw keeps sends from starting before open has set it.
     */
    private UsbDeviceConnection connection;

    private Thread receiveThread;
    /**
     * At most one receiver is registered at a time, because registerUsbReceiver unregisters the
     * previous one first.
     */
    private UsbPermissionReceiver usbReceiver;

    /**
     * Largest single bulk transfer in either direction, and the size of the header buffer.
     * readBytes rounds its buffer up to whole multiples of this value.
     */
    private final int chunkSize = 16000;
    /**
     * Milliseconds allowed for each outgoing bulk transfer: headers, byte batches and file chunks
     * alike.
     */
    private final int TIME_OUT = 3000;
    /**
     * Milliseconds after the last send activity without a reply header before the receive loop
     * fails the request with the time-out message.
     */
    private final int idleTimeout = 6000;
    /**
     * For this many milliseconds after readyTime, a failed header send is reported as "starting"
     * and does not trigger reconnect, giving the device time to come up.
     */
    private final int startWindow = 40000;
    /**
     * Equals the three 16-character fields (head, code, length) that the receive loop slices from
     * a reply header outside mode 1.
     */
    private final int replyLength = 48;

    /**
     * Gate for sendRaw. It is set true only after a successful claim, and set false on claim
     * failure or detach.
     */
    private boolean deviceReady = false;
    /**
     * Time of the last setDeviceReady(true); sendRaw measures startWindow from it.
     */
    private long readyTime = 0;

    /** 当前任务是否正在等待pad返回结果，默认为false */
    private boolean busy = false;

    /**
     * Header of the last request whose header was sent. The idle check reads it so that get_images
     * gets three minutes instead of idleTimeout.
     */
    private String lastHead;

    /** 上一次和pad通讯的时间 */
    private long lastActivityTime = 0;

    /**
     * External lock set through markBusy and clearBusy. It is separate from busy and holds a
     * command prefix plus the busyNotice message shown to refused callers.
     */
    private CommunicationState state = new CommunicationState();

    /**
     * Keeps startReceiving from starting a second thread and keeps the loop alive.
     */
    boolean running = false;
    /**
     * Header buffer for the receive loop only. The whole array is converted to a string each time
     * and the header fields are sliced from its start, so old bytes beyond the new header do not
     * affect parsing.
     */
    private byte[] buffer = new byte[chunkSize];

    /**
     * The one callback for the request in flight. Each accepted sendRaw overwrites it, and fail
     * and notifyResult both report to it.
     */
    private AiCallback callback;

    /**
     * Lazily created by getInstance. open reaches it again from the receiver and from sendRaw's
     * retry.
     */
    private static CalcRodUsb sInstance;

    /**
     * Armed by setDeviceReady(true), consumed by sendPendingDateSync after the first successful
     * reply that finds no request in flight.
     */
    private boolean pendingDateSync = false;

    /** 构造函数，其余属性都在类声明中进行了初始化 */
    public CalcRodUsb(Context context) {
        mContext = context;
    }

    /** 标记通讯为繁忙状态 */
    public void markBusy(String currentHead)
    {
        // While set, sendRaw refuses any header that does not start with currentHead. For example,
        // after markBusy("register") a header beginning "register" passes, while one beginning
        // "delete" gets state.busyNotice.
        state.isBusy = true;
        state.currentHead = currentHead;
    }

    /** 清除繁忙状态标记 */
    public void clearBusy()
    {
        // After this the isBusy test in sendRaw fails first, so the empty prefix is never
        // compared.
        state.isBusy = false;
        state.currentHead = "";
    }

    /** 通过usb线发送命令 */
    public void sendCommand(String head, byte[] sendMessage, AiCallback aiCallback, String... string)
    {
        // 如果不是识别模式1
        if(!AiImageSync.isRecognitionModeRods1())
        {
            // Outside mode 1, extra strings become a text block: an 8-char count, then an 8-char
            // length for each string, then the strings themselves. deleteFile("12&a.jpg") gives
            // "2" "8" "2" each padded to 8, then "12&a.jpg12", which is 24 + 10 = 34 bytes.
            StringBuffer coin = new StringBuffer();

            // With no extra strings nothing is prepended, and the payload is sendMessage alone,
            // possibly null.
            if (string != null && string.length > 0)
            {
                coin.append(padLength(string.length));
                for (String s : string)
                {
                    coin.append(padLength(s.length()));
                }

                for (String s : string)
                {
                    coin.append(s);
                }
            }

            if (coin.length() > 0)
            {
                // The string block goes in front of any raw payload. getBytes() uses the platform
                // default charset, while the length fields above count characters.
                sendMessage = sendMessage == null ? coin.toString().getBytes() : CipherUtil.concat(coin.toString().getBytes(), sendMessage);
            }
        }

        // The header announces the payload byte count. A command with no payload and no strings
        // announces "0" and sends only the header.
        int sendLength = sendMessage != null ? sendMessage.length : 0;
        // The header is buildHeader's output plus the length, left-justified in 16 characters: 48
        // + 16 = 64 characters outside mode 1, 8 + 16 = 24 in mode 1. In mode 1 the extra strings
        // were never added, so only sendMessage is counted.
        sendRaw(String.format(buildHeader(head) + "%01$-16s", String.valueOf(sendLength)), sendMessage, null, aiCallback);
    }

    /** 通过usb线发送文件 */
    private void sendFileList(String head, List<File> file, AiCallback aiCallback)
    {
        // head is already a complete header and goes out unchanged. The payload comes from the
        // files instead of a byte array.
        sendRaw(head, null, file, aiCallback);
    }

    public void updateFaceDb(File file, AiCallback aiCallback)
    {
        AppLog.logWithTag("jcs---->", " 文件大小 = " + file.length());
        // The length field is the file's byte count, so the device expects exactly that many bytes
        // after the header. sendRaw then streams them in chunkSize pieces.
        String message = String.format(buildHeader("face_update_db") + "%01$-16s", String.valueOf(file.length()));

        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        sendFileList(message, fileList, aiCallback);
    }

    /** 查询人脸库时间 */
    public void queryFaceDbTime(AiCallback aiCallback) {
        // No payload, so only the header with length "0" goes out. The reply is handled by the
        // receive loop's default branch as a result string.
        sendCommand("face_db_time", null, aiCallback);
    }

    public void batchRegister(File file, AiCallback aiCallback)
    {
        AppLog.logWithTag("jcs---->", " 文件大小 = " + file.length());
        // Same framing as updateFaceDb under a different command name. The header announces the
        // file size and the file follows as the payload.
        String message = String.format(buildHeader("batch_register") + "%01$-16s", String.valueOf(file.length()));

        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        sendFileList(message, fileList, aiCallback);
    }

    /** 删除图片 */
    public void deleteFile(String string, AiCallback aiCallback)
    {
        // The rejection is reported at once on the caller's thread, and nothing is sent.
        if (string == null || !string.contains("&"))
        {
            if(aiCallback != null)
            {
                aiCallback.error("删除失败，文件名称不包含&");
            }
            AppLog.log("jcs---->删除失败，文件名称不包含&");
            return;
        }

        // Sends the full name and the part before the first '&' as two strings. For "12&a.jpg" the
        // second string is "12".
        sendCommand("delete", null, aiCallback, string, string.split("&")[0]);
    }

    /** 向计算棒同步当前日期时间 */
    public void sendDateTime()
    {
        // The date and time travel as one extra string joined by a space, in whatever format
        // DateUtil produces.
        String date = DateUtil.getDateStr();
        String time = DateUtil.getTimeStr();
        String dateTime = date + " " + time;
        AppLog.log("jcs---->firstConnectSetData 时间：" + dateTime);
        // The null callback replaces the stored one in sendRaw, so this reply is dropped and the
        // previous caller's callback is no longer reachable.
        sendCommand("set_datetime", null, null, dateTime);
    }

    /** 整个项目外部获取CalcRodUsb单例对象的方法 */
    public static CalcRodUsb getInstance()
    {
        // The check and assignment are not synchronized, so first use is expected from one thread
        // at a time.
        if (sInstance == null)
        {
            sInstance = new CalcRodUsb(ManagerApp.getInstance());
        }
        return sInstance;
    }

    /** 打开计算棒，判断计算棒是否已经连接，并注册广播接收计算棒拔出广播 */
    public void open(OpenCallback openCallback)
    {
        // 查找计算棒
        UsbDevice device = findDevice();
        // Order matters: the receiver is registered before requestPermission, so the grant
        // broadcast is caught and open runs again.
        if (device != null)
        {
            // 注册计算棒插入、拔出、授权广播
            registerUsbReceiver();
            // 验证是否有权限，如果没有权限就会调起授权对话框，并返回false
            boolean hasPermission = requestPermission(device);
            // false means a permission dialog was raised. open ends here, and
            // UsbPermissionReceiver calls open(null) when the user answers.
            if (hasPermission)
            {
                // 详细寻找计算棒，并声明设备连接
                boolean claimDevice = claimDevice(device);
                if (claimDevice)
                {
                    // Setting ready also records readyTime and arms pendingDateSync, so the date
                    // is pushed after the first successful reply.
                    setDeviceReady(true);

                    // 开启自旋读取pad传来的数据
                    startReceiving();
                    // 加载今天的菜品条码
                    loadTodayMenuBarcodes();
                    // 加载今天的消费单条码
                    loadTodayNoteSells();

                    if (openCallback != null)
                    {
                        // Receiving and the barcode caches are already in place by the time the
                        // caller hears success.
                        openCallback.onResult(true, true);
                    }
                }
                else
                {
                    // 计算棒声明连接失败
                    setDeviceReady(false);
                    if (openCallback != null)
                    {
                        // Device present but the interface could not be claimed. claimDevice has
                        // already posted a toast with the reason.
                        openCallback.onResult(false, true);
                    }
                }
            }
            else
            {
                // 没有权限
                AppLog.log("jcs---->需要授权");
                if (openCallback != null)
                {
                    openCallback.onResult(false, true);
                }
            }
        }
        else
        {
            // 连接信息为空时，表示计算棒是“拔出”状态
            if (openCallback != null)
            {
                // No attached device matches isTargetDevice. No receiver is registered on this
                // path, so a later plug-in is only noticed if a receiver exists from an earlier
                // open.
                openCallback.onResult(false, false);
            }
        }
    }

    /**
     * 异步请求计算棒权限
     */
    private boolean requestPermission(UsbDevice usbDevice)
    {
        // Returns true immediately when permission already exists. Otherwise it raises the system
        // dialog and returns false, and the answer arrives later as a broadcast.
        UsbManager mUsbManager = (UsbManager) mContext
                .getSystemService(Context.USB_SERVICE);

        if (mUsbManager.hasPermission(usbDevice))
        {
            AppLog.log("jcs---->openUsbDevice: 有权限");
            return true;
        }
        AppLog.log("jcs---->openUsbDevice: 没有权限");
        // setPackage keeps the broadcast inside this app. On Android 12 and later the
        // PendingIntent must declare mutability, and it has to be mutable so the system can add
        // the granted flag and device extras.
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mContext, 0,
                new Intent("com.android.example.USB_PERMISSION").setPackage(mContext.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        mUsbManager.requestPermission(usbDevice, mPermissionIntent);

        return false;
    }

    // 生成发送的包头，命令和账号摘要拼接起来
    private String buildHeader(String head) {

        // 如果不是识别模式1
        if(!AiImageSync.isRecognitionModeRods1())
        {
            // Outside mode 1 the header is the command padded to 16 characters, then an account
            // digest padded to 32, for 48 characters in all. For account "Abc" the digest is
            // md5(md5("A") + "abc").
            String account = AppStatic.valririoAccount.getAccount();
            String headStr = String.format("%-16s", head);
            String accountMd5 = CryptoUtil.md5(CryptoUtil.md5(String.valueOf(account.charAt(0)).toUpperCase()) + account.toLowerCase());
            accountMd5 = String.format("%-32s", accountMd5);
            AppLog.log("jcs---->accountMd5 = " + accountMd5);
            String headerStr = headStr + accountMd5;
            AppLog.log("jcs---->headerStr = " + headerStr);
            return headerStr;
        }
        // 如果是模式1
        else {

            // Mode 1 sends no account part, only the command padded to 8. %-8s pads but never
            // truncates, so a longer command pushes the length field right.
            return  String.format("%-8s", head);
        }
    }

    /** 把长度格式化为8位左对齐的字符串 */
    private String padLength(int len)
    {
        // Pads to at least 8 characters, left-justified. For example, 12 becomes "12" followed by
        // six spaces.
        return String.format("%-8s", len);
    }

    /**
     * Entry point for every send. The checks run in order: device ready, face database not
     * updating, external lock, then the busy flag. Only when all pass is the work handed to the
     * executor.
     */
    private void sendRaw(final String head, byte send[], final List<File> fs, AiCallback aiCallback)
    {
        // 如果设备没准备好（就是还没连接设备）
        if (!deviceReady)
        {
            // 返回提示消息：计算棒已断开
            String str = ManagerApp.getInstance().getString(ResourceIds.StringIds.calculate_rods_is_disconnected);
            // A toast is posted and the callback is told, then open(null) tries to reattach in the
            // background. This request is dropped rather than queued.
            BusProvider.getInstance().post(new ToastEvent(str));
            if (aiCallback != null)
            {
                aiCallback.error(str);
            }
            // 尝试连接计算棒
            getInstance().open(null);
            return;
        }

        // 如果人脸库正在更新
        if (FaceDbUpdateState.isUpdating())
        {
            // Refused while FaceDbUpdateState reports an update, before busy or callback are
            // touched.
            BusProvider.getInstance().post(new ToastEvent("人脸库更新中，请稍候"));
            if (aiCallback != null)
            {
                aiCallback.error("人脸库更新中，请稍候");
            }
            return;
        }

        //==标志位是否在执行任务
        if(state.isBusy && !head.startsWith(state.currentHead))
        {
            // Refused under the external lock without touching busy or the stored callback, so the
            // request in flight still gets its result.
            if(aiCallback != null)
            {
                aiCallback.error(state.busyNotice);
            }
            return;
        }

        // 如果当前任务没有执行，这里就开启
        if(!busy)
        {
            // busy is set on the caller's thread before dispatch. A second call arriving before
            // the executor runs is already refused with error(null).
            busy = true;

            // Starts the idle timer. If no reply header arrives within idleTimeout, the receive
            // loop fails this request.
            lastActivityTime = System.currentTimeMillis();

            final byte[] s = send;
            // From here on, replies and failures go to this callback, including late ones from an
            // earlier request.
            callback = aiCallback;
            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    AppLog.log("jcs---->准备发送数据头：" + head);
                    try {

                        //==发送请求头
                        int ret_t = bulkTransfer(bulkOutEndpoint, head.getBytes(), 0,
                                head.getBytes().length, TIME_OUT);
                        if (ret_t < 0) {
                            //==请求头发送失败
                            String msg = ManagerApp.getInstance().getString(ResourceIds.StringIds.calculate_time_out);
                            long now = System.currentTimeMillis();
                            // Within 40 s of becoming ready the device is treated as still
                            // starting. After that the connection is rebuilt before failing.
                            if(now - readyTime < startWindow)
                            {
                                msg = ManagerApp.getInstance().getString(ResourceIds.StringIds.calculate_starting);
                            }
                            else
                            {
                                reconnect();
                            }
                            AppLog.log("jcs---->" + msg);
                            // fail clears busy and reports the chosen message, so the caller may
                            // retry.
                            fail(msg);
                            return;
                        }

                        // Recorded only after the header went out, so a failed header leaves the
                        // previous value for the idle check.
                        lastHead = head;

                        AppLog.log("jcs---->请求头数据发送成功：" + head.length());

                        //==File
                        if(ListUtils.isNotEmpty(fs))
                        {
                            // A zero timer disables the idle check, so a long file upload cannot
                            // be failed as idle. The wait then lasts until a reply header arrives.
                            lastActivityTime = 0;

                            for (File f : fs) {
                                AppLog.log("jcs---->传输文件给计算棒 = " + f.getName());
                                FileInputStream in = new FileInputStream(f);
                                int sendLen = 0;
                                // Each chunk is up to chunkSize bytes, sized from available(). A
                                // 40000-byte file goes out as 16000, 16000 and 8000.
                                while (in.available() > 0) {
                                    // 用于缓存数据和记录从流中读取的有效数据长度
                                    int len = 0;
                                    if (in.available() < chunkSize) {
                                        len = in.available();
                                    } else {
                                        len = chunkSize;
                                    }
                                    AppLog.log("jcs---->len =  "+ len);
                                    byte[] buffer = new byte[len];
                                    in.read(buffer);

                                    int ret = bulkTransfer(bulkOutEndpoint, buffer, 0,
                                            buffer.length, TIME_OUT);
                                    // A failed chunk ends the whole upload. The stream is closed
                                    // and the callback gets "send error!!!".
                                    if (ret < 0) {
                                        fail("send error!!!");
                                        in.close();
                                        AppLog.log("jcs---->send error!!!");
                                        return;
                                    } else {
                                        sendLen += len;
                                        AppLog.log("jcs---->发送成功："+ sendLen);
                                    }
                                }

                                in.close();
                            }
                        }
                        //==字节Byte
                        else if (s != null)
                        {
                            // cur is the offset and left the bytes remaining. For 40000 bytes the
                            // batches are 16000, 16000 and 8000 at offsets 0, 16000 and 32000.
                            for ( int cur = 0, left = s.length, batch; left > 0; left -= batch, cur += batch)
                            {
                                batch = left > chunkSize ? chunkSize : left;
                                AppLog.log("jcs---->准备发送数据：" + batch);
                                int ret = bulkTransfer(bulkOutEndpoint, s, cur,
                                        batch, TIME_OUT);
                                // A negative result is only logged here, and the loop goes on to
                                // the next batch.
                                if (ret >= 0)
                                {
                                    AppLog.log("jcs---->发送成功：" + s.length);
                                } else
                                {
                                    AppLog.log("jcs---->send error");
                                }

                                // Refreshed after each batch, so the idle timeout counts from the
                                // last batch, not from the start.
                                lastActivityTime = System.currentTimeMillis();
                            }
                        }
                    } catch(Exception e) {
                        // Any exception, for example from file I/O, clears busy and reports its
                        // text.
                        fail(e.toString());
                    }
                }
            });
        }
        else
        {
            // busy was already set, so the previous request is still waiting for its reply. This
            // caller gets error(null), and the stored callback is left alone.
            if (aiCallback != null) {
                aiCallback.error(null);
            }
        }
    }

    /** 请求头发送失败时，释放连接并重新连接计算棒 */
    private void reconnect()
    {
        // 之前有声明连接的，才需要去执行关闭
        if (usbDevice != null && usbInterface != null && connection != null)
        {
            // Frees the interface and closes the old connection before claiming again. claimDevice
            // later replaces the field.
            connection.releaseInterface(usbInterface);
            connection.close();
        }

        // 查找计算棒
        UsbDevice device = findDevice();
        // Same steps as open, except the receiver is not re-registered and deviceReady and the
        // receive thread are left as they are.
        if (device != null)
        {
            // 验证是否有权限，没有就调起系统授权弹窗
            boolean hasPermission = requestPermission(device);
            if (hasPermission)
            {
                // 详细寻找计算棒，并声明设备连接
                claimDevice(device);
            }
        }
    }

    /** 计算棒读取pad返回数据工作线程 */
    public void startReceiving()
    {
        // Only one receive thread is started. Later calls from open after a re-attach leave the
        // running thread in place.
        if(running)
        {
            return;
        }
        running = true;
        // Reads one reply header at a time and drains its payload with readBytes, readObjectList
        // or receiveToFile before the next header. Payload bytes are therefore never mistaken for
        // a header.
        receiveThread = new Thread()
        {
            @Override
            public void run()
            {
                // The 5000 ms read time-out lets the loop reach the idle check roughly every five
                // seconds when nothing arrives.
                while (running)
                {
                    try {
                        // 判断模式
                        //如果是模式1
                        if(AiImageSync.isRecognitionModeRods1())
                        {
                            // Mode 1 header: 8 characters of command, then 16 characters of length
                            // or status text. A read of zero or less skips parsing and goes
                            // straight to the idle check.
                            int ret = bulkTransfer(bulkInEndpoint, buffer, 0,
                                    buffer.length, 5000);
                            if (ret > 0) {
                                String str = ByteConvert.asString(buffer);

                                AppLog.log("jcs---->receiveBulkMessageToPoint: 接收到str =" + str);

                                // busy stays set until the reply is delivered.
                                lastActivityTime = 0;

                                // 返回结果为2种情况
                                // 1.失败：提示提示消息
                                // 2.成功：返回对应数据
                                String HEAD = str.substring(0, 8).replace(" ", "");
                                // Characters 8 to 24 hold a decimal length for data replies, or
                                // status text such as "succeed" for model and code replies.
                                String LEN = str.substring(8, 24).replace(" ", "");
                                AppLog.log("jcs---->receiveBulkMessageToPoint: start = " + HEAD + "   data = " + LEN);

                                //==接收到的消息前缀（返回的head,8个字节）
                                if(HEAD.startsWith("detect") || HEAD.startsWith("classify")) {
                                    // Replies starting with "detect" or "classify" carry an item
                                    // list of this many bytes, which readObjectList drains and
                                    // parses.
                                    int length = Integer.parseInt(LEN);
                                    List<Object[]> objectList = readObjectList(length);
                                    // 解析数据后再返回给主UI线程
                                    notifyResult(new AiRespondData(AiResultParser.parseModeOneResult(objectList)));
                                }
                                else if(HEAD.startsWith("model") || HEAD.startsWith("code"))
                                {
                                    // For model and code replies, success is shown by "succeed" in
                                    // the length field. Any other text there becomes the error
                                    // message.
                                    if(LEN.contains("succeed"))
                                    {
                                        notifyResult((AiRespondData)null);
                                    }
                                    else
                                    {
                                        fail(LEN);
                                    }
                                }
                                //==日志
                                else if(HEAD.startsWith("log"))
                                {
                                    // A positive length means a log file follows. Zero only clears
                                    // busy, without calling back.
                                    int length = Integer.parseInt(LEN);
                                    // 收到的数据有值时，读取文件流保存文件
                                    if(length > 0)
                                    {
                                        // The file is written before the upload starts. The
                                        // callback waits for the upload result in mode 1.
                                        receiveToFile(HEAD, length, getLogFile(StoragePaths.AI_PATH, "ValririoAILog.log"));
                                        final String fileName = "ValririoAILog.log";
                                        String fileLocalPath = StoragePaths.AI_PATH + fileName;
                                        // The remote path is built from the lower-cased account
                                        // and the device id, and ends with the file name.
                                        final String savePath = "/home/log_files/" + AppStatic.valririoAccount.getAccount().toLowerCase() + "/" + DeviceUtil.getDeviceId(mContext) + "/" + fileName;

                                        AiImageSync.uploadAiLogFile(fileName, fileLocalPath, savePath, new AiImageSync.UploadListener()
                                        {
                                            @Override
                                            public void onProgress(long progress) {

                                            }

                                            @Override
                                            public void onResult(boolean isSuccess, String msg)
                                            {
                                                if(isSuccess)
                                                {
                                                    AppLog.log("jcs---->log上传成功 savePath = " + savePath);
                                                    notifyResult((AiRespondData)null);
                                                }
                                                else
                                                {
                                                    AppLog.log("jcs---->log上传失败 savePath = " + savePath);
                                                    fail(msg);
                                                }
                                            }
                                        });
                                    }
                                    else
                                    {
                                        reset();
                                    }
                                } else {
                                    // 把剩余的数据从计算棒读出
                                    readResultString(ret);
                                    // Any other head is treated as an error. The header's byte
                                    // count is read and discarded, and the raw header text becomes
                                    // the message.
                                    fail(str);
                                }
                            }
                        }
                        // 如果是非模式1
                        else {
                            // Outside mode 1 the header is 48 characters: head, numeric status
                            // code and payload length, each padded to 16.
                            int ret = bulkTransfer(bulkInEndpoint, buffer, 0,
                                    buffer.length, 5000);
                            if (ret > 0) {
                                // A non-numeric code or length makes parseInt throw. The catch
                                // below turns that into fail with the exception text.
                                String str = ByteConvert.asString(buffer);

                                AppLog.log("jcs---->receiveBulkMessageToPoint: 接收到str =" + str);

                                // The idle timer stops as soon as a reply header arrives. busy
                                // stays set until the reply is delivered, so a new sendRaw call
                                // cannot start while this thread is still draining the payload.
                                lastActivityTime = 0;

                                // 返回结果为2种情况
                                // 1.失败：提示提示消息
                                // 2.成功：返回对应数据
                                String HEAD = str.substring(0, 16).replace(" ", "");
                                String recCode = str.substring(16, 32).replace(" ", "");
                                String recLen = str.substring(32, 48).replace(" ", "");
                                int code = Integer.parseInt(recCode);
                                int len = Integer.parseInt(recLen);
                                AppLog.log("jcs---->receiveBulkMessageToPoint: start = " + HEAD + "  code = " + code + "  ret = " + len);
                                String tip = "";

                                // 返回0，表示正确，返回对应数据
                                if (code == 0) {
                                    // Status 0 means success. Each case drains exactly len payload
                                    // bytes before reporting, keeping the stream aligned with the
                                    // next header.
                                    switch (HEAD) {
                                        case "register":
                                        {
                                            // An empty register reply clears busy without a
                                            // callback. continue then skips this pass's idle
                                            // check.
                                            if (len <= 0)
                                            {
                                                reset();
                                                continue;
                                            }
                                            // readObjectList may return null for short or
                                            // malformed payloads, and the parser receives that
                                            // null.
                                            List<Object[]> objectList = readObjectList(len);
                                            // 解析数据后再返回给主UI线程
                                            notifyResult(new AiRespondData(AiResultParser.parseRegisterResult(objectList)));
                                        }
                                        break;

                                        case "recognition":
                                        case "recognition_pr":
                                        case "recognition_fr":
                                        case "modify_result":
                                        case "detect":
                                        case "face_recognition":
                                        {
                                            // As with register, an empty reply only clears busy
                                            // and moves on to the next header.
                                            if (len <= 0)
                                            {
                                                reset();
                                                continue;
                                            }
                                            List<Object[]> objectList = readObjectList(len);
                                            // Only modify_result reaches the register parser here,
                                            // because register has its own case above.
                                            if (HEAD.equals("register") || HEAD.equals("modify_result"))
                                            {
                                                notifyResult(new AiRespondData(AiResultParser.parseRegisterResult(objectList)));
                                            }
                                            else if (HEAD.equals("detect"))
                                            {
                                                notifyResult(new AiRespondData(AiResultParser.parseRecognitionResult(objectList)));
                                            }
                                            else if(HEAD.equals("face_recognition"))
                                            {
                                                notifyResult(new AiRespondData(AiResultParser.parseFaceRecognitionResult(objectList)));
                                            }
                                            else if(HEAD.equals("recognition_fr"))
                                            {
                                                notifyResult(new AiRespondData(AiResultParser.parseFrResult(objectList)));
                                            }
                                            else {
                                                // 解析收到的菜品正确信息以及推荐信息
                                                if (objectList == null || objectList.size() != 1) {
                                                    // recognition and recognition_pr land here. Any list
                                                    // other than exactly one item is parsed. A single
                                                    // item gives onSuccess(null).
                                                    notifyResult(new AiRespondData(AiResultParser.parseRecognitionResult(objectList)));
                                                } else {
                                                    notifyResult((AiRespondData)null);
                                                }
                                            }
                                        }
                                        break;

                                        case "get_ids":
                                        {
                                            AppLog.log("jcs---->getids 成功");
                                            // The id list is parsed into a string array and
                                            // returned as is.
                                            List<Object[]> itmes = readObjectList(len);
                                            notifyResult(new AiRespondData(AiResultParser.parseIds(itmes)));
                                        }
                                        break;

                                        case "get_images":
                                        {
                                            // The archive goes straight to a file, so its size is
                                            // not limited by readBytes' in-memory buffer.
                                            receiveToFile(HEAD, len, getLogFile(StoragePaths.AI_PATH, "aiImages.zip"));
                                            // Reports success once the bytes have been read,
                                            // whether or not all len bytes arrived.
                                            notifyResult((AiRespondData)null);
                                        }
                                        break;

                                        case "log":
                                        case "face_log":
                                        {
                                            receiveToFile(HEAD, len, getLogFile(StoragePaths.AI_PATH, "ValririoAILog.log"));
                                            // The callback gets its result here. The upload outcome
                                            // is only logged.
                                            notifyResult((AiRespondData)null);

                                            // 上传AI模式的日志
                                            final String fileName = "ValririoAILog.log";
                                            String fileLocalPath = StoragePaths.AI_PATH + fileName;
                                            final String savePath;
                                            // face_log and log are uploaded to different remote
                                            // folders. The file name is passed separately and is
                                            // not part of savePath here.
                                            if (HEAD.equals("face_log"))
                                            {
                                                savePath = "/home/face_log_files/" + AppStatic.valririoAccount.getAccount().toLowerCase() + File.separator + DeviceUtil.getDeviceId(mContext);
                                            }
                                            else
                                            {
                                                savePath = "/home/log_files/" + AppStatic.valririoAccount.getAccount().toLowerCase() + File.separator + DeviceUtil.getDeviceId(mContext);
                                            }

                                            AiImageSync.uploadAiLogFile(fileName, fileLocalPath, savePath, new AiImageSync.UploadListener()
                                            {
                                                @Override
                                                public void onProgress(long progress)
                                                {

                                                }

                                                @Override
                                                public void onResult(boolean isSuccess, String msg)
                                                {
                                                    if(isSuccess)
                                                    {
                                                        AppLog.log("jcs---->log上传成功 savePath = " + savePath);
                                                    }
                                                    else
                                                    {
                                                        AppLog.log("jcs---->log上传失败 savePath = " + savePath + " " + msg);
                                                    }
                                                }
                                            });
                                        }
                                        break;

                                        // 设置商品个数返回的是id列表，需要做删除图片操作
                                        case "set_image_count":
                                        {
                                            AppLog.log("jcs---->设置每类商品最多可存储数量 成功");
                                            List<Object[]> itmes = readObjectList(len);
                                            // The device answers with ids whose images exceed the
                                            // new limit. The caller gets them first, then the same
                                            // ids go to the delete dispatcher.
                                            String[] deleteIds = AiResultParser.parseIds(itmes);
                                            notifyResult(new AiRespondData(deleteIds));

                                            if(deleteIds != null && deleteIds.length > 0)
                                            {
                                                List<String> ids = new ArrayList<>(deleteIds.length);
                                                Collections.addAll(ids, deleteIds);
                                                // The dispatch result is ignored, and both callback
                                                // methods are empty.
                                                ImageDeleteDispatcher.dispatchDelete(ids, false, new HttpCallback() {
                                                    @Override
                                                    public void success() {

                                                    }

                                                    @Override
                                                    public void error(String msg) {

                                                    }
                                                });
                                            }
                                        }
                                        break;
                                        default:
                                        {
                                            // Unlisted heads, for example face_db_time, carry a
                                            // text payload returned as a string. A length of zero
                                            // or less yields null.
                                            String result = readResultString(len);
                                            AppLog.log("jcs---->执行成功 head = " +HEAD  + ",result =" + result);
                                            notifyResult(new AiRespondData(result));
                                        }
                                        break;
                                    }

                                    // This runs after the reply's own callback has fired.
                                    // sendDateTime goes through sendRaw, which replaces callback
                                    // with null, so calling it earlier would swallow the result.
                                    // Only the first successful reply after the device becomes
                                    // ready with no command in flight triggers the date sync.
                                    sendPendingDateSync();
                                } else if (code == 1) {
                                    // 把接收到的但不成功的消息，把他从计算棒内部处理掉，这里读取数据的长度只需要知道len就好
                                    readResultString(len);
                                    // Status 1: the payload is drained, and the caller gets the
                                    // unsupported-command message.
                                    fail(ManagerApp.getInstance().getString(ResourceIds.StringIds.calcualte_rods_unsupport));
                                } else if (code == 2) {
                                    // 把接收到的但不成功的消息，把他从计算棒内部处理掉，这里读取数据的长度只需要知道len就好
                                    readResultString(len);
                                    // Status 2 is both toasted and reported, unlike the other
                                    // codes, which go only to the callback.
                                    BusProvider.getInstance().post(new ToastEvent(ManagerApp.getInstance().getString(ResourceIds.StringIds.account_check_error)));
                                    fail(ManagerApp.getInstance().getString(ResourceIds.StringIds.account_check_error));
                                } else if (code == 3) {
                                    // Status 3 adds the payload text to the parameter-error
                                    // message. When DeviceUtil suppresses "ERROR_CODE_3", busy is
                                    // cleared silently and the callback is not called.
                                    tip = ManagerApp.getInstance().getString(ResourceIds.StringIds.request_parameter_error) + readResultString(len);
                                    if(!DeviceUtil.isSuppressed("ERROR_CODE_3"))
                                    {
                                        fail(tip);
                                    }
                                    else
                                    {
                                        reset();
                                    }
                                } else if (code == 4) {
                                    // 把接收到的但不成功的消息，把他从计算棒内部处理掉，这里读取数据的长度只需要知道len就好
                                    readResultString(len);
                                    // Status 4 counts as success only for delete. For every other
                                    // head it just clears busy, and the callback is never called.
                                    if (HEAD.startsWith("delete")) {
                                        notifyResult((AiRespondData)null);
                                    } else {
                                        reset();
                                    }
                                } else {
                                    AppLog.log("jcs---->返回未知code = " + code);
                                    // Unknown codes drain the payload and report its text, which
                                    // is null when len is zero.
                                    fail(readResultString(len));
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Covers parse errors and transfer exceptions alike. The stored callback
                        // gets the text and busy is cleared, and the loop keeps running.
                        fail(e.toString());
                        AppLog.log("jcs---->receiveBulkMessageToPoint error: " + e.toString());
                    }

                    // 如果从请求头那里就没有返回任何结果，等待6秒
                    if (lastActivityTime != 0 && System.currentTimeMillis() - lastActivityTime > idleTimeout) {
                        // get_images replies may take long, so that head is failed only after
                        // three minutes. Every other head fails as soon as idleTimeout has passed.
                        if (lastHead == null || !lastHead.contains("get_images") || System.currentTimeMillis() - lastActivityTime >= 3 * 60 * 1000) {
                            fail(ManagerApp.getInstance().getString(ResourceIds.StringIds.calculate_time_out));
                        }
                    }
                }
                // Reached only if running becomes false.
                AppLog.log("jcs---->receiveBulkMessageToPoint 已退出");
            }
        };

        receiveThread.start();
    }

    /** 检查是否需要同步日期到计算棒 */
    private void sendPendingDateSync() {
        // While the reply's callback has already sent its next command, the sync waits for a
        // later reply instead of being refused as busy and lost.
        if (!pendingDateSync || busy)
            return;
        // Cleared before sending, so the sync is tried once per ready transition even if this send
        // is refused.
        pendingDateSync = false;
        AppLog.log("jcs---->firstConnectSetData start");
        sendDateTime();
    }

    /**
     * 注册计算棒授权、插入、拔出广播
     */
    private void registerUsbReceiver()
    {
        // Unregistering the old instance first means repeated open calls never leave two
        // receivers, which would run open twice per broadcast.
        if (usbReceiver != null)
        {
            ManagerApp.getInstance().unregisterReceiver(usbReceiver);
            usbReceiver = null;
        }
        usbReceiver = new UsbPermissionReceiver();

        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // The permission action is custom, so this filter is what lets the grant broadcast reach
        // the receiver.
        ManagerApp.getInstance().registerReceiver(usbReceiver, filter);
    }

    public boolean isDeviceReady() {
        return deviceReady;
    }

    /**
     * 设置计算棒已准备好连接
     */
    public void setDeviceReady(boolean deviceReady) {
        // Both flags follow the same value. Detach disarms a pending date sync, and each new ready
        // state arms it again.
        this.deviceReady = deviceReady;
        this.pendingDateSync = deviceReady;
        if (deviceReady) {
            readyTime = System.currentTimeMillis();
        }
    }

    /** 主动去查找计算棒 */
    public UsbDevice findDevice()
    {
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        // getDeviceList holds every attached USB device keyed by device name. The first one
        // isTargetDevice accepts wins.
        HashMap<String, UsbDevice> deviceHashMap = manager.getDeviceList();

        //上面的deviceHashMap里面存储的是我们连接到Android设备上的所有USB设备
        UsbDevice usbDevice = null;

        AppLog.log("jcs---->计算棒vid = 8711"+ "  pid = 24");

        //根据vid和pid在所有连接设备中找出计算棒
        for (UsbDevice device : deviceHashMap.values())
        {
            AppLog.log("jcs---->检查到vid = " + device.getVendorId()+ "  pid = "+device.getProductId());
            // Matching is by vendor and product id only. Permission and interface checks come
            // later, in open.
            if(isTargetDevice(device))
            {
                usbDevice = device;
                break;
            }
        }

        return usbDevice;
    }

    /** 查找计算棒的接口和端点 */
    private boolean findEndpoints(UsbDevice usbDevice) {

        // Scans interfaces in order and takes the first whose class, subclass and protocol all
        // match. The endpoints of that interface are recorded by type and direction.
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            UsbInterface intf = usbDevice.getInterface(i);
            UsbClassCode usbClassCode = UsbClassCode.getCode(intf.getInterfaceClass());
            AppLog.log("jcs---->usbClassCode = "+ usbClassCode.getValue() + " InterfaceSubclass = " + intf.getInterfaceSubclass() + " InterfaceProtocol = " + intf.getInterfaceProtocol());
            // When no interface matches, usbInterface keeps whatever it held before, and
            // claimDevice relies on that field.
            if (usbClassCode.getValue() == UsbClassCode.LIBUSB_CLASS_1808_NPU.getValue() && intf.getInterfaceSubclass() == 8 && intf.getInterfaceProtocol() == 2) {
                this.usbDevice = usbDevice;
                usbInterface = usbDevice.getInterface(i);
                for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                    UsbEndpoint usbEndpoint = usbInterface.getEndpoint(j);
                    // Bulk endpoints are split by direction into the IN and OUT fields. Interrupt
                    // and control endpoints are kept too, but transfers here use only the bulk
                    // pair.
                    switch (usbEndpoint.getType()) {
                        case UsbConstants.USB_ENDPOINT_XFER_BULK:
                            if (UsbConstants.USB_DIR_IN == usbEndpoint.getDirection()) {
                                bulkInEndpoint = usbEndpoint;
                                AppLog.log("jcs---->Find the BulkEndpointIn:" + "\tindex:"
                                        + j + "," + "\t使用端点号："
                                        + bulkInEndpoint.getEndpointNumber() + "," + "\tAddress:"
                                        + usbEndpoint.getAddress());
                            } else {
                                bulkOutEndpoint = usbEndpoint;
                                AppLog.log("jcs---->Find the BulkEndpointOut," + "\tindex:"
                                        + j + "," + "\t使用端点号："
                                        + bulkOutEndpoint.getEndpointNumber() + "," + "\tAddress:"
                                        + usbEndpoint.getAddress());
                            }
                            break;
                        case UsbConstants.USB_ENDPOINT_XFER_INT:
                            if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                                interruptEndpointOut = usbEndpoint;
                                AppLog.log("jcs---->Find the InterruptEndpointOut:index:"
                                        + j + "," + interruptEndpointOut.getEndpointNumber());
                            }
                            if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                                interruptEndpointIn = usbEndpoint;
                                AppLog.log("jcs---->Find the InterruptEndpointIn:index:"
                                        + j + "," + interruptEndpointIn.getEndpointNumber());
                            }
                            break;
                        case UsbConstants.USB_ENDPOINT_XFER_CONTROL:
                            controlEndpoint = usbEndpoint;
                            AppLog.log("jcs---->Find the ControlEndPoint:index:" + j + ","
                                    + controlEndpoint.getEndpointNumber());
                            break;
                    }
                }
                break;
            }
        }
        // true is returned whether or not a match was found. claimDevice therefore decides by
        // checking usbInterface.
        return true;
    }

    /** usb线连接到pad时，进行计算棒信息声明和连接 */
    private boolean claimDevice(final UsbDevice usbDevice)
    {
        // Opens a new connection and claims the interface before touching the field. The old
        // connection stays usable until the new claim has succeeded.
        boolean foundAllEndpoints = false;
        // Search for required endpoints
        foundAllEndpoints = findEndpoints(usbDevice);
        if (foundAllEndpoints) {
            if (usbInterface != null) {
                UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
                // openDevice uses the permission already granted; open and reconnect only call
                // this after hasPermission returned true.
                UsbDeviceConnection conn = usbManager.openDevice(usbDevice);
                // force = true lets Android detach a kernel driver already bound to the interface.
                // On failure, the new connection is closed and the field keeps its earlier value;
                // on success, the earlier connection is closed.
                boolean claimed = conn.claimInterface(usbInterface, true);

                // The old connection is closed only after the claim succeeds, so a failed claim
                // leaves the previous connection in place.
                if (claimed) {
                    if (connection != null) {
                        connection.close();
                    }
                    connection = conn;
                    return true;
                } else {
                    conn.close();
                    BusProvider.getInstance().post(new ToastEvent(ManagerApp.getInstance().getString(ResourceIds.StringIds.connection_channel_opened_failed)));
                }
            } else {
                // No matching interface was ever recorded, so there is nothing to open. The user
                // sees a toast and false is returned.
                BusProvider.getInstance().post(new ToastEvent(ManagerApp.getInstance().getString(ResourceIds.StringIds.interface_can_not_found)));
            }
        }

        return false;
    }

    /** 读取对搜索商品进行操作后返回的结果消息 */
    private String readResultString(int len)
    {
        // Drains exactly len bytes from the device and keeps the first len characters of the
        // decoded text. Zero or negative reads nothing and returns null.
        if (len > 0) {
            // 读取本地字符串消息
            byte [] buffer = readBytes(len);
            String re_str = ByteConvert.decodeString(buffer);
            // readBytes returns a buffer larger than len, so the cut keeps only the announced
            // part.
            String dataMsg = re_str.substring(0, len);
            AppLog.log("jcs---->dataMsg = " + dataMsg);
            return dataMsg;
        }

        return null;
    }

    /** 重置状态并回调错误消息 */
    private void fail(String msg)
    {
        // busy is cleared before the callback runs, so the callback can start its next command at
        // once.
        reset();

        if (callback != null) {
            callback.error(msg);
        }
    }

    /** 回调返回的结果 */
    private void notifyResult(AiRespondData data)
    {
        // Same order as fail. A callback that sends its next command here makes
        // sendPendingDateSync wait for a later reply.
        reset();
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    /** 读取对搜索商品进行操作后返回的结果数据 */
    private List<Object[]> readObjectList(int len) {
        // The payload is drained before the length check, so even a too-short reply leaves no
        // stray bytes for the next header read.
        byte [] buffer = readBytes(len);
        // Fewer than 8 bytes cannot hold the count field.
        if (len < 8)
        {
            return null;
        }
        // 前8个字节是数据条数
        byte [] header = new byte[8];
        System.arraycopy(buffer, 0, header, 0, 8);
        AppLog.log("jcs---->receiveBulkMessageToPoint: " + ByteConvert.toHex(header));
        // The first 8 bytes are the item count in decimal text, padded with spaces.
        String str = ByteConvert.asString(header).replace(" ", "");
        AppLog.log("jcs---->receiveBulkMessageToPoint: " + str);
        int count = 0;
        try {
            // A non-numeric count leaves count at 0, and the check below then returns null.
            count = Integer.parseInt(str);
        } catch (Exception e) {
            AppLog.log("jcs---->parseInt =" + e);
        }

        AppLog.log("jcs---->count =" + count);

        // 如果比0小，就返回，否则继续执行
        if(count <= 0 || count > (len - 8) / 4)
        {
            // Each item needs a 4-byte length after the 8-byte count. With len 28 at most (28 - 8)
            // / 4 = 5 items are accepted.
            return null;
        }

        // 分配存储数据条数对应的存储空间
        int tmp[] = new int[count];
        // Item i's length is the 4 bytes at offset 8 + 4i. With count 2 these are bytes 8 to 11
        // and 12 to 15.
        for (int i = 0; i < tmp.length; i++) {
            AppLog.log("jcs---->run:  i = "+i);
            byte[] bytes = new byte[4];
            // 偏移长度8
            bytes[0] = buffer[i * 4 + 8];
            bytes[1] = buffer[i * 4 + 1 + 8];
            bytes[2] = buffer[i * 4 + 2 + 8];
            bytes[3] = buffer[i * 4 + 3 + 8];
            tmp[i] = (ByteConvert.toInt(bytes));
            AppLog.log("jcs---->receiveBulkMessageToPoint read: + buf[" + i + "] = " +tmp[i]);
        }

        byte[][] msg = new byte[count][];

        // 8位是返回item的个数，如果item返回10个，所有的item长度一共为4*10 = 40位，总偏移值就是48，忽略前48位的数据就是商品数据了
        int counter = (count * 4) + 8;

        // Item data starts right after the length table. With count 2 and lengths 5 and 7, items
        // come from bytes 16 to 20 and 21 to 27, so len must be at least 28.
        List<byte[]> receiveList = new ArrayList<>();

        // counter advances by each item's length. An item that is negative or runs past len causes
        // null for the whole list.
        for (int i = 0; i < msg.length; i++) {
            //将比对数据存放到msg
            if (tmp[i] < 0 || tmp[i] > len - counter)
            {
                // With len 28 and counter 21 the second item may be at most 7 bytes; 8 would
                // return null here.
                return null;
            }
            msg[i] = new byte[tmp[i]];
            System.arraycopy(buffer, counter, msg[i], 0, tmp[i]);
            counter += tmp[i];
            AppLog.log("jcs---->receiveBulkMessageToPoint receiveList: " + ByteConvert.toHex(msg[i]));
            receiveList.add(msg[i]);
        }

        if(ListUtils.isEmpty(receiveList))
        {
            return null;
        }
        List<Object[]> result = new ArrayList<>();
        for (int i = 0; i < receiveList.size(); i++) {

            // Items the parser returns null for are dropped, so the result may be shorter than
            // count or empty.
            Object[] objs = AiResultParser.parseItem(receiveList.get(i),true);
            if(objs != null)
            {
                result.add(objs);
            }
        }
        return result;
    }

    /** 收到字节数据，并返回对应字节数组 */
    private byte[] readBytes(int len)
    {
        byte[] buffer;
        int recAll = len;
        //这里是获取数据的长度，考虑到长度是否大于读取缓冲区
        int coin = 1;
        // The buffer is rounded up to whole chunks: len 15999 gives 16000 bytes, len 16000 gives
        // 32000, so a full chunk read never overruns.
        if (recAll >= chunkSize) {
            coin += recAll / chunkSize;
        }
        //缓存数据
        buffer = new byte[coin * chunkSize];
        int ret = 0;
        int recLen = 0;

        AppLog.log("jcs---->receiveBulkMessageToPoint: 即将接收数据长度 = "+len);

        // ret is the number of bytes received so far and the offset of the next read. Each read
        // asks for at most chunkSize bytes, with a 1000 ms time-out.
        while (ret < recAll) {

            recLen = recAll - ret;
            if (recLen > chunkSize) {
                recLen = chunkSize;
            }
            AppLog.log("jcs---->run: count = " + ret + "   recLen = " + recLen);
            int ret_t = bulkTransfer(bulkInEndpoint, buffer, ret, recLen,
                    1000);
            AppLog.log("jcs---->ret_t = " + ret_t);
            //如果读取数据失败
            if (ret_t < 0) {
                // A failed read ends the loop early. The caller still gets the buffer, with the
                // unread part left at zero.
                break;
            }

            // 没有读到数据时重新读取这一段
            if(ret_t == 0)
            {
                // The offset advances by the bytes each read returns. An empty read is tried
                // again at the same offset. A negative result ends the loop, leaving the rest of
                // the buffer zero.
                continue;
            }

            ret += ret_t;
        }
        AppLog.log("jcs---->buffer.length = " + buffer.length + "   ret =" + len);
        AppLog.log("jcs---->receiveBulkMessageToPoint: 收到数据 hex【" + ByteConvert.toHexString(buffer, len) + "】");
        // The full rounded buffer is returned, so callers must use len, not buffer.length, as the
        // data size.
        return buffer;
    }

    /** 接收数据并进行存储到本地文件*/
    private void receiveToFile(String head, int len, File file)
    {
        byte[] buffer;
        int recAll = len;
        int coin = 1;
        //缓存数据
        buffer = new byte[coin * chunkSize];
        int ret = 0;
        int recLen = 0;

        int ret_t;
        FileOutputStream fos;
        AppLog.log("jcs---->accessFile  receiveBulkMessageToPoint: 即将接收数据长度 = "+len);

        try {
            // Replaces any existing file. Each chunk is written out at once, so memory use stays
            // at one chunkSize buffer whatever len is.
            fos = new FileOutputStream(file);
            while (ret < recAll) {
                recLen = recAll - ret;
                if (recLen > chunkSize) {
                    recLen = chunkSize;
                }
                AppLog.log("jcs---->accessFile  run: count = " + ret + "   recLen = " + recLen);
                // Every read lands at offset 0 of the same buffer, because each chunk is written
                // out before the next read.
                ret_t = bulkTransfer(bulkInEndpoint, buffer, 0, recLen,
                        1000);
                AppLog.log("jcs---->accessFile  ret_t = " + ret_t);
                //如果读取数据失败
                if (ret_t < 0) {
                    break;
                }
                // Only the bytes actually read are written. A zero-length read writes nothing and
                // the loop asks again.
                fos.write(buffer, 0, ret_t);
                fos.flush();
                ret += ret_t;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 创建生成本地文件 */
    private File getLogFile(String filePath, String string)
    {
        File dirPath = new File(filePath);
        if(!dirPath.exists())
        {
            // mkdir creates only the last directory level, so the parent of filePath must already
            // exist.
            dirPath.mkdir();
        }
        // The name is appended directly, so filePath needs its own trailing separator for the file
        // to land inside the directory.
        return new File(filePath + string);
    }

    private int bulkTransfer(UsbEndpoint endpoint,byte[] buf,int offset,int length,int timeout){

        // Returns the byte count transferred, or a negative value on failure or time-out; all
        // callers test for negative.
        return connection.bulkTransfer(endpoint,buf,offset,length,timeout);
    }

    /**
     * 重置内部状态
     */
    public void reset() {
        // Clearing the timer stops the idle check from failing a request that has already
        // finished. Clearing busy lets sendRaw accept the next request.
        lastActivityTime = 0;
        busy = false;
    }

    private boolean isTargetDevice(UsbDevice device)
    {
        if(device != null)
        {
            // Both the vendor id and the product id must match. open, findDevice and the receiver
            // all use this one test.
            if(device.getVendorId() == 8711 && device.getProductId() == 24)
            {
                return true;
            }
        }
        return false;
    }

    /** 计算棒授权、插入、拔出广播接收器 */
    class UsbPermissionReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Broadcasts for other USB devices are ignored, including a missing device extra.
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

            AppLog.log("jcs---->" + action);

            if(device == null || !isTargetDevice(device))
            {
                return;
            }

            // 如果还是授权广播
            if ("com.android.example.USB_PERMISSION".equals(action))
            {
                // Locks only this receiver instance, so it does not guard the fields that other
                // threads touch.
                synchronized (this)
                {
                    // 判断是否有权限
                    boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    // On grant, open runs again and claims the device. On denial the user is told
                    // to retry, and open is not called again.
                    if (permission)
                    {
                        AppLog.log("jcs---->计算棒USB授权成功");
                        // 有权限就直接打开计算棒
                        open(null);
                    } else
                    {
                        AppLog.log("jcs---->计算棒授权失败");
                        BusProvider.getInstance().post(new ToastEvent("计算棒授权失败，请重新授权"));
                    }
                }
            }
            // 如果是计算棒插入广播
            else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action))
            {
                // 插入事件主动调用open方法，如果没有权限就会去申请
                open(null);
                AppLog.log("jcs---->计算棒已插入");
            }
            // 如果是计算棒已拔出广播
            else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action))
            {
                // Only the ready flag changes here. The connection is not closed, and the receive
                // thread keeps running with its reads failing until a re-attach.
                setDeviceReady(false);
                AppLog.log("jcs---->计算棒已被拔出");
            }
        }
    }

    // 从缓存中读出备份的今天的菜品条码信息
    public static List<String> todayMenuBarcodes;
    public static void loadTodayMenuBarcodes()
    {
        // The backup is a comma-joined list whose first element is the date it was saved, as
        // DateUtil.getDateStr() writes it.
        String string = TokenStore.getMenuBarcodesBackup();

        // An unusable string leaves todayMenuBarcodes unchanged, which may be null or an older
        // list.
        if (TextUtil.isUsable(string)) {
            String[] barcodes = string.split(",");
            String dateString = barcodes[0];
            // Only a backup from today is loaded. For "<today>,A1,B2" the list becomes [A1, B2]. A
            // backup from another day leaves the previous list in place.
            if (DateUtil.getDateStr().equals(dateString)) {
                todayMenuBarcodes = new ArrayList<>(barcodes.length);
                for (int i = 0; i < barcodes.length; i++) {
                    // Index 0 is the date and is skipped. The list keeps the remaining entries in
                    // their saved order.
                    if (i != 0)
                    {
                        todayMenuBarcodes.add(barcodes[i]);
                    }
                }

                AppLog.log("jcs---->todayMenubarcodes.size() = " + todayMenuBarcodes.size());
            }
        }
    }

    // 从缓存中读出备份的今天的消费单信息
    public static List<String> todayNoteSells;

    public static void loadTodayNoteSells()
    {
        // Same format and rules as the menu barcode backup: the date comes first, then the note
        // entries.
        String string = TokenStore.getNoteSellsBackup();

        if (TextUtil.isUsable(string))
        {
            String[] barcodes = string.split(",");
            String dateString = barcodes[0];

            // A backup from another day is ignored, and todayNoteSells keeps its previous value.
            if (DateUtil.getDateStr().equals(dateString))
            {
                todayNoteSells = new ArrayList<>(barcodes.length);
                // A new list replaces the old one, so entries loaded on an earlier open are not
                // carried over.
                for (int i = 0; i < barcodes.length; i++)
                {
                    if (i != 0)
                    {
                        todayNoteSells.add(barcodes[i]);
                    }
                }

                AppLog.log("jcs---->todayNoteSells.size() = " + todayNoteSells.size());
            }
        }
    }
}
