/*
 * Flattens an address to a single line for printing.
 */
package cn.valririo.www.util;

/**
 * Store and customer addresses as printed on receipts.
 */
public class AddressFormatter {
    /** The address on one line: trimmed, line breaks and runs of blanks made single spaces; null gives "". */
    public static String format(String address) {
        if (address == null) {
            return "";
        }
        return address.replaceAll("[\\s\\u3000]+", " ").trim();
    }
}
