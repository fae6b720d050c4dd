/*
 * Static wrappers that store the MiRle seller id, POS id, POS SN and invoice numbers as strings
 * through PrefsUtil, each under its own fixed key. Only the seller id and POS id have getters
 * here; the other two values are written but not read in this class.
 */
package cn.valririo.www.session;

import cn.valririo.www.prefs.PrefsUtil;

/**
 * Stores the MiRle seller, POS and invoice settings.
 */
public class MiRleSessionStore {

    public static void setMiRleSellerId(String sn) {
        PrefsUtil.putString("miRleSellerId", sn);
    }

    public static String getMiRleSellerId() {
        return PrefsUtil.getString("miRleSellerId");
    }

    public static void setMiRlePosId(String sn) {
        PrefsUtil.putString("miRlePosId", sn);
    }

    public static String getMiRlePosId() {
        return PrefsUtil.getString("miRlePosId");
    }

    public static void setMiRlePosSn(String sn) {
        PrefsUtil.putString("miRlePosSn", sn);
    }

    public static void setMiRleInvoiceNumbers(String numbers) {
        PrefsUtil.putString("miRleInvoiceNumbers", numbers);
    }

    /**
     * Clears the values by writing the empty string to all four keys through the setters, not by
     * removing the keys.
     */
    public static void clearMiRleIds() {
        setMiRleSellerId("");
        setMiRlePosId("");
        setMiRlePosSn("");
        setMiRleInvoiceNumbers("");
    }
}
