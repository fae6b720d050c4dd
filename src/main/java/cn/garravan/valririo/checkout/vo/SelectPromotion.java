/*
 * One promotion match: the rule object, how many times it applies, the basket lines it takes, the
 * shopping-card amounts it charges and any nested sub-matches. Each total starts from zero and
 * adds BigDecimal values from selectBasketItems or selectShoppingCards, so an empty list gives
 * zero.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次促销匹配：规则（或其商品项）、次数、选中的单品与购物卡扣款
 */
public class SelectPromotion implements Serializable {
    /**
     * Held as Object, so readers must cast it to whatever rule or rule item type was stored.
     */
    private Object promotion;
    private int useCount;
    private List<SelectBasketItem> selectBasketItems = new ArrayList<>();
    private List<SelectShoppingCard> selectShoppingCards = new ArrayList<>();
    /**
     * Sub-matches are only stored; none of the totals below include them.
     */
    private List<SelectPromotion> subItems = new ArrayList<>();

    public Object getPromotion() {
        return promotion;
    }

    public void setPromotion(Object promotion) {
        this.promotion = promotion;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public List<SelectBasketItem> getSelectBasketItems() {
        return selectBasketItems;
    }

    /**
     * Replaces the list outright; after a null is set, the add and total methods throw.
     */
    public void setSelectBasketItems(List<SelectBasketItem> selectBasketItems) {
        this.selectBasketItems = selectBasketItems;
    }

    public List<SelectShoppingCard> getSelectShoppingCards() {
        return selectShoppingCards;
    }

    public void setSelectShoppingCards(List<SelectShoppingCard> selectShoppingCards) {
        this.selectShoppingCards = selectShoppingCards;
    }

    public List<SelectPromotion> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<SelectPromotion> subItems) {
        this.subItems = subItems;
    }

    public SelectPromotion(Object promotion, int useCount) {
        this.promotion = promotion;
        this.useCount = useCount;
    }

    public void addSelectBasketItem(SelectBasketItem selectBasketItem) {
        selectBasketItems.add(selectBasketItem);
    }

    public void addSelectShoppingCard(SelectShoppingCard selectShoppingCard) {
        selectShoppingCards.add(selectShoppingCard);
    }

    /**
     * An entry never given a discount adds nothing, because discountMoney defaults to zero.
     */
    public BigDecimal getTotalDiscountMoney() {
        BigDecimal total = BigDecimal.ZERO;
        for (SelectBasketItem item : selectBasketItems) {
            total = total.add(item.getDiscountMoney());
        }
        return total;
    }

    public BigDecimal getTotalUseQuantity() {
        BigDecimal total = BigDecimal.ZERO;
        for (SelectBasketItem item : selectBasketItems) {
            total = total.add(item.getUseQuantity());
        }
        return total;
    }

    /**
     * Compares by reference, not equals, so only entries holding this very BasketItem object
     * count. Entries of 1 and 2 for it give 3.
     */
    public BigDecimal getUseQuantity(BasketItem basketItem) {
        BigDecimal total = BigDecimal.ZERO;
        for (SelectBasketItem item : selectBasketItems) {
            if (item.getBasketItem() == basketItem) {
                total = total.add(item.getUseQuantity());
            }
        }
        return total;
    }

    /**
     * Compares cards by reference, as getUseQuantity does for basket lines; a card with no entries
     * gives zero.
     */
    public BigDecimal getUseMoneyInShoppingCard(ShoppingCard shoppingCard) {
        BigDecimal total = BigDecimal.ZERO;
        for (SelectShoppingCard card : selectShoppingCards) {
            if (card.getShoppingCard() == shoppingCard) {
                total = total.add(card.getMoney());
            }
        }
        return total;
    }

}
