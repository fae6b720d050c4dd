/*
 * Sync reply: the result, at most one notify record, the server's current stamps, and the message
 * type to request next.
 */
package cn.valririo.network.entity;

import java.util.List;

public class SyncResponse {
    public BaseResp BaseResp;
    public NotifyMessage Notify;
    public List<NotifyStamp> CurrentStamp;
    /**
     * The next message type to fetch; -1 when the server holds nothing more.
     */
    public int NextMessageType;
}
