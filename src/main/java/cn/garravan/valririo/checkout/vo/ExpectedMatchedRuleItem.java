/*
 * Pairs an expected matching rule item with a count already taken from it.
 * ExpectedMatchingRule.getRemainCount finds the pair by reference to the rule item and subtracts
 * expectedCount from that item's match count.
 */
package cn.garravan.valririo.checkout.vo;

public class ExpectedMatchedRuleItem {

    /**
     * 匹配的预期规则项
     */
    private ExpectedMatchingRuleItem expectedRuleItem;

    /**
     * 匹配数量
     */
    private int expectedCount;

    public ExpectedMatchedRuleItem(ExpectedMatchingRuleItem expectedRuleItem,int expectedCount){
        this.expectedRuleItem = expectedRuleItem;
        this.expectedCount = expectedCount;
    }

    public ExpectedMatchingRuleItem getExpectedRuleItem() {
        return expectedRuleItem;
    }

    public void setExpectedRuleItem(ExpectedMatchingRuleItem expectedRuleItem) {
        this.expectedRuleItem = expectedRuleItem;
    }

    public int getExpectedCount() {
        return expectedCount;
    }

    public void setExpectedCount(int expectedCount) {
        this.expectedCount = expectedCount;
    }
}
