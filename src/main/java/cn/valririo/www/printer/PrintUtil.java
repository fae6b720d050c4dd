/*
 * Builds the text lines of a receipt for the printer it wraps, measuring every width through
 * TextUtil against that printer and reading its line feed and style tags on each call. Nearly
 * every public method ends in a few private steps: clean strips trailing breaks, split cuts the
 * text at newlines and then to a width, and styled puts on/off tags around each piece with
 * optional centring. The many same-shaped public names forward to titleLines, separatorLine,
 * twoColumns, wrapText or the remark builders. Nothing is cached, so output always follows the
 * printer's present width and tags.
 */
package cn.valririo.www.printer;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Line builders the templates share: titles, separators, columns, wrapping and remarks, all sized
 * to the printer's line width and using its style tags. Lines returned in lists end with the
 * printer's line feed unless noted.
 */
public class PrintUtil {
    /**
     * Read on every call for line width, line feed, init command and style tags, and passed to
     * TextUtil so widths are measured for this printer.
     */
    private final BasePrinter2 printer;

    public PrintUtil(BasePrinter2 printer) {
        this.printer = printer;
    }

    /**
     * A width of zero or below falls back to 32 columns, so every builder still produces lines
     * when the printer reports none.
     */
    private int width() {
        int w = printer.getLineWidth();
        return w > 0 ? w : 32;
    }

    /**
     * The printer's own line feed string, read anew on each call.
     */
    private String lf() {
        return printer.lineFeedStr;
    }

    /** Drops trailing line feeds / newlines so the text can be re-wrapped. */
    private String clean(String s) {
        // Null becomes the empty string, so every builder treats null text as empty.
        if (s == null) {
            return "";
        }
        String lf = lf();
        boolean changed = true;
        // Loops until a pass removes nothing, so mixed endings all go: with line feed "\r\n",
        // "abc\r\n\n" first loses the lone "\n", then the "\r\n", leaving "abc". Only the end is
        // touched; breaks inside the text are left for split.
        while (changed) {
            changed = false;
            // The length check matters: every string ends with the empty string, so an empty line
            // feed would strip nothing yet set changed on every pass and never leave the loop.
            if (lf.length() > 0 && s.endsWith(lf)) {
                s = s.substring(0, s.length() - lf.length());
                changed = true;
            }
            if (s.endsWith("\n") || s.endsWith("\r")) {
                s = s.substring(0, s.length() - 1);
                changed = true;
            }
        }
        return s;
    }

    private static String spaces(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    private int visual(String s) {
        return TextUtil.visualLength(s, printer);
    }

    /** Pieces of text no wider than maxWidth (double-width counting when doubleSize). */
    private List<String> split(String text, int maxWidth, boolean doubleSize) {
        List<String> parts = new ArrayList<>();
        // The limit -1 keeps empty pieces between consecutive newlines, so blank lines inside the
        // text come back as empty strings; "a\n\nb" gives "a", "", "b".
        for (String piece : clean(text).split("\n", -1)) {
            // Stray carriage returns are dropped so "\r\n" text splits the same as "\n" text.
            piece = piece.replace("\r", "");
            if (piece.length() == 0) {
                parts.add("");
            } else {
                // The width is forced to at least 1, so a zero or negative maxWidth still yields
                // pieces.
                parts.addAll(TextUtil.splitByWidth(piece, Math.max(1, maxWidth), printer, doubleSize));
            }
        }
        return parts;
    }

    private List<String> styled(String text, String on, String off, boolean doubleSize, boolean center) {
        List<String> lines = new ArrayList<>();
        // Both branches give the full line width; doubleSize only changes how pieces are measured,
        // in split and in the centring below.
        int max = doubleSize ? width() : width();
        for (String part : split(text, max, doubleSize)) {
            String pad = "";
            if (center) {
                // The pad is half the free width, rounded down, and never negative: at width 32 a
                // piece measured 10 gets 11 spaces, while a piece wider than the line gets none.
                // It sits outside the tags, so it prints at normal size.
                int w = TextUtil.visualLength(part, doubleSize, printer);
                pad = spaces(Math.max(0, (width() - w) / 2));
            }
            // Every piece gets its own on and off tags, so each printed line closes its style
            // before the line feed.
            lines.add(pad + on + part + off + lf());
        }
        return lines;
    }

    // ------------------------------------------------------------------ titles

    /** Centred double-size title. */
    public List<String> titleLines(String title) {
        // Measured with double-width counting, so a double-size title wraps and centres on the
        // doubled width of its characters.
        return styled(title, printer.doubleSizeOnTag, printer.fontResetText, true, true);
    }

    /**
     * The names from here to buildDeleteLines only forward the title to titleLines.
     */
    public List<String> buildTitleLines(String title) {
        return titleLines(title);
    }

    public List<String> getTitleLines(String title) {
        return titleLines(title);
    }

    public List<String> formatTitle(String title) {
        return titleLines(title);
    }

    public List<String> getHeaderLines(String title) {
        return titleLines(title);
    }

    public List<String> toPrintLines(String title) {
        return titleLines(title);
    }

    public List<String> printBigCenter(String text) {
        return titleLines(text);
    }

    public List<String> printReversedTitle(String title) {
        return titleLines(title);
    }

    public List<String> printReturnTitle(String title) {
        return titleLines(title);
    }

    public List<String> buildDeleteLines(String title) {
        return titleLines(title);
    }

    /** Title followed by a count, e.g. "Category summary (5)". */
    public List<String> formatTitleWithCount(String title, String count) {
        // The count goes in parentheses with no space added: "Sales" and "5" give "Sales(5)".
        return titleLines(title + "(" + count + ")");
    }

    /** Centred double-height notice (add-print, sent). */
    public List<String> printNoticeTitle(String title) {
        // Measured at single width and closed with fontResetText2, the double-height reset.
        return styled(title, printer.doubleHeightOnTag, printer.fontResetText2, false, true);
    }

    /**
     * Same as printNoticeTitle.
     */
    public List<String> buildAddReceiptLines(String title) {
        return printNoticeTitle(title);
    }

    /** Store name as the header of a report. */
    public List<String> buildHeaderLines() {
        // Returns an empty list, never null, when no user or company is loaded, so callers can add
        // the result without checking.
        if (AppStatic.sdkUser == null || AppStatic.sdkUser.getCompany() == null) {
            return new ArrayList<>();
        }
        return centerLines(AppStatic.sdkUser.getCompany());
    }

    /** Centred plain text. */
    public List<String> centerLines(String text) {
        return styled(text, "", "", false, true);
    }

    /** The printer's init command as a line of its own. */
    public List<String> initLines() {
        List<String> lines = new ArrayList<>();
        // The init bytes become a string through the platform default charset and are added
        // without a line feed.
        lines.add(new String(printer.initCmd));
        return lines;
    }

    // ------------------------------------------------------------------ separators

    public String separatorLine() {
        // Exactly one line width of dashes, 32 at the default width, followed by the line feed.
        return repeat('-', width()) + lf();
    }

    /**
     * The getters and print names down to dashLine return separatorLine unchanged.
     */
    public String getDividerLine() {
        return separatorLine();
    }

    public String getDivider() {
        return separatorLine();
    }

    public String dividerLine() {
        return separatorLine();
    }

    public String buildSeparatorLine() {
        return separatorLine();
    }

    public String getSeparatorLine() {
        return separatorLine();
    }

    public String printSeparator() {
        return separatorLine();
    }

    public String printDivider() {
        return separatorLine();
    }

    public String dashLine() {
        return separatorLine();
    }

    /** Separator between groups of a combo: a dotted line. */
    public String printGroupSeparator() {
        // Same width as separatorLine, but filled with dots.
        return repeat('.', width()) + lf();
    }

    /**
     * Only the line feed, which prints an empty line.
     */
    public String blankLine() {
        return lf();
    }

    // ------------------------------------------------------------------ columns

    /**
     * left at the start and right flush right on one line; when both don't fit, left is wrapped
     * and right goes flush right on a line of its own.
     */
    public List<String> twoColumns(String left, String right) {
        // Trailing breaks are removed from both sides first so they do not count toward the
        // widths.
        left = clean(left);
        right = clean(right);
        List<String> lines = new ArrayList<>();
        int w = width();
        int lw = visual(left);
        int rw = visual(right);
        // The one-space gap is only required when both sides are non-empty. At width 32, "Total"
        // and "12.50", 5 wide each, need 11 and fit with 22 spaces between; a 30-wide left with a
        // 5-wide right needs 36, so left is wrapped to full lines and right goes below. An empty
        // right lets left use all 32 columns.
        if (lw + rw + (rw > 0 && lw > 0 ? 1 : 0) <= w) {
            lines.add(left + spaces(w - lw - rw) + right + lf());
            return lines;
        }
        for (String part : split(left, w, false)) {
            lines.add(part + lf());
        }
        // An empty right adds no line, leaving only the wrapped left.
        if (right.length() > 0) {
            lines.addAll(rightAlign(right));
        }
        return lines;
    }

    /**
     * The methods down to formatPair forward to twoColumns unchanged.
     */
    public List<String> buildTwoColumnLines(String left, String right) {
        return twoColumns(left, right);
    }

    public List<String> getTwoColumnLines(String left, String right) {
        return twoColumns(left, right);
    }

    public List<String> pairLines(String left, String right) {
        return twoColumns(left, right);
    }

    public List<String> formatPair(String left, String right) {
        return twoColumns(left, right);
    }

    public List<String> rightAlign(String text) {
        List<String> lines = new ArrayList<>();
        for (String part : split(text, width(), false)) {
            // Each piece is padded on the left by the width it leaves free, and gets no padding
            // when it is wider.
            lines.add(spaces(Math.max(0, width() - visual(part))) + part + lf());
        }
        return lines;
    }

    /**
     * Three columns: a at the left and b flush right within the first leftWidth columns, c flush
     * right within the last rightWidth columns. When a leaves no room for b, a gets lines of its
     * own first.
     */
    public String threeColumns(String a, String b, String c, int leftWidth, int rightWidth) {
        a = clean(a);
        b = clean(b);
        c = clean(c);
        StringBuilder sb = new StringBuilder();
        // No widths given: c takes the last quarter of the line, a and b the rest.
        if (rightWidth <= 0) {
            // At width 32 this gives rightWidth 8, and then leftWidth 24.
            rightWidth = width() / 4;
        }
        if (leftWidth <= 0) {
            leftWidth = width() - rightWidth;
        }
        int bw = visual(b);
        int aw = visual(a);
        // a, one space and b must fit in leftWidth; otherwise a is printed on full-width lines
        // above and the row keeps b and c alone. With leftWidth 24, an a of 20 and a b of 5 need
        // 26, so a moves up.
        if (aw + bw + 1 > leftWidth) {
            for (String part : split(a, width(), false)) {
                sb.append(part).append(lf());
            }
            a = "";
            aw = 0;
        }
        // b ends at column leftWidth. With the defaults at width 32, "Cola" (4), "x2" (2) and
        // "6.00" (4) give 4 + 18 spaces + 2, then 4 spaces + 4, exactly 32 columns.
        sb.append(a).append(spaces(Math.max(0, leftWidth - aw - bw))).append(b);
        // c always gets at least one space before it, even when it is as wide as rightWidth or
        // wider.
        sb.append(spaces(Math.max(1, rightWidth - visual(c)))).append(c).append(lf());
        return sb.toString();
    }

    /**
     * formatThreeColumns and formatRow forward to threeColumns unchanged.
     */
    public String formatThreeColumns(String a, String b, String c, int leftWidth, int rightWidth) {
        return threeColumns(a, b, c, leftWidth, rightWidth);
    }

    public String formatRow(String a, String b, String c, int leftWidth, int rightWidth) {
        return threeColumns(a, b, c, leftWidth, rightWidth);
    }

    // ------------------------------------------------------------------ wrapping

    /** Pieces no wider than maxWidth, without line feeds. */
    public List<String> splitByWidth(String text, int maxWidth) {
        return split(text, maxWidth, false);
    }

    /**
     * Same as splitByWidth.
     */
    public List<String> cutString(String text, int maxWidth) {
        return splitByWidth(text, maxWidth);
    }

    /** Wrapped to the line width, each line ending with a line feed. */
    public ArrayList<String> wrapText(String text) {
        ArrayList<String> lines = new ArrayList<>();
        for (String part : split(text, width(), false)) {
            lines.add(part + lf());
        }
        return lines;
    }

    /** Wrapped to maxWidth (double-width counting when doubleSize), without line feeds. */
    public ArrayList<String> wrapText(String text, int maxWidth, boolean doubleSize) {
        // Copies the pieces into a new ArrayList to match the declared return type.
        return new ArrayList<>(split(text, maxWidth, doubleSize));
    }

    /**
     * Same as wrapText, returned as a List.
     */
    public List<String> wrapLines(String text) {
        return wrapText(text);
    }

    /** Wrapped lines with line feeds; doubleSize counts every char double. */
    public List<String> wrapLines(String text, boolean doubleSize) {
        List<String> lines = new ArrayList<>();
        for (String part : split(text, width(), doubleSize)) {
            lines.add(part + lf());
        }
        return lines;
    }

    /** The wrapped text as one string, lines joined by line feeds. */
    public String wrapLines(String text, int maxWidth) {
        StringBuilder sb = new StringBuilder();
        List<String> parts = split(text, maxWidth, false);
        // Line feeds go only between pieces, so the string has no trailing line feed; null or
        // empty text gives the empty string.
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append(lf());
            }
            sb.append(parts.get(i));
        }
        return sb.toString();
    }

    /**
     * wrapPrintInfo, getMessageLines and toInfoLines forward to wrapText.
     */
    public List<String> wrapPrintInfo(String text) {
        return wrapText(text);
    }

    /**
     * Goes to the double-height remark builder rather than to wrapText.
     */
    public List<String> wrapRemarkLines(String text) {
        return remarkLinesBold(text);
    }

    public ArrayList<String> getMessageLines(String text) {
        return wrapText(text);
    }

    public List<String> toInfoLines(String text) {
        return wrapText(text);
    }

    /** Kitchen item lines: double height. */
    public List<String> toItemLines(String text) {
        // Not centred; measured at single width, with the double-height tags around each wrapped
        // piece.
        return styled(text, printer.doubleHeightOnTag, printer.fontResetText2, false, false);
    }

    /** "n-N" counter of a kitchen slip, flush right. */
    public List<String> toCountLines(String text) {
        // Plain size; each wrapped piece is padded flush right.
        return rightAlign(text);
    }

    /**
     * Text wrapped to the width left after column, later lines indented to column; no final line
     * feed (the template's own newline follows).
     */
    public String wrapWithIndent(int column, String text) {
        // The width left after column is kept at least 1. Example: width 32 and column 10 give
        // pieces of up to 22, joined by a line feed and 10 spaces so later pieces start under the
        // first.
        int w = Math.max(1, width() - column);
        List<String> parts = split(text, w, false);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append(lf()).append(spaces(column));
            }
            sb.append(parts.get(i));
        }
        return sb.toString();
    }

    /** Cuts a line that is too wide for the paper. */
    public String fitToWidth(String line, int maxWidth) {
        String body = clean(line);
        // Only the text without trailing breaks is measured; a line that fits comes back
        // unchanged, breaks included.
        if (visual(body) <= maxWidth) {
            return line;
        }
        List<String> parts = split(body, maxWidth, false);
        // Keeps the first piece and reattaches the trailing breaks that clean removed; the rest of
        // the text is not printed. Returns "" when split yields no piece.
        return parts.isEmpty() ? "" : parts.get(0) + line.substring(body.length());
    }

    /** Strips line breaks and the style tags out of text printed inside a line. */
    public String sanitizeText(String text) {
        if (text == null) {
            return "";
        }
        // Only line breaks and the printer's double-size and double-height tags with their resets
        // are removed; any other markup stays.
        return text.replace("\r", "").replace("\n", "")
                .replace(printer.doubleSizeOnTag, "").replace(printer.fontResetText, "")
                .replace(printer.doubleHeightOnTag, "").replace(printer.fontResetText2, "");
    }

    // ------------------------------------------------------------------ remarks

    public List<String> remarkLines(String remark) {
        // Plain remark, wrapped to the line width like wrapText.
        return wrapText(remark);
    }

    /** Remark in double height. */
    public List<String> remarkLinesBold(String remark) {
        return styled(remark, printer.doubleHeightOnTag, printer.fontResetText2, false, false);
    }

    /** Remark in double size. */
    public List<String> remarkLinesLarge(String remark) {
        // Measured with double-width counting, so wrapping counts each character double.
        return styled(remark, printer.doubleSizeOnTag, printer.fontResetText, true, false);
    }

    /**
     * The build and print names down to printHWDirect forward to remarkLines, remarkLinesBold or
     * remarkLinesLarge.
     */
    public List<String> buildRemarkLines(String remark) {
        return remarkLines(remark);
    }

    public List<String> buildRemarkBracketLines(String remark) {
        return remarkLinesBold(remark);
    }

    public List<String> buildRemarkPercentLines(String remark) {
        return remarkLinesLarge(remark);
    }

    public List<String> printDirect(String remark) {
        return remarkLines(remark);
    }

    public List<String> printDHDirect(String remark) {
        return remarkLinesBold(remark);
    }

    public List<String> printHWDirect(String remark) {
        return remarkLinesLarge(remark);
    }

    // ------------------------------------------------------------------ tag columns

    /**
     * Column (in print width) at which tag starts on its line, -1 when absent.
     */
    public static int getTagColumn(String s, String tag) {
        // Only the first occurrence counts; its column is the display width of the text from the
        // last newline before it. For "ab\n  Name<T>" and tag "<T>" the text measured is "  Name",
        // 6 wide when each character counts 1. Unlike the instance helpers this is static and
        // independent of any printer.
        int pos = s.indexOf(tag);
        if (pos < 0) {
            return -1;
        }
        int lineStart = s.lastIndexOf('\n', pos) + 1;
        return TextUtil.displayWidth(s.substring(lineStart, pos));
    }

    /**
     * The text the tag occupies in the template at that column: the tag itself.
     */
    public static String indentTag(int column, String tag) {
        // Returns the tag unchanged whatever the column.
        return tag;
    }
}
