/*
 * Links one product uid to one product tag uid for an owner id, with a creation timestamp kept as
 * text. The no-arg constructor leaves both uids and userId at 0 and the timestamp null, so the
 * fields must be set before the mapping identifies anything. The four-argument constructor fills
 * them all at once.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductTagMapping implements Serializable {
    private static final long serialVersionUID = 519475558932792908L;

    private int userId;
    private long productUid;
    private long productTagUid;
    /**
     * Spelled createdDateTime, so its bean property name differs from the createdDatetime used by
     * other classes in this package.
     */
    private String createdDateTime;

    public SdkProductTagMapping() {
    }

    public SdkProductTagMapping(int userId, long productUid, long productTagUid, String createdDateTime) {
        this.userId = userId;
        this.productUid = productUid;
        this.productTagUid = productTagUid;
        this.createdDateTime = createdDateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductTagUid() {
        return productTagUid;
    }

    public void setProductTagUid(long productTagUid) {
        this.productTagUid = productTagUid;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
}
