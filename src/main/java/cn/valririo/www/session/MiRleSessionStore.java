package cn.valririo.www.session;

import cn.valririo.www.preference.PreferenceStore;

/**
 * Stores the MiRle seller, POS and invoice settings.
 */
public class MiRleSessionStore {

    /**
     * Writes the seller id under its own preference key, which clearMiRleIds also resets.
     */
    public static void setMiRleSellerId(String sn) {
        PreferenceStore.putString("miRleSellerId", sn);
    }

    public static String getMiRleSellerId() {
        return PreferenceStore.getString("miRleSellerId");
    }

    public static void setMiRlePosId(String sn) {
        PreferenceStore.putString("miRlePosId", sn);
    }

    public static String getMiRlePosId() {
        return PreferenceStore.getString("miRlePosId");
    }

    public static void setMiRlePosSn(String sn) {
        PreferenceStore.putString("miRlePosSn", sn);
    }

    public static void setMiRleInvoiceNumbers(String numbers) {
        PreferenceStore.putString("miRleInvoiceNumbers", numbers);
    }

    /**
     * Overwrites all four keys with empty strings rather than removing them.
     */
    public static void clearMiRleIds() {
        setMiRleSellerId("");
        setMiRlePosId("");
        setMiRlePosSn("");
        setMiRleInvoiceNumbers("");
    }
}
