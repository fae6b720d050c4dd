package cn.valririo.www.host;

public class RequestEnvelope {
    public int requestType;
    public int sequence;
    public int retryCount;
    public long deadlineMillis;
    public Object payload;
    public Object listener;
}
