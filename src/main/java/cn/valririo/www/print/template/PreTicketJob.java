/*
 * Builds the text lines of a pre-settlement bill for a ticket and its cart products.
 * buildPrintLines picks a template, runs it through the shared tag replacers, reads its item
 * blocks and totals the quantities; buildReceiptLines then fills the ticket, table, product,
 * payment, customer and discount tags and splits the text into printer lines. Each call resets the
 * printer, PrintUtil and running totals held in inherited fields, so those values belong to one
 * build only. An advanced template sets isAdvancedMode, which drops the built-in title and changes
 * how customer tags are filled.
 */
package cn.valririo.www.print.template;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.constant.ResourceIds;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

//预结单打印
public class PreTicketJob extends TicketPrintBuilder {
    /**
     * Only delegates, so all of the layout lives in buildPrintLines.
     */
    @Override
    public List toPrintStrings(BasePrinter2 basePrinter2) {
        return buildPrintLines(basePrinter2);
    }

    /**
     * A job built this way has no ticket or products until they are supplied elsewhere, and
     * buildReceiptLines dereferences both.
     */
    protected PreTicketJob() {
        super(null, null, 0, null);
    }

    /**
     * A pre-settlement bill for the ticket and its cart products (a List of Product, as for
     * receipt type 0).
     */
    public PreTicketJob(Ticket ticket, List<Product> products) {
        super(ticket, products, 0, null);
    }


    @Override
    protected void selectTemplate() {
        // A non-empty advanced template for this slot overrides the width-based templates and
        // turns on isAdvancedMode for the rest of the build.
        String advancedTpl = getAdvancedTemplate(4);
        if (advancedTpl != null && !advancedTpl.isEmpty()) {
            template = advancedTpl;
            isAdvancedMode = true;
            return;
        }
        // Only a 32-character line width gets the narrow template; any other width uses
        // preTicketPrinterTemplate80.
        template = maxLineLen == 32
                ? AppSettings.preTicketPrinterTemplate
                : AppSettings.preTicketPrinterTemplate80;
    }

    @Override
    public ArrayList<String> buildPrintLines(BasePrinter2 basePrinter2) {
        // The printer must be stored before the replacers run, since ticketExtraReplace and
        // buildReceiptLines read its size tags and line-feed string.
        this.printer = basePrinter2;

        selectTemplate();

        printUtil = new PrintUtil(basePrinter2);
        // Totals are reset on every build, so printing the same job twice does not add onto the
        // previous amounts.
        totalQty = BigDecimal.ZERO;
        originalAmount = BigDecimal.ZERO;
        totalTagsAmount = BigDecimal.ZERO;

        String printStr = translatePrintTags(template);
        AppLog.log("FFFFFF printStr = " + printStr);

        // Carriage returns are stripped so that templates saved with CRLF endings split into clean
        // lines later.
        String keyString = printStr.replace("\r", "");
        keyString = commonReplace(keyString);
        keyString = userAddressReplace(keyString);

        parseTemplate(keyString);

        setStartIndex(0);

        ArrayList<String> result = new ArrayList<>();

        // In advanced mode the template supplies its own heading, so the built-in title and
        // divider are left out.
        if (!isAdvancedMode) {
            result.addAll(printUtil.getTitleLines(getResourceString(ResourceIds.stringIds.pre_ticket_printer_template)));
            result.add(printUtil.getDividerLine());
        }

        // Runs before the receipt lines are built, so totalQuantity already holds this call's
        // product count.
        calculateAmounts(products);

        result.addAll(buildReceiptLines(keyString));

        return result;
    }

    /**
     * Fills every tag of the prepared template for the current ticket and returns one printer line
     * per template line. These lines are preceded by any reversal or refund title and followed by
     * the delivery contact block.
     */
    public ArrayList<String> buildReceiptLines(String template) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        String str = "";

        // The document-number tag is always blanked on a pre-settlement bill.
        template = template.replace("#{单据号}", str);
        template = tableNoReplace(template, getTableNos(ticket.getSdkRestaurantTables(), ticket.getMarkNO(), sdkTicket.getSn()));
        template = ticketExtraReplace(ticketReplace(ticket, sdkTicket.getSn(), template));

        StringBuilder productSb = new StringBuilder(320);
        BigDecimal nums = BigDecimal.ZERO;
        // nums follows the same rule as calculateAmounts. For example, two cups plus one weighed
        // item of 0.35 give 3.
        for (Product product : products) {
            if (product.getSdkProduct().getUid() != 999912388869479999L) {
                nums = nums.add(product.getSdkProduct().isWeighting() ? BigDecimal.ONE : product.getQty());
            }
            appendProduct(productSb, product);
        }

        String productStr = productSb.toString();
        template = productListReplace(productStr, template);
        template = ticketPayInfoReplace(ticket, nums, originalAmount, totalQty, template);

        SdkCustomer sdkCustomer = sdkTicket.getSdkCustomer();
        template = customerReplace(sdkCustomer, template, !isAdvancedMode);
        template = customerPayInfoReplace(ticket, template, false);

        template = customerSectionReplace(template, sdkCustomer != null);
        template = afterTicketReplace(ticket, template);

        if (template.contains("#{订单优惠}")) {
            template = discountDetailsReplace(template, ticket);
        }

        AppLog.log("FFFFFF printStr = " + template);

        ArrayList<String> result = new ArrayList<>();

        addRefundHeader(sdkTicket, result);

        // String.split drops trailing empty strings, so a sentinel line is appended before
        // splitting to keep the template's blank tail lines. Example: "A\n\n" becomes
        // "A\n\n\nGSKDL", which splits into A, "", "", GSKDL.
        String[] lines = (template + "\n" + "GSKDL").split("\\n");

        for (String line : lines) {
            if (line != null) {
                line = line + printer.lineFeedStr;
                result.add(line);
            }
        }

        // Drops the sentinel entry, which is always the last one added.
        result.remove(result.size() - 1);

        // The contact block prints only when a name, phone or address is present. A remark alone
        // prints nothing, because its check sits inside this block.
        if (ticket.getOrderName() != null && !ticket.getOrderName().equals("")
                || ticket.getOrderTel() != null && !ticket.getOrderTel().equals("")
                || ticket.getOrderAddress() != null && !ticket.getOrderAddress().equals("")) {
            result.add(printUtil.getDividerLine());
            if (ticket.getOrderName() != null && !ticket.getOrderName().equals("")) {
                result.add(getResourceString(ResourceIds.stringIds.name_str) + ticket.getOrderName() + printer.lineFeedStr);
            }
            if (ticket.getOrderTel() != null && !ticket.getOrderTel().equals("")) {
                result.add(getResourceString(ResourceIds.stringIds.tel_str) + ticket.getOrderTel() + printer.lineFeedStr);
            }
            if (ticket.getOrderAddress() != null && !ticket.getOrderAddress().equals("")) {
                result.add(getResourceString(ResourceIds.stringIds.addr_str) + ticket.getOrderAddress() + printer.lineFeedStr);
            }
            if (ticket.getOrderComment() != null && !ticket.getOrderComment().equals("")) {
                result.add(getResourceString(ResourceIds.stringIds.customer_remarks_str) + ticket.getOrderComment() + printer.lineFeedStr);
            }
        }

        return result;
    }

    /** Reads the item blocks (#item, #item1-套餐) of the template. */
    protected void parseTemplate(String template) {
        parseItemTemplates(template);
    }

    /**
     * Sets the combo group the product listing starts in (0: none), so a reused job prints its
     * first combo header again.
     */
    protected void setStartIndex(long groupBatchUid) {
        setLastGroupBatchUid(groupBatchUid);
    }

    /**
     * Counts the products for the quantity total: each weighed product counts as 1, and the
     * product with the reserved uid is not counted.
     */
    protected void calculateAmounts(List<? extends Product> products) {
        totalQuantity = BigDecimal.ZERO;
        for (Product product : products) {
            if (product.getSdkProduct().getUid() != 999912388869479999L) {
                totalQuantity = totalQuantity.add(product.getSdkProduct().isWeighting() ? BigDecimal.ONE : product.getQty());
            }
        }
    }

    /** Fills the table / card number tag with the given text. */
    protected String tableNoReplace(String template, String tableNos) {
        return replaceCardNumber(template, tableNos);
    }

    /** The ticket tags that follow ticketReplace on a receipt: warehouse, stall and prepaid cards. */
    protected String ticketExtraReplace(String template) {
        template = warehouseReplace(ticket, template);
        template = template.replace("#{档口}", printer.doubleSizeOnTag + deskMark + printer.fontResetText);
        return replacePrepaidCard(template);
    }

    /** Puts the rendered product lines in place of the item block. */
    protected String productListReplace(String productStr, String template) {
        return replaceItems(productStr, template);
    }

    /** The member tip; with a customer on the ticket no saving is worked out. */
    protected String customerSectionReplace(String template, boolean hasCustomer) {
        return replaceMemberPromo(template, hasCustomer);
    }

    /**
     * Adds a title for a reversed sale, a reversed return or a plain return; other tickets get
     * none. It lands below the pre-ticket title, because buildPrintLines adds that title first.
     */
    protected void addRefundHeader(SdkTicket sdkTicket, ArrayList<String> result) {
        if (sdkTicket.getReversed() == 1) {
            if (sdkTicket.getRefund() == 0) {
                result.addAll(printUtil.getTitleLines(getResourceString(ResourceIds.stringIds.del_sale_receipt)));

            } else {
                result.addAll(printUtil.getTitleLines(getResourceString(ResourceIds.stringIds.del_return_receipt)));
            }
            result.add(printUtil.getDividerLine());
        } else if (sdkTicket.getRefund() == 1) {
            result.addAll(printUtil.getTitleLines(getResourceString(ResourceIds.stringIds.return_receipt)));
            result.add(printUtil.getDividerLine());
        }
    }
}
