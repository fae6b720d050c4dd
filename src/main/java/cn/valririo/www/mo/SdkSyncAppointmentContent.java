/*
 * Pairs an Appointment object with a text as one serializable value. Appointment must itself be
 * serializable, or serializing the pair throws NotSerializableException.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * Content of a system notification of type 500: the appointment and its text.
 */
public class SdkSyncAppointmentContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private Appointment appointment;
    /**
     * Stored exactly as given.
     */
    private String content;

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
