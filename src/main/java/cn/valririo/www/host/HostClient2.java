/*
 * Registers this device with the store API as an extension of a host and keeps a HostClient
 * connection to that host's servers. start() sends the registration request asynchronously and
 * also starts a background thread that listens for UDP announcements; a successful response builds
 * and starts the extension. Announcements carrying the registered host name add more servers to
 * that same extension. dispatch() hands actions to the extension on a shared executor. stop()
 * tears down the extension and closes the UDP socket, which ends the listener thread.
 */
package cn.valririo.www.host;

import android.text.TextUtils;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.host.response.HostConfig;
import cn.valririo.www.host.response.OrderSyncResult;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.request.ApiCallback;
import cn.valririo.www.http.request.RequestHelper;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.constant.ResourceIds.StringIds;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.service.hang.NetworkService;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.TextUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostClient2 implements NetworkService {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static HostClient2 instance;

    /**
     * Null until registration succeeds and again after stop. While it is null, dispatch drops
     * actions and UDP announcements are ignored.
     */
    private HostClient extension;
    /**
     * Comes from the registration response. UDP announcements are only accepted when their host
     * name equals this value.
     */
    private String hostName;
    private DatagramSocket udpSocket;
    /**
     * This flag is only checked between packets, because receive blocks. Closing the socket is
     * what actually ends a waiting receiver.
     */
    private boolean stopped = false;

    private HostClient2() {

    }

    public static HostClient2 getInstance() {
        if(instance == null) {
            instance = new HostClient2();
        }

        return instance;
    }

    @Override
    public void start() {
        LogFileWriter.getInstance().enqueueLog("HostClientExtension start");
        // The request is asynchronous, so the receiver can start before any extension exists.
        // Packets that arrive in that window are skipped.
        registerHost();
        // Reset before the thread starts, so a service that was stopped earlier can listen again.
        stopped = false;
        startUdpReceiver();
    }

    @Override
    public void stop() {
        AppLog.debug("HostClient", "===stop");
        LogFileWriter.getInstance().enqueueLog("HostClientExtension stop");
        if(extension !=null) {
            extension.stop();
            extension = null;
        }
        stopped = true;
        // Closing the socket makes the blocked receive throw. The receiver thread then leaves its
        // loop and runs its finally block.
        stopUdpReceiver();
    }

    public void dispatch(OrderSyncResult result, Object listener) {
        if(extension == null) {
            return;
        }

        // sendAction runs off the caller's thread on the shared executor.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                extension.sendAction(result, listener);
            }
        });
    }

    private void registerHost() {
        AppLog.debug("HostClient", "===startExtensionService");
        String ipList = DeviceUtil.getLocalIpList();
        String requestUrl = ApiConfig.joinIfNotNull(ApiConfig.storeApiUrl, "pos/v1/HostExtension/RegisterExtension");

        // Copying the common parameters keeps the shared map unchanged while request-specific keys
        // are added.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("ipList", ipList);
        params.put("deviceUid", DeviceUtil.getDeviceUid());
        params.put("clientVersion", DeviceUtil.getClientVersion());
        RequestHelper.enqueue(requestUrl, ManagerApp.getInstance(), params, HostConfig.class, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    AppLog.debug("HostClient response>>>", apiRespondData.getRaw());
                    HostConfig hostConfig = (HostConfig) apiRespondData.getResult();
                    applyHostConfig(hostConfig);

                    // The extension is started only once the response has configured it and added
                    // its servers.
                    if(extension != null) {
                        extension.start();
                    }
                } else {
                    AppLog.log(apiRespondData.getAllErrorMessage());
                    postRefreshEvent("注册分机：" + apiRespondData.getAllErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                AppLog.log(apiRespondData.getAllErrorMessage());
                postRefreshEvent("注册分机：" + apiRespondData.getAllErrorMessage());
            }
        });
    }

    private void postRefreshEvent(String msg) {
        // A blank error message is replaced with the generic connect-host-fail string resource.
        if (TextUtil.isBlank(msg)) {
            msg = ManagerApp.getInstance().getString(StringIds.connect_host_fail);
        }
        RefreshEvent event = new RefreshEvent();
        event.setContent(msg);
        event.setType(RefreshEvent.TYPE_CONNECT_HOST_FAIL);
        BusProvider.getInstance().post(event);
    }

    /**
     * Creates a fresh HostClient from the account, the app version code, the device id ("android_"
     * plus the device uid), the access token and the host name. Every listed IP is then added with
     * the single port from the config. For example, IPs [a, b] with port p give addServer(a, p)
     * and addServer(b, p).
     */
    private void applyHostConfig(HostConfig config) {
        String account = AppStatic.valririoAccount.getAccount();
        int version = DeviceUtil.getVersionCode();
        String device = "android_" + DeviceUtil.getDeviceUid();
        String token = AppStatic.valririoAccount.getValririoTocken().getAccessToken();
        hostName = config.getHostName();
        List<String> ipList = config.getHostIpList();
        int hostPort = config.getHostPort();

        extension = HostClient.create();
        extension.configure(account, version, (byte) 2, device, token, hostName);
        if (ipList != null) {
            for (String ip : ipList) {
                extension.addServer(ip, hostPort);
            }
        }
    }

    private void startUdpReceiver() {
        // A dedicated thread is needed because receive blocks until a packet arrives.
        new Thread(() -> runUdpReceiver()).start();
    }

    // Listens on UDP port 9317 for host address broadcasts and adds the servers announced under the registered host name
    private void runUdpReceiver() {
        try {
            // The socket is created unbound so that address reuse can be enabled before bind.
            // Enabling it after bind would have no effect.
            udpSocket = new DatagramSocket(null);
            udpSocket.setReuseAddress(true);
            // Binds to the wildcard address, so broadcasts arriving on any interface are received.
            SocketAddress address = new InetSocketAddress(9317);
            udpSocket.bind(address);
            while (!stopped) {
                // Each datagram gets a 1024-byte buffer. Any payload beyond that is discarded, and
                // the truncated JSON then fails to parse.
                byte[] udpBuffer = new byte[1024];
                DatagramPacket udpPacket = new DatagramPacket(udpBuffer, udpBuffer.length);
                logDebug(" startUdpReceiver>>>while11111 ");
                udpSocket.receive(udpPacket);
                // Only the received length is decoded, using the platform default charset.
                String dataStr = new String(udpPacket.getData(), 0, udpPacket.getLength());
                logDebug(" startUdpReceiver data>>>" + dataStr);
                if(TextUtils.isEmpty(dataStr)) {
                    continue;
                }

                HostConfig config;
                try {
                    config = GsonUtil.getGson().fromJson(dataStr, HostConfig.class);
                } catch (RuntimeException e) {
                    logDebug(" startUdpReceiver invalid data");
                    continue;
                }
                if(config != null && extension != null && TextUtils.equals(hostName, config.getHostName())) {
                    List<String> ipList = config.getHostIpList();
                    if (ipList != null) {
                        for(String ip: ipList) {
                            extension.addServer(ip, config.getHostPort());
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AppLog.log("HostClient startUdpReceiver>>>finally");
            if (udpSocket != null) {
                udpSocket.close();
                udpSocket = null;
            }
        }
    }

    private void stopUdpReceiver() {
        AppLog.log("HostClient stopUdpReceiver>>>");
        // The receiver thread's finally block sets the field to null, not this method.
        if (udpSocket != null) {
            udpSocket.close();
        }
    }

    private void logDebug(String msg) {
        AppLog.debug("HostClient>>>>", msg);
    }
}
