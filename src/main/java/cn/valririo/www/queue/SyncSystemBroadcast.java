/*
 * A plain data holder for one synced system broadcast row, stored as given with no checks: an id,
 * a type number, a title and content, creation and update times, how often and how long it is
 * broadcast, a status and a play flag. SyncEngineSetup maps it to the systembroadcast table, so
 * its field names are matched against that table's columns.
 */
package cn.valririo.www.queue;

import cn.garravan.valririo.sync.entity.Entity;

public class SyncSystemBroadcast extends Entity {
    private int userId;
    private long uid;
    private int typeNumber;
    private String title;
    private String content;
    /**
     * Both times are kept as the strings received; nothing in the class parses or validates them.
     */
    private String createTime;
    private String updateTime;
    private int broadcastingTtimes;
    private long broadcastDuration;
    private int status;
    private int hasPlay;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getBroadcastingTtimes() {
        return broadcastingTtimes;
    }

    public void setBroadcastingTtimes(int broadcastingTtimes) {
        this.broadcastingTtimes = broadcastingTtimes;
    }

    public long getBroadcastDuration() {
        return broadcastDuration;
    }

    public void setBroadcastDuration(long broadcastDuration) {
        this.broadcastDuration = broadcastDuration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The value comes back as an int, not a boolean, so callers compare it themselves.
     */
    public int isHasPlay() {
        return hasPlay;
    }

    public void setHasPlay(int hasPlay) {
        this.hasPlay = hasPlay;
    }
}
