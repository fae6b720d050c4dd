/*
 * The field names double as JSON keys and must keep the server's spelling, with its capitals;
 * InsertDate stays a string and is not parsed here.
 */
package cn.valririo.network.entity;

/**
 * One notify record as the notify server sends it (stored as NotifyRecords).
 */
public class NotifyMessage {
    public long Id;
    public long FromUserId;
    public long ToUserId;
    /**
     * 0 for every client; otherwise a bit set, bit value 2 being this client.
     */
    public long ClientType;
    public int MessageType;
    public String MessageContent;
    public boolean HasSubTable;
    public boolean IsNotify;
    /**
     * ISO date time, e.g. 2020-01-31T12:00:00.
     */
    public String InsertDate;
    public String DeviceUid;
}
