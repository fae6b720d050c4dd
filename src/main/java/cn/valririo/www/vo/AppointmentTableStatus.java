/*
 * Links a table uid to an appointment uid, with the appointment time and a completion flag, all
 * set together by the only constructor.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A table booked by an appointment, and whether the appointment has been completed
 * (AppointmentTableStatus table).
 */
public class AppointmentTableStatus implements Serializable {
    private static final long serialVersionUID = 2394183645916277032L;

    /**
     * Both uids are primitive longs, so a missing value reads as 0 rather than null.
     */
    private long tableUid;
    private long appointmentUid;
    /**
     * Kept as text; nothing here checks its format.
     */
    private String appointmentTime;
    /** 1 once the appointment is completed, else 0. */
    private int isCompleted;

    /**
     * There is no no-argument constructor, so code creating one must supply all four values.
     */
    public AppointmentTableStatus(long tableUid, long appointmentUid, String appointmentTime, int isCompleted) {
        this.tableUid = tableUid;
        this.appointmentUid = appointmentUid;
        this.appointmentTime = appointmentTime;
        this.isCompleted = isCompleted;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    /**
     * Returns the stored int as it is, not a boolean.
     */
    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }
}
