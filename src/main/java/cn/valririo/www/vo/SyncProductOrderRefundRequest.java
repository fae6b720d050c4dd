/*
 * Represents a refund request against a web order as a serializable bean: its own uid, the order's
 * id and user id, an int state, the customer comment, and creation and update times as text. All
 * fields are plain storage with getters and setters. State changes and the ordering of the two
 * times are not enforced here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A customer's refund request on a web order (synced entity; productOrderRefundRequest table).
 */
public class SyncProductOrderRefundRequest implements Serializable {
    private static final long serialVersionUID = 4197441281600750611L;

    private long uid;
    private long productOrderId;
    private long productOrderUserId;
    /**
     * Kept as a raw int; this class defines no named values for it.
     */
    private int state;
    private String comment;
    /**
     * Both timestamps are strings, so any comparison between them has to be done by the caller
     * after parsing.
     */
    private String createDateTime;
    private String updateDateTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(long productOrderId) {
        this.productOrderId = productOrderId;
    }

    public long getProductOrderUserId() {
        return productOrderUserId;
    }

    public void setProductOrderUserId(long productOrderUserId) {
        this.productOrderUserId = productOrderUserId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }
}
