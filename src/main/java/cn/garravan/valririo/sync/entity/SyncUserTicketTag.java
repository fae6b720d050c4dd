/*
 * Holds one ticket tag of a user with hand-written accessors and no logic. groupUid is the only
 * nullable field, so it can be null as well as 0, and readers have to handle both.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

/**
 * A tag that can be put on a ticket. groupUid 0 means no group.
 */
public class SyncUserTicketTag extends Entity {
    private int userId;
    private long uid;
    private String name;
    private int enable;
    /**
     * datetime is a Date, unlike the text time fields elsewhere; if it passes through
     * ParameterValues or DatabaseSQLExecutor, it becomes yyyy-MM-dd HH:mm:ss text.
     */
    private Date datetime;
    private Long groupUid;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }
}
