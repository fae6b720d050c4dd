/*
 * Base stage that BasketDiscountState consults before a request runs.
 */
package cn.garravan.valririo.checkout.discount.expected.stage;

import cn.garravan.valririo.checkout.discount.request.DiscountRequest;

/**
 * Stage run before each promotion request: a request for an expected rule item that was
 * deselected is refused.
 */
public class ExpectedRuleStage {

    public boolean accept(DiscountRequest request) {
        // A null expected rule item means the request is not tied to one, so it always passes.
        return request.getExpectedRuleItem() == null || request.getExpectedRuleItem().getSelected();
    }
}
