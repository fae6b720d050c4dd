/*
 * A plain serializable bean holding one order-type to print-type pairing. Both values are ints
 * that read 0 until set, and nothing here checks them against any known set of types.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A printer's rule for web orders: for orders of orderType, print with printType (0 = simple).
 */
public class OrderPrintTypeRule implements Serializable {
    private static final long serialVersionUID = 4807685401764048586L;

    private int orderType;
    private int printType;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }
}
