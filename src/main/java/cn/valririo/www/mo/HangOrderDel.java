/*
 * Describes a hang job that deletes hang receipts, listing the receipt uids and a flag for
 * skipping kitchen printing; the constructor fixes the job type, so every instance carries it from
 * the start.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/**
 * A hang job that deletes hang receipts (type 5).
 */
public class HangOrderDel extends HangJob implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean isNotKitchenPrint;
    private List<Long> deleteReceiptUids;

    public boolean getIsNotKitchenPrint() {
        return isNotKitchenPrint;
    }

    public void setIsNotKitchenPrint(boolean isNotKitchenPrint) {
        this.isNotKitchenPrint = isNotKitchenPrint;
    }

    public List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public void setDeleteReceiptUids(List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }

    public HangOrderDel() {
        // Uses HangJob's S_DEL_ORDER, so the type is set before any setter runs and needs no call
        // from the creator.
        setType(S_DEL_ORDER);
    }
}
