/*
 * Supplies product label templates with a label size that can override the settings, and a text
 * pipeline for label content. Subclasses call init once their data is set, and init just calls
 * prepare. preprocessTemplate unifies line breaks before the data tags are filled. extraReplace
 * turns size markers into printer tags. postprocessTemplate and buildLabelContent convert the
 * markers, drop carriage returns and erase leftover tags, keeping the page-number tag for a later
 * pass.
 */
package cn.valririo.www.print.template;

import java.util.regex.Pattern;

/**
 * Base of the product label templates. A template may carry its own label size (set from the
 * label template spec) which then overrides the size from the settings.
 */
public abstract class BaseProductTemplate extends BasePrintTemplate {
    /** A tag left unfilled; the page number tag is filled after the labels are laid out. */
    private static final Pattern UNFILLED_TAG = Pattern.compile("#\\{(?!\u9875\u7801\\})[^}]*\\}");

    /**
     * Zero or less means not set, so the getters fall back to the size from BasePrintTemplate;
     * e.g. labelWidth 40 overrides, while 0 defers.
     */
    protected int labelWidth;
    protected int labelHeight;

    @Override
    public int getLabelWidth() {
        return labelWidth > 0 ? labelWidth : super.getLabelWidth();
    }

    @Override
    public int getLabelHeight() {
        return labelHeight > 0 ? labelHeight : super.getLabelHeight();
    }

    /**
     * Called by constructors once the data is set: loads the label template.
     */
    protected void init() {
        prepare();
    }

    /**
     * Turns the size markers [[ ]] (double height) and [% %] (double size) into the printer's
     * tags; without a printer they are removed.
     */
    protected String labelReplace(String s) {
        if (s == null) {
            return null;
        }
        // The tags are read from the current printer on each call. With printer null all four are
        // empty, so the markers are simply stripped.
        String dh = printer == null ? "" : printer.doubleHeightOnTag;
        String dhEnd = printer == null ? "" : printer.fontResetText2;
        String ds = printer == null ? "" : printer.doubleSizeOnTag;
        String dsEnd = printer == null ? "" : printer.fontResetText;
        // Each marker is swapped for its tag, e.g. "[%A%]" becomes doubleSizeOnTag + "A" +
        // fontResetText, and "[[B]]" becomes doubleHeightOnTag + "B" + fontResetText2.
        return s.replace("[[", dh).replace("]]", dhEnd).replace("[%", ds).replace("%]", dsEnd);
    }

    /**
     * Final label text: size markers converted, carriage returns and tags left unfilled (but the
     * page number) removed.
     */
    protected String formatLabelText(String s) {
        // A null text yields "" here, whereas labelReplace passes null through.
        if (s == null) {
            return "";
        }
        s = labelReplace(s).replace("\r", "");
        // The pattern matches "#{" up to the next "}", except the one tag excluded by the
        // lookahead. So "x#{name}y" becomes "xy" while the page-number tag survives.
        return UNFILLED_TAG.matcher(s).replaceAll("");
    }

    /**
     * Before the data tags are filled: unify line breaks.
     */
    protected String preprocessTemplate(String s) {
        // Windows line breaks become "\n". Any lone "\r" left here is removed later by
        // formatLabelText.
        return s == null ? "" : s.replace("\r\n", "\n");
    }

    /**
     * After the data tags are filled.
     */
    protected String postprocessTemplate(String s) {
        return formatLabelText(s);
    }

    /**
     * Fills the tags common to every product label that the shared replacements leave (size
     * markers).
     */
    protected String extraReplace(String s) {
        return labelReplace(s);
    }

    /**
     * The content of a ready-made text label.
     */
    protected String buildLabelContent(String s) {
        return formatLabelText(s);
    }
}
