/*
 * Mutable record of one outgoing request: command code, sequence, retry count, send time, body and
 * tag.
 */
package cn.valririo.www.host;

public class RequestEnvelope {
    public int command;
    public int sequence;
    public int retryCount;
    public long sendTime;
    public Object body;
    public Object tag;
}
