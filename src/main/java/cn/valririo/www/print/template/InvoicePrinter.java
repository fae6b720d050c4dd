/*
 * Builds the lines of the Taiwan e-invoice proof from a ticket's stored invoice fields. lines
 * takes the printer, PrintUtil and ticket from the builder and the invoice fields from TicketExt.
 * It formats the period, number and date through periodText, invoiceNoText and rocDate. qrContents
 * then packs the same values into the two QR strings, with hex8 writing the amounts. A missing
 * period, number, time or random code becomes empty text. The result starts and ends with a
 * separator line.
 */
package cn.valririo.www.print.template;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.invoice.InvoiceConfig;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * The Taiwan e-invoice proof (電子發票證明聯) printed under a receipt whose invoice was uploaded and
 * has no carrier: store name, period, invoice number, time, random code, amount, seller and buyer
 * ids, the one-dimensional code (period + number + random code) and the two QR codes, then the
 * item details. Markers are the ones the printers interpret (####ABCD..DCBA#### barcode, #QR{..}).
 */
public final class InvoicePrinter {

    /** Longest left QR content before the remaining items move to the right QR. */
    private static final int LEFT_QR_MAX = 128;

    private InvoicePrinter() {
    }

    /**
     * @param amount     the amount the invoice is for (ticket total less any deposit)
     * @param items      the ticket's stored items
     * @param payMethods the payment text of the ticket
     * @param type       the receipt type; 7 (history) marks the proof as a reprint
     */
    public static List<String> lines(TicketPrintBuilder builder, TicketExt ext, BigDecimal amount,
                                      List<SdkTicketItem> items, String payMethods, int type) {
        // This one line feed from the bound printer ends every line the method writes itself.
        String lf = builder.printer.lineFeedStr;
        List<String> lines = new ArrayList<>();
        lines.add(builder.printUtil.separatorLine());
        if (AppStatic.sdkUser != null && !TextUtils.isEmpty(AppStatic.sdkUser.getCompany())) {
            lines.addAll(builder.printUtil.centerLines(AppStatic.sdkUser.getCompany()));
        }
        // Type 7 changes only the title; the body is the same for a reprint.
        lines.addAll(builder.printUtil.titleLines(type == 7 ? "電子發票證明聯補印" : "電子發票證明聯"));

        // The raw period goes into the barcode and QR, and the readable form into the title; e.g.
        // "11304" is shown as "113年03-04月" but encoded as "11304".
        String period = ext.getTwInvoicePeriod() == null ? "" : ext.getTwInvoicePeriod();
        lines.addAll(builder.printUtil.titleLines(periodText(period)));
        // In the same way, the barcode uses the bare number "AB12345678" while the title shows
        // "AB-12345678".
        String invoiceNo = ext.getTwInvoiceNo() == null ? "" : ext.getTwInvoiceNo();
        lines.addAll(builder.printUtil.titleLines(invoiceNoText(invoiceNo)));

        String datetime = ext.getTwInvoiceDatetime() == null ? "" : ext.getTwInvoiceDatetime();
        lines.add(datetime + lf);
        String random = ext.getTwInvoiceRandomNumber() == null ? "" : ext.getTwInvoiceRandomNumber();
        // A null amount counts as zero, both on the total row and in the QR amounts.
        BigDecimal total = amount == null ? BigDecimal.ZERO : amount;
        lines.addAll(builder.printUtil.twoColumns("隨機碼:" + random, "總計:" + DecimalUtils.formatAmount(total)));
        // The seller id comes from the invoice settings, not from the ticket.
        String seller = InvoiceConfig.getInvoiceBusinessId() == null ? "" : InvoiceConfig.getInvoiceBusinessId();
        String buyer = ext.getTwInvoiceBuyer();
        // With no buyer id the right column is left blank.
        lines.addAll(builder.printUtil.twoColumns("賣方:" + seller, TextUtils.isEmpty(buyer) ? "" : "買方:" + buyer));

        // The barcode body is period, number and random code run together between the start and
        // end markers.
        lines.add("####ABCD" + period + invoiceNo + random + "DCBA####" + lf);

        BigDecimal tax = builder.ticket.getSdkTicket().getTaxFee();
        // Sales is the total less tax only when there is both a buyer and a tax fee; otherwise
        // sales equals total. E.g. total 105 with tax 5 and a buyer gives sales 100.
        BigDecimal sales = TextUtils.isEmpty(buyer) || tax == null ? total : total.subtract(tax);
        String[] qr = qrContents(invoiceNo, rocDate(datetime), random, sales, total, buyer, seller,
                ext.getTwInvoiceEncryptData(), items);
        // Both QR markers are always written, so the right code prints "**" alone when every item
        // fits on the left.
        lines.add("#QR{" + qr[0] + "}" + lf);
        lines.add("#QR{" + qr[1] + "}" + lf);

        // The detail heading and rows are left out when there are no items.
        if (items != null && !items.isEmpty()) {
            lines.add(builder.printUtil.separatorLine());
            lines.add("交易明細" + lf);
            for (SdkTicketItem item : items) {
                // The name goes left, and the right column is quantity, " x ", sell price, two
                // spaces and the line total.
                lines.addAll(builder.printUtil.twoColumns(item.getName(),
                        DecimalUtils.formatDecimal(item.getQuantity()) + " x " + DecimalUtils.formatPrice(item.getSellPrice())
                                + "  " + DecimalUtils.formatAmount(item.getTotalAmount())));
            }
        }
        if (!TextUtils.isEmpty(payMethods)) {
            lines.addAll(builder.printUtil.wrapLines("付款方式:" + payMethods));
        }
        lines.add(builder.printUtil.separatorLine());
        return lines;
    }

    /** "11304" (ROC year and the period's even month) becomes "113年03-04月"; other text is kept. */
    static String periodText(String period) {
        // Only a five-digit period is reformatted. Its last two digits are the month, which is
        // moved to the even month that ends its two-month span.
        if (period.length() == 5 && TextUtils.isDigitsOnly(period)) {
            int month = Integer.parseInt(period.substring(3));
            // An odd month moves up one, so "11303" and "11304" both give end 4 and print
            // "113年03-04月".
            int end = month % 2 == 0 ? month : month + 1;
            return period.substring(0, 3) + "年" + pad2(end - 1) + "-" + pad2(end) + "月";
        }
        return period;
    }

    /** "AB12345678" is printed as "AB-12345678". */
    static String invoiceNoText(String invoiceNo) {
        // Only a ten-character number without a dash gets one after its first two characters.
        // Anything else, including an already dashed number, is printed as stored.
        if (invoiceNo.length() == 10 && invoiceNo.indexOf('-') < 0) {
            return invoiceNo.substring(0, 2) + "-" + invoiceNo.substring(2);
        }
        return invoiceNo;
    }

    /** "2024-03-15 12:30:45" gives the ROC date "1130315"; anything shorter gives "". */
    static String rocDate(String datetime) {
        // Shorter text cannot hold year, month and day, so the QR gets an empty date.
        if (datetime.length() < 10) {
            return "";
        }
        // The Gregorian year minus 1911 gives the ROC year, e.g. 2024 gives 113.
        int year = Integer.parseInt(datetime.substring(0, 4)) - 1911;
        String roc = String.valueOf(year);
        // Left zero padding keeps three digits, e.g. 1999 gives 88 and then "088".
        while (roc.length() < 3) {
            roc = "0" + roc;
        }
        // Month and day are read at fixed positions 5-6 and 8-9, so the text is expected in
        // "yyyy-MM-dd" form.
        return roc + datetime.substring(5, 7) + datetime.substring(8, 10);
    }

    /**
     * Left code: number, ROC date, random code, sales and total amounts as 8 hex digits, buyer
     * (00000000 when none) and seller ids, the encrypted check, the custom field, item counts and the
     * encoding flag (1 = UTF-8), then as many "name:qty:price" items as fit. Right code: "**" and
     * the remaining items.
     */
    static String[] qrContents(String invoiceNo, String rocDate, String random, BigDecimal sales, BigDecimal total,
                               String buyer, String seller, String encrypt, List<SdkTicketItem> items) {
        // A null item list counts as zero items, so the left code ends ":0:0:1" and the right code
        // is just "**".
        int count = items == null ? 0 : items.size();
        StringBuilder left = new StringBuilder(160);
        // The fixed fields are joined with no separator. Colons start only at the custom field,
        // followed by the item count twice and the encoding flag.
        left.append(invoiceNo).append(rocDate).append(random)
                .append(hex8(sales)).append(hex8(total))
                .append(TextUtils.isEmpty(buyer) ? "00000000" : buyer)
                .append(seller)
                .append(encrypt == null ? "" : encrypt)
                .append(":**********:").append(count).append(':').append(count).append(":1");
        StringBuilder right = new StringBuilder("**");
        // Once one item overflows, toRight stays true. Later, shorter items still go right, so
        // item order is kept across the two codes.
        boolean toRight = false;
        for (int i = 0; i < count; i++) {
            SdkTicketItem item = items.get(i);
            // Colons are removed from the name because colons delimit the fields.
            String entry = ":" + item.getName().replace(":", "") + ":" + DecimalUtils.formatDecimal(item.getQuantity())
                    + ":" + DecimalUtils.formatPrice(item.getSellPrice());
            // An item stays left only if its whole entry fits within LEFT_QR_MAX. E.g. with the
            // left code at 120 characters, an 11-character entry (131) moves that item and all
            // after it.
            if (!toRight && left.length() + entry.length() <= LEFT_QR_MAX) {
                left.append(entry);
            } else {
                toRight = true;
                // The first right entry drops its leading colon, so the code reads
                // "**name:qty:price" and then ":name:qty:price" for each further item.
                right.append(right.length() == 2 ? entry.substring(1) : entry);
            }
        }
        return new String[]{left.toString(), right.toString()};
    }

    private static String hex8(BigDecimal value) {
        // The amount is rounded half up to a whole number and written in upper-case hex, e.g.
        // 100.5 rounds to 101, which is "65", padded to "00000065".
        String hex = Long.toHexString(value.setScale(0, BigDecimal.ROUND_HALF_UP).longValue()).toUpperCase();
        // Longer hex is not cut; padding only ever lengthens.
        while (hex.length() < 8) {
            hex = "0" + hex;
        }
        return hex;
    }

    private static String pad2(int n) {
        // Single digits get a leading zero, e.g. 3 gives "03".
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
