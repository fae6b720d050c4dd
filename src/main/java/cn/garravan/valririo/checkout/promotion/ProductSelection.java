/*
 * Describes which products a rule applies to, through include-all and exclude-all flags plus
 * include and exclude id lists for products, categories, tags and brands. A new selection starts
 * disabled and with every list empty.
 */
package cn.garravan.valririo.checkout.promotion;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则
 */
public class ProductSelection {
    /**
     * Defaults to false, so isEnabled reports false until setEnabled(true) is called.
     */
    private boolean enabled = false;
    private long uid;
    private boolean includeAll;//是否包含全部商品
    private boolean excludeAll;//是否排除全部商品
    /**
     * The id lists have no setters: each starts as an empty ArrayList, and callers fill or read it
     * through its getter, which hands out the live list rather than a copy.
     */
    private List<Long> includeProductUids = new ArrayList<>(); //包含的商品
    private List<Long> exceptProductUids = new ArrayList<>();//排除的商品
    private List<Long> includeCategoryUids = new ArrayList<>();//包含的分类
    private List<Long> exceptCategoryUids = new ArrayList<>();    //排除的分类
    //标签
    private List<Long> includeTagUids = new ArrayList<>(); //包含的标签
    private List<Long> exceptTagUids = new ArrayList<>(); //排除的标签
    //品牌
    private List<Long> includeBrandUids = new ArrayList<>(); //包含的品牌
    private List<Long> exceptBrandUids = new ArrayList<>(); //排除的品牌


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * includeAll here is a plain stored flag, unlike PromotionScope, which derives it from its
     * items.
     */
    public boolean isIncludeAll() {
        return includeAll;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    public List<Long> getIncludeProductUids() {
        return includeProductUids;
    }

    public List<Long> getExceptProductUids() {
        return exceptProductUids;
    }

    public List<Long> getIncludeCategoryUids() {
        return includeCategoryUids;
    }

    public List<Long> getExceptCategoryUids() {
        return exceptCategoryUids;
    }

    public List<Long> getIncludeTagUids() {
        return includeTagUids;
    }

    public List<Long> getExceptTagUids() {
        return exceptTagUids;
    }

    public List<Long> getIncludeBrandUids() {
        return includeBrandUids;
    }

    public List<Long> getExceptBrandUids() {
        return exceptBrandUids;
    }

    public boolean isExcludeAll() {
        return excludeAll;
    }

    public void setExcludeAll(boolean excludeAll) {
        this.excludeAll = excludeAll;
    }
}
