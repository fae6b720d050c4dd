/*
 * One entry of a promotion scope: an entity type such as product, category, productTag or
 * productBrand, its key, an include type and an optional group number read by PromotionScope.
 */
package cn.garravan.valririo.checkout.promotion;

/**
 * 规则范围项
 */
public class PromotionScopeItem {

    private long uid;
    private String entityType;
    private long entityKey;
    private int includeType;//1为包含
    /**
     * Nullable; PromotionScope.hasGroupedItem treats only included items with a non-null group as
     * grouped.
     */
    private Integer group;//商品组

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    public int getIncludeType() {
        return includeType;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }

    public Integer getGroup() {
        return group;
    }

    public void setGroup(Integer group) {
        this.group = group;
    }
}
