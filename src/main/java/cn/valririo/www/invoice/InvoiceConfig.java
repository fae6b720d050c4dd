/*
 * Static helpers that write eight invoice settings and read back four of them (business id, branch
 * number, POS number and pid), each as a preference string; clearInvoiceConfig resets all eight
 * through the same setters.
 */
package cn.valririo.www.invoice;

import cn.valririo.www.prefs.PrefsUtil;

/**
 * Invoice settings are stored as strings in the app preferences (PrefsUtil) under fixed keys. Renaming a key
 * orphans any value already stored.
 */
public class InvoiceConfig {

    public static void setInvoiceRid(String rid) {
        PrefsUtil.putString("InvoiceRid", rid);
    }

    public static void setInvoicePName(String pName) {
        PrefsUtil.putString("InvoicePName", pName);
    }

    public static void setInvoiceBusinessId(String businessId) {
        PrefsUtil.putString("InvoiceBusinessId", businessId);
    }

    public static String getInvoiceBusinessId() {
        return PrefsUtil.getString("InvoiceBusinessId");
    }

    public static void setInvoiceBranchNo(String branchNo) {
        PrefsUtil.putString("InvoiceBranchNo", branchNo);
    }

    public static String getInvoiceBranchNo() {
        return PrefsUtil.getString("InvoiceBranchNo");
    }

    public static void setInvoicePosNo(String posNo) {
        PrefsUtil.putString("InvoicePosNo", posNo);
    }

    public static String getInvoicePosNo() {
        return PrefsUtil.getString("InvoicePosNo");
    }

    public static void setInvoicePid(String pid) {
        PrefsUtil.putString("InvoicePid", pid);
    }

    public static String getInvoicePid() {
        return PrefsUtil.getString("InvoicePid");
    }

    /**
     * Several invoice numbers travel as one string here; any joining or splitting is done by
     * callers.
     */
    public static void setBookInvoiceNumbers(String ids) {
        PrefsUtil.putString("BookInvoiceNumbers", ids);
    }

    public static void setInvoiceSequenceNumber(String number) {
        PrefsUtil.putString("InvoiceSequenceNumber", number);
    }

    /**
     * Resets by overwriting, not removing. Seven keys get an empty string and
     * InvoiceSequenceNumber gets "0", so a later read of the sequence still returns a numeric
     * string.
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
