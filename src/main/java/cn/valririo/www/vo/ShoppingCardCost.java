/*
 * Holds one shopping-card charge against a ticket: the amount, the card balance, a start and
 * expiry time as strings, ticket, customer, category and rule ids, a list of ShoppingCardBasis
 * entries and an optional product selection rule. Fields are reached through getters and setters.
 * addShoppingCardBasis grows the basis list in place.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.vo.ShoppingCardBasis;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCardCost implements Serializable {
    private static final long serialVersionUID = -4213188608301130677L;

    /**
     * The long ids default to 0 until they are set, while amount, balance and the strings start as
     * null.
     */
    private long uid;
    private BigDecimal amount;
    private long ticketUid;
    private long customerUid;
    private long categoryUid;
    private BigDecimal balance;
    private String startUseDateTime;
    private String expireDateTime;
    private String name;
    private long shoppingCardRuleUid;
    /**
     * Starts as an empty ArrayList so addShoppingCardBasis works on a fresh instance. After
     * setShoppingCardBasiss(null), that method throws NullPointerException.
     */
    private List<ShoppingCardBasis> shoppingCardBasiss = new ArrayList<>();
    private SdkShoppingCardProductSelectionRule productSelectionRule;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getStartUseDateTime() {
        return startUseDateTime;
    }

    public void setStartUseDateTime(String startUseDateTime) {
        this.startUseDateTime = startUseDateTime;
    }

    public String getExpireDateTime() {
        return expireDateTime;
    }

    public void setExpireDateTime(String expireDateTime) {
        this.expireDateTime = expireDateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    /**
     * Returns the live list, so changes made through it show up in this object.
     */
    public List<ShoppingCardBasis> getShoppingCardBasiss() {
        return shoppingCardBasiss;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later addShoppingCardBasis calls
     * change that same list.
     */
    public void setShoppingCardBasiss(List<ShoppingCardBasis> shoppingCardBasiss) {
        this.shoppingCardBasiss = shoppingCardBasiss;
    }

    public void addShoppingCardBasis(ShoppingCardBasis shoppingCardBasis) {
        this.shoppingCardBasiss.add(shoppingCardBasis);
    }

    public SdkShoppingCardProductSelectionRule getProductSelectionRule() {
        return productSelectionRule;
    }

    public void setProductSelectionRule(SdkShoppingCardProductSelectionRule productSelectionRule) {
        this.productSelectionRule = productSelectionRule;
    }
}
