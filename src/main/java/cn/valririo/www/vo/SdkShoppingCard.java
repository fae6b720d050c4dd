/*
 * Holds a shopping card's uid, its balance and a shoppingCardRuleUid. There is no constructor, so
 * balance stays null and both uids stay 0 until set. No arithmetic on the balance happens in this
 * class.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkShoppingCard implements Serializable {
    private static final long serialVersionUID = 358080692214787796L;

    private long uid;
    private BigDecimal balance;
    private long shoppingCardRuleUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }
}
