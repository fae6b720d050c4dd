/*
 * Holds one unit as plain fields with a getter and setter each, and no logic. userId and uid are
 * primitives that read 0 until set, while the other three fields can be null.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A product unit.
 */
public class SyncProductUnit extends Entity {
    private int userId;
    private long uid;
    private String name;
    /**
     * enable and orderIndex are boxed Integers. Sorting or testing them as ints throws
     * NullPointerException when they were never set.
     */
    private Integer enable;
    private Integer orderIndex;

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

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }
}
