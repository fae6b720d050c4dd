/*
 * Links one product attribute to one product by their uids, with a short suggest value stored as
 * given. Both uids and suggest stay 0 until set, and nothing here checks them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductAttributeMapping implements Serializable {
    private static final long serialVersionUID = 832778525967017096L;

    private long productAttributeUid;
    private long productUid;
    private short suggest;

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public short getSuggest() {
        return suggest;
    }

    public void setSuggest(short suggest) {
        this.suggest = suggest;
    }
}
