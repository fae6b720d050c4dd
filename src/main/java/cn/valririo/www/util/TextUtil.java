/*
 * Measures, pads and wraps strings for receipt printing, plus blank checks, unicode unescaping and
 * base-62 conversion. Widths count 2 for characters BarcodeEncoder.isFullWidth accepts and 1
 * otherwise, doubled inside a double-size span that runs from after a printer's doubleSizeOnTag to
 * its fontResetText. visualLength applies that rule to measure text, flushLeft and flushRight pad
 * to a target width with it, and splitByWidth cuts text into lines by a close variant. The tag
 * strings come from the BasePrinter2 passed in, so results depend on that printer.
 */
package cn.valririo.www.util;

import android.text.TextUtils;

import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.log.AppLog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * 字符串相关操作类
 */
public class TextUtil {

    public static String cloudPrefix = "from_cloud_";
    /**
     * A character's index here is its digit value in toBase62: 0-9, then lowercase, then
     * uppercase.
     */
    private static String digitChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static boolean isUsable(String data) {
        // Whitespace-only strings count as usable; the text null in any letter case does not.
        return data != null && !data.equals("") && !data.equalsIgnoreCase("null");
    }

    /**
     * 向右靠齐（string为小票上的内容，请根据对应的printer2做对应处理）
     */
    public static String flushRight(char word, int totalWidth, String string, BasePrinter2 printer) {
        AppLog.log("DDDDDD flushRight string = " + string + ", length = " + totalWidth);
        // Width comes from visualLength, not String.length; a string already wider than totalWidth
        // is returned without padding or truncation.
        int subLength = visualLength(string, printer);
        String space = "";
        if (subLength <= totalWidth) {
            for (int i = 0; i < totalWidth - subLength; i++) {
                space += word;
            }
        }

        return space + string;
    }

    public static String flushRight(int totalWidth, String string, BasePrinter2 printer) {
        return flushRight(' ', totalWidth, string, printer);
    }

    /**
     * 向左靠齐
     */
    public static String flushLeft(char word, int totalWidth, String string, BasePrinter2 printer) {
        AppLog.log("DDDDDD flushLeft string = " + string + ", length = " + totalWidth);
        // Same width rule as flushRight, with padding after the text.
        int subLength = visualLength(string, printer);
        String space = "";
        if (subLength <= totalWidth) {
            for (int i = 0; i < totalWidth - subLength; i++) {
                space += word;
            }
        }

        return string + space;
    }

    public static String flushLeft(int totalWidth, String string, BasePrinter2 printer) {
        return flushLeft(' ', totalWidth, string, printer);
    }

    /**
     * 获取显示长度，全角字符为2，其他字符为1
     */
    public static int displayWidth(String input) {
        // null throws NullPointerException from toCharArray; unlike visualLength, : and ; count as
        // 1 here.
        char[] charArray = input.toCharArray();
        int width = 0;
        for (int i = 0; i < charArray.length; i++) {
            if (BarcodeEncoder.isFullWidth(charArray[i])) {
                width += 2;
            } else {
                width++;
            }
        }
        return width;
    }

    /**
     * 获取可打印长度，全角字符及·:;为2，其他字符为1，倍宽区域内加倍；不计入格式标记的长度
     */
    public static int visualLength(String str, boolean isInDoubleSize,
                                   BasePrinter2 printer) {
        if (str == null || str.length() <= 0)
            return 0;

        int subLength = 0;
        int start = -1;
        int end = -1;
        // If either tag is missing, or fontResetText is empty, no span is set and the caller's
        // isInDoubleSize applies to every character.
        if (!printer.fontResetText.equals("")
                && str.contains(printer.doubleSizeOnTag)
                && str.contains(printer.fontResetText)) {
            start = str.indexOf(printer.doubleSizeOnTag)
                    + printer.doubleSizeOnTag.length();
            end = str.indexOf(printer.fontResetText);
            // The tag characters are measured by the loop outside the span, so their lengths are
            // subtracted from the total at the end.
            subLength = printer.doubleSizeOnTag.length()
                    + printer.fontResetText.length();
        }

        if (!printer.fontResetText2.equals("")
                && str.contains(printer.doubleHeightOnTag)
                && str.contains(printer.fontResetText2)) {
            // Double-height text is not widened; only its tag lengths are removed, and this value
            // replaces any subtraction set above.
            subLength = printer.doubleHeightOnTag.length()
                    + printer.fontResetText2.length();
        }

        char[] charArray = str.toCharArray();
        int width = 0;
        for (int i = 0; i < charArray.length; i++) {

            if (start != -1 && end != -1) {
                if (i >= start && i < end) {
                    isInDoubleSize = true;
                } else {
                    isInDoubleSize = false;
                }
            }

            // 中A measures 3 outside a double-size span and 6 inside it.
            if (BarcodeEncoder.isFullWidth(charArray[i])
                    || charArray[i] == '·' || charArray[i] == ':'
                    || charArray[i] == ';') {
                if (isInDoubleSize) {
                    width += 4;
                } else {
                    width += 2;
                }

            } else {
                if (isInDoubleSize) {
                    width += 2;
                } else {
                    width += 1;
                }
            }
        }

        return width - subLength;
    }

    public static int visualLength(String str, BasePrinter2 printer) {
        return visualLength(str, false, printer);
    }

    /**
     * 右对齐到指定位数，不足时左侧补空格，超出时取末尾 digit 位
     */
    public static String fitRight(String str, int digit) {
        // null gives an empty string, not padding.
        if (str == null) {
            return "";
        }
        // fitRight("12", 4) gives two spaces then 12; fitRight("12345", 3) gives 345.
        if (str.length() < digit) {
            int length = digit - str.length();
            StringBuffer sb = new StringBuffer(10);
            while (length > 0) {
                sb.append(" ");
                --length;
            }
            sb.append(str);
            return sb.toString();
        } else {
            return str.substring(str.length() - digit, str.length());
        }
    }

    /**
     * 根据宽长分割字符串
     *
     * @param ignoreFormat 为 true 时整段按倍宽计算，不再查找格式标记
     */
    public static List<String> splitByWidth(String data, int maxWidth,
                                            BasePrinter2 printer, boolean ignoreFormat) {
        List<String> result = new ArrayList<String>();
        boolean isInDoubleSize = false;
        int start = -1;
        int end = -1;

        // ignoreFormat treats all text as double size; otherwise the span is found as in
        // visualLength, but tag characters stay in the output and count toward width, and :;· are
        // not widened.
        if (ignoreFormat) {
            start = 0;
            end = data.length();
        } else {
            start = data.indexOf(printer.doubleSizeOnTag);
            if (start > -1) {
                start = start + printer.doubleSizeOnTag.length();
            }
            end = data.indexOf(printer.fontResetText);
        }

        int width = 0;
        StringBuilder sb = new StringBuilder(maxWidth);
        char[] charArray = data.toCharArray();
        for (int i = 0; i < charArray.length; i++) {

            if (start != -1 && end != -1) {
                if (i >= start && i < end) {
                    isInDoubleSize = true;
                } else {
                    isInDoubleSize = false;
                }
            }

            if (BarcodeEncoder.isFullWidth(charArray[i])) {
                if (isInDoubleSize) {
                    width += 4;
                } else {
                    width += 2;
                }
            } else {
                if (!isInDoubleSize) {
                    width += 1;
                } else {
                    width += 2;
                }
            }

            // An overflowing char closes the line without itself and opens the next with its own
            // width; with maxWidth 5, ab中中 measures 1, 2, 4, then 6, so ab中 is emitted and the
            // last 中 starts a new line.
            if (width > maxWidth) {
                result.add(sb.toString());
                sb.delete(0, sb.length());
                width = (BarcodeEncoder.isFullWidth(charArray[i]) ? 2 : 1) * (isInDoubleSize ? 2 : 1);
            }

            sb.append(charArray[i]);
            // A line landing exactly on maxWidth closes after the char is added, so the next line
            // starts from zero.
            if (width >= maxWidth) {
                result.add(sb.toString());
                sb.delete(0, sb.length());
                width = 0;
            }
        }

        // Flushes the last partial line; empty input gives an empty list.
        if (sb.length() > 0) {
            result.add(sb.toString());
            sb.delete(0, sb.length());
        }

        return result;
    }

    /**
     * 检查字符串是否为空,为空返回true，否则返回false
     */
    public static boolean isBlank(String str) {
        // trim makes whitespace-only strings blank, though isUsable accepts them.
        return str == null || str.trim().equals("") == true;
    }

    /**
     * 计算字符串中空格的数量
     */
    public static int countSpaces(String data) {
        // Counts only the ASCII space, not tabs or full-width spaces.
        if (!TextUtils.isEmpty(data)) {
            char[] charArray = data.toCharArray();
            int result = 0;
            for (int i = 0; i < charArray.length; i++) {
                if (charArray[i] == ' ')
                    result++;
            }

            return result;
        }

        return 0;
    }

    /**
     * 将字符串中的 unicode 转义序列还原为字符
     */
    public static String unescapeUnicode(String unicodeStr) {
        AppLog.printAll("chlll, unicodeStr  = ", unicodeStr);

        if (unicodeStr == null)
            return null;
        StringBuffer sb = new StringBuffer();
        int i = 0;
        int len = unicodeStr.length();
        while (i < len) {
            if (unicodeStr.charAt(i) == '\\') {
                if (i < len - 5 && (unicodeStr.charAt(i + 1) == 'u' || unicodeStr.charAt(i + 1) == 'U')) {
                    try {
                        sb.append((char) Integer.parseInt(unicodeStr.substring(i + 2, i + 6), 16));
                        i += 5;
                    } catch (NumberFormatException localNumberFormatException) {
                        sb.append(unicodeStr.charAt(i));
                    }
                } else {
                    sb.append(unicodeStr.charAt(i));
                }
            } else {
                sb.append(unicodeStr.charAt(i));
            }
            ++i;
        }
        return sb.toString();
    }

    /**
     * 将10进制换成62进制
     */
    public static String toBase62(String lngValue) {
        // Other text must parse as a BigInteger, or the constructor throws NumberFormatException.
        if (lngValue.trim().length() < 1) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        BigInteger bi = new BigInteger("62");
        BigInteger mob = new BigInteger(lngValue);
        // Loops while the value exceeds 61, appending remainders lowest digit first: 125 = 2×62 +
        // 1 appends 1, then the final 2, giving 12.
        while (mob.compareTo(bi.subtract(new BigInteger("1"))) == 1) {
            BigInteger m = mob.remainder(bi);
            stringBuilder.append(digitChars.charAt(m.intValue()));
            mob = mob.divide(bi);
        }
        stringBuilder.append(digitChars.charAt(mob.intValue()));
        return stringBuilder.toString();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /** True for null or "" (whitespace is not empty). */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNotNullOrEmpty(String str) {
        return !isEmpty(str);
    }
}
