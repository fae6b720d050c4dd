/*
 * The basket to calculate. It starts with an empty list, and the setter keeps the given list
 * itself, not a copy.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 待计算的购物篮
 */
public class Basket implements Serializable {
    private List<BasketItem> basketItems = new ArrayList<>();

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

}
