/*
 * Turns a list of tables and an optional mark number into one display string.
 */
package cn.valririo.www.cart;

import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.List;

/**
 * 台位显示文本。
 */
public class TableUtil {

    /**
     * Table names joined by commas, followed by the mark number in brackets when one is set
     * (not empty and not "0"). For example tables A1, A2 with mark 12 give "A1,A2(12)".
     */
    public static String joinTableNames(List<SdkRestaurantTable> tables, String markNo) {
        StringBuilder builder = new StringBuilder();
        // tables must not be null. A table whose name is null adds the text "null", as
        // StringBuilder does.
        for (SdkRestaurantTable table : tables) {
            // The comma goes before every name but the first, so the text never starts or ends
            // with one.
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(table.getName());
        }
        // With no tables, mark "5" gives "(5)". A mark of null, "" or "0" adds nothing.
        if (markNo != null && markNo.length() > 0 && !"0".equals(markNo)) {
            builder.append('(').append(markNo).append(')');
        }
        return builder.toString();
    }
}
