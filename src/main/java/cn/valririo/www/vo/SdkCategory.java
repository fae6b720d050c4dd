/*
 * Serializable category record with a uid, a parent uid pointing at another category, a name, an
 * int enable flag, a sort order, an owning user id and string timestamps.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCategory implements Serializable {
    private static final long serialVersionUID = 336865634048093065L;

    private long uid;
    private long parentUid;
    private String name;
    private int enable;
    /**
     * Plain int order value; SdkCategoryOption has its own categoryOrder, and nothing here keeps
     * the two equal.
     */
    private int categoryOrder;
    private int userId;
    private String createdDatetime;
    private String updatedDatetime;

    /**
     * The only constructor; every other field starts at 0 or null, so a category built here has
     * parentUid 0 and enable 0 until they are set.
     */
    public SdkCategory(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getParentUid() {
        return parentUid;
    }

    public void setParentUid(long parentUid) {
        this.parentUid = parentUid;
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

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
