/*
 * Stores a card's identifiers and two money values as a serializable bean keyed by a long uid.
 * Nothing here relates amount to balance.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * What one prepaid card paid on a ticket (prepaidcardcost table).
 */
public class PrepaidCardCost implements Serializable {
    private static final long serialVersionUID = 4090875048590650066L;

    private long uid;
    /**
     * Money is held as BigDecimal and is null until set. Compare values with compareTo, because
     * equals also compares scale and treats 5.0 and 5.00 as different.
     */
    private BigDecimal amount;
    private String sn;
    private String cardNumber;
    private BigDecimal balance;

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

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }
}
