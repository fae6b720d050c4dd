/*
 * Result of matching expected rule items against a basket.
 */
package cn.garravan.valririo.checkout.discount.expected;

import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Expected rule items whose bound items are present in the basket, each with those bind items, in
 * the order of the expected rule.
 */
public class ExpectedRuleMatchResult {

    /**
     * Insertion-ordered, so iteration follows the order in which items were put; lookups rely on
     * the rule item's equals and hashCode.
     */
    private Map<ExpectedMatchingRuleItem, List<ExpectedMatchingBindItem>> ruleItems = new LinkedHashMap<>();

    public Map<ExpectedMatchingRuleItem, List<ExpectedMatchingBindItem>> getRuleItems() {
        return ruleItems;
    }
}
