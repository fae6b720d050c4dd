/*
 * Turns each notify message into a SyncHelper call chosen by MessageType. Web-order types get
 * their content converted to a NotifyMessageDetail, AI types pass the raw message, and every other
 * type becomes a list of SdkSync records. Content goes through parse, which returns null for null
 * or unreadable text. Such content falls through to the wrapping branches instead of failing.
 */
package cn.valririo.www.service.notify;

import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.login.SyncHelper;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.notification.NotifyData;
import cn.valririo.www.vo.notification.NotifyMessageDetail;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Routes notify messages by MessageType: 2000 and 3000 (web orders) to
 * SyncHelper.handleWebOrderNotify, 4000 and 4100 (AI commands) to SyncHelper.handleAiSyncMessage,
 * every other type (12–16, 140, 160, 161, 1000) to SyncHelper.applySyncs.
 * <p>
 * A sync message's content is either the sync record(s) themselves (an SdkSync object with
 * "syncTypeNumber", or an array of them) or the bare sync content, which is then wrapped as one
 * SdkSync of the message's type, keyed "notify-&lt;Id&gt;".
 */
public class SyncNotifyHandler implements NotifyHandler {

    @Override
    public void handle(NotifyMessage message) {
        if (message == null) {
            return;
        }
        // Exceptions from conversion or from SyncHelper are logged and not rethrown, so one bad
        // message does not stop the dispatcher's worker.
        try {
            switch (message.MessageType) {
                case 2000:
                case 3000:
                    SyncHelper.getInstance().handleWebOrderNotify(toDetail(message));
                    break;
                case 4000:
                case 4100:
                    SyncHelper.getInstance().handleAiSyncMessage(message);
                    break;
                default:
                    SyncHelper.getInstance().applySyncs(toSyncs(message));
                    break;
            }
        } catch (Exception e) {
            AppLog.printException(e);
        }
    }

    /**
     * An array becomes one NotifyData per element, and an object with detailData is read as the
     * whole detail. Anything else, such as plain text, becomes a single NotifyData holding the raw
     * content.
     */
    static NotifyMessageDetail toDetail(NotifyMessage message) {
        Gson gson = GsonUtil.getGson();
        List<NotifyData> details = new ArrayList<>();
        JsonElement content = parse(message.MessageContent);
        if (content != null && content.isJsonArray()) {
            for (JsonElement e : content.getAsJsonArray()) {
                details.add(gson.fromJson(e, NotifyData.class));
            }
        } else if (content != null && content.isJsonObject() && content.getAsJsonObject().has("detailData")) {
            return gson.fromJson(content, NotifyMessageDetail.class);
        } else {
            NotifyData data = new NotifyData();
            data.setMessageContent(message.MessageContent);
            details.add(data);
        }
        NotifyMessageDetail detail = new NotifyMessageDetail();
        detail.setDetailData(details);
        return detail;
    }

    /**
     * Accepts sync records as one object or an array, and otherwise wraps the whole message as a
     * single record.
     */
    static List<SdkSync> toSyncs(NotifyMessage message) {
        Gson gson = GsonUtil.getGson();
        JsonElement content = parse(message.MessageContent);
        if (content != null && content.isJsonArray()) {
            JsonArray array = content.getAsJsonArray();
            // Only the first element is checked. If it has syncTypeNumber, every element is read
            // as SdkSync. An empty array, or one whose first element lacks the key, falls through
            // to wrapping.
            if (array.size() > 0 && array.get(0).isJsonObject() && array.get(0).getAsJsonObject().has("syncTypeNumber")) {
                List<SdkSync> syncs = new ArrayList<>();
                for (JsonElement e : array) {
                    syncs.add(gson.fromJson(e, SdkSync.class));
                }
                return syncs;
            }
        } else if (content != null && content.isJsonObject() && content.getAsJsonObject().has("syncTypeNumber")) {
            return Collections.singletonList(gson.fromJson(content, SdkSync.class));
        }
        // Wrapped form: for Id 42 and MessageType 140 this gives one SdkSync with key "notify-42",
        // syncTypeNumber 140, and the untouched content string in json.
        JsonObject sync = new JsonObject();
        sync.addProperty("id", message.Id);
        sync.addProperty("fromUserId", message.FromUserId);
        sync.addProperty("toUserId", message.ToUserId);
        sync.addProperty("key", "notify-" + message.Id);
        sync.addProperty("datetime", message.InsertDate);
        sync.addProperty("syncTypeNumber", message.MessageType);
        sync.addProperty("json", message.MessageContent);
        return Collections.singletonList(gson.fromJson(sync, SdkSync.class));
    }

    /**
     * Null, or text Gson cannot parse, gives null, which both converters treat as content that is
     * not JSON.
     */
    private static JsonElement parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return JsonParser.parseString(text);
        } catch (Exception e) {
            return null;
        }
    }
}
