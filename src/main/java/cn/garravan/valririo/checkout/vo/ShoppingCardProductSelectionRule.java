/*
 * Describes which products a shopping card may pay for. It uses an includeAll flag plus include
 * and except lists of product, category, brand and tag uids. Every list starts empty rather than
 * null, so readers can iterate them without checks. The class only holds these lists and has no
 * matching logic of its own.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物卡适用商品规则
 */
public class ShoppingCardProductSelectionRule implements Serializable {
    private long uid;
    private boolean includeAll;
    /**
     * The lists hold boxed Long values, so a contains check with a long argument autoboxes it.
     */
    private List<Long> includeProductUids = new ArrayList<>();
    private List<Long> includeCategoryUids = new ArrayList<>();
    private List<Long> includeBrandUids = new ArrayList<>();
    private List<Long> includeTagUids = new ArrayList<>();
    private List<Long> exceptProductUids = new ArrayList<>();
    private List<Long> exceptCategoryUids = new ArrayList<>();
    private List<Long> exceptBrandUids = new ArrayList<>();
    private List<Long> exceptTagUids = new ArrayList<>();

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isIncludeAll() {
        return includeAll;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    public List<Long> getIncludeProductUids() {
        return includeProductUids;
    }

    /**
     * Each setter replaces the list outright, so passing null drops the empty default and
     * iteration would then fail.
     */
    public void setIncludeProductUids(List<Long> includeProductUids) {
        this.includeProductUids = includeProductUids;
    }

    public List<Long> getIncludeCategoryUids() {
        return includeCategoryUids;
    }

    public void setIncludeCategoryUids(List<Long> includeCategoryUids) {
        this.includeCategoryUids = includeCategoryUids;
    }

    public List<Long> getIncludeBrandUids() {
        return includeBrandUids;
    }

    public void setIncludeBrandUids(List<Long> includeBrandUids) {
        this.includeBrandUids = includeBrandUids;
    }

    public List<Long> getIncludeTagUids() {
        return includeTagUids;
    }

    public void setIncludeTagUids(List<Long> includeTagUids) {
        this.includeTagUids = includeTagUids;
    }

    public List<Long> getExceptProductUids() {
        return exceptProductUids;
    }

    public void setExceptProductUids(List<Long> exceptProductUids) {
        this.exceptProductUids = exceptProductUids;
    }

    public List<Long> getExceptCategoryUids() {
        return exceptCategoryUids;
    }

    public void setExceptCategoryUids(List<Long> exceptCategoryUids) {
        this.exceptCategoryUids = exceptCategoryUids;
    }

    public List<Long> getExceptBrandUids() {
        return exceptBrandUids;
    }

    public void setExceptBrandUids(List<Long> exceptBrandUids) {
        this.exceptBrandUids = exceptBrandUids;
    }

    public List<Long> getExceptTagUids() {
        return exceptTagUids;
    }

    public void setExceptTagUids(List<Long> exceptTagUids) {
        this.exceptTagUids = exceptTagUids;
    }

}
