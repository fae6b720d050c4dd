/*
 * Sync position for one message type: the last id and time the client holds.
 */
package cn.valririo.network.entity;

public class NotifyStamp {
    public int MessageType;
    public long LastId;
    public String LastTime;
}
