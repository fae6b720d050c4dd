/*
 * Holds one link between a package uid and a product uid, with the package's user id and a time
 * text, as mutable fields behind getters and setters.
 */
package cn.garravan.valririo.sync.entity;

/**
 * 商品与包装绑定关系
 */
public class SyncProductPackageMapping extends Entity {

    private int packageUserId;      // 包装所属用户
    private long packageUid;        // 所属包装
    private long productUid;        // 所属商品
    /**
     * Kept as a plain String, and this class neither parses it nor checks its format.
     */
    private String datetime;        // 时间

    public int getPackageUserId() {
        return packageUserId;
    }

    public void setPackageUserId(int packageUserId) {
        this.packageUserId = packageUserId;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
