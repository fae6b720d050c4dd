/*
 * Stores one received command record as strings only: its uid, message type, raw JSON body, status
 * and receive time. The JSON stays text and is never parsed here, so a reader must decode it
 * according to msgType.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A stored AI stick command: uid, message type, the message JSON, status and receive time.
 */
public class LearnedListManagement implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String msgType;
    /**
     * The raw message text, stored unchanged.
     */
    private String json;
    private String status;
    private String receiveTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }
}
