/*
 * Wraps a single logisticsPlatform string from the logistics order result in a serializable bean.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Result of pos/v1/logisticsOrder/addByProductOrder: the logistics order created for a web order.
 */
public class TakeoutDeliverOrder implements Serializable {
    private static final long serialVersionUID = 8849819334793108715L;

    /**
     * Null until set; no other detail of the logistics order is kept.
     */
    private String logisticsPlatform;

    public String getLogisticsPlatform() {
        return logisticsPlatform;
    }

    public void setLogisticsPlatform(String logisticsPlatform) {
        this.logisticsPlatform = logisticsPlatform;
    }
}
