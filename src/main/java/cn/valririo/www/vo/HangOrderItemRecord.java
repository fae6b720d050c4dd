/*
 * Fieldless serializable type, used in this code only as the element type of OperateDtoRecord's
 * addItems list.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An item added to an uploaded hang order; kept and sent as JSON, no field of it is read here.
 */
public class HangOrderItemRecord implements Serializable {
    private static final long serialVersionUID = 7484663569183029645L;

}
