/*
 * Builds, for one discount context and result basket, a map from selected expected rule items to
 * those of their bind items whose batches the basket holds. A single shared instance is used and
 * it keeps no state, so match may be called for any basket. Its result is the type that
 * ExpectedRuleMatchStage holds to accept or refuse requests.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.expected.ExpectedRuleMatchResult;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches the selected expected rule items against the result basket: an item matches when it
 * has bind items and the basket holds every bound batch in the bound quantity.
 */
public class ExpectedRuleMatcher {

    private static final ExpectedRuleMatcher INSTANCE = new ExpectedRuleMatcher();

    private ExpectedRuleMatcher() {
    }

    public static ExpectedRuleMatcher getInstance() {
        return INSTANCE;
    }

    public ExpectedRuleMatchResult match(DiscountContext context, DiscountBasket basket) {
        ExpectedRuleMatchResult result = new ExpectedRuleMatchResult();
        for (ExpectedMatchingRuleItem ruleItem : context.getExpectedRule().getExpectedRuleItems()) {
            // Deselected items and items without bind items never enter the result, and an item
            // whose bind items all fail is left out too, so every list in the map is non-empty.
            if (!ruleItem.getSelected() || ruleItem.getBindItems().isEmpty()) {
                continue;
            }
            List<ExpectedMatchingBindItem> matched = new ArrayList<>();
            for (ExpectedMatchingBindItem bindItem : ruleItem.getBindItems()) {
                if (bindItem.containBasketItems(basket.getBasketItems())) {
                    matched.add(bindItem);
                }
            }
            if (!matched.isEmpty()) {
                result.getRuleItems().put(ruleItem, matched);
            }
        }
        return result;
    }
}
