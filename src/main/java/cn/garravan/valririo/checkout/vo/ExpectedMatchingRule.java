/*
 * Holds the expected rule items for one checkout, each identified by its discount model type plus
 * rule uid, along with the item being operated on and a total goods amount. Items are found by a
 * linear scan for that pair. addIfNotMatch returns an existing item or appends a new one, so the
 * pair stays unique for items added through it. Each item's selected flag splits the list:
 * selected items feed the enabled lookups and getSelectedBasket, and unselected items form
 * getExcludes. getRemainCount combines an item's match count with the counts already consumed,
 * passed in as ExpectedMatchedRuleItem entries.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpectedMatchingRule implements Serializable {

    /**
     * 操作预期规则项
     */
    private ExpectedMatchingRuleItem operateExpectedRuleItem;

    /**
     * 商品总金额
     */
    private BigDecimal totalAmount;

    /**
     * 预期匹配规则项列表
     */
    private List<ExpectedMatchingRuleItem> expectedRuleItems = new ArrayList<>();

    public ExpectedMatchingRuleItem getOperateExpectedRuleItem() {
        return operateExpectedRuleItem;
    }

    public void setOperateExpectedRuleItem(ExpectedMatchingRuleItem operateExpectedRuleItem) {
        this.operateExpectedRuleItem = operateExpectedRuleItem;
    }

    public List<ExpectedMatchingRuleItem> getExpectedRuleItems() {
        return expectedRuleItems;
    }

    public void setExpectedRuleItems(List<ExpectedMatchingRuleItem> expectedRuleItems) {
        this.expectedRuleItems = expectedRuleItems;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Builds and returns an item without adding it to the list; pass it to addIfNotMatch to
     * register it.
     */
    public ExpectedMatchingRuleItem initRuleItem(DiscountModelType discountModelType,long ruleUid,Integer matchCount){
        ExpectedMatchingRuleItem item = new ExpectedMatchingRuleItem();
        item.setDiscountType(discountModelType);
        item.setRuleUid(ruleUid);
        item.setMatchCount(matchCount);
        return item;
    }

    /**
     * Get-or-create: a newly created item receives only its type and rule uid, with no match count
     * set.
     */
    public ExpectedMatchingRuleItem addIfNotMatch(DiscountModelType discountModelType,long ruleUid){
        ExpectedMatchingRuleItem ruleItem = this.matchRuleItem(discountModelType,ruleUid);
        if(ruleItem==null){
            ruleItem = new ExpectedMatchingRuleItem();
            ruleItem.setDiscountType(discountModelType);
            ruleItem.setRuleUid(ruleUid);
            this.expectedRuleItems.add(ruleItem);
        }
        return ruleItem;
    }

    /**
     * If an item with the same type and rule uid already exists, the argument is not added and the
     * existing item is returned, so callers should use the return value.
     */
    public ExpectedMatchingRuleItem addIfNotMatch(ExpectedMatchingRuleItem expectedRuleItem){
        ExpectedMatchingRuleItem ruleItem = this.matchRuleItem(expectedRuleItem.getDiscountType(),expectedRuleItem.getRuleUid());
        if(ruleItem==null){
            expectedRuleItems.add(expectedRuleItem);
            return expectedRuleItem;
        }
        else{
            return ruleItem;
        }
    }


    public ExpectedMatchingRuleItem matchRuleItem(DiscountModelType discountModelType,long ruleUid){
        for (ExpectedMatchingRuleItem expectedMatchingRuleItem : this.expectedRuleItems) {
            if(expectedMatchingRuleItem.getDiscountType() == discountModelType && expectedMatchingRuleItem.getRuleUid() == ruleUid){
                return expectedMatchingRuleItem;
            }
        }
        return null;
    }

    /**
     * Compares by reference, not by type and rule uid, so a consumed entry must wrap the very item
     * instance held here. A null or empty list gives null.
     */
    private ExpectedMatchedRuleItem matchExcludeRuleItem(ExpectedMatchingRuleItem expectedMatchingRuleItem,List<ExpectedMatchedRuleItem> excludeRuleItems){
        if(excludeRuleItems!=null&&excludeRuleItems.size()>0){
            for (ExpectedMatchedRuleItem excludeRuleItem : excludeRuleItems) {
                if(excludeRuleItem.getExpectedRuleItem()==expectedMatchingRuleItem){
                    return excludeRuleItem;
                }
            }
        }
        return null;
    }


    /**
     * 获取选择后的剩余数量
     */
    public final Integer getRemainCount(ExpectedMatchingRuleItem expectedMatchingRuleItem, List<ExpectedMatchedRuleItem> excludeRuleItems){
        // A match count of 3 with a consumed entry of 1 gives 2. With no consumed entry the raw
        // match count is returned, and a null match count means no limit and yields null.
        ExpectedMatchedRuleItem matchedRuleItem = matchExcludeRuleItem(expectedMatchingRuleItem,excludeRuleItems);
        if(matchedRuleItem==null){
            return expectedMatchingRuleItem.getMatchCount();
        }
        else{
            //没有限制
            if(expectedMatchingRuleItem.getMatchCount()==null){
                return null;
            }
            return expectedMatchingRuleItem.getMatchCount() - matchedRuleItem.getExpectedCount();
        }
    }


    /**
     * Returns the selected items of one type, keyed by rule uid. If two such items share a uid,
     * the later one in the list replaces the earlier one.
     */
    public Map<Long,ExpectedMatchingRuleItem> getEnableRuleItemDict(DiscountModelType discountModelType){
        Map<Long,ExpectedMatchingRuleItem> dict = new HashMap<>();
        for (ExpectedMatchingRuleItem expectedRuleItem : expectedRuleItems) {
            if(!expectedRuleItem.getSelected()||expectedRuleItem.getDiscountType()!=discountModelType){
                continue;
            }
            dict.put(expectedRuleItem.getRuleUid(),expectedRuleItem);
        }
        return dict;
    }

    public ExpectedMatchingRuleItem getEnableRuleItem(DiscountModelType discountModelType,long ruleUid){
        ExpectedMatchingRuleItem ruleItem = matchRuleItem(discountModelType,ruleUid);
        if(ruleItem!=null&&ruleItem.getSelected()){
            return ruleItem;
        }
        return null;
    }


    /**
     * Skips selected items that have neither bind items nor assigned basket items, so only
     * selections with goods attached are returned.
     */
    public List<ExpectedMatchingRuleItem> getSelectedBasket(){
        List<ExpectedMatchingRuleItem> selectedTypes = new ArrayList<>();
        for (ExpectedMatchingRuleItem expectedRuleItem : expectedRuleItems) {
            if(!expectedRuleItem.getSelected()){
                continue;
            }
            if(expectedRuleItem.getBindItems().size()<=0
                    &&expectedRuleItem.getAssignItem().getBasketItems().size()<=0){
                continue;
            }
            selectedTypes.add(expectedRuleItem);
        }
        return selectedTypes;
    }

    public final List<ExpectedMatchingRuleItem> getExcludes(){
        List<ExpectedMatchingRuleItem> excluedRules = new ArrayList<>();
        for (ExpectedMatchingRuleItem expectedRuleItem : expectedRuleItems) {
            if(!expectedRuleItem.getSelected()){
                excluedRules.add(expectedRuleItem);
            }
        }
        return excluedRules;
    }


    /**
     * Removes every item with this rule uid, whatever its type. Walking from the end keeps the
     * indexes of items not yet visited unchanged as entries are removed.
     */
    public void removeExpectMatch(long expectMatchUid){
        for(int i = expectedRuleItems.size()-1; i >= 0; i--) {
            ExpectedMatchingRuleItem expectMatch = expectedRuleItems.get(i);
            if(expectMatch.getRuleUid()==expectMatchUid){
                expectedRuleItems.remove(expectMatch);
            }
        }
    }

}
