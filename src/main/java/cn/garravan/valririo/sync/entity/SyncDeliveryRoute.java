/*
 * One delivery route of a user: an int id and a long uid, a route number and name, and an enable
 * flag stored as a short.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A delivery route.
 */
public class SyncDeliveryRoute extends Entity {
    /**
     * id and uid are separate fields, and both read 0 when never set.
     */
    private int id;
    private int userId;
    private long uid;
    private String routeNumber;
    private String routeName;
    /**
     * A short rather than a boolean, so any short value can be stored; it reads 0 when never set.
     */
    private short enable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public short getEnable() {
        return enable;
    }

    public void setEnable(short enable) {
        this.enable = enable;
    }
}
