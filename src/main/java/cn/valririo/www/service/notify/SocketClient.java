/*
 * A TCP client that runs on its own daemon thread. It connects to one server from a rotating list,
 * logs in with an RSA-encrypted request that carries a fresh random session key, then reads
 * 16-byte headers and bodies that are decrypted with that key and decompressed. Each packet is
 * routed by command. A successful login starts a 30-second timer that sends heartbeats, starts a
 * sync every three minutes and closes the link when replies stop. Syncs form a chain: the fetching
 * flag allows one request in flight, later triggers are parked in fetchPending, and stamps are
 * shared through NotifyStampCache. The flags isRunning, closing, shutdown and stopped are shared
 * by the reader thread, the timer thread and the stop caller.
 */
package cn.valririo.www.service.notify;

import android.text.TextUtils;
import android.util.Log;

import cn.valririo.network.define.CommandType;
import cn.valririo.network.define.ConnectState;
import cn.valririo.network.define.LoginMode;
import cn.valririo.network.entity.DeviceInfo;
import cn.valririo.network.entity.ErrorNotify;
import cn.valririo.network.entity.ManualAuthRequest;
import cn.valririo.network.entity.ManualAuthResponse;
import cn.valririo.network.entity.NewNotify;
import cn.valririo.network.entity.NotifyStamp;
import cn.valririo.network.entity.PopupWindowNotify;
import cn.valririo.network.entity.SyncRequest;
import cn.valririo.network.entity.SyncResponse;
import cn.valririo.network.tcp.ServerInfo;
import cn.valririo.network.tcp.TcpHeader;
import cn.valririo.network.tcp.TcpPacket;
import cn.valririo.network.util.CodecUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.network.util.JsonUtil;
import cn.valririo.www.constant.FlagConstants;
import cn.valririo.www.manager.ErrorReporter;
import cn.valririo.www.manager.NetworkUtil;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.service.hang.NetworkService;
import cn.valririo.www.service.login.SyncHelper;
import cn.valririo.www.util.DateUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description: TCP连接客户端，实现Runnable接口
 */
public class SocketClient implements NetworkService, Runnable {

    /**
     * The notify server's RSA public key (.NET XML form) that the login is encrypted with.
     */
    public static String rsaPublicKey = "<RSAKeyValue><Modulus>w4bpWTnP0gHDVDjaq1cXPFsl4Ayxtl+fmvhJMqMgsSM55CKM9GHeNs80tSn9vkaIdkCI9NYxVi36O2EL7+/5N1KeYdGUkmoZFLAqfgSJLYwQM3N1H12pgQKTDYpmWmK2Su1Hz4I90bYXcc9uBawLTFN5v4lLLVwWuc87bWnp4/8=</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>";

    private Socket socket;
    private InputStream mInputStream;

    private DataInputStream dataInput;
    private OutputStream outputStream;

    /**
     * Created on each successful login and cancelled by closeConnection.
     */
    private Timer heartBeatTimer;
    private int heartBeatCount;
    /**
     * Time of the last heartbeat reply. heartBeatProc closes the link when this is more than two
     * minutes old.
     */
    private long lastHeartBeatTime;

    /**
     * Time of the last sync request; set to now at construction, so the first periodic sync comes
     * at least three minutes later.
     */
    private long lastFetchTime;
    private boolean autoReconnect = false;

    /**
     * Random per-login key. Set before the login is sent, so replies encrypted with it can already
     * be read. While it is null, incoming packets are skipped and outgoing bodies use RSA.
     */
    private byte[] sessionKey;

    private boolean connecting = false;
    /**
     * Guards closeConnection against re-entry while a close is in progress; send also refuses
     * while it is set.
     */
    private boolean closing = false;
    private boolean authenticated = false;

    /**
     * Records whether the last close was deliberate (true), so the reader loop's exception handler
     * consumes it instead of closing again.
     */
    private boolean shutdown = false;
    private boolean isRunning = false;
    /**
     * Ends both the reader loop and the connect loop; waitMillis also checks it to cut sleeps
     * short.
     */
    private volatile boolean stopped = false;

    private String username;
    private String password;
    private int clientVersion;
    private byte platform;
    private String deviceNumber;
    private LoginMode loginMode;
    private String mUserAgent;

    /**
     * Counts failed header reads that come within 2 seconds of each other; 20 in a row raise an
     * exception that closes the link.
     */
    private int overflowCount = 0;
    private long lastOverflowTime = 0L;

    /**
     * Set once an INIT_SYNC reply is handled. Until then, NEW_NOTIFY packets are reported and
     * dropped.
     */
    private boolean initialized = false;
    /**
     * Index into serverList for the current attempt; it wraps around modulo the list size.
     */
    private int serverIndex = -1;
    /**
     * Last server that connected, tried first on the next beginConnect, then cleared; -1 means
     * start from index 0.
     */
    private int savedServerIndex = -1;

    private List<ServerInfo> serverList = new ArrayList<>();

    private int userId;

    /**
     * Replaced by a fresh counter on every connect, so request ids restart at 1 per connection.
     */
    private AtomicInteger requestCounter;

    /**
     * Message type for the deferred sync; only the latest deferred trigger is kept.
     */
    private int pendingMessageType;
    /**
     * 1 while a SYNC request awaits its reply, else 0. handleSync clears it before parsing, so
     * even a failed reply allows the next fetch.
     */
    private int fetching;
    private int fetchPending;

    private ResponseCallback responseCallback;

    /**
     * Two dispatchers: setCredentials puts this one in notify mode and the other in plain mode.
     * handleSync picks between them by IsNotify.
     */
    private final NotifyDispatcher notifyDispatcher;
    private final NotifyDispatcher plainDispatcher;

    private NotifyHandler notifyHandler;

    public SocketClient(boolean autoLogin) {
        this.autoReconnect = autoLogin;
        requestCounter = new AtomicInteger(0);
        heartBeatCount = 0;
        // Starting both times at construction makes the first periodic sync and the two-minute
        // silence check count from now.
        lastFetchTime = System.currentTimeMillis();
        lastHeartBeatTime = System.currentTimeMillis();
        closing = false;
        stopped = false;
        fetching = 0;
        fetchPending = 0;
        notifyDispatcher = new NotifyDispatcher();
        plainDispatcher = new NotifyDispatcher();
    }

    /**
     * 设置消息分发处理器
     *
     * @param handler 处理器
     */
    public void setHandler(NotifyHandler handler) {
        notifyHandler = handler;
        // The same handler serves both dispatchers and direct calls from handleSync, for entries
        // with no sub-table.
        notifyDispatcher.setHandler(handler);
        plainDispatcher.setHandler(handler);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * 设置回调方法
     *
     * @param callback 回调
     */
    public void setCallback(ResponseCallback callback) {
        this.responseCallback = callback;
    }

    /**
     * 设置登录信息
     *
     * @param username     用户名
     * @param password     密码
     * @param clientVer    客户端版本
     * @param platform     客户端平台
     * @param mac          设备序号
     * @param mode         登录模式
     * @param mUserAgent   User-Agent
     */
    public void setCredentials(String username, String password,
                               int clientVer, byte platform,
                               String mac,
                               LoginMode mode,
                               String mUserAgent) {
        this.username = username;
        this.password = password;
        this.clientVersion = clientVer;
        this.platform = platform;
        this.deviceNumber = mac;
        this.loginMode = mode;
        this.mUserAgent = mUserAgent;

        notifyDispatcher.setNotifyMode(true);
        plainDispatcher.setNotifyMode(false);
    }

    /**
     * 添加服务器列表
     *
     * @param serverList 服务器列表
     * @return 是否添加成功
     */
    public boolean addServers(List<ServerInfo> serverList) {
        // Appends without checking for duplicates. If the list is still empty when connecting
        // begins, beginConnect logs and returns; with autoReconnect the reader loop tries again
        // every 500 ms.
        return this.serverList.addAll(serverList);
    }

    /**
     * 启动连接
     */
    @Override
    public void start() {
        Thread clientThread = new Thread(this);
        // A daemon thread does not keep the JVM alive on its own.
        clientThread.setDaemon(true);
        clientThread.start();
    }

    /**
     * 停止连接
     */
    @Override
    public void stop() {
        isRunning = false;
        // Setting stopped first lets the reader and connect loops end. closeConnection(true) then
        // closes the socket without reconnecting, which makes a blocked read throw.
        stopped = true;
        authenticated = false;
        closeConnection(true);

        notifyDispatcher.stop();
        plainDispatcher.stop();
    }

    /**
     * 进行异步连接
     */
    @Override
    public void run() {

        // Blocks until connected and login sent, until stopped, or until an early return for an
        // empty server list or username.
        beginConnect();

        //循环接收消息
        while (!stopped) {

            try {

                // Nothing is read while no connection is up, including after closeConnection
                // clears isRunning. A link the heartbeat check closed is opened again here.
                if (!isRunning) {
                    waitMillis(500);
                    if (!isRunning && !connecting && !stopped && autoReconnect) {
                        beginConnect();
                    }
                    continue;
                }

                byte[] headbuffer = new byte[16];

                AppLog.verbose("SocketClient start read====");

                // A plain read may return fewer than 16 bytes, or -1 at end of stream. A partial
                // header is completed from the stream; -1 is not parsed and only feeds overflowCount.
                int readLen = mInputStream.read(headbuffer, 0, 16);
                if (readLen > 0 && readLen < 16) {
                    dataInput.readFully(headbuffer, readLen, 16 - readLen);
                    readLen = 16;
                }

                AppLog.log("SocketClient readLen====", readLen);
                if (readLen != 16) {
                    AppLog.verbose("DDDDD return null");
                    long curTime = System.currentTimeMillis();
                    // Counting rule: the first failure, or one within 2 s of the previous, adds
                    // one; a gap of 2 s or more resets to zero without counting. Example: 20
                    // failed reads 100 ms apart reach 20 and throw; a failure 3 s after the last
                    // resets the count.
                    if (lastOverflowTime != 0L && curTime - lastOverflowTime >= 2000L) {
                        overflowCount = 0;
                        lastOverflowTime = 0L;
                    } else {
                        overflowCount++;
                        lastOverflowTime = curTime;
                    }
                } else {
                    overflowCount = 0;
                    TcpHeader hdr = TcpPacket.parseHeader(headbuffer);
                    if (hdr != null) {

                        /**==================== 读取数据
                         * 判断是否接收包体，包长大于16字节说明有包体
                         */
                        byte[] body = null;
                        AppLog.log("SocketClient Response TcpHeader====", hdr.toString());
                        if (sessionKey == null) {
                            //预料之外的解密错误，没有KEY
                            writeLog("预料之外的解密错误，没有KEY");
                            continue;
                        }

                        // PacketLength includes the 16-byte header, e.g. 116 means a 100-byte
                        // body. Lengths outside 1 to 10485759 read no body, and the handler
                        // receives null.
                        if (hdr.PacketLength >= 16) {
                            int bodyLen = hdr.PacketLength - 16;
                            if (bodyLen > 0 && bodyLen < 10485760) {
                                byte[] cbDataBuffer = new byte[bodyLen];
                                dataInput.readFully(cbDataBuffer, 0, bodyLen);

                                //body解密
                                byte[] cbDecBody = CodecUtil.decrypt(cbDataBuffer, sessionKey);
                                if (cbDecBody != null) {
                                    body = CodecUtil.decompress(cbDecBody);
                                } else {
                                    writeLog("解密后的cbDecBody == null");
                                    continue;
                                }
                            }
                        }

                        //根据消息命令类型处理包体
                        if (hdr.Command == CommandType.HEART_BEAT.getValue()) {
                            handleHeartBeat(hdr.ServerTime);
                        } else if (hdr.Command == CommandType.MANUAL_AUTH.getValue()) {
                            handleManualAuth(body);
                        } else if (hdr.Command == CommandType.INIT_SYNC.getValue()) {
                            handleSync(body);
                            // Set after the first full sync reply, which opens the gate in
                            // handleNewNotify.
                            initialized = true;
                        } else if (hdr.Command == CommandType.SYNC.getValue()) {
                            handleSync(body);
                        } else if (hdr.Command == CommandType.NEW_NOTIFY.getValue()) {
                            handleNewNotify(body);
                        } else if (hdr.Command == CommandType.ERROR_NOTIFY.getValue()) {
                            handleErrorNotify(body);
                        } else if (hdr.Command == CommandType.POPUP_WINDOW_NOTIFY.getValue()) {
                            handlePopupNotify(body);
                        }

                    }
                }

                AppLog.log("DDDDD overflowCnt = ", overflowCount);
                if (overflowCount == 20) {
                    overflowCount = 0;
                    writeLog("井喷异常");
                    throw new Exception("井喷异常");

                }
            } catch (SocketTimeoutException e) {
                // The six-minute read timeout only restarts the loop; the link stays open.
                AppLog.verbose("SocketClient SocketTimeoutException: " + Log.getStackTraceString(e));
            } catch (Exception e) {
                writeLog("Exception: " + Log.getStackTraceString(e));
                writeLog("shutdown: " + shutdown);
                // closeConnection(true) from stop() or the heartbeat check sets this flag. A read
                // failing because of that close takes it back here instead of closing a second time.
                if (shutdown) {
                    shutdown = false;
                } else {
                    // A close that is already done reports this message, so no second close or
                    // reconnect is started for it.
                    if (!"Socket closed".equalsIgnoreCase(e.getMessage())) {
                        closeConnection(false);
                    }
                }
            }
        }//while
    }

    ///////////////////////////////////////////////////////连接控制/////////////////////////////////////////////////////
    private void beginConnect() {

        if (serverList.isEmpty()) {
            writeLog("服务器列表为空，无法连接");
            return;
        }

        if (TextUtils.isEmpty(username)) {
            writeLog("用户账号为空，无法连接");
            return;
        }

        AppLog.log("SocketClient ServerList count =", serverList.size());

        if (!connecting) {
            connecting = true;
        }

        // Example with three servers and saved index 1: tries go 1, 2, 0, 1… until one connects or
        // stop is called.
        if (savedServerIndex != -1) {
            serverIndex = savedServerIndex;
            savedServerIndex = -1;
        } else {
            serverIndex = 0;
        }

        writeLog("SocketClient beginConnect mStoped =" + stopped);
        while (!stopped) {
            boolean isNetAlive = NetworkUtil.isNetAlive();
            writeLog("SocketClient beginConnect isNetAlive =" + isNetAlive);
            // Without a network, the loop waits 5 seconds and checks again, without moving to the
            // next server.
            if (!isNetAlive) {
                //停留5秒钟后重试
                waitMillis(5000);
                continue;
            }

            try {
                connecting = true;
                connect();
                // Must be set before sendManualAuth, because send refuses everything while
                // isRunning is false.
                isRunning = true;
                // The fetch flags are reset here because a request sent on the previous connection
                // can no longer get its reply.
                savedServerIndex = serverIndex;
                // 清除关闭标志
                closing = false;
                // 重置请求序列号
                requestCounter = new AtomicInteger(0);
                //重置拉取状态
                fetching = 0;
                fetchPending = 0;
                connecting = false;
                writeLog("SocketClient connect success ==" + isRunning);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                connecting = false;
                if (isRunning) {
                    writeLog("连接异常，但已经连接上，没有发送登录消息");
                    return;
                }
                // On failure, move to the next server and wait 1 second before retrying.
                serverIndex = (serverIndex + 1) % serverList.size();
                writeLog("SocketClient connect mServerIndex ==" + serverIndex);
                waitMillis(1000);
            }
        }

        if (isRunning) {
            sendManualAuth();
        } else {
            writeLog("错误：不发送登录消息");
        }

    }

    /**
     * 连接到指定主机
     *
     */
    private void connect() throws IOException {

        ServerInfo serv = serverList.get(serverIndex);

        writeLog("SocketClient connect " + serv.Address);

        //初始化socket连接
        socket = new Socket();
        InetSocketAddress addr = new InetSocketAddress(serv.Address, serv.Port);

        socket.setKeepAlive(true);

        //设置6分钟读超时
        socket.setSoTimeout(360000);
        socket.connect(addr, 10000);

        outputStream = socket.getOutputStream();
        mInputStream = socket.getInputStream();
        dataInput = new DataInputStream(mInputStream);

        // The responseCallback hears CONNECT with the chosen ServerInfo before login is sent.
        notifyCallback(ConnectState.CONNECT, serv);
    }

    /**
     * 关闭网络连接
     * <p/>
     * 此方法保持同步操作
     */
    private synchronized void closeConnection(boolean shutdown) {
        writeLog("SocketClient closeSync : " + shutdown + " ===isClosing==" + closing);
        //如果已经在关闭中，则返回
        if (closing) {
            return;
        }
        closing = true;

        isRunning = false;

        if (heartBeatTimer != null) {
            // Stops future heartbeats; when called from a running heartbeat task, that task still
            // finishes.
            heartBeatTimer.cancel();
        }

        //关闭输出流
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }

        //关闭数据输入流
        if (dataInput != null) {
            try {
                dataInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataInput = null;
        }

        //关闭输入流
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mInputStream = null;
        }

        //关闭socket连接
        if (socket != null) {
            if (!socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            socket = null;
        }

        // Cleared before the reconnect below; otherwise send would refuse the login request.
        closing = false;

        this.shutdown = shutdown;
        //如果不是主动关闭且允许自动重连，则尝试重新连接
        if (!shutdown && autoReconnect) {
            beginConnect();
        } else {
            writeLog("关闭连接退出.");
        }
    }

    /**
     * 按500毫秒分段休眠，停止时提前结束
     *
     * @param millis 毫秒
     */
    private void waitMillis(long millis) {
        int mod = 500;
        // Sleeps millis / 500 whole slices, e.g. 5000 gives 10 slices and 1200 gives 2; anything
        // under 500 does not sleep. An interrupt is logged and the wait goes on.
        for (int i = 0; i < millis / mod; i++) {
            if (stopped) {
                break;
            }

            try {
                Thread.sleep(mod);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    ///////////////////////////////////////////////////////连接控制/////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////发送消息/////////////////////////////////////////////////////
    private boolean sendManualAuth() {
        //生成SessionKey用于加密通讯
        byte[] sessionKey = new byte[16];
        SecureRandom rnd = new SecureRandom();
        rnd.nextBytes(sessionKey);

        // Stored before sending, so a login reply decrypted with it can be read.
        this.sessionKey = sessionKey;
        ManualAuthRequest manualAuth = new ManualAuthRequest();
        manualAuth.Username = username;
        manualAuth.Password = password;
        manualAuth.ClientVersion = clientVersion;
        manualAuth.Platform = platform;
        manualAuth.LoginUtc = DateUtil.nowUtc();
        manualAuth.SessionKey = sessionKey;
        manualAuth.Device = DeviceInfo.getCurrentDevice();
        manualAuth.DeviceNumber = deviceNumber;
        manualAuth.Mode = loginMode;
        manualAuth.UserAgent = mUserAgent;

        writeLog("SocketClient sendManualAuth LoginUtc:" + manualAuth.LoginUtc);

        // The login body is RSA-encrypted, because the server has no session key yet.
        return send(CommandType.MANUAL_AUTH, manualAuth, true);
    }

    /**
     * 发送消息
     *
     * @param command 命令号
     * @param body    消息内容
     * @param useRsa  是否使用RSA公钥加密
     * @return 是否发送成功
     */
    public boolean send(CommandType command, Object body, boolean useRsa) {
        // The checks run in this order: the connection must be up, login must be done (except for
        // the login request itself), and no close may be in progress.
        if (!isRunning) {
            writeLog("isRunning == false，不发送消息");
            return false;
        }
        else if (!authenticated && command != CommandType.MANUAL_AUTH) {
            writeLog("没有鉴权，不发送消息");
            return false;
        }
        else if (closing) {
            writeLog("断开重边中，不发送消息");
            return false;
        }

        //消息内容
        byte[] cbEncBody = null;
        // A null body, as for heartbeats, sends only the packed header with no encryption. A
        // non-null body becomes Gson JSON, then UTF-8 bytes, then compressed, then encrypted.
        if (body != null) {
            //JSON序列化
            String jsonBody = GsonUtil.getGson().toJson(body);
            AppLog.log("SocketClient 发送数据:", jsonBody);
            //消息压缩
            byte[] cbCompressed = CodecUtil.compress(jsonBody.getBytes(Charset.forName("UTF-8")));
            if (cbCompressed == null) {
                writeLog("SocketClient sendData===压缩数据失败");
                return false;
            }

            if (useRsa || sessionKey == null) {
                cbEncBody = CodecUtil.rsaEncrypt(cbCompressed, rsaPublicKey);
            } else {
                cbEncBody = CodecUtil.encrypt(cbCompressed, sessionKey);
            }

            //判断加密是否成功
            if (cbEncBody == null) {
                writeLog("SocketClient sendData===加密数据失败");
                return false;
            }
        }

        // Heartbeats carry request id 0 and do not advance the counter.
        byte[] cbSendBuffer = TcpPacket.pack(command,
                command == CommandType.HEART_BEAT ? 0 : nextRequestId(),
                cbEncBody);

        try {
            outputStream.write(cbSendBuffer);
            outputStream.flush();
            AppLog.log("SocketClient 发送Socket消息成功 command=", command);
            return true;
        } catch (Exception e) {
            // A write failure is only logged and reported as false; the reader loop or heartbeat
            // check handles the broken link.
            AppLog.printException(e);
            writeLog("SocketClient 发送Socket消息失败 command=" + command);
            return false;
        }
    }

    ///////////////////////////////////////////////////////发送消息/////////////////////////////////////////////////////

    /**
     * 生成包含于消息中的底层连接请求序列号
     */
    private int nextRequestId() {
        return requestCounter.incrementAndGet();
    }

    /**
     * 通知回调方法
     *
     * @param state 连接状态
     * @param data  附带数据
     */
    void notifyCallback(ConnectState state, Object data) {
        if (null != responseCallback) {
            responseCallback.onResponse(state, data);
        } else {
            writeLog("错误: 找不到回调地址.");
        }
    }

    ///////////////////////////////////////////////////////处理接收到的消息/////////////////////////////////////////////////////
    private void handleHeartBeat(int serverUtc) {
        // Feeds the silence check in heartBeatProc.
        lastHeartBeatTime = System.currentTimeMillis();
        AppLog.log("SocketClient 收到心跳回包, 服务器UTC时间: ", DateUtil.formatServerTime(serverUtc));
    }

    private void handleManualAuth(byte[] body) {
        ManualAuthResponse response = JsonUtil.fromBytes(body, ManualAuthResponse.class);
        if (response == null) {
            writeLog("SocketClient 解析登录结果失败");
            return;
        }

        // Code 0 means success. It marks the client authenticated, starts heartbeats and reports
        // LOGIN; any other code reports ERROR_USER.
        if (response.BaseResp.Code == 0) {
            writeLog("SocketClient ManualAuth成功!!!");
            authenticated = true;
            //开始心跳处理
            startHeartBeat();
            notifyCallback(ConnectState.LOGIN, null);
        } else {
            writeLog("SocketClient ManualAuth失败:" + response.BaseResp.Message);
            authenticated = false;
            notifyCallback(ConnectState.ERROR_USER, null);
        }
    }

    ///////////////////////////////////////////////////////保持心跳连接/////////////////////////////////////////////////////
    private void startHeartBeat() {
        heartBeatCount = 0;
        lastHeartBeatTime = System.currentTimeMillis();

        heartBeatTimer = new Timer();
        TimerTask heartBeatTask = new TimerTask() {
            @Override
            public void run() {
                heartBeatProc();
            }
        };

        //等待30秒开始，间隔30秒执行
        heartBeatTimer.schedule(heartBeatTask, 30000, 30000);

    }

    /**
     * 心跳计时器处理，定时每30秒发送一次心跳包
     */
    private void heartBeatProc() {
        heartBeatCount++;

        if (socket != null && socket.isConnected() && outputStream != null) {

            // No heartbeat reply for over 2 minutes, about four missed beats, closes the link; the
            // reader loop then reconnects.
            if ((System.currentTimeMillis() - lastHeartBeatTime) > 2 * 60 * 1000) {
                writeLog("SocketClient heartBeatProc  closeSync ");
                closeConnection(true);
            } else {
                //每3分钟拉取一次
                if ((System.currentTimeMillis() - lastFetchTime) > 3 * 60 * 1000) {
                    // A sync already in flight is not doubled; type 0 is parked and sent once the
                    // current chain ends.
                    if (0 == fetching) {
                        fetching = 1;
                        fetchNotify(0);
                    } else {
                        fetchPending = 1;
                        pendingMessageType = 0;
                    }
                }

                if (send(CommandType.HEART_BEAT, null, false)) {
                    AppLog.verbose("SocketClient 发送心跳成功");
                }
            }
        }
    }

    private void fetchNotify(int messageType) {
        // No sync is sent before setUserId gives a non-zero id.
        if (userId == 0) {
            return;
        }

        AppLog.log("SocketClient fetchNotify messageType===", messageType);
        lastFetchTime = System.currentTimeMillis();

        List<NotifyStamp> stamps = NotifyStampCache.getStamps();

        SyncRequest request = new SyncRequest();
        request.UserId = userId;
        request.SyncMessageType = messageType;
        // The live cached stamp list goes into the request as the client's position for each type.
        request.LocalStamp = stamps;

        send(CommandType.SYNC, request, false);
    }

    ///////////////////////////////////////////////////////处理接收到的消息/////////////////////////////////////////////////////


    private void handleSync(byte[] body) {

        AppLog.verbose("SocketClient 拉取数据返回");

        fetching = 0;

        SyncResponse syncResponse = JsonUtil.fromBytes(body, SyncResponse.class);
        if (syncResponse == null) {
            writeLog("拉取数据返回 syncResponse == null");
            return;
        }

        if (syncResponse.BaseResp.Code != 0) {
            writeLog("拉取数据失败! " + syncResponse.BaseResp.Message);
            return;
        }

        AppLog.log("SocketClient 拉取数据返回内容 NotifyMessage:", syncResponse.Notify != null ? syncResponse.Notify.MessageContent : null);

        // Stamps are saved before the notify is handled, whatever the filter below decides.
        NotifyStampCache.updateStamps(syncResponse.CurrentStamp);

        if (syncResponse.Notify == null) {
            AppLog.log("SocketClient>>>>  ", "拉取数据返回 syncResponse.Notify == null");
        } else {
            NotifyRecorder.record(syncResponse.Notify);
            // ClientType 0 passes, as does any value with bit 2 set, e.g. 3 (3 & 2 = 2); 1 or 4
            // are recorded but not handled.
            if (syncResponse.Notify.ClientType == 0L || (syncResponse.Notify.ClientType & 2L) != 0L) {
                if (syncResponse.Notify.HasSubTable) {
                    if (syncResponse.Notify.IsNotify) {
                        notifyDispatcher.dispatch(syncResponse.Notify);
                    } else {
                        plainDispatcher.dispatch(syncResponse.Notify);
                    }
                } else {
                    notifyHandler.handle(syncResponse.Notify);
                }
            }
        }

        // A NextMessageType other than -1 continues the chain at once and leaves any parked
        // request for later. The parked request runs only once the server sends -1.
        if (syncResponse.NextMessageType != -1) {
            if (0 == fetching) {
                fetching = 1;
                fetchNotify(syncResponse.NextMessageType);
            }
        } else {
            if (1 == fetchPending) {
                fetchPending = 0;
                if (0 == fetching) {
                    fetching = 1;
                    fetchNotify(pendingMessageType);
                }
            }
        }
    }

    /**
     * 收到处理通知消息
     *
     * @param body 消息内容
     */
    private void handleNewNotify(byte[] body) {
        NewNotify notify = JsonUtil.fromBytes(body, NewNotify.class);
        if (notify == null) {
            writeLog("收到新通知 notify == null");
            return;
        }

        AppLog.log("SocketClient 收到新通知类型 : ",
                notify.MessageType, ";;;时间: ",
                notify.NotifyTime);

        // Notices for another user id are ignored.
        if (notify.UserId != userId) {
            AppLog.log("SocketClient 通知消息错误 notify.UserId : ",
                    notify.UserId, ";;;mUserId: ",
                    userId);
            return;
        }

        if (!initialized) {
            AppLog.log("SocketClient 未初始化成功接到的通知 : ",
                    notify.MessageType, ";;;时间: ",
                    notify.NotifyTime);

            ErrorReporter.report("未初始化成功接到的通知类型:"
                    + notify.MessageType
                    + "时间: "
                    + notify.NotifyTime);

            return;
        }

        // Only the latest type is kept: two notices during one sync leave only the second type to
        // fetch.
        if (fetching == 0) {
            fetching = 1;
            fetchNotify(notify.MessageType);
        } else {
            fetchPending = 1;
            pendingMessageType = notify.MessageType;
        }
    }

    private void handleErrorNotify(byte[] body) {
        ErrorNotify notify = JsonUtil.fromBytes(body, ErrorNotify.class);
        if (notify == null) {
            return;
        }
        // Error notices are only logged; the connection state is left unchanged.
        AppLog.verbose(String.format(Locale.CHINA,
                "服务端下发错误通知: UserId: %1$d, Command: %2$d, Code: %3$d, Message: %4$s",
                notify.UserId,
                notify.Command,
                notify.ErrorCode,
                notify.ErrorMessage));
    }

    private void handlePopupNotify(byte[] body) {
        PopupWindowNotify notify = JsonUtil.fromBytes(body, PopupWindowNotify.class);

        if (notify == null) {
            return;
        }

        AppLog.verbose(String.format("收到弹窗通知, Title: %1$s, Message: %2$s, Url: %3$s",
                notify.Title, notify.Message, notify.Url));

        // Only the one fixed title triggers an action: clearing logs of the type named in Message.
        // All other popups are only logged.
        if (notify.Title.equals("取数据")) {
            SyncHelper.getInstance().clearLogsByType(notify.Message);
        }
    }

    private void writeLog(String msg) {
        // The FlagConstants switch picks between the app log and the queued log file.
        if (FlagConstants.FALSE_VALUE) {
            AppLog.log("SocketClient>>>>", msg);
        } else {
            LogFileWriter.getInstance().enqueueLog(msg);
        }
    }
}
