/*
 * Stores a NotifyRecordTable row for each notify message. Every field is copied, fetched is set to
 * 1, the fetch date is set to the current time, and the HasSubTable and IsNotify flags become 1 or
 * 0.
 */
package cn.valririo.www.service.notify;

import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.database.NotifyRecordTable;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.NotifyRecords;

/**
 * Keeps a row per received notify message (NotifyRecordTable), marked fetched at arrival.
 */
public class NotifyRecorder {

    /**
     * Static use only; no instances are made.
     */
    private NotifyRecorder() {
    }

    public static void record(NotifyMessage message) {
        // A null message writes nothing.
        if (message == null) {
            return;
        }
        try {
            NotifyRecords records = new NotifyRecords();
            records.setId(message.Id);
            records.setMessageType(message.MessageType);
            records.setFromUserId(message.FromUserId);
            records.setToUserId(message.ToUserId);
            records.setFetched(1);
            records.setFetchDate(DateUtil.getDateTimeStr());
            records.setInsertDate(message.InsertDate);
            records.setMessageContent(message.MessageContent);
            records.setHasSubTable(message.HasSubTable ? 1 : 0);
            records.setClientType(message.ClientType);
            records.setIsNotify(message.IsNotify ? 1 : 0);
            records.setDeviceUid(message.DeviceUid);
            NotifyRecordTable.getInstance().insert(records);
        } catch (Exception e) {
            AppLog.printException(e);
        }
    }
}
