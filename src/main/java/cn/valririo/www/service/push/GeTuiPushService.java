/*
 * Receives push payloads from the push SDK service, parses each one as a JSON list of kitchen
 * product items, and merges them into a shared static list. The new batch is placed at the head of
 * that list, and a NotifyEvent is then posted on the bus so subscribers can read the list. Most
 * other SDK callbacks do nothing; the client id callback only logs.
 */
package cn.valririo.www.service.push;

import android.content.Context;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.NotifyEvent;
import cn.valririo.www.util.GsonUtil;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class GeTuiPushService extends GTIntentService {

    /**
     * Shared across the app and filled only from onReceiveMessageData, with the newest batch at
     * the head. Duplicates are judged by SdkKitchenProductItem.equals.
     */
    public static List<SdkKitchenProductItem> pendingProducts = new LinkedList<>();

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        AppLog.debugPrint("GeTuiPushReceiver GET_CLIENTID = " + clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The payload bytes are decoded with the platform default charset.
        String data = new String(msg.getPayload());
        AppLog.debugPrint("GeTuiPushReceiver GET_MSG_DATA = " + data);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SdkKitchenProductItem elements instead of maps.
        Type type = new TypeToken<List<SdkKitchenProductItem>>() {
        }.getType();
        try {
            List<SdkKitchenProductItem> products = GsonUtil.getGson().fromJson(data, type);
            // Gson returns null for an empty payload or a literal null, so the list is left as it
            // is and no event is posted.
            if (products == null) {
                return;
            }
            // Removing equal items first, then inserting at index 0, keeps one copy of each and
            // moves it to the front. For example, [A, B] merged with batch [B, C] becomes [B, C,
            // A].
            pendingProducts.removeAll(products);
            pendingProducts.addAll(0, products);

            NotifyEvent notifyEvent = new NotifyEvent();
            BusProvider.getInstance().post(notifyEvent);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }
}
