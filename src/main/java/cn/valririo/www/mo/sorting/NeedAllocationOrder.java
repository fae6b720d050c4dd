/*
 * A serializable bean that ties one customer to a route id, a sort number and a list of
 * NeedAllocationOrderItem entries. All access goes through plain getters and setters, with no
 * checks, copies or defaults.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.util.List;

public class NeedAllocationOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    private String customerNumber;
    private String customerName;
    /**
     * Both route values are boxed Integers that stay null until set. Sorting or comparing orders
     * by them therefore needs a null check to avoid NullPointerException on unboxing.
     */
    private Integer deliveryRouteId;
    private Integer deliveryRouteStoreSortNumber;
    /**
     * The list is stored and returned as the same reference. It may be null, and a change made
     * through either holder shows in the other.
     */
    private List<NeedAllocationOrderItem> items;

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Integer getDeliveryRouteId() {
        return deliveryRouteId;
    }

    public void setDeliveryRouteId(Integer deliveryRouteId) {
        this.deliveryRouteId = deliveryRouteId;
    }

    public Integer getDeliveryRouteStoreSortNumber() {
        return deliveryRouteStoreSortNumber;
    }

    public void setDeliveryRouteStoreSortNumber(Integer deliveryRouteStoreSortNumber) {
        this.deliveryRouteStoreSortNumber = deliveryRouteStoreSortNumber;
    }

    public List<NeedAllocationOrderItem> getItems() {
        return items;
    }

    public void setItems(List<NeedAllocationOrderItem> items) {
        this.items = items;
    }
}
