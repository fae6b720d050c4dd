/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.GTIntentService (a push notification service
 * that cannot be had here): an android.app.IntentService that hands each Intent it is started
 * with to the matching callback of the subclass. Nothing connects to the push servers, so the
 * Intents come only from whoever starts the service with these extras:
 *   EXTRA_PAYLOAD (byte[])  -> onReceiveMessageData(context, new GTTransmitMessage(payload))
 *   EXTRA_CLIENT_ID (String) -> onReceiveClientId
 *   EXTRA_ONLINE (boolean)   -> onReceiveOnlineState
 *   EXTRA_PID (int)          -> onReceiveServicePid
 *   EXTRA_CMD_ACTION (int)   -> onReceiveCommandResult(context, new GTCmdMessage(action))
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    public static final String EXTRA_PAYLOAD = "com.igexin.sdk.payload";
    public static final String EXTRA_CLIENT_ID = "com.igexin.sdk.clientId";
    public static final String EXTRA_ONLINE = "com.igexin.sdk.online";
    public static final String EXTRA_PID = "com.igexin.sdk.pid";
    public static final String EXTRA_CMD_ACTION = "com.igexin.sdk.cmdAction";

    public GTIntentService() {
        super("GTIntentService");
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(EXTRA_PID)) {
            onReceiveServicePid(this, intent.getIntExtra(EXTRA_PID, 0));
        }
        if (intent.hasExtra(EXTRA_CLIENT_ID)) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        }
        if (intent.hasExtra(EXTRA_ONLINE)) {
            onReceiveOnlineState(this, intent.getBooleanExtra(EXTRA_ONLINE, false));
        }
        byte[] payload = intent.getByteArrayExtra(EXTRA_PAYLOAD);
        if (payload != null) {
            onReceiveMessageData(this, new GTTransmitMessage(payload));
        }
        if (intent.hasExtra(EXTRA_CMD_ACTION)) {
            onReceiveCommandResult(this, new GTCmdMessage(intent.getIntExtra(EXTRA_CMD_ACTION, 0)));
        }
    }
}
