/*
 * Holds a single message string with a getter and a setter. Parsing the JSON it contains is left
 * to callers, and the class is Serializable with a fixed serialVersionUID.
 */
package cn.valririo.www.vo.notification;

import java.io.Serializable;

/**
 * One notification message; messageContent holds the JSON payload.
 */
public class NotifyData implements Serializable {
    private static final long serialVersionUID = 1878803553024444743L;

    private String messageContent;

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }
}
