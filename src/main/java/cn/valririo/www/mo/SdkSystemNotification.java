/*
 * Holds one system notification as a serializable bean: a uid, an int typeNumber, a title, content
 * and a time kept as text.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkSystemNotification implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    /**
     * A plain int code that starts at 0. SdkSyncAppointmentContent is described as the content for
     * type 500.
     */
    private int typeNumber;
    private String title;
    /**
     * Plain text, and this class does not parse it according to typeNumber.
     */
    private String content;
    private String dateTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(int typeNumber) {
        this.typeNumber = typeNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
