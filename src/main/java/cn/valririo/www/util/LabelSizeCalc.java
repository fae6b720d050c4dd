/*
 * Turns a template's size text into label millimetres, falling back to AppSettings.
 */
package cn.valririo.www.util;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;

/**
 * Label size of a label template.
 */
public class LabelSizeCalc {
    /**
     * {width, height} in millimetres from the template's size text ("40*30"); the configured
     * label size when the text is missing or unreadable.
     */
    public static int[] getLabelSize(SdkLabelPrintingTemplate template) {
        int[] size = {AppSettings.labelWidth, AppSettings.labelHeight};
        String spec = template == null ? null : template.getSpecTypeValue();
        if (spec == null) {
            return size;
        }
        // Splits on *, x, X or × with optional spaces, so "40 x 30" gives two parts; "40*30*2"
        // gives three and falls back.
        String[] parts = spec.trim().split("\\s*[*xX×]\\s*");
        if (parts.length != 2) {
            return size;
        }
        try {
            size[0] = (int) Math.round(Double.parseDouble(parts[0]));
            size[1] = (int) Math.round(Double.parseDouble(parts[1]));
        } catch (NumberFormatException e) {
            // A fresh default, because size[0] may already hold a parsed width when the height
            // fails, as in "40*abc".
            return new int[] {AppSettings.labelWidth, AppSettings.labelHeight};
        }
        return size;
    }
}
