/*
 * Wraps the id of one restaurant table; Appointment keeps a list of these, one entry per booked
 * table.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A table booked by an appointment.
 */
public class AppointmentTable implements Serializable {
    private static final long serialVersionUID = 1L;

    private long restauranttableId;

    public long getRestauranttableId() {
        return restauranttableId;
    }

    public void setRestauranttableId(long restauranttableId) {
        this.restauranttableId = restauranttableId;
    }
}
