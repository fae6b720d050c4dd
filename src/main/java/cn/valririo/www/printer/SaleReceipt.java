/*
 * Turns a card payment response into the printable lines of a transaction receipt. It uses a title
 * and separator from PrintUtil, labelled merchant, terminal and batch lines from the SaleResponse
 * and AppStatic.sdkUser, paired two-column rows for card, reference and date, and an amount turned
 * from minor units into a dollar string. Each toPrintStrings call stores the given printer and
 * builds a new PrintUtil from it, so single lines end with that printer's lineFeedStr.
 */
package cn.valririo.www.printer;

import android.text.TextUtils;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.print.template.BasePrintTemplate;
import cn.valririo.www.vo.weebo.SaleResponse;

import java.util.ArrayList;
import java.util.List;

public class SaleReceipt extends BasePrintTemplate {

    private SaleResponse saleResponse;
    /**
     * Recreated on every toPrintStrings call from the printer passed in, so it always formats for
     * the current printer.
     */
    private PrintUtil printUtil;

    public SaleReceipt(SaleResponse saleResponse) {
        this.saleResponse = saleResponse;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 p) {
        this.printer = p;
        printUtil = new PrintUtil(printer);
        List<String> list = new ArrayList<>();
        list.addAll(printUtil.titleLines("Transaction Receipt"));
        list.add(printUtil.separatorLine());
        // Single labelled lines add the printer's line feed themselves, while titleLines and
        // pairLines return whole line lists that are added as they are.
        list.add("Merchant Name:    " + AppStatic.sdkUser.getCompany() + p.lineFeedStr);
        list.add("Merchant No.:    " + saleResponse.getMerchant_id() + p.lineFeedStr);
        list.add("Terminal No.:    " + saleResponse.getTerminal_id() + p.lineFeedStr);
        list.add("Trans Type:    " + transactionTypeName(saleResponse.getTransaction_type()) + p.lineFeedStr);
        list.add("Batch No.:    " + saleResponse.getBatch_number() + p.lineFeedStr);
        list.add("Trace No.:    " + saleResponse.getInvoice_number() + p.lineFeedStr);
        list.addAll(printUtil.pairLines("CARD NO.", "EXP.DATE"));
        list.addAll(printUtil.pairLines(saleResponse.getCard_number(), saleResponse.getExpiry_date()));
        list.addAll(printUtil.pairLines("REF.NO.", "APP.CODE"));
        list.addAll(printUtil.pairLines(saleResponse.getRetrieval_reference_number(), saleResponse.getApproval_code()));
        list.addAll(printUtil.pairLines("Date/Time:", formatDateTime(saleResponse.getDate_time())));
        list.add("Pay Type:    " + saleResponse.getCard_label() + p.lineFeedStr);
        // The amount is taken as a digit string in minor units: it is left-padded with zeros to
        // three characters, then a point goes before the last two digits. For example, "5" becomes
        // "005" and then "$0.05", and "12345" becomes "$123.45"; a null or empty amount prints
        // blank.
        String tsAmt = saleResponse.getTransaction_amount();
        if (!TextUtils.isEmpty(tsAmt)) {
            tsAmt = tsAmt.replaceAll("", "");
            while (tsAmt.length() < 3) {
                tsAmt = "0" + tsAmt;
            }
            if (tsAmt != null && tsAmt.length() > 2) {
                tsAmt = "$" + tsAmt.substring(0, tsAmt.length() - 2) + "." + tsAmt.substring(tsAmt.length() - 2);
            }
        } else {
            tsAmt = "";
        }
        list.add("Trans Amount:    " + tsAmt + p.lineFeedStr);

        return list;
    }

    /**
     * Expects at least 14 characters laid out as four-digit year, month, day, hour, minute and
     * second, giving "YYYY/MM/DD hh:mm:ss"; characters past 14 are dropped, and shorter or empty
     * input is returned unchanged.
     */
    private String formatDateTime(String dateTime) {
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(dateTime) && dateTime.length() >= 14) {
            String year = dateTime.substring(0, 4);
            String month = dateTime.substring(4, 6);
            String day = dateTime.substring(6, 8);
            String h = dateTime.substring(8, 10);
            String m = dateTime.substring(10, 12);
            String s = dateTime.substring(12, 14);
            dateTime = stringBuffer.append(year).append("/").append(month).append("/").append(day).append(" ")
                    .append(h).append(":").append(m).append(":").append(s).toString();
        }
        return dateTime;
    }

    private String transactionTypeName(String transactionType) {
        if (!"".equals(transactionType) && !"".equals(transactionType) && !"".equals(transactionType)) {
            return "Void";
        } else {
            return "Sales";
        }
    }
}
