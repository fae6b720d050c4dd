/*
 * A plain serializable bean holding two int values. Both start at 0, so an isDirty that was never
 * set reads the same as a reported 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The state the order service reports for an order after a state request.
 */
public class OrderStateResult implements Serializable {
    private static final long serialVersionUID = 239800285743354085L;

    private int state;
    /** 0 when the order may still be checked out here */
    private int isDirty;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsDirty() {
        return isDirty;
    }

    public void setIsDirty(int isDirty) {
        this.isDirty = isDirty;
    }
}
