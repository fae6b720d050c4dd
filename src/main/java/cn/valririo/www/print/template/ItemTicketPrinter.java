/*
 * Renders a kitchen ticket from a text template into printer lines: placeholders are filled from
 * the ticket, its items are written into one block grouped by cart, and the text is split into
 * lines that each end with the printer's line feed. printTicket is the entry point and must run
 * first, because it sets the printer that buildLines and appendItems read. It also wraps the lines
 * with an optional beep and trailing wait, operation and deletion notes. The shared
 * AppStatic.hasCustomDiscount flag changes which products are written and is cleared after each
 * build.
 */
package cn.valririo.www.print.template;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemTicketPrinter extends KitchenTemplateReceipt {

    /**
     * When false, products with flag 5 are left out and an empty item block stops the print; both
     * constructors start it true and only printTicket can turn it off.
     */
    private boolean includeHidden;

    public ItemTicketPrinter(Ticket ticket, List<Product> products, long index) {
        super(ticket, products, index);
        this.qtyColumnWidth = 5;
        includeHidden = true;
    }

    public ItemTicketPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long index, boolean fromSdk) {
        super(ticket, sdkTicketItems, index, fromSdk);
        this.qtyColumnWidth = 5;
        includeHidden = true;
    }

    public ArrayList<String> buildLines(String printText) {
        printText = replaceTableNo(replacePrinterName(printText));
        // The web order number is printed when present; a blank one falls back to the ticket's
        // short serial from getSimpleSn.
        String orderNum = ticket.getSdkTicket().getWebOrderNo();
        if (TextUtil.isBlank(orderNum)) {
            orderNum = getSimpleSn(ticket);
        }
        printText = ticketReplace(ticket, orderNum, printText);

        StringBuilder sb = new StringBuilder(320);
        appendItems(sb);

        // An empty item block cancels the print only when hidden items are excluded and no custom
        // discount is pending; the caller then gets an empty list.
        if (!AppStatic.hasCustomDiscount && !includeHidden && sb.length() == 0) {
            // 无商品时不能打印
            return new ArrayList<>();
        }
        // Cleared after appendItems has read it, so the flag affects this one build only.
        AppStatic.hasCustomDiscount = false;
        printText = replaceItems(sb.toString(), printText);
        AppLog.trace("FFFFFF printStr = " + printText);
        printText = customerReplace(ticket.getSdkTicket().getSdkCustomer(), printText, !isAdvancedMode);
        printText = afterTicketReplace(ticket, printText);

        // 截止符
        printText += "\nGSKDL";

        ArrayList<String> result = new ArrayList<>();
        // String.split drops trailing empty strings, so the appended marker line keeps blank lines
        // at the end; e.g. "A\n\n" plus the marker splits to A, "", "", marker, and removing the
        // last entry leaves three lines instead of one.
        String[] printTextArr = printText.split("\\n");

        for (String lineText : printTextArr) {
            if (lineText != null) {
                // Each line gets the printer's own line feed because split removed the newline
                // characters.
                lineText += printer.lineFeedStr;
                result.add(lineText);
            }
        }
        result.remove(result.size() - 1);

        return result;
    }

    /**
     * Writes the items into sb and always returns an empty list; callers use only sb.
     */
    public ArrayList<String> appendItems(StringBuilder sb) {
        ArrayList<String> result = new ArrayList<>();
        if (products != null && products.size() > 0) {
            AppLog.trace("DDDDDDD products != null && products.size() > 0");
            Map<Integer, List<Product>> productMap = groupProductsByCartId(products);
            for (Integer cartId : productMap.keySet()) {
                List<Product> orderProducts = productMap.get(cartId);
                // A cart header line appears only when the items span more than one cart.
                if (productMap.size() > 1) {
                    sb.append(getResourceString(R.string.car_id, cartId)).append(printer.lineFeedStr);
                }

                for (Product product : orderProducts) {
                    // While a custom discount is pending, every product is skipped when
                    // remindEnabled is false and none when it is true; otherwise only flag-5
                    // products are skipped, and only when hidden items are excluded.
                    boolean skip = AppStatic.hasCustomDiscount ? !remindEnabled : (!includeHidden && product.getFlag() == 5);
                    if (skip) {
                        continue;
                    }

                    appendProduct(sb, product);
                }
            }
        } else if (getTicketItems() != null && getTicketItems().size() > 0) {
            AppLog.trace("DDDDDDD sdkTicketItems != null && sdkTicketItems.size() > 0");
            // 多车时，按车号分组打印
            Map<Integer, List<SdkTicketItem>> sdkTicketItemsMap = groupTicketItemsByCartId(getTicketItems());
            for (Integer cart : sdkTicketItemsMap.keySet()) {
                List<SdkTicketItem> carItems = sdkTicketItemsMap.get(cart);
                if (sdkTicketItemsMap.size() > 1) {
                    sb.append(getResourceString(R.string.car_id, cart)).append(printer.lineFeedStr);
                }

                for (SdkTicketItem sdkTicketItem : carItems) {
                    // SDK items have no skip rule; each one is written, with the full item list
                    // passed along.
                    appendTicketItemLine(sdkTicketItem, sb, getTicketItems());
                }
            }
        }
        return result;
    }

    /**
     * Synchronized because printer and printUtil are instance fields replaced on every call and
     * read by buildLines.
     */
    public synchronized ArrayList<String> printTicket(BasePrinter2 printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        AppLog.trace("XXXXXXX maxLineLen = " + maxLineLen);

        ArrayList<String> printStrList = new ArrayList<>();

        if (AppSettings.beepOnPrint) {
            printStrList.add(printer.beepStr);
        }

        if (AppSettings.printStyle == 6) {
            // With print style 6, hidden products are kept only while TokenStore reports a valid
            // token.
            includeHidden = TokenStore.hasValidToken();
        }

        String printText = buildPrintText();

        ArrayList<String> result = buildLines(printText);

        // An empty build returns at once, dropping the beep added above, so nothing reaches the
        // printer.
        if (result.size() == 0) {
            return result;
        } else {
            printStrList.addAll(result);
        }

        addWaitDesc(printStrList);
        addOperationDesc(printStrList);
        addDishDelReason(printStrList);

        // One extra line feed is appended for a single company code setting.
        if (AppSettings.company.equalsIgnoreCase("JR2")) {
            printStrList.add(printer.lineFeedStr);
        }

        return printStrList;
    }

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return printTicket(printer);
    }
}
