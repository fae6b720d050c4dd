/*
 * Gatekeeper between promotion requests and the filter that checks them: stages are registered
 * with addStage, then apply runs each request through them in list order before resetting item
 * quantities and calling PromotionFilter.checkApplication.
 */
package cn.garravan.valririo.checkout.discount.state;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.expected.stage.ExpectedRuleStage;
import cn.garravan.valririo.checkout.discount.filter.PromotionFilter;
import cn.garravan.valririo.checkout.discount.request.DiscountRequest;
import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs promotion requests against one result basket. Every stage must accept a request before the
 * rule checks it; the candidate items start each request with their whole quantity usable.
 */
public class BasketDiscountState {

    private DiscountBasket basket;
    private List<ExpectedRuleStage> stages = new ArrayList<>();

    public BasketDiscountState(DiscountBasket basket) {
        this.basket = basket;
    }

    /**
     * Inserts a stage at the index, or appends it when the index is past the end.
     */
    public void addStage(int index, ExpectedRuleStage stage) {
        // Out-of-range indexes append rather than throw; e.g. with two stages, index 5 or -1 adds
        // at position 2.
        if (index < 0 || index > stages.size()) {
            stages.add(stage);
        } else {
            stages.add(index, stage);
        }
    }

    public boolean apply(DiscountRequest request, PromotionFilter filter) {
        for (ExpectedRuleStage stage : stages) {
            if (!stage.accept(request)) {
                // The first refusing stage ends the request; later stages are skipped and item
                // quantities are left untouched.
                return false;
            }
        }
        for (BasketItem item : request.getBasketItems()) {
            // Resetting before the check undoes the zeroing that DiscountRequest.addBasketItem did
            // in an earlier request over the same items.
            item.setUsableQuantity(item.getQuantity());
        }
        return filter.checkApplication(request);
    }
}
