/*
 * Hang job that carries one SocketHangOrder; unlike HangOrderDel it sets no type in its own code,
 * so whoever creates it sets the type.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A hang job carrying the order (types 0 hang and 2 add).
 */
public class HangTicket extends HangJob implements Serializable {
    private static final long serialVersionUID = 1L;

    private SocketHangOrder sdkSocketOrder;

    public SocketHangOrder getSdkSocketOrder() {
        return sdkSocketOrder;
    }

    public void setSdkSocketOrder(SocketHangOrder sdkSocketOrder) {
        this.sdkSocketOrder = sdkSocketOrder;
    }
}
