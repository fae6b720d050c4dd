/*
 * Accumulates one promotion's amount, item quantity, receipt count and receipt uids. Its identity
 * rests on the promotion name alone, so summaries can be keyed or deduplicated in hash
 * collections.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Sales of one promotion over a shift; equal by promotion name.
 */
public class PromotionSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    private String promotionName;
    private BigDecimal amount;
    private BigDecimal itemQty;
    /**
     * Changed only through its setter; nothing here keeps it in step with the size of receiptUids.
     */
    private int receiptCnt;
    private List<Long> receiptUids = new ArrayList<>();

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getItemQty() {
        return itemQty;
    }

    public void setItemQty(BigDecimal itemQty) {
        this.itemQty = itemQty;
    }

    public int getReceiptCnt() {
        return receiptCnt;
    }

    public void setReceiptCnt(int receiptCnt) {
        this.receiptCnt = receiptCnt;
    }

    /**
     * Returns the live list, which is created empty and has no setter, so callers add uids
     * straight into it.
     */
    public List<Long> getReceiptUids() {
        return receiptUids;
    }

    /**
     * Compares names only, and two null names count as equal; two summaries named "A" with
     * different amounts are equal, so a HashSet keeps just one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PromotionSummary)) {
            return false;
        }
        String otherName = ((PromotionSummary) o).promotionName;
        return promotionName == null ? otherName == null : promotionName.equals(otherName);
    }

    /**
     * Hashes only the name, using 0 for null, to stay consistent with equals; renaming an object
     * while it sits in a hash set strands its entry.
     */
    @Override
    public int hashCode() {
        return promotionName == null ? 0 : promotionName.hashCode();
    }
}
