/*
 * Holds one attribute chosen for a ticket line, its product attribute uid plus group, name and
 * value text, as a serializable bean with plain getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTicketAddItemAttribute implements Serializable {
    private static final long serialVersionUID = 989351642556432816L;

    /**
     * productAttributeUid defaults to 0 when never set, while the three strings default to null.
     */
    private long productAttributeUid;
    private String attributeGroup;
    private String attributeName;
    /**
     * The value is kept as text; no parsing into a number happens here.
     */
    private String attributeValue;

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }
}
