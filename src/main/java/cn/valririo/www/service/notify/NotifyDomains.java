/*
 * Singleton that starts and stops one notify connection. start needs a signed-in account. If the
 * server list is still empty, it fills it from the system property and may override the RSA key.
 * It then builds a SocketClient from the account credentials, device data, a copy of the list and
 * a SyncNotifyHandler, and starts it. The state callback answers LOGIN with INIT_SYNC, which
 * carries the stamps from NotifyStampCache. setServers locks the class, while start, stop and
 * isRunning lock the instance.
 */
package cn.valririo.www.service.notify;

import cn.valririo.network.define.CommandType;
import cn.valririo.network.define.ConnectState;
import cn.valririo.network.define.LoginMode;
import cn.valririo.network.entity.SyncRequest;
import cn.valririo.network.tcp.ServerInfo;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the notify link: the notify server list and the {@link SocketClient} that logs in to it
 * with the signed-in account, sends INIT_SYNC once logged in and hands every notify message to
 * {@link SyncNotifyHandler}.
 * <p>
 * The server list is a setting: the system property {@value #SERVERS_PROPERTY}
 * ("host:port[,host:port...]") or {@link #setServers(String)}; {@link #items} holds it. The
 * server's RSA public key (.NET XML form) may be replaced the same way through
 * {@value #RSA_KEY_PROPERTY}.
 */
public class NotifyDomains {

    public static final String SERVERS_PROPERTY = "valririo.notify.servers";
    public static final String RSA_KEY_PROPERTY = "valririo.notify.rsaKey";
    /** Android terminal. */
    private static final byte PLATFORM = 2;

    /**
     * Static and shared: setServers rewrites it and start copies it into each new client.
     */
    public static final List<ServerInfo> items = new ArrayList<>();

    private static NotifyDomains instance;

    /**
     * Non-null from start until stop; it doubles as the running flag.
     */
    private SocketClient client;

    private NotifyDomains() {
    }

    public static synchronized NotifyDomains getInstance() {
        if (instance == null) {
            instance = new NotifyDomains();
        }
        return instance;
    }

    /**
     * Replaces the server list from "host:port[,host:port...]".
     */
    public static synchronized void setServers(String servers) {
        // Cleared first, so a null or fully unparsable string leaves no servers, and start then
        // logs and does not connect.
        items.clear();
        if (servers == null) {
            return;
        }
        for (String part : servers.split(",")) {
            String s = part.trim();
            int colon = s.lastIndexOf(':');
            if (colon <= 0) {
                continue;
            }
            try {
                ServerInfo info = new ServerInfo();
                info.Address = s.substring(0, colon);
                info.Port = Integer.parseInt(s.substring(colon + 1));
                items.add(info);
            } catch (NumberFormatException e) {
                AppLog.error("NotifyDomains", "bad server " + s);
            }
        }
    }

    public synchronized boolean isRunning() {
        return client != null;
    }

    /**
     * Connects with the signed-in account; does nothing without one, without servers or when
     * already running.
     */
    public synchronized void start() {
        // A second start while a client exists does nothing, so stop must come first to reconnect
        // with another account.
        if (client != null) {
            return;
        }
        ValririoAccount account = AppStatic.valririoAccount;
        if (account == null || !account.isCorrect()) {
            AppLog.error("NotifyDomains", "no signed-in account, notify link not started");
            return;
        }
        // The property is read only while the list is empty, so servers set earlier through
        // setServers win over it.
        if (items.isEmpty()) {
            setServers(System.getProperty(SERVERS_PROPERTY));
        }
        if (items.isEmpty()) {
            AppLog.error("NotifyDomains", "no notify server configured");
            return;
        }
        String rsaKey = System.getProperty(RSA_KEY_PROPERTY);
        // A missing or empty property leaves the current key; the field is static, so a new key
        // applies to every SocketClient.
        if (rsaKey != null && rsaKey.length() > 0) {
            SocketClient.rsaPublicKey = rsaKey;
        }

        final SocketClient socketClient = new SocketClient(true);
        socketClient.setCredentials(account.getAccount(), account.getPassword(),
                DeviceUtil.getVersionCode(), PLATFORM, DeviceUtil.getDeviceUid(),
                LoginMode.AUTO, "android " + DeviceUtil.getClientVersion());
        // A copy is passed, so later setServers calls do not change the list this client was
        // given.
        socketClient.addServers(new ArrayList<>(items));
        socketClient.setUserId(account.getUserId());
        socketClient.setHandler(new SyncNotifyHandler());
        socketClient.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(ConnectState state, Object data) {
                AppLog.log("NotifyDomains", "state " + state);
                if (state == ConnectState.LOGIN) {
                    // The client only marks itself initialized on the INIT_SYNC reply, so it is
                    // asked for right after the login.
                    SyncRequest request = new SyncRequest();
                    // socketClient is the captured local, not the client field, so the reply goes
                    // through the client that logged in.
                    request.UserId = socketClient.getUserId();
                    request.SyncMessageType = 0;
                    request.LocalStamp = NotifyStampCache.getStamps();
                    socketClient.send(CommandType.INIT_SYNC, request, false);
                }
            }
        });
        // Set before start so that isRunning reports true, and a repeated start returns early,
        // while the connection is still being made.
        client = socketClient;
        socketClient.start();
    }

    public synchronized void stop() {
        // Forgetting the client lets the next start build a new one with whatever account is
        // signed in by then.
        if (client != null) {
            client.stop();
            client = null;
        }
    }
}
