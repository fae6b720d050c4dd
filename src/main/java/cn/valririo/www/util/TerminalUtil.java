/*
 * Checks the Android build values against fixed lists, either by model or by maker; the two checks
 * are independent, and each caller picks one.
 */
package cn.valririo.www.util;

import android.os.Build;

import java.util.Locale;

/**
 * Recognises handheld payment terminals, which run the app in terminal mode.
 */
public class TerminalUtil {
    /** Model names (upper case) of handheld terminals. */
    private static final String[] TERMINAL_MODELS = {"P1", "P1N", "P2", "P2LITE", "P2PRO", "V1", "V1S", "V2", "V2S", "V2PRO",
            "A8", "A920", "A930", "N910", "N900"};
    /** Makers of handheld terminals (lower case). */
    private static final String[] TERMINAL_MAKERS = {"sunmi", "pax", "newland", "landi", "wizarpos", "ingenico", "verifone"};

    public static boolean isTerminalModel() {
        // Spaces are removed and the text is upper-cased before an exact match, so "P2 Pro"
        // matches P2PRO; a model with any extra suffix does not.
        String model = Build.MODEL == null ? "" : Build.MODEL.replace(" ", "").toUpperCase(Locale.ROOT);
        for (String m : TERMINAL_MODELS) {
            if (model.equals(m)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTerminalDevice() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        for (String m : TERMINAL_MAKERS) {
            // Substring match on either value after lower-casing: a manufacturer or brand
            // containing "pax" anywhere counts.
            if (maker.contains(m) || brand.contains(m)) {
                return true;
            }
        }
        return false;
    }
}
