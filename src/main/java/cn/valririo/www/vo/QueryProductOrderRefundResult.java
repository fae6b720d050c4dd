/*
 * Plain serializable holder that pairs one ProductOrderAndItems with a separate item list and a
 * refund log list. Each part is set and read through its own accessor, and nothing ties the three
 * together or checks them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Result of orderService/queryProductOrderInfoForClient: the order with its current items and refund log.
 */
public class QueryProductOrderRefundResult implements Serializable {
    private static final long serialVersionUID = 6314965543493761340L;

    private ProductOrderAndItems productOrder;
    /**
     * Kept as its own field next to productOrder; the setter stores the caller's list reference as
     * is, so later changes the caller makes to that list show here.
     */
    private List<Item> productOrderItemList;
    /**
     * Null until set; its elements carry no fields of their own.
     */
    private List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList;

    public ProductOrderAndItems getProductOrder() {
        return productOrder;
    }

    public void setProductOrder(ProductOrderAndItems productOrder) {
        this.productOrder = productOrder;
    }

    public List<Item> getProductOrderItemList() {
        return productOrderItemList;
    }

    public void setProductOrderItemList(List<Item> productOrderItemList) {
        this.productOrderItemList = productOrderItemList;
    }

    public List<ProductOrderPayInfoRefundLog> getProductOrderPayInfoRefundLogList() {
        return productOrderPayInfoRefundLogList;
    }

    public void setProductOrderPayInfoRefundLogList(List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList) {
        this.productOrderPayInfoRefundLogList = productOrderPayInfoRefundLogList;
    }
}
