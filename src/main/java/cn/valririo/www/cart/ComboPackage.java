/*
 * Serializable pair of a promotion rule uid and the basket items grouped under it. The getter
 * returns the live list, not a copy. Serializing succeeds only if every BasketItem in the list is
 * itself serializable, or Java throws NotSerializableException.
 */
package cn.valririo.www.cart;

import cn.garravan.valririo.checkout.vo.BasketItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个已组装的组合套餐：套餐促销规则 uid 及组成它的单品。
 */
public class ComboPackage implements Serializable {

    private long promotionRuleUid;
    private List<BasketItem> basketItems = new ArrayList<>();

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }
}
