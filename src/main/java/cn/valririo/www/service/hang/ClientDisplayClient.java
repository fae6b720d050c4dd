/*
 * Sends customer-display events to a display device over TCP, using a new connection for each
 * event. start reads the address and port from TokenStore, starts a daemon sender thread and
 * registers on the event bus, so posted ClientDisplayEvents land in a static queue. The run loop
 * takes one event, connects, writes a length-prefixed UTF-8 JSON frame and waits for a "success"
 * reply read with readUTF. On any failure the same event is sent again after 100 ms instead of a
 * new one being taken. stop nulls the queue, which makes enqueue drop events, ends the loop and
 * closes the current socket.
 */
package cn.valririo.www.service.hang;

import android.content.Context;
import android.os.SystemClock;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.util.ByteCodec;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.TextUtil;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ClientDisplayClient implements NetworkService, Runnable {
    /**
     * Static and overwritten by every constructor, so the most recently built client decides the
     * address.
     */
    public static String socketDomain;
    private int socketPort;

    private Context context;

    // 要发送的消息列表
    private static Queue<ClientDisplayEvent> pendingEvents = new ConcurrentLinkedQueue<>();

    private final Gson gson = GsonUtil.getGson();
    private Socket socket;
    /**
     * True from construction; start sets it false when the address is not a valid IP, and the
     * thread is never started in that case.
     */
    private boolean isRunning = true;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    private DataInputStream dataInput = null;
    /**
     * Guards unregister, since the Otto bus rejects unregistering an object that is not
     * registered.
     */
    private boolean registered = false;

    public ClientDisplayClient(Context c) {
        context = c;
        socketDomain = TokenStore.getClientDisplayIp();
    }

    @Override
    public void start() {
        AppLog.debug("TTTTTTTT ClientDisplayClientFun, SOCKET_DOMAIN = " + socketDomain);

        // A missing or non-IP address leaves the client idle: no thread, no bus registration and
        // no queue reset.
        if (socketDomain == null || socketDomain.equals("") || !DeviceUtil.isIpAddress(socketDomain)) {
            isRunning = false;
            return;
        }

        AppLog.debug("TTTTTTTT ClientDisplayClientFun start");
        // A fresh queue, so events from an earlier session are discarded.
        pendingEvents = new ConcurrentLinkedQueue<>();
        String portStr = TokenStore.getClientDisplayPort();
        if (TextUtil.isBlank(portStr)) {
            // 9602 is used when no port is stored; a non-numeric stored value makes parseInt throw
            // NumberFormatException here.
            portStr = "9602";
        }
        socketPort = Integer.parseInt(portStr);

        AppLog.debug("TTTTTTTT ClientDisplayClientFun, SOCKET_PORT = " + socketPort);

        Thread clientDisplayThread = new Thread(this);
        clientDisplayThread.setDaemon(true);
        clientDisplayThread.start();
        // Display events posted on the bus (e.g. by SyncHelper) are queued from now on.
        BusProvider.getInstance().register(this);
        registered = true;
    }

    /**
     * Queues an event for the customer display; it is dropped while the client is stopped.
     */
    public static void enqueue(ClientDisplayEvent event) {
        // Reads the static field once, so a concurrent stop that sets it to null cannot cause a
        // NullPointerException between the check and the offer.
        Queue<ClientDisplayEvent> queue = pendingEvents;
        if (queue != null && event != null) {
            queue.offer(event);
        }
    }

    /**
     * Otto calls this on the thread that posts the event; it only queues, so the poster never
     * waits on the network.
     */
    @Subscribe
    public void onClientDisplayEvent(ClientDisplayEvent event) {
        enqueue(event);
    }

    @Override
    public void stop() {
        // Nulled first so enqueue starts dropping events and the loop stops taking new ones.
        pendingEvents = null;
        isRunning = false;
        if (registered) {
            BusProvider.getInstance().unregister(this);
            registered = false;
        }
        if (socket != null && !socket.isClosed()) {
            try {
                // Closing the socket makes a connect or read that is blocked on the sender thread
                // fail at once instead of waiting for its 10 s timeout.
                socket.close();
            } catch (IOException e) {
                AppLog.printException(e);
            }
        }

    }

    private synchronized void writeShowData(ClientDisplayEvent data) throws IOException {
        AppLog.debug("ClientDisplayClientFun writeShowData socket isClosed = " + socket.isClosed() + ", isConnected = " + socket.isConnected()
                + ", isOutputShutdown = " + socket.isOutputShutdown());
        if (!socket.isClosed() && socket.isConnected() && !socket.isOutputShutdown()) {
            outputStream = socket.getOutputStream();
            String jsonString = gson.toJson(data);
            AppLog.debug("ClientDisplayClientFun writeShowData = " + jsonString);
            byte[] outBuf = jsonString.getBytes("UTF-8");

            // 先写数据长度，再写数据
            outputStream.write(ByteCodec.getBytes(outBuf.length));
            outputStream.write(outBuf);
            outputStream.flush();
            AppLog.debug("ClientDisplayClientFun writeShowData write!");
        } else {
            AppLog.debug("ClientDisplayClientFun writeShowData error");
        }
    }

    /**
     * readUTF expects a 2-byte length followed by modified UTF-8 text; with the 10 s read timeout
     * set in run, a silent peer causes a SocketTimeoutException.
     */
    private void readAckData() throws IOException {
        AppLog.debug("readAckData start");
        if (!socket.isClosed() && socket.isConnected() && !socket.isOutputShutdown()) {
            inputStream = socket.getInputStream();
            dataInput = new DataInputStream(inputStream);
            String ackData = dataInput.readUTF();
            AppLog.debug("ackData = " + ackData);
            if (ackData.equals("success")) {
                AppLog.debug("readAckData ok");
            } else {
                // Any reply other than success counts as failure, so run keeps pollNew false and
                // sends the same event again.
                throw new SocketException("反馈数据出错！");
            }
        }
    }

    @Override
    public void run() {
        ClientDisplayEvent event = null;
        // False while an event is waiting to be resent.
        boolean pollNew = true;

        while (isRunning) {
            Queue<ClientDisplayEvent> queue = pendingEvents;
            // Also entered when the queue is empty but a resend is pending.
            if (queue != null && (!pollNew || !queue.isEmpty())) {
                // 上一条发送失败时不取新消息，继续重发
                if (pollNew) {
                    event = queue.poll();
                    AppLog.debug("TTTTTTTT clientDisplayEvents.poll");
                    pollNew = false;
                }

                if (event != null) {
                    try {
                        int count = 5;
                        while (count > 0) {
                            socket = new Socket();
                            if (socket != null) {
                                break;
                            }
                            count--;
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (socket == null) {
                            throw new SocketException("本机连接出错");
                        }
                        InetSocketAddress address = new InetSocketAddress(socketDomain, socketPort);
                        // Waits at most 10 s to connect, and the following line limits each read
                        // to 10 s.
                        socket.connect(address, 10000);
                        socket.setSoTimeout(10000);
                        socket.setTcpNoDelay(true);

                        outputStream = socket.getOutputStream();
                        inputStream = socket.getInputStream();
                        dataInput = new DataInputStream(inputStream);
                        writeShowData(event);
                        AppLog.debug("TTTTTTTT writeShowData end");

                        readAckData();

                        AppLog.debug("TTTTTTTT readAckData end");

                        // Reached only after both the write and the ack succeed.
                        pollNew = true;

                    } catch (SocketException se) {
                        AppLog.printException(se);
                    } catch (Exception e) {
                        AppLog.printException(e);
                    } catch (OutOfMemoryError e) {
                        AppLog.debug(e);
                    } finally {
                        // Closed after every attempt, whether it worked or not, so each event uses
                        // its own connection.
                        if (socket != null) {
                            try {
                                socket.close();
                            } catch (IOException e) {
                                AppLog.printException(e);
                            }
                        }
                    }
                    // Pauses 100 ms after each attempt, so a display that cannot be reached is
                    // retried about every 100 ms plus the connect timeout.
                    SystemClock.sleep(100);
                }
            } else {
                SystemClock.sleep(100);
            }
        }

        // Runs once after stop ends the loop.
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            AppLog.printException(e);
        }
    }
}
