/*
 * Describes one restaurant table: its area, number, name, enable flag and timestamps. It also
 * carries display and running figures, such as show and service state, cnt, amount and sameId,
 * which the constructor leaves at 0 or null. A table can be duplicated in two ways: clone copies
 * every field through Object.clone, and deepCopy rebuilds the table through the constructor and
 * setters. compareTo orders tables by area, then tableOrder, then name, and never looks at uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkRestaurantTable implements Serializable, Cloneable, Comparable<SdkRestaurantTable> {
    private static final long serialVersionUID = 888930908053882355L;

    private long uid;
    private long restaurantAreaUid;
    private String number;
    private String name;
    private int enable;
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * Integer rather than int, so it may be null. compareTo reads null as 0, but unboxing it into
     * an int elsewhere would throw NullPointerException.
     */
    private Integer tableOrder;
    private BigDecimal seatingFee;
    private String restaurantAreaName;
    private int showState;
    private int serviceState;
    private int cnt;
    private BigDecimal amount;
    private String datetime;
    private long sameId;

    public SdkRestaurantTable(long uid, long restaurantAreaUid, String number, String name, int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.restaurantAreaUid = restaurantAreaUid;
        this.number = number;
        this.name = name;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRestaurantAreaUid() {
        return restaurantAreaUid;
    }

    public void setRestaurantAreaUid(long restaurantAreaUid) {
        this.restaurantAreaUid = restaurantAreaUid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public Integer getTableOrder() {
        return tableOrder;
    }

    public void setTableOrder(Integer tableOrder) {
        this.tableOrder = tableOrder;
    }

    public BigDecimal getSeatingFee() {
        return seatingFee;
    }

    public void setSeatingFee(BigDecimal seatingFee) {
        this.seatingFee = seatingFee;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public int getServiceState() {
        return serviceState;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field value, so the clone shares the same String, BigDecimal
        // and Integer instances. Those types are immutable, so later setter calls on the clone
        // leave this table's values as they are.
        return super.clone();
    }

    /**
     * Field-by-field copy; changing the copy's state, count or amount leaves this table as it is.
     */
    public SdkRestaurantTable deepCopy() {
        // Seven fields go through the constructor and the other nine through setters. Any field
        // added to the class must be copied here as well, or copies keep its default.
        SdkRestaurantTable copy = new SdkRestaurantTable(uid, restaurantAreaUid, number, name, enable,
                createdDatetime, updatedDatetime);
        copy.setTableOrder(tableOrder);
        copy.setSeatingFee(seatingFee);
        copy.setRestaurantAreaName(restaurantAreaName);
        copy.setShowState(showState);
        copy.setServiceState(serviceState);
        copy.setCnt(cnt);
        copy.setAmount(amount);
        copy.setDatetime(datetime);
        copy.setSameId(sameId);
        return copy;
    }

    /**
     * Tables of one area sort together (by area uid), then by tableOrder (unset counts as 0), then
     * by name.
     */
    @Override
    public int compareTo(SdkRestaurantTable other) {
        // Example: a table in area 5 sorts before one in area 7, whatever their tableOrder or
        // name.
        int result = Long.compare(restaurantAreaUid, other.restaurantAreaUid);
        if (result != 0) {
            return result;
        }
        // Example: within one area, a table with no tableOrder and one with tableOrder 2 compare
        // as 0 against 2, so the unordered table comes first; a table with tableOrder -1 would
        // come before both.
        int order = tableOrder == null ? 0 : tableOrder;
        int otherOrder = other.tableOrder == null ? 0 : other.tableOrder;
        result = Integer.compare(order, otherOrder);
        if (result != 0) {
            return result;
        }
        // Names compare by String.compareTo, character by character, so "A10" sorts before "A2". A
        // null name becomes the empty string and sorts before any named table.
        String n = name == null ? "" : name;
        String otherName = other.name == null ? "" : other.name;
        // Tables that share area, order and name return 0 here even when their uids differ.
        return n.compareTo(otherName);
    }
}
