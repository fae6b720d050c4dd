/*
 * Two independent static checks for receipt printing: one filters table-number text down to
 * barcode content, the other tells a character's printed width.
 */
package cn.valririo.www.util;

/**
 * Content for the receipt barcode of a table number (printed as CODE128), and the character
 * width test that decides what fits on a receipt line.
 */
public class BarcodeEncoder {
    /**
     * The text as barcode content: trimmed, and only when every character is printable ASCII
     * (what CODE128 can carry); otherwise, or for blank text, "".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        String s = text.trim();
        // A single character outside 32..126, such as a tab or a CJK character, rejects the whole
        // text rather than being dropped, so "A12" stays "A12" but "A12桌" gives "".
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 32 || c > 126) {
                return "";
            }
        }
        return s;
    }

    /**
     * True for a character a receipt printer prints two columns wide: CJK ideographs, kana,
     * hangul, CJK symbols and punctuation, and the full-width forms (U+FF01..U+FF60, U+FFE0..U+FFE6).
     */
    public static boolean isFullWidth(char c) {
        // Tested per UTF-16 char: a supplementary character is a surrogate pair, and surrogates
        // fall in none of these ranges, so it is never reported full width.
        return (c >= 0x1100 && c <= 0x115F)
                || (c >= 0x2E80 && c <= 0xA4CF)
                || (c >= 0xAC00 && c <= 0xD7A3)
                || (c >= 0xF900 && c <= 0xFAFF)
                || (c >= 0xFE30 && c <= 0xFE4F)
                || (c >= 0xFF01 && c <= 0xFF60)
                || (c >= 0xFFE0 && c <= 0xFFE6);
    }
}
