/*
 * Groups lists of orders with their items into one value object: a full list plus separate lists
 * for inserted, cancelled and updated orders. All four start null and are set independently, so
 * one event may fill only some of them and a receiver must null-check each.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.ProductOrderAndItems;

import java.util.List;

public class TakeOutOrderEvent {
    /**
     * Setters store the caller's list reference and getters return that same reference, so changes
     * made through either side are visible to both.
     */
    private List<ProductOrderAndItems> productOrderAndItemsList;
    /**
     * The inserted, cancelled and updated lists are held separately from the full list above;
     * nothing here keeps them consistent with it.
     */
    private List<ProductOrderAndItems> insertOrderList;
    private List<ProductOrderAndItems> cancelOrderList;
    private List<ProductOrderAndItems> updateOrderList;

    public List<ProductOrderAndItems> getProductOrderAndItemsList() {
        return productOrderAndItemsList;
    }

    public void setProductOrderAndItemsList(List<ProductOrderAndItems> productOrderAndItemsList) {
        this.productOrderAndItemsList = productOrderAndItemsList;
    }

    public List<ProductOrderAndItems> getInsertOrderList() {
        return insertOrderList;
    }

    public void setInsertOrderList(List<ProductOrderAndItems> insertOrderList) {
        this.insertOrderList = insertOrderList;
    }

    public List<ProductOrderAndItems> getCancelOrderList() {
        return cancelOrderList;
    }

    public void setCancelOrderList(List<ProductOrderAndItems> cancelOrderList) {
        this.cancelOrderList = cancelOrderList;
    }

    public List<ProductOrderAndItems> getUpdateOrderList() {
        return updateOrderList;
    }

    public void setUpdateOrderList(List<ProductOrderAndItems> updateOrderList) {
        this.updateOrderList = updateOrderList;
    }
}
