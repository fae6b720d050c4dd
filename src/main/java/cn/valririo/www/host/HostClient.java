/*
 * Keeps one authenticated TCP session to a host, chosen from a list of candidate servers, and
 * keeps local pending-order data in step with it. A daemon thread runs run(), which connects with
 * rotation and retry and then sends a login. It then reads 16-byte headers and encrypted bodies
 * and routes each reply by its command code to a handler. A Timer thread started after login sends
 * heartbeats, forces periodic syncs and drops requests that have waited over 30 s. Both threads
 * share the connection fields, the sync cursor (timeStamp, syncVersion, sceneVersion), the
 * fetchState/pendingSync pair and pendingRequests, and results go out on the event bus and to
 * callback.
 */
package cn.valririo.www.host;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.valririo.network.codec.DataCodec;
import cn.valririo.network.json.GsonProvider;
import cn.valririo.network.util.JsonUtil;
import cn.valririo.network.tcp.ServerAddress;
import cn.valririo.network.tcp.TcpHeader;
import cn.valririo.network.tcp.TcpPacket;
import cn.valririo.www.constant.FlagConstants;
import cn.valririo.www.action.ActionDispatcher;
import cn.valririo.www.action.ActionHandler;
import cn.valririo.www.order.OrderBundle;
import cn.valririo.www.pendingorder.HangOrderManager;
import cn.valririo.www.pendingorder.PendingOrderMapperImpl;
import cn.valririo.www.pendingorder.PendingOrderSyncHelper;
import cn.valririo.www.host.command.HostCommand;
import cn.valririo.www.host.command.NotifyType;
import cn.valririo.www.host.response.BinaryPayload;
import cn.valririo.www.host.response.CommandHolder;
import cn.valririo.www.host.response.ExtensionEnvelope;
import cn.valririo.www.host.response.LoginRequest;
import cn.valririo.www.host.response.OrderSyncResult;
import cn.valririo.www.host.response.PlainResponse;
import cn.valririo.www.host.response.RecordPageResponse;
import cn.valririo.www.host.response.RecordResponse;
import cn.valririo.www.host.response.ServiceResult;
import cn.valririo.www.host.response.SyncCheckpoint;
import cn.valririo.www.host.response.SyncCursor;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.NetworkUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PendingOrderNotifyEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.service.hang.NetworkService;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;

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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Command codes in use: 6 heartbeat (not tracked), 110 login, 120 initial scene, 130 incremental
 * sync, 140 action and 200 server notice; the reader ignores any header whose command is above
 * 200.
 */
class HostClient implements NetworkService, Runnable {
    /**
     * When true, disconnect(false) reconnects on the calling thread before it returns; create()
     * always passes true.
     */
    private boolean autoReconnect;
    private int retryCount;
    /**
     * True while connectWithRetry is trying; run() starts no second attempt while it is set.
     */
    private boolean connecting;
    /**
     * Makes a nested disconnect return at once and makes sendPacket refuse to write during
     * teardown.
     */
    private boolean closing;
    /**
     * Set only by a login reply with code 0; until then sendPacket lets only command 110 through.
     */
    private boolean authenticated;
    /**
     * Set by disconnect to its argument; run() reads it when the blocked read fails, so a
     * deliberate close is not answered with another disconnect, and then clears it.
     */
    private boolean shutdown;
    /**
     * Counts short or failed header reads in one burst; 20 of them raise an exception that tears
     * the connection down.
     */
    private int overflowCount;
    private long lastOverflowTime;

    private String serverHost;
    private byte clientType;
    private int appId;
    private String terminalId;
    private String token;
    private String encryptKey;
    /**
     * 16 random bytes made once by sendAuth and kept across reconnects; replies are decrypted with
     * it, and every request except the login is encrypted with it.
     */
    private byte[] sessionKey;
    private Socket socket;
    private OutputStream outputStream;
    private DataInputStream dataInput;
    private InputStream mInputStream;
    private Timer heartbeatTimer;
    /**
     * Last sequence number handed out; reset to 0 on each new connection, so the first tracked
     * request of a session gets 1.
     */
    private int sequence;
    private int heartbeatCount;
    /**
     * Time of the last heartbeat reply; checkHeartbeat drops the connection once this is more than
     * 120 s old.
     */
    private long lastHeartbeatTime;
    /**
     * Time of the last 130 request; a gap of over 180 s makes checkHeartbeat start a sync.
     */
    private long lastFetchTime;
    /**
     * 1 while a 120 or 130 request is in flight, 0 when idle; every code path that starts a fetch
     * checks it for 0 first or sets it to 1.
     */
    private int fetchState;
    /**
     * 1 when a sync was asked for while a fetch was busy; the next 120 or 130 reply starts the
     * deferred fetch.
     */
    private int pendingSync;
    /**
     * Sync cursor from the last 120/130 reply. While it is null, onNotifyReceived does not fetch
     * and checkHeartbeat drops the connection.
     */
    private String timeStamp;
    private long syncVersion;
    private long sceneVersion;
    /**
     * Requests awaiting a reply, keyed by sequence; guarded by this object's monitor because both
     * the read thread and the Timer thread change it.
     */
    private SparseArray<RequestEnvelope> pendingRequests;
    /**
     * True from a successful socket connect until disconnect; sendPacket refuses to send while it
     * is false.
     */
    private boolean isRunning;
    /**
     * Set only by stop(); it ends run(), connectWithRetry and sleepMillis.
     */
    private boolean stopped;
    private int serverIndex;
    /**
     * Index of the last server that accepted a connection, or -1; the next connectWithRetry starts
     * there instead of at 0.
     */
    private int savedServerIndex;
    private List<ServerAddress> servers;
    private NotifyListener callback;
    /**
     * Maps action codes to handlers, both for action replies and for records made by other
     * terminals.
     */
    private final ActionDispatcher entityRegistry;
    /**
     * Replaces all stored pending orders when an initial scene arrives.
     */
    private final PendingOrderSyncHelper sceneHandler;

    public static HostClient create() {
        return new HostClient();
    }

    private HostClient() {
        this(true);
    }

    /**
     * The sync cursor starts empty, so the first scene request after login carries a null cursor
     * and versions of 0.
     */
    private HostClient(boolean autoReconnect) {
        this.autoReconnect = false;
        this.retryCount = 0;
        this.connecting = false;
        this.closing = false;
        this.authenticated = false;
        this.shutdown = false;
        this.overflowCount = 0;
        this.lastOverflowTime = 0L;
        this.pendingRequests = new SparseArray();
        this.isRunning = false;
        this.stopped = false;
        this.savedServerIndex = -1;
        this.serverIndex = -1;
        this.servers = new ArrayList();
        this.autoReconnect = autoReconnect;
        this.sequence = 0;
        this.heartbeatCount = 0;
        this.lastFetchTime = System.currentTimeMillis();
        this.lastHeartbeatTime = System.currentTimeMillis();
        this.closing = false;
        this.fetchState = 0;
        this.pendingSync = 0;
        this.timeStamp = null;
        this.authenticated = false;
        this.stopped = false;
        this.entityRegistry = new ActionDispatcher();
        this.sceneHandler = new PendingOrderSyncHelper(new HangOrderManager(), new PendingOrderMapperImpl());
    }

    /**
     * Must run before start(), because connectWithRetry gives up while serverHost is empty, though
     * the socket address itself always comes from servers. encryptKey encrypts the login packet,
     * which carries the session key itself.
     */
    public void configure(String host, int appId, byte clientType, String terminalId, String token, String encryptKey) {
        this.serverHost = host;
        this.appId = appId;
        this.clientType = clientType;
        this.terminalId = terminalId;
        this.token = token;
        this.encryptKey = encryptKey;
    }

    /**
     * Ignores ports outside 0–65535, empty addresses and entries that servers.contains already
     * reports, so a repeated announcement adds nothing.
     */
    void addServer(String ip, int port) {
        AppLog.debug("HostClient addServer ip=" + ip + " , port=" + port);
        if (port < 0 || port > 65535) {
            return;
        }

        if (TextUtils.isEmpty(ip)) {
            return;
        }

        ServerAddress serverAddr = new ServerAddress();
        serverAddr.Address = ip;
        serverAddr.port = port;

        if (servers.contains(serverAddr)) {
            return;
        }

        AppLog.debug("HostClient addServer Success");
        servers.add(serverAddr);
    }

    @Override
    public void start() {
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void stop() {
        isRunning = false;
        stopped = true;
        authenticated = false;

        disconnect(true);
    }

    @Override
    public void run() {
        //开始连接
        connectWithRetry();

        while (!stopped) {
            try {
                // Until a connection is up, the loop waits without reading, and retries the
                // connection once servers are known (e.g. announced over UDP after start). It ends
                // only when stop() sets stopped.
                if (!isRunning) {
                    sleepMillis(1000);
                    if (!isRunning && !connecting && !stopped) {
                        connectWithRetry();
                    }
                    continue;
                }

                // Each pass reads one 16-byte header. The header's length field counts the header
                // too, so the body is length − 16 bytes.
                byte[] responseBytes = new byte[16];
                boolean hasResponse;
                RequestEnvelope requestEnv = null;

                AppLog.debug("HostClient start read====");

                // A header that arrives in pieces is read on until all 16 bytes are in. Only a full
                // header counts; a stream that ends first, or -1 at end of stream, adds to the
                // burst counter below and no body is read on this pass.
                int r = mInputStream.read(responseBytes, 0, 16);
                while (r > 0 && r < 16) {
                    int n = mInputStream.read(responseBytes, r, 16 - r);
                    if (n < 0) {
                        break;
                    }
                    r += n;
                }
                log("读取到的内容长度为 " + r);

                // A full header clears the burst counter.
                if (r == 16) {
                    hasResponse = true;
                    overflowCount = 0;
                } else {
                    hasResponse = false;

                    long now = System.currentTimeMillis();

                    // A short read more than 2 s after the previous one resets the counter without
                    // counting itself; otherwise it counts. A stream at its end returns -1 at once
                    // on every pass, so 20 counts build up quickly and the check below ends the
                    // connection.
                    if (lastOverflowTime != 0 && (now - lastOverflowTime >= 2000)) {
                        overflowCount = 0;
                        lastOverflowTime = 0;
                    } else {
                        overflowCount += 1;
                        lastOverflowTime = now;
                    }
                }

                if (hasResponse) {
                    TcpHeader response = TcpPacket.parseHeader(responseBytes);
                    // A header that fails to parse, or carries a command above 200, is skipped and
                    // no body is read for it.
                    if (response != null && response.Command <= 200) {

                        AppLog.debugWithTag("HostClient Response TcpHeader====", response.toString());

                        // With no session key the body cannot be decrypted, so the reply is
                        // skipped.
                        if (sessionKey == null) {
                            log("预料之外的解密错误，没有KEY");
                            continue;
                        }

                        // Example: a length field of 116 gives a 100-byte body.
                        int length = response.length - 16;


                        byte[] dataBytes = null;
                        // A body of 0 bytes, or of 10 MiB (10,485,760 bytes) or more, is not read,
                        // and dataBytes stays null for the handler.
                        if (length > 0 && length < 1024 * 1024 * 10) {
                            //真实数据
                            byte[] encData = new byte[length];
                            // readFully blocks until the whole body is in, or throws EOFException,
                            // which the general catch treats as a failed connection.
                            dataInput.readFully(encData, 0, encData.length);
                            byte[] decData = DataCodec.decrypt(encData, sessionKey);
                            // A body that fails to decrypt is dropped; its request stays in
                            // pendingRequests until the heartbeat sweep times it out.
                            if (decData == null) {
                                continue;
                            }

                            //最后再解析内容数据
                            dataBytes = DataCodec.decompress(decData);
                            dataBytes = decodePayload(dataBytes);
                        }

                        //取出请求的包
                        if (response.Command != 6 && response.sequence != 0) {
                            synchronized (this) {
                                requestEnv = (RequestEnvelope) pendingRequests.get(response.sequence);
                                if (requestEnv == null) {
                                    // An action reply with no waiting request has already been
                                    // expired by the sweep, so the caller is told it timed out.
                                    if (response.Command == 140) {
                                        postNotify(NotifyType.NOTIFY_ACTION, -999, "操作超时", null, new OrderSyncResult(-1, "TimeOut"));
                                    }

                                    log(String.format("回包在本地请求集合中找不到，可能已超时，丢弃. seq = %1$d, command = %2$d",
                                            response.sequence, response.Command));
                                    continue;
                                }

                                pendingRequests.remove(response.sequence);
                            }
                        }

                        // For command 140 the tag is the OrderSyncResult that was passed to
                        // sendAction.
                        Object tag = requestEnv != null ? requestEnv.tag : null;

                        //对各类命令回包进行处理
                        switch (response.Command) {
                            case 6:
                                //心跳包专门处理
                                onHeartbeatResponse(response.sequence);
                                break;
                            case 110:
                                //登录结果
                                onAuthResponse(dataBytes);
                                break;
                            case 120:
                                //拉取场景
                                onInitResponse(dataBytes);
                                break;
                            case 130:
                                //拉取数据
                                onSyncResponse(dataBytes);
                                break;
                            case 140:
                                //操作结果
                                onActionResponse(dataBytes, tag);
                                break;
                            case 200:
                                //收到有通知需要拉取数据
                                onNotifyReceived();
                                break;
                            default:
                                break;
                        }
                    }
                }

                AppLog.debug(" overflowCnt = " + overflowCount);

                // Reaching 20 leaves through the general catch, which calls disconnect(false).
                if (overflowCount == 20) {
                    overflowCount = 0;
                    throw new Exception("井喷异常");
                }
            } catch (SocketTimeoutException ex) {
                AppLog.printException(ex);
                log(ex.getMessage());
            } catch (Exception ex) {
                AppLog.printException(ex);
                log("Exception: " + ex.getMessage());
                log("shutdown: " + shutdown);

                // shutdown true means disconnect(true) closed the socket on purpose, so the failed
                // read is expected; clearing the flag lets the next failure reconnect. An
                // exception whose message is "Socket closed" also skips disconnect here.
                if (shutdown) {
                    shutdown = false;
                } else {
                    if (!"Socket closed".equalsIgnoreCase(ex.getMessage())) {
                        disconnect(false);
                    }
                }
            }
        }
    }

    /**
     * Returns at once when there are no servers or serverHost is empty. Otherwise it blocks the
     * calling thread until a socket connects or stop() is called, then sends the login. It runs on
     * the read thread from run(), and on whichever thread calls disconnect(false).
     */
    private void connectWithRetry() {
        if (servers.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(serverHost)) {
            return;
        }

        if (!connecting) {
            connecting = true;
        }

        // Resumes from the last good server; savedServerIndex is cleared so that a failure there
        // moves on through the list.
        if (savedServerIndex != -1) {
            serverIndex = savedServerIndex;
            savedServerIndex = -1;
        } else {
            serverIndex = 0;
        }

        retryCount = 0;

        while (!stopped) {
            boolean connSuccess = true;
            boolean wifiIsOpen = NetworkUtil.isNetworkAvailable();

            // With no network the loop waits 5 s and tries again without moving on to the next
            // server.
            if (!wifiIsOpen) {
                sleepMillis(5000);
                continue;
            }

            try {
                connecting = true;

                //开始连接
                connect();

                connSuccess = true;

                // These resets come before login: sequence restarts at 0, and fetchState 1 marks
                // the scene request that follows login as the fetch in flight.
                isRunning = true;
                savedServerIndex = serverIndex;

                closing = false;
                sequence = 0;

                fetchState = 1;

                pendingSync = 0;

                connecting = false;

                log("connect success !!!!");

            } catch (Exception ex) {
                ex.printStackTrace();
                connSuccess = false;

                // Rotation example with 3 servers: a failure at index 2 moves to (2 + 1) % 3 = 0.
                if (isRunning) {
                    return;
                } else {
                    //轮询一次ip
                    serverIndex = (serverIndex + 1) % servers.size();
                    log("connect fail!!, serverIndex ==" + serverIndex);
                    sleepMillis(1000);
                }
            }

            if (connSuccess) {
                break;
            }
        }

        //发起一次登录
        if (isRunning) {
            // Reached only when the loop ended by connecting; a loop ended by stop() sends no
            // login.
            sendAuth();
        }
    }

    /**
     * Connecting waits at most 10 s, and a failure throws to connectWithRetry, which moves on to
     * the next server. Reads then time out after 360 s.
     */
    private void connect() throws IOException {
        //连接
        log("start connect " + servers.get(serverIndex).Address);
        socket = new Socket();
        InetSocketAddress socketAddress = new InetSocketAddress(servers.get(serverIndex).Address, servers.get(serverIndex).port);
        socket.setKeepAlive(true);
        socket.setSoTimeout(360000);

        socket.connect(socketAddress, 10000);

        outputStream = socket.getOutputStream();
        mInputStream = socket.getInputStream();
        dataInput = new DataInputStream(mInputStream);
    }

    /**
     * The key is made only if none exists, so every reconnect reuses the first key. The login is
     * sent with the last flag true, so sendPacket encrypts it with encryptKey rather than with the
     * session key it carries.
     */
    private boolean sendAuth() {
        //生成随机KEY
        if (sessionKey == null) {
            byte[] _sessionKey = new byte[16];
            new SecureRandom().nextBytes(_sessionKey);
            //保存
            sessionKey = _sessionKey;
        }

        //构造数据
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setSessionKey(sessionKey);
        loginRequest.setClientVersion(appId);
        loginRequest.setDeviceUid(terminalId);
        loginRequest.setPlatform(clientType);
        loginRequest.setLoginUtc(DateUtil.currentDateTime());
        loginRequest.setToken(token);

        return sendCommand(110, loginRequest, null, true);
    }

    /**
     * rawData travels as JSON in tableUid, and the CommandHolder is stored on action so that
     * onActionResponse can recover the sent command. A false send (not connected, not logged in,
     * closing, or a failed compress, encrypt or write) is reported at once with code 300.
     */
    void sendAction(OrderSyncResult action, Object rawData) {
        String now = DateUtil.currentDateTime();

        CommandHolder ca = new CommandHolder();

        HostCommand hostCommand = new HostCommand();
        hostCommand.setActionCode(action.getRequestId());
        hostCommand.setTimeStamp(now);
        hostCommand.setTableUid(GsonProvider.getGson().toJson(rawData));
        // The action tag (extra) and the timestamp are the same current-time string.
        hostCommand.setExtra(now);
        hostCommand.setOrderUid(terminalId);


        ca.setCommand(hostCommand);
        action.setCommandHolder(ca);
        boolean sRes = sendCommand(140, ca, action, false);
        if (!sRes) {
            postNotify(NotifyType.NOTIFY_ACTION, 300, "正在连接主机,请稍后再试!", null, action);
        }
    }

    /**
     * Builds the inner layer: the target's JSON, compressed, or its raw UTF-8 bytes if compression
     * returns null, wrapped in a BinaryPayload with the terminal id. sendPacket then compresses
     * and encrypts that wrapper as a whole. Sequence 0 is passed so each tracked request gets a
     * new number.
     */
    private boolean sendCommand(int command, Object target, Object tag, boolean hasKey) {

        byte[] dataBytes = null;
        if (target != null) {
            String rawText = GsonProvider.getGson().toJson(target);
            log("准备发送数据：command = " + command);
            // 登录包含会话密钥和令牌, 不写入日志
            if (command != 110) {
                log("准备发送数据：" + rawText);
            }
            dataBytes = DataCodec.compress(rawText.getBytes(Charset.forName("UTF-8")));
            if (dataBytes == null) {
                dataBytes = rawText.getBytes(Charset.forName("UTF-8"));
            }
        }

        //发送加密的内容
        BinaryPayload requestPayload = new BinaryPayload();
        requestPayload.setDeviceUid(terminalId);
        requestPayload.setFlag(false);
        requestPayload.setData(dataBytes);
        requestPayload.setHash(DateUtil.currentTimeText());

        return sendPacket(command, 0, requestPayload, tag, hasKey);
    }

    /**
     * Returns false without writing when not running, when not yet authenticated for any command
     * but 110, during teardown, or when compression or encryption fails; a failed write also
     * returns false. The envelope is stored before the write, so after a failed write it waits for
     * the sweep to time it out.
     */
    private boolean sendPacket(int command, int sequence, Object target, Object tag, boolean hasKey) {
        if (!isRunning) {
            return false;
        }

        if (!authenticated) {
            if (command != 110) {
                //还没有认证成功前, 只允许发送认证
                return false;
            }
        }

        if (closing) {
            return false;
        }

        //对发送数据进行压缩
        byte[] dataBytes = null;
        if (target != null) {
            dataBytes = DataCodec.compress(GsonProvider.getGson().toJson(target).getBytes(Charset.forName("UTF-8")));
            if (dataBytes == null) {
                log("发送数据时, 压缩数据失败");
                return false;
            }

            byte[] encData = null;
            // Encrypts with the session key unless the flag is set or no key exists yet; in those
            // cases the configured encryptKey is used.
            if (!hasKey && sessionKey != null) {
                encData = DataCodec.encrypt(dataBytes, sessionKey);
            } else {
                encData = DataCodec.encryptWithKey(dataBytes, encryptKey);
            }

            if (encData == null) {
                //如果连加密都失败了, 直接返回
                log("发送数据时, 加密数据失败");
                return false;
            }

            dataBytes = encData;
        }

        // Heartbeats (6) are neither numbered nor tracked and go out with sequence 0.
        if (command != 6) {
            if (sequence == 0) {
                // Incremented under the monitor because both the read thread and the Timer thread
                // send.
                synchronized (this) {
                    sequence = this.sequence + 1;
                    this.sequence = sequence;
                }
            }

            //压入本地堆栈等待对方送回
            RequestEnvelope requestEnv = new RequestEnvelope();
            requestEnv.sequence = sequence;
            requestEnv.command = command;
            requestEnv.retryCount = 0;
            requestEnv.sendTime = System.currentTimeMillis();
            requestEnv.tag = tag;
            requestEnv.body = target;

            synchronized (this) {
                RequestEnvelope oldEnv = (RequestEnvelope) pendingRequests.get(sequence);
                // A still-waiting entry with the same sequence is replaced, and the new entry's
                // retryCount is one higher.
                if (oldEnv != null) {
                    requestEnv.retryCount = oldEnv.retryCount + 1;
                }

                pendingRequests.put(sequence, requestEnv);

                AppLog.debugWithTag("HostClient 发送Socket消息 command=", command + " ==seq :" + sequence);
            }
        }

        byte[] requestBytes = TcpPacket.build(command, sequence, dataBytes);
        try {
            outputStream.write(requestBytes);
            outputStream.flush();

            log("发送Socket消息成功 command=" + command);
            return true;
        } catch (Exception ex) {
            AppLog.printException(ex);
            log("发送Socket消息失败 command=" + command);
            return false;
        }
    }

    /**
     * Clearing isRunning first makes sendPacket refuse writes while the streams close, and the
     * closing flag makes any nested call during teardown return at once.
     */
    synchronized private void disconnect(boolean shutdown) {
        log("断开重连 shutDown: " + shutdown + ", isClosing: " + closing);

        if (closing) {
            return;
        }

        closing = true;
        isRunning = false;

        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            outputStream = null;
        }

        if (dataInput != null) {
            try {
                dataInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            dataInput = null;
        }

        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mInputStream = null;
        }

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

        // closing is cleared before the reconnect below so that the new connection's sends are not
        // refused. With false and autoReconnect, connectWithRetry runs here on the calling thread,
        // with this object's monitor still held, until it connects or stop() is called.
        closing = false;
        this.shutdown = shutdown;

        if (!shutdown) {
            if (autoReconnect) {
                //需要重连
                connectWithRetry();
            }
        }
    }

    /**
     * Sleeps in 500 ms steps and returns within one step of stop(). The time is rounded down: 1000
     * gives 2 steps, and anything under 500 gives no sleep at all.
     */
    private void sleepMillis(long millis) {

        for (long index = 0; index < millis / 500; ++index) {
            if (stopped) {
                return;
            }

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    //region 操作回包处理

    private byte[] decodePayload(byte[] payload) {
        if (payload == null) {
            return null;
        }

        BinaryPayload requestPayload = JsonUtil.fromJson(payload, BinaryPayload.class);
        if (requestPayload == null) {
            AppLog.debug("解析数据对象头失败.");
            return null;
        }

        if (requestPayload.getData() != null) {
            requestPayload.setData(DataCodec.decompress(requestPayload.getData()));
        } else {
            return null;
        }

        return requestPayload.getData();
    }

    /**
     * On code 0 it marks the session authenticated, starts the heartbeat and asks for the scene
     * with the current cursor. On a failure code it posts a connect-failure RefreshEvent and
     * leaves the connection open.
     */
    private void onAuthResponse(byte[] payload) {
        PlainResponse plainResponse = JsonUtil.fromJson(payload, PlainResponse.class);
        if (plainResponse == null) {
            //登录失败
            log("解析登录结果失败");
            return;
        }

        //认证OK
        if (plainResponse.getCode() == 0) {
            log("ManualAuth成功!!!");
            authenticated = true;
            //认证后, 启动心跳
            startHeartbeat();

            SyncCursor syncCursor = new SyncCursor();
            syncCursor.setCursorKey(timeStamp);
            syncCursor.setNextSyncTime(sceneVersion);
            syncCursor.setLastSyncTime(syncVersion);

            sendCommand(120, syncCursor, null, false);
        } else {
            log(" 连接主机失败");
            authenticated = false;
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setContent("连接主机失败(登录验证失败)");
            refreshEvent.setType(RefreshEvent.TYPE_CONNECT_HOST_FAIL);
            BusProvider.getInstance().post(refreshEvent);

        }
    }

    /**
     * A new Timer is made on each successful login, and disconnect cancels it; the first tick
     * comes after 40 s, then one every 30 s.
     */
    private void startHeartbeat() {
        heartbeatCount = 0;
        lastHeartbeatTime = System.currentTimeMillis();
        heartbeatTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                checkHeartbeat();
            }
        };
        heartbeatTimer.schedule(task, 40000, 30000);
    }

    /**
     * Runs on the Timer thread, at the same time as the read loop.
     */
    private void checkHeartbeat() {
        ++heartbeatCount;

        if (socket != null && socket.isConnected()) {
            // A null cursor at a tick also counts as a dead link, so a session whose scene reply
            // has not set a cursor by the first tick, 40 s after login, is dropped.
            if (timeStamp == null || System.currentTimeMillis() - lastHeartbeatTime > 120000) {
                //两分钟没有应答, 需要重连
                log("超过2分钟没心跳, 断开重连!!!");
                // Only closes here; the read thread's loop reconnects once it sees the
                // connection is down.
                disconnect(true);
            } else {
                // A 130 sent more than 180 s ago triggers a sync now if no fetch is running, or
                // marks one pending behind the current fetch.
                if (System.currentTimeMillis() - lastFetchTime > 180000) {
                    //3分钟没有通知, 需要拉取
                    log("超过3分钟没通知 自取!!!");

                    if (fetchState == 0) {
                        fetchState = 1;
                        fetchNotify();
                    } else {
                        pendingSync = 1;
                    }
                }

                boolean sendOK = sendPacket(6, 0, null, null, false);
                if (sendOK) {
                    log("发送心跳成功");
                }

                // Expired entries are collected first and removed afterwards, so the SparseArray
                // does not change while it is indexed. Example: a request sent 31 s before this
                // tick is removed, while one sent 29 s before survives to the next tick.
                List<RequestEnvelope> removeList = new ArrayList();
                synchronized (this) {
                    for (int index = 0; index < pendingRequests.size(); ++index) {
                        int key = pendingRequests.keyAt(index);
                        RequestEnvelope item = (RequestEnvelope) pendingRequests.get(key);

                        if (System.currentTimeMillis() - item.sendTime > 30000) {
                            removeList.add(item);
                        }
                    }

                    for (int index = 0; index < removeList.size(); ++index) {
                        RequestEnvelope item = (RequestEnvelope) removeList.get(index);

                        log(String.format("删除的超时回包 seq = %1$d, command = %2$d", item.sequence, item.command));
                        NotifyType notifyType = null;
                        switch (((RequestEnvelope) removeList.get(index)).command) {
                            case 120:
                                notifyType = NotifyType.NOTIFY_INIT_SCENE;
                                break;
                            case 130:
                                notifyType = NotifyType.NOTIFY_SYNC;
                                break;
                            case 140:
                                notifyType = NotifyType.NOTIFY_ACTION;
                                break;
                        }

                        // Only 120, 130 and 140 produce a timeout notice; the tag is null for the
                        // first two, and it is the action's OrderSyncResult for 140.
                        if (notifyType != null) {
                            postNotify(notifyType, -999, "连接超时", null, (OrderSyncResult) item.tag);
                        }

                        synchronized (this) {
                            pendingRequests.remove(((RequestEnvelope) removeList.get(index)).sequence);
                        }
                    }
                }
            }
        }
    }

    /**
     * The parameter is the header's sequence field, which for heartbeats carries the server's UTC
     * seconds.
     */
    private void onHeartbeatResponse(int serverUTCTime) {
        lastHeartbeatTime = System.currentTimeMillis();
        log("收到心跳回包, 服务器UTC时间: " + DateUtil.formatUtcSeconds(serverUTCTime));
    }

    /**
     * Sends 130 with the current cursor and total; every caller has fetchState at 1 by the time it
     * calls.
     */
    private void fetchNotify() {
        //请求拉取
        AppLog.debug("HostClient fetchNotify ");

        lastFetchTime = System.currentTimeMillis();

        SyncCheckpoint syncCheckpoint = new SyncCheckpoint();
        syncCheckpoint.setTimeStamp(timeStamp);
        syncCheckpoint.setTotal(syncVersion);

        sendCommand(130, syncCheckpoint, null, false);
    }

    /**
     * Reply to 120. On code 0 it replaces the stored pending orders with the record, or queues a
     * sync when there is no record, and saves the cursor and both versions. A queued sync is then
     * sent at once, keeping fetchState at 1; otherwise fetchState returns to 0. A failure code
     * leaves fetchState at 1.
     */
    private void onInitResponse(byte[] payload) {
        log("onInitResponse txt ==" + new String(payload, Charset.forName("UTF-8")));
        RecordResponse recordResponse = JsonUtil.fromJson(payload, RecordResponse.class);
        if (recordResponse == null) {
            log("解析场景数据失败");
            return;
        }

        if (recordResponse.getCode() == 0) {
            if (recordResponse.getRecord() != null) {
                //应用场景数据
                applyScene(recordResponse.getRecord());
            } else {
                log("场景数据为空，主动拉取一下!");
                pendingSync = 1;
            }

            timeStamp = recordResponse.getCursor();
            syncVersion = recordResponse.getTotal();
            sceneVersion = recordResponse.getOffset();

            //回包后, 判断是否有拉取请求
            if (pendingSync == 1) {
                pendingSync = 0;
                fetchNotify();
            } else {
                fetchState = 0;
            }
        } else {
            log("请求场景数据失败: " + recordResponse.getMessage());
        }
    }

    /**
     * Reply to 130. fetchState is cleared first so that the follow-up check below can start the
     * next page.
     */
    private void onSyncResponse(byte[] payload) {

        AppLog.debug("HostClient 拉取数据返回");

        fetchState = 0;

        RecordPageResponse recordPageResponse = JsonUtil.fromJson(payload, RecordPageResponse.class);
        log("onSyncResponse: " + new String(payload, Charset.forName("UTF-8")));
        if (recordPageResponse == null) {
            log("解析SyncResponse失败");
            postNotify(NotifyType.NOTIFY_SYNC, 300, null, null, null);
            return;
        }

        if (recordPageResponse.getCode() == 0) {
            timeStamp = recordPageResponse.getTimeStamp();
            syncVersion = recordPageResponse.getTotal();

            //对每一条数据, 进行处理, 是否需要通知UI刷新按钮等
            if (ListUtils.isNotEmpty(recordPageResponse.getRecords())) {
                for (HostCommand record : recordPageResponse.getRecords()) {
                    //如果是自己上传的, 不需要处理
                    if (terminalId.equals(record.getOrderUid())) {
                        continue;
                    }
                    AppLog.debugWithTag("HostClient", " === 其他分机的操作======");
                    if (!TextUtil.isUsable(record.getTableUid())) {
                        continue;
                    }
                    log("rowVersion===" + DateUtil.formatDateTime(record.getExtra()));
                    int actionType = record.getActionCode();
                    ActionHandler entityHandler = entityRegistry.resolveAction(actionType);
                    if (entityHandler == null) {
                        continue;
                    }

                    entityHandler.execute(record, null);
                    ExtensionEnvelope notifyContext = new ExtensionEnvelope();
                    notifyContext.setNotifyType(NotifyType.NOTIFY_SYNC);
                    notifyContext.setCode(0);
                    notifyContext.setMsg(recordPageResponse.getMessage());
                    notifyContext.setHostCommand(record);
                    notifyContext.setOrderSyncResult((OrderSyncResult) null);
                    entityHandler.notify(notifyContext);
                }
            }

            // Example: hasMore true with pendingSync 0 fetches the next page, and hasMore false
            // with pendingSync 1 also fetches, clearing the flag.
            if (recordPageResponse.isHasMore() || pendingSync == 1) {
                //如果还有数据, 或者有待拉取请求, 继续拉取
                if (pendingSync == 1) {
                    pendingSync = 0;
                }

                if (fetchState == 0) {
                    pendingSync = 0;
                    fetchState = 1;
                    fetchNotify();
                }
            }
        } else {
            log("拉取数据失败: " + recordPageResponse.getMessage());
            postNotify(NotifyType.NOTIFY_SYNC, 300, recordPageResponse.getMessage(), null, null);
        }
    }

    /**
     * Reply to 200. It fetches at once only when a cursor exists and no fetch is running;
     * otherwise the sync is deferred through pendingSync.
     */
    private void onNotifyReceived() {

        AppLog.debug("HostClient 收到通知返回");

        if (timeStamp != null && fetchState == 0) {
            fetchState = 1;
            fetchNotify();
        } else {
            pendingSync = 1;
        }
    }

    /**
     * The tag's CommandHolder holds the command built by sendAction, and a non-empty resultJson
     * from the host replaces its tableUid before the handler runs. Code 0 with no tag or no
     * handler is reported with code 300, and a failure code is passed on with the host's message.
     */
    private void onActionResponse(byte[] payload, Object tag) {
        AppLog.debug("HostClient 操作结果返回");


        OrderSyncResult orderSyncResult = (OrderSyncResult) tag;
        ServiceResult result = JsonUtil.fromJson(payload, ServiceResult.class);
        log("onActionResponse: " + new String(payload, Charset.forName("UTF-8")));
        if (result == null) {
            log("解析操作结果失败");
            postNotify(NotifyType.NOTIFY_ACTION, 300, "解析结果失败", null, orderSyncResult);
            return;
        }

        //通知操作返回
        if (result.getCode() == 0) {
            if (orderSyncResult != null) {
                int actionType = orderSyncResult.getRequestId();
                ActionHandler entityHandler = entityRegistry.resolveAction(actionType);
                if (entityHandler != null) {
                    HostCommand hostCommand = orderSyncResult.getCommandHolder().getCommand();
                    if (!TextUtils.isEmpty(result.getResultJson())) {
                        hostCommand.setTableUid(result.getResultJson());
                    }
                    entityHandler.execute(hostCommand, orderSyncResult);
                    ExtensionEnvelope envelope = new ExtensionEnvelope();
                    envelope.setNotifyType(NotifyType.NOTIFY_ACTION);
                    envelope.setCode(0);
                    envelope.setMsg(result.getMessage());
                    envelope.setHostCommand(hostCommand);
                    envelope.setOrderSyncResult(orderSyncResult);
                    entityHandler.notify(envelope);

                    if (callback != null) {
                        callback.dispatch(envelope);
                    }

                    return;
                }
            }

            postNotify(NotifyType.NOTIFY_ACTION, 300, "操作中断，请重试", null, orderSyncResult);
        } else {
            log("操作失败：" + result.getMessage());
            postNotify(NotifyType.NOTIFY_ACTION, result.getCode(), result.getMessage(), null, orderSyncResult);
        }
    }

    /**
     * Hands the whole bundle to sceneHandler, then announces the new scene with code 0.
     */
    private void applyScene(OrderBundle orderPack) {
        sceneHandler.replaceAllPendingData(orderPack);
        postNotify(NotifyType.NOTIFY_INIT_SCENE, 0, null, null, null);
    }

    /**
     * Each notice goes to the event bus, and also to callback when it is set.
     */
    private void postNotify(NotifyType notifyType, int errCode, String errMsg, HostCommand hostCommand, OrderSyncResult result) {
        PendingOrderNotifyEvent notifyEvent = new PendingOrderNotifyEvent();
        ExtensionEnvelope envelope = new ExtensionEnvelope();
        envelope.setNotifyType(notifyType);
        envelope.setCode(errCode);
        envelope.setMsg(errMsg);
        envelope.setHostCommand(hostCommand);
        envelope.setOrderSyncResult(result);
        notifyEvent.setNotifyInformation(envelope);

        BusProvider.getInstance().post(notifyEvent);

        if (callback != null) {
            callback.dispatch(envelope);
        }
    }

    /**
     * Writes to AppLog or to the log file writer, depending on FlagConstants.FALSE_VALUE.
     */
    private void log(String logStr) {
        if (FlagConstants.FALSE_VALUE) {
            AppLog.debugWithTag("HostClient>>>>", logStr);
        } else {
            LogFileWriter.getInstance().enqueueLog("HostClient>>>" + logStr);
        }
    }

    //endregion
}
