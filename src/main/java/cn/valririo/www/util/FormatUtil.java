/*
 * Pads a quantity so item names on kitchen receipt lines start in the same column.
 */
package cn.valririo.www.util;

/**
 * Column formatting for kitchen receipt lines.
 */
public class FormatUtil {
    /** Width of the quantity column in front of the item name. */
    private static final int QUANTITY_WIDTH = 3;

    /** The quantity text padded with spaces on the right to the quantity column, so names line up. */
    public static String formatQuantity(String quantity) {
        // Null becomes three spaces and "2" becomes "2  "; longer text such as "1234" is never
        // cut.
        StringBuilder sb = new StringBuilder(quantity == null ? "" : quantity);
        while (sb.length() < QUANTITY_WIDTH) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
