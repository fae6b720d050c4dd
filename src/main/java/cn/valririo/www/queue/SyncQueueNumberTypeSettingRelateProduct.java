/*
 * Holds one synced row that links a queue number type setting to a product, with the product's
 * name, sell price, category and project time and the owning user id, all stored as given with no
 * checks. SyncEngineSetup maps the class to the queuenumbertypesettingrelateproduct table, so its
 * field names are matched against that table's columns. deepCopy hands out a separate instance
 * whose fields can be set without touching this one.
 */
package cn.valririo.www.queue;

import cn.garravan.valririo.sync.entity.Entity;
import java.math.BigDecimal;

public class SyncQueueNumberTypeSettingRelateProduct extends Entity {
    private int userId;
    private long queueNumberTypeSettingUid;
    private long productUid;
    private int projectTime;
    private String productName;
    private BigDecimal sellPrice;
    private long categoryUid;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getQueueNumberTypeSettingUid() {
        return queueNumberTypeSettingUid;
    }

    public void setQueueNumberTypeSettingUid(long queueNumberTypeSettingUid) {
        this.queueNumberTypeSettingUid = queueNumberTypeSettingUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getProjectTime() {
        return projectTime;
    }

    public void setProjectTime(int projectTime) {
        this.projectTime = projectTime;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    /**
     * A field-by-field copy, so edits to the copy leave this entry unchanged.
     */
    public SyncQueueNumberTypeSettingRelateProduct deepCopy() {
        // Fields are assigned directly, not through the setters. Sharing productName and sellPrice
        // is enough because String and BigDecimal are immutable. Only the fields declared in this
        // class are copied, so a field added here must also be added to this method.
        SyncQueueNumberTypeSettingRelateProduct copy = new SyncQueueNumberTypeSettingRelateProduct();
        copy.userId = userId;
        copy.queueNumberTypeSettingUid = queueNumberTypeSettingUid;
        copy.productUid = productUid;
        copy.projectTime = projectTime;
        copy.productName = productName;
        copy.sellPrice = sellPrice;
        copy.categoryUid = categoryUid;
        return copy;
    }
}
