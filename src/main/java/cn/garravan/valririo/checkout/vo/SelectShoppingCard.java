/*
 * Links a shopping card to an amount taken from it. SelectPromotion.getUseMoneyInShoppingCard sums
 * these amounts per card.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 购物卡上为某单品扣用的金额
 */
public class SelectShoppingCard implements Serializable {
    private ShoppingCard shoppingCard;
    /**
     * Has no default, so a null money makes that sum throw.
     */
    private BigDecimal money;

    public ShoppingCard getShoppingCard() {
        return shoppingCard;
    }

    public void setShoppingCard(ShoppingCard shoppingCard) {
        this.shoppingCard = shoppingCard;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public SelectShoppingCard(ShoppingCard shoppingCard, BigDecimal money) {
        this.shoppingCard = shoppingCard;
        this.money = money;
    }

}
