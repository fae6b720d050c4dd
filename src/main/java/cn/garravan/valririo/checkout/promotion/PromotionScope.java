/*
 * Defines which items a promotion covers through a list of scope items, each naming an entity
 * type, a key and whether it is included. The include id lists for products, categories, tags and
 * brands are filtered out of the items on first request and cached. isIncludeAll combines the
 * explicit flag with those lists and caches its answer too. Because of this caching, items and the
 * flag must be in place before any of these methods is first called, since later changes are not
 * seen.
 */
package cn.garravan.valririo.checkout.promotion;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则配置表
 */
public class PromotionScope {

    private boolean enabled = false;
    private long uid;
    private List<PromotionScopeItem> items = new ArrayList<>();

    private Integer isIncludeAll;
    private Boolean includeAll;//计算一次后缓存

    private List<Long> includeProductUids;
    private List<Long> includeCategoryUids;
    private List<Long> includeTagUids;
    private List<Long> includeBrandUids;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<PromotionScopeItem> getItems() {
        return items;
    }

    public void setIsIncludeAll(Integer isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }



    /**
     * Examples: flag null and all four lists empty gives true; flag null with product id 5 listed
     * gives false; flag 1 gives true whatever the lists hold; flag 0 gives false.
     */
    public boolean isIncludeAll() {
        if (this.includeAll != null) {
            return this.includeAll;
        }
        //未设置isIncludeAll且没有任何包含集合时，认为是全部包含
        boolean includeAll = true;

        if ((this.isIncludeAll != null) || (!getIncludeProductUids().isEmpty()) || (!getIncludeCategoryUids().isEmpty()) || (!getIncludeTagUids().isEmpty()) || !getIncludeBrandUids().isEmpty()) {
            //    +--------------------------------------------------------------------+
            //    | condition:                                                         |
            //    |  isIncludeAll = 1                                ==> includeAll = true;
            //    |  otherwise                                       ==> includeAll = false;
            //    +--------------------------------------------------------------------+
            includeAll = this.isIncludeAll != null && this.isIncludeAll == 1;
        }

        return this.includeAll = includeAll;
    }

    /**
     * Not cached, so it reflects the current items; an included item with a non-null group returns
     * true.
     */
    public boolean hasGroupedItem() {
        for (PromotionScopeItem item : items) {
            if (item.getIncludeType() == 1 && item.getGroup() != null) {
                return true;
            }
        }
        return false;
    }

    public List<Long> getIncludeProductUids() {
        if (this.includeProductUids != null) {
            return this.includeProductUids;
        }
        return this.includeProductUids = getSelectItemEntityKeys("product", 1);
    }

    public List<Long> getIncludeCategoryUids() {
        if (this.includeCategoryUids != null) {
            return this.includeCategoryUids;
        }
        return this.includeCategoryUids = getSelectItemEntityKeys("category", 1);
    }

    public List<Long> getIncludeTagUids() {
        if (this.includeTagUids != null) {
            return this.includeTagUids;
        }
        return this.includeTagUids = getSelectItemEntityKeys("productTag", 1);
    }

    public List<Long> getIncludeBrandUids() {
        if (this.includeBrandUids != null) {
            return this.includeBrandUids;
        }
        return this.includeBrandUids = getSelectItemEntityKeys("productBrand", 1);
    }

    /**
     * Keeps item order and duplicates and builds a new list on each call, which the calling getter
     * then caches.
     */
    private List<Long> getSelectItemEntityKeys(String entityType, int includeType) {
        List<Long> entityKeys = new ArrayList<Long>();
        for (PromotionScopeItem i : this.items) {
            if (entityType.equals(i.getEntityType()) && includeType == i.getIncludeType()) {
                entityKeys.add(i.getEntityKey());
            }
        }
        return entityKeys;
    }
}
