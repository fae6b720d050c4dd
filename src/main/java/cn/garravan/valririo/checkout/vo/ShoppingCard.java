/*
 * One shopping card available to this order. It holds its uid and rule uid, balance, the amount
 * used, its rule object, basis rows and the selection rule for the products it may pay for.
 * balance and useAmount start at zero and the basis list starts empty, so a new card reads as
 * unused with no balance.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 本单可用的购物卡（储值卡）
 */
public class ShoppingCard implements Serializable {
    private long uid;
    private long shoppingCardRuleUid;
    private BigDecimal balance = BigDecimal.ZERO;
    /**
     * The amount charged to the card in this order. Nothing here keeps it at or below balance.
     */
    private BigDecimal useAmount = BigDecimal.ZERO;
    private cn.garravan.valririo.checkout.promotion.ShoppingCardRule shoppingCardRule;
    private List<ShoppingCardBasis> shoppingCardBasiss = new ArrayList<>();
    /**
     * Null until set, so readers must allow for a card without a product selection rule.
     */
    private ShoppingCardProductSelectionRule selectionRule;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getUseAmount() {
        return useAmount;
    }

    public void setUseAmount(BigDecimal useAmount) {
        this.useAmount = useAmount;
    }

    public cn.garravan.valririo.checkout.promotion.ShoppingCardRule getShoppingCardRule() {
        return shoppingCardRule;
    }

    public void setShoppingCardRule(cn.garravan.valririo.checkout.promotion.ShoppingCardRule shoppingCardRule) {
        this.shoppingCardRule = shoppingCardRule;
    }

    public List<ShoppingCardBasis> getShoppingCardBasiss() {
        return shoppingCardBasiss;
    }

    public void setShoppingCardBasiss(List<ShoppingCardBasis> shoppingCardBasiss) {
        this.shoppingCardBasiss = shoppingCardBasiss;
    }

    public ShoppingCardProductSelectionRule getSelectionRule() {
        return selectionRule;
    }

    public void setSelectionRule(ShoppingCardProductSelectionRule selectionRule) {
        this.selectionRule = selectionRule;
    }

}
