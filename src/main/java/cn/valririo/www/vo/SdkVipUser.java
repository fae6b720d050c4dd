/*
 * Records a user's VIP membership as a serializable bean: the int userId, an int vipTypeNumber,
 * and the start, end and system update times held as plain strings. Fields are only stored and
 * returned; nothing compares the dates or checks that start comes before end.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkVipUser implements Serializable {
    private static final long serialVersionUID = 22388257069639362L;

    private int userId;
    /**
     * Primitive int, so an instance that was never set reports 0 rather than null.
     */
    private int vipTypeNumber;
    private String startDatetime;
    private String endDatetime;
    private String sysUpdateTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVipTypeNumber() {
        return vipTypeNumber;
    }

    public void setVipTypeNumber(int vipTypeNumber) {
        this.vipTypeNumber = vipTypeNumber;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
