/*
 * Holds one record of a sync key between a user and a target user, with an int state, a time
 * string and a creation date string. No constructor is declared, so the default one leaves numbers
 * at 0 and strings null until the setters run.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSyncRecord implements Serializable {
    private static final long serialVersionUID = 305474252931746789L;

    private long id;
    private long uid;
    private String key;
    private long toUserId;
    private long userId;
    /**
     * State is a bare int with no range checked here; an unset record reads 0.
     */
    private int state;
    private String datetime;
    /**
     * datetime and createDate are separate strings; nothing here derives one from the other or
     * checks their format.
     */
    private String createDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
