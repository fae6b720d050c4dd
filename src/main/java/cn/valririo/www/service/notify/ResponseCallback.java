/*
 * Receives the notify link's state changes with state-specific data; NotifyDomains uses it to send
 * INIT_SYNC on LOGIN.
 */
package cn.valririo.www.service.notify;

import cn.valririo.network.define.ConnectState;

/**
 * Connection state changes of the notify link (CONNECT with the ServerInfo, LOGIN, ERROR_USER).
 */
public interface ResponseCallback {

    void onResponse(ConnectState state, Object data);
}
