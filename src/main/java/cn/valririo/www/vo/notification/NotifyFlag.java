/*
 * Stores, for one message type, the id and time of the last notification fetched, as plain mutable
 * fields with no checks. lastTime is a String and lastId and messageType are primitives, so a flag
 * not yet filled holds null and 0.
 */
package cn.valririo.www.vo.notification;

import java.io.Serializable;

/**
 * The last notification fetched per message type (notifyFlag table).
 */
public class NotifyFlag implements Serializable {
    private static final long serialVersionUID = 3080183237250792441L;

    private int messageType;
    private long lastId;
    private String lastTime;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getLastId() {
        return lastId;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
}
