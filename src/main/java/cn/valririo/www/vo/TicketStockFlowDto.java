/*
 * Pairs an int stock flow type with a warehouse user id in a serializable bean. Both are
 * primitives, so an instance that was never set reads 0 for each.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The stock flow a ticket books: its type and the warehouse user it moves stock for.
 */
public class TicketStockFlowDto implements Serializable {
    private static final long serialVersionUID = 7126513884741536605L;

    /**
     * No named constants for the type exist here; the int is passed through as given.
     */
    private int stockFlowType;
    private int warehouseUserId;

    public int getStockFlowType() {
        return stockFlowType;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    public int getWarehouseUserId() {
        return warehouseUserId;
    }

    public void setWarehouseUserId(int warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }
}
