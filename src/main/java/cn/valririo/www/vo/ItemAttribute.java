/*
 * Adds two nullable Long links to the members inherited from SdkProductAttribute, and nothing
 * else.
 */
package cn.valririo.www.vo;

/**
 * An attribute chosen on a web / takeout order line. uid, group, name and value are those of the product attribute; productAttributeUid names that attribute and productOrderItemId the order line.
 */
public class ItemAttribute extends SdkProductAttribute {
    /**
     * Versions this subclass for serialization independently of its parent.
     */
    private static final long serialVersionUID = 6844348107299196186L;

    /**
     * Long wrappers, so either link reads null until set, which differs from an id of 0.
     */
    private Long productAttributeUid;
    private Long productOrderItemId;

    public Long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(Long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public Long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(Long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }
}
