/*
 * Keeps a long-lived TCP connection to socketDomain:socketPort and reconnects it when it fails.
 * start launches a daemon thread that runs reconnect for the first connection, and a daemon Timer
 * that checks every 15 s whether more than 30 s have passed since the last heartbeat. A heartbeat
 * is the ByteCodec encoding of 0 written with no body, and a write failure starts reconnect on the
 * timer thread. The reconnecting and closing flags stop reconnect and closeConnection from
 * re-entering and make sendHeartbeat skip while either one runs. stop cancels the timer, clears
 * isRunning so a running reconnect loop exits, and closes the connection.
 */
package cn.valririo.www.service.hang;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.NetworkUtil;
import cn.valririo.www.util.ByteCodec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class SyncHeartbeatClient implements NetworkService {
    /**
     * Static; it has to be set before start, because reconnect reads it for every attempt.
     */
    public static String socketDomain;
    public static int socketPort = 9605;

    private Thread heartbeatThread;

    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    private DataInputStream dataInput;

    private Timer heartbeatTimer;
    private boolean isRunning;

    /**
     * Time of the last heartbeat write in milliseconds; it starts at 0, so the first timer tick
     * already sees more than 30 s.
     */
    private long lastHeartbeatTime;
    /**
     * Set true after each successful reconnect; while it is false a tick only resets
     * lastHeartbeatTime and sends nothing.
     */
    private boolean waitingSyncBack;
    private boolean reconnecting;
    private boolean closing;

    /**
     * The first connect, run on heartbeatThread.
     */
    Runnable runnable = this::reconnect;

    @Override
    public void start() {
        AppLog.error("chl", "SyncFunOpt ============ start>>>>>>>>>>>>>>");

        AppLog.debug("XXXX SOCKET_DOMAIN = " + socketDomain);
        AppLog.debug("XXXX SOCKET_PORT = " + socketPort);

        isRunning = true;
        heartbeatThread = new Thread(runnable);
        heartbeatThread.setDaemon(true);
        heartbeatThread.start();
        // The timer runs alongside the first connect; until a socket exists, sendHeartbeat returns
        // early because the socket is null or reconnecting is set.
        scheduleHeartbeat();
    }

    @Override
    public void stop() {
        isRunning = false;
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        closeConnection();
        AppLog.debug("SyncFun stop");
    }

    /**
     * Synchronized, so heartbeat writes from timer ticks do not overlap.
     */
    private synchronized void sendHeartbeat() {
        if (!isRunning)
            return;

        if (socket == null || socket.isClosed()) {
            return;
        }

        if (reconnecting) {
            // 正在重连
            return;
        }

        if (closing) {
            // 正在关闭
            return;
        }

        try {
            AppLog.debug("writeHeartBeatData start");

            OutputStream stream = socket.getOutputStream();

            // The same ByteCodec encoding ClientDisplayClient uses for its length header, here for
            // 0 and with no body.
            byte[] data = ByteCodec.getBytes(0);
            stream.write(data);
            stream.flush();

            AppLog.debug("writeHeartBeatData end");

            lastHeartbeatTime = System.currentTimeMillis();
        } catch (IOException ee) {
            AppLog.printException(ee);
            // reconnect runs on the timer thread, so no further ticks run until it connects or
            // stop ends it.
            reconnect();
        } catch (Exception ee) {
            AppLog.printException(ee);
            reconnect();
        }
    }

    private void scheduleHeartbeat() {
        AppLog.debug("prepareHeartbeat");

        heartbeatTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                AppLog.debug("syncHeartbeat waitingSyncBack = " + waitingSyncBack);

                // 30秒没通信
                if (System.currentTimeMillis() - lastHeartbeatTime > 30000L) {
                    if (waitingSyncBack) {
                        sendHeartbeat();
                    } else {
                        lastHeartbeatTime = System.currentTimeMillis();
                    }
                }
            }
        };
        // First run after 15 s, then every 15 s, on a daemon timer thread that does not keep the
        // process alive.
        heartbeatTimer.schedule(task, 15000L, 15000L);
    }

    private void closeConnection() {
        // Prevents re-entry while a close is already running.
        if (closing) return;

        closing = true;

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ee) {
                ee.printStackTrace();
            }

            outputStream = null;
        }

        if (dataInput != null) {
            try {
                dataInput.close();
            } catch (IOException ee) {
                ee.printStackTrace();
            }

            dataInput = null;
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ee) {
                ee.printStackTrace();
            }

            inputStream = null;
        }

        if (socket != null) {
            if (!socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }

            // With the socket null, sendHeartbeat does nothing until reconnect assigns a new one.
            socket = null;
        }

        closing = false;
    }

    private void reconnect() {
        if (reconnecting) return;

        reconnecting = true;

        closeConnection();

        // Retries until connected or until stop clears isRunning; every attempt waits 5 s first,
        // so even the first connection takes at least 5 s after start.
        while (isRunning) {
            if (NetworkUtil.isNetworkAvailable()) {
                try {
                    AppLog.debug("DDDDDD reconnect");

                    Thread.sleep(5000);
                    // This constructor connects at once and sets no explicit connect timeout.
                    socket = new Socket(socketDomain, socketPort);

                    socket.setKeepAlive(true);

                    // Read timeout of one hour, 60 * 60 * 1000 = 3,600,000 ms.
                    socket.setSoTimeout(60 * 60 * 1000);

                    AppLog.debug("reconnect successfully!");

                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                    dataInput = new DataInputStream(inputStream);

                    waitingSyncBack = true;
                    // Cleared here on success, or after the loop when stop ends it.
                    reconnecting = false;

                    return;
                } catch (Exception ee) {
                    AppLog.debug("reconnect error!");
                    AppLog.printException(ee);
                }
            } else {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        reconnecting = false;
    }
}
