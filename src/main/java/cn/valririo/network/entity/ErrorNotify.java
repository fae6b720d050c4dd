/*
 * Body of a server error notice, giving the user, the failing command, and the error code with its
 * text.
 */
package cn.valririo.network.entity;

public class ErrorNotify {
    public int UserId;
    public int Command;
    public int ErrorCode;
    public String ErrorMessage;
}
