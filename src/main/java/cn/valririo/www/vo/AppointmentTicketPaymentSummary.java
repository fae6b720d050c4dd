/*
 * Empty serialisable type used as a list element in the cashier summary.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An element of the cashier summary's appointment ticket payments; no field of it is read here.
 */
public class AppointmentTicketPaymentSummary implements Serializable {
    private static final long serialVersionUID = 8788964309295223976L;

}
