/*
 * Describes one restaurant area: uid, name, owner id, an int area type and the tables in it. The
 * one-argument constructor sets only the uid, leaving name and the table list null and the numbers
 * 0. The table list is stored by reference, and nothing here checks that each table's
 * restaurantAreaUid equals this area's uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkRestaurantArea implements Serializable {
    private static final long serialVersionUID = 1084005872675505720L;

    private long uid;
    private String name;
    /**
     * A long here, while several other classes in this package keep their userId as an int.
     */
    private long userId;
    private int areaType;
    private List<SdkRestaurantTable> sdkRestaurantTables;

    public SdkRestaurantArea(long uid) {
        this.uid = uid;
    }

    public SdkRestaurantArea(long uid, String name, long userId, int areaType, List<SdkRestaurantTable> sdkRestaurantTables) {
        this.uid = uid;
        this.name = name;
        this.userId = userId;
        this.areaType = areaType;
        this.sdkRestaurantTables = sdkRestaurantTables;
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }
}
