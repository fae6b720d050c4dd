/*
 * Describes one web-order notification: an int type saying what happened, plus the affected orders
 * with their items, any refund requests, a flag and an order number. Every field except type
 * starts null or false. Type defaults to TYPE_COMING, so an event built without setType is handled
 * as that case.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.ProductOrderAndItems;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;

import java.util.List;

public class WebOrderEvent {
    /**
     * Codes 0 to 5 are consecutive, then TYPE_RIDER_CANCEL_ORDER jumps to 11, leaving 6 to 10
     * unused here, so a range check on type cannot assume one contiguous block.
     */
    public static final int TYPE_COMING = 0;
    public static final int TYPE_CHECK = 1;
    public static final int TYPE_COMPLETE = 2;
    public static final int TYPE_REFUND_REQUEST = 3;
    public static final int TYPE_REFUND_COMPLETE = 4;
    public static final int TYPE_HISTORY_QUERY = 5;
    public static final int TYPE_RIDER_CANCEL_ORDER = 11;

    private int type = TYPE_COMING;

    /**
     * Stored and returned by reference, and null until set; the refund-request list behaves the
     * same way.
     */
    private List<ProductOrderAndItems> productOrderAndItems;
    private List<SyncProductOrderRefundRequest> productOrderRefundRequests;
    /**
     * Starts false, so it is off unless a sender sets it.
     */
    private boolean eshopOrderRefundWeb = false;
    /**
     * Null until set, even when productOrderAndItems is filled.
     */
    private String orderNo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ProductOrderAndItems> getProductOrderAndItems() {
        return productOrderAndItems;
    }

    public void setProductOrderAndItems(List<ProductOrderAndItems> productOrderAndItems) {
        this.productOrderAndItems = productOrderAndItems;
    }

    public List<SyncProductOrderRefundRequest> getProductOrderRefundRequests() {
        return productOrderRefundRequests;
    }

    public void setProductOrderRefundRequests(List<SyncProductOrderRefundRequest> productOrderRefundRequests) {
        this.productOrderRefundRequests = productOrderRefundRequests;
    }

    public boolean isEshopOrderRefundWeb() {
        return eshopOrderRefundWeb;
    }

    public void setEshopOrderRefundWeb(boolean eshopOrderRefundWeb) {
        this.eshopOrderRefundWeb = eshopOrderRefundWeb;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
