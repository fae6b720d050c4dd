/*
 * Asks the server for one message type and sends along the client's local stamps.
 */
package cn.valririo.network.entity;

import java.util.List;

public class SyncRequest {
    public int UserId;
    public int SyncMessageType;
    public List<NotifyStamp> LocalStamp;
}
