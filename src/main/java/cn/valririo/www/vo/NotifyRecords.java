/*
 * A mutable bean with one value per column of a stored notification: flags are plain ints, dates
 * are Strings and the payload is raw text. Nothing here validates or converts any value, and
 * primitive fields read 0 until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A notification message received from the cloud (notifyRecords table).
 */
public class NotifyRecords implements Serializable {
    private static final long serialVersionUID = 4373743127669242373L;

    private long id;
    private int messageType;
    private long fromUserId;
    private long toUserId;
    /**
     * An int flag with no checked range; its setter accepts any value, as do the setters for
     * hasSubTable and isNotify.
     */
    private int fetched;
    /**
     * fetchDate and insertDate are kept as Strings with no parsing, so comparing them compares
     * text, not times.
     */
    private String fetchDate;
    private String insertDate;
    /**
     * The message body is stored unparsed; turning it into a typed object is left to whoever reads
     * this field.
     */
    private String messageContent;
    private int hasSubTable;
    /**
     * A long, unlike the int flags around it; reads 0 until set.
     */
    private long clientType;
    private int isNotify;
    private String deviceUid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public int getFetched() {
        return fetched;
    }

    public void setFetched(int fetched) {
        this.fetched = fetched;
    }

    public String getFetchDate() {
        return fetchDate;
    }

    public void setFetchDate(String fetchDate) {
        this.fetchDate = fetchDate;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public int getHasSubTable() {
        return hasSubTable;
    }

    public void setHasSubTable(int hasSubTable) {
        this.hasSubTable = hasSubTable;
    }

    public long getClientType() {
        return clientType;
    }

    public void setClientType(long clientType) {
        this.clientType = clientType;
    }

    public int getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(int isNotify) {
        this.isNotify = isNotify;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }
}
