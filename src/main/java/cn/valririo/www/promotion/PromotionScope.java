/*
 * Mutable accumulator filled by PromotionCalculator.collectScope. The getters return the live
 * lists, which callers append to directly, and once allIncluded is true the lists are ignored by
 * the query.
 */
package cn.valririo.www.promotion;

import java.util.ArrayList;
import java.util.List;

public class PromotionScope {
    private boolean allIncluded = false;
    private List<Long> productUids = new ArrayList<>();
    private List<Long> categoryUids = new ArrayList<>();
    private List<Long> tagUids = new ArrayList<>();

    public boolean isAllIncluded() {
        return allIncluded;
    }

    public void setAllIncluded(boolean allIncluded) {
        this.allIncluded = allIncluded;
    }

    public List<Long> getProductUids() {
        return productUids;
    }

    public List<Long> getCategoryUids() {
        return categoryUids;
    }

    public List<Long> getTagUids() {
        return tagUids;
    }
}
