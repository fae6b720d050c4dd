/*
 * Describes one promotion rule the cashier asks for or excludes, with the items bound to it, one
 * assigned item and nested sub-rules. selected starts true, so a new entry counts as chosen unless
 * set otherwise. The lists and the assign item start non-null, so callers can add to them without
 * checks.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 指定（或排除）的一条促销规则，以及绑定到它的单品
 */
public class ExpectedMatchingRuleItem implements Serializable {
    private DiscountModelType discountType;
    private long ruleUid;
    /**
     * Boxed, so null means no count was given.
     */
    private Integer matchCount;
    private boolean selected = true;
    private List<ExpectedMatchingBindItem> bindItems = new ArrayList<>();
    /**
     * Starts as a fresh empty bind item rather than null.
     */
    private ExpectedMatchingBindItem assignItem = new ExpectedMatchingBindItem();
    private List<ExpectedMatchingRuleItem> subItems = new ArrayList<>();

    public DiscountModelType getDiscountType() {
        return discountType;
    }

    public void setDiscountType(DiscountModelType discountType) {
        this.discountType = discountType;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public Integer getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(Integer matchCount) {
        this.matchCount = matchCount;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<ExpectedMatchingBindItem> getBindItems() {
        return bindItems;
    }

    public void setBindItems(List<ExpectedMatchingBindItem> bindItems) {
        this.bindItems = bindItems;
    }

    public ExpectedMatchingBindItem getAssignItem() {
        return assignItem;
    }

    public void setAssignItem(ExpectedMatchingBindItem assignItem) {
        this.assignItem = assignItem;
    }

    public List<ExpectedMatchingRuleItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<ExpectedMatchingRuleItem> subItems) {
        this.subItems = subItems;
    }

    public boolean getSelected() {
        return selected;
    }

    /**
     * Appends without checking for a bind item with the same match key; use addBindItemIfNotMatch
     * to avoid duplicates.
     */
    public void addBindItem(ExpectedMatchingBindItem bindItem) {
        bindItems.add(bindItem);
    }

    /**
     * Adds the bind item unless one with the same match key is already bound; returns the bound one.
     */
    public ExpectedMatchingBindItem addBindItemIfNotMatch(ExpectedMatchingBindItem bindItem) {
        // Linear scan comparing match keys: the first bound item with an equal key wins. The
        // argument is then not stored, so the caller must go on with the returned instance.
        for (ExpectedMatchingBindItem item : bindItems) {
            if (item.getMatchKey().equals(bindItem.getMatchKey())) {
                return item;
            }
        }
        bindItems.add(bindItem);
        return bindItem;
    }

}
