/*
 * Narrows the base stage with a lookup in a precomputed match result. It overrides the parent's
 * check without calling it; a deselected item still fails here when the result came from
 * ExpectedRuleMatcher, which never records deselected items.
 */
package cn.garravan.valririo.checkout.discount.expected.stage;

import cn.garravan.valririo.checkout.discount.expected.ExpectedRuleMatchResult;
import cn.garravan.valririo.checkout.discount.request.DiscountRequest;

/**
 * Stage holding the expected rule items matched against the basket; a request for an expected
 * rule item with bind items is accepted only when that item was matched.
 */
public class ExpectedRuleMatchStage extends ExpectedRuleStage {

    private ExpectedRuleMatchResult matchResult;

    public ExpectedRuleMatchStage(ExpectedRuleMatchResult matchResult) {
        this.matchResult = matchResult;
    }

    public ExpectedRuleMatchResult getMatchResult() {
        return matchResult;
    }

    @Override
    public boolean accept(DiscountRequest request) {
        // Requests with no expected rule item, or one without bind items, have nothing to match
        // and pass.
        if (request.getExpectedRuleItem() == null || request.getExpectedRuleItem().getBindItems().isEmpty()) {
            return true;
        }
        return matchResult.getRuleItems().containsKey(request.getExpectedRuleItem());
    }
}
