package cn.valririo.www.invoice;

import cn.valririo.www.preference.PreferenceStore;

/**
 * Invoice settings are stored as strings in PreferenceStore under fixed keys. Renaming a key
 * orphans any value already stored.
 */
public class InvoiceConfig {

    public static void setInvoiceRid(String rid) {
        PreferenceStore.putString("InvoiceRid", rid);
    }

    public static void setInvoicePName(String pName) {
        PreferenceStore.putString("InvoicePName", pName);
    }

    public static void setInvoiceBusinessId(String businessId) {
        PreferenceStore.putString("InvoiceBusinessId", businessId);
    }

    public static String getInvoiceBusinessId() {
        return PreferenceStore.getString("InvoiceBusinessId");
    }

    public static void setInvoiceBranchNo(String branchNo) {
        PreferenceStore.putString("InvoiceBranchNo", branchNo);
    }

    public static String getInvoiceBranchNo() {
        return PreferenceStore.getString("InvoiceBranchNo");
    }

    public static void setInvoicePosNo(String posNo) {
        PreferenceStore.putString("InvoicePosNo", posNo);
    }

    public static String getInvoicePosNo() {
        return PreferenceStore.getString("InvoicePosNo");
    }

    public static void setInvoicePid(String pid) {
        PreferenceStore.putString("InvoicePid", pid);
    }

    public static String getInvoicePid() {
        return PreferenceStore.getString("InvoicePid");
    }

    public static void setBookInvoiceNumbers(String ids) {
        PreferenceStore.putString("BookInvoiceNumbers", ids);
    }

    public static void setInvoiceSequenceNumber(String number) {
        PreferenceStore.putString("InvoiceSequenceNumber", number);
    }

    /**
     * Resets every key this class writes. Most values become an empty string, but the sequence
     * number goes back to "0".
     */
    public static void clearInvoiceConfig() {
        setInvoiceRid("");
        setInvoicePName("");
        setInvoiceBusinessId("");
        setInvoiceBranchNo("");
        setInvoicePosNo("");
        setInvoicePid("");
        setBookInvoiceNumbers("");
        setInvoiceSequenceNumber("0");
    }
}
