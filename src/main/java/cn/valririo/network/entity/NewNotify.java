/*
 * Push notice that a user has new messages of one type, with the time of the notice.
 */
package cn.valririo.network.entity;

public class NewNotify {
    public int UserId;
    public int MessageType;
    public String NotifyTime;
}
