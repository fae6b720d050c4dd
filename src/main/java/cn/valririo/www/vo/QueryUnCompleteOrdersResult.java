/*
 * Serializable pair of an order list and a start time kept as a string; both are stored and
 * returned exactly as given, with no parsing or checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One poll of the web orders not yet completed, with the start time for the next poll.
 */
public class QueryUnCompleteOrdersResult implements Serializable {
    private static final long serialVersionUID = 4957977257255611875L;

    private List<ProductOrderAndItems> orders;
    /**
     * Kept as text; nothing here parses the time or checks its format.
     */
    private String nextQueryStartTime;

    public List<ProductOrderAndItems> getOrders() {
        return orders;
    }

    public void setOrders(List<ProductOrderAndItems> orders) {
        this.orders = orders;
    }

    public String getNextQueryStartTime() {
        return nextQueryStartTime;
    }

    public void setNextQueryStartTime(String nextQueryStartTime) {
        this.nextQueryStartTime = nextQueryStartTime;
    }
}
