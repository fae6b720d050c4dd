/*
 * Serializable holder for three lunar birthday strings. Nothing here derives one from another, so
 * callers must keep lunarBirthday, lunarYear and lunarMonthDay consistent themselves.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerExt implements Serializable {
    private static final long serialVersionUID = 724783834399724905L;

    /**
     * All three fields start null, since there is only the default constructor.
     */
    private String lunarBirthday;
    private String lunarYear;
    private String lunarMonthDay;

    public String getLunarBirthday() {
        return lunarBirthday;
    }

    public void setLunarBirthday(String lunarBirthday) {
        this.lunarBirthday = lunarBirthday;
    }

    public String getLunarYear() {
        return lunarYear;
    }

    public void setLunarYear(String lunarYear) {
        this.lunarYear = lunarYear;
    }

    public String getLunarMonthDay() {
        return lunarMonthDay;
    }

    public void setLunarMonthDay(String lunarMonthDay) {
        this.lunarMonthDay = lunarMonthDay;
    }
}
