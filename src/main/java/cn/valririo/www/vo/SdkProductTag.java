/*
 * Holds one product tag: owner id, uid, name, sort position and the uid of its group. The only
 * constructor takes all five values. groupUid is a plain long, and nothing here checks it against
 * any SdkProductTagGroup.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductTag implements Serializable {
    private static final long serialVersionUID = 625082304264367967L;

    private int userId;
    private long uid;
    private String name;
    /**
     * Kept as given; nothing in this class sorts tags by it.
     */
    private int orderIndex;
    private long groupUid;

    /**
     * No no-arg constructor is declared, so every instance starts with all five fields supplied.
     */
    public SdkProductTag(int userId, long uid, String name, int orderIndex, long groupUid) {
        this.userId = userId;
        this.uid = uid;
        this.name = name;
        this.orderIndex = orderIndex;
        this.groupUid = groupUid;
    }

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

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }
}
