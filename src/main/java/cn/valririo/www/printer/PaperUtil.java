/*
 * Static helpers for paper settings: the line width for the configured paper size and a membership
 * test against a fixed list of codes.
 */
package cn.valririo.www.printer;

import cn.valririo.www.app.AppSettings;

public class PaperUtil {
    private static final int[] knownPaperCodes = {8963, 9553, 8965, 33054, 30084, 85, 1280};

    /**
     * Linear scan; true only for one of the seven listed values.
     */
    public static boolean isKnownCode(int code) {
        for (int item : knownPaperCodes) {
            if (code == item) {
                return true;
            }
        }

        return false;
    }

    public static int getPaperWidth() {
        int width = 32;
        // Switching on a String throws NullPointerException if paperWidth is null; unlisted values
        // keep the default of 32.
        switch (AppSettings.paperWidth) {
            case "80mm":
                width = 48;
                break;
            case "58mm":
                width = 32;
                break;
            case "110mm":
                width = 64;
                break;
            case "\u9488\u5f0f\u57fa\u7840\u6a21\u677f":
                width = 106;
                break;
        }

        return width;
    }
}
