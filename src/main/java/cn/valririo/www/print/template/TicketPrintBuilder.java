/*
 * Builds the list of printer strings for a sales receipt from a ticket. The constructor stores the
 * ticket, a numeric type code and an optional coupon, then counts quantities from either ticket
 * items or deep-copied products, depending on the type. buildPrintLines chooses a template in
 * preparePrint and replaces its #{...} tags step by step on one string. It then splits that string
 * into lines, applies per-line customer and payment replacement, and appends trailing sections:
 * pass-product usage, feedback QR, coupon, fiscal and invoice text, third-party payment info and a
 * reversal remark. Running totals, tax maps and coupon column widths are instance state that each
 * build resets or recomputes, and the build method is synchronized.
 */
package cn.valririo.www.print.template;

import android.text.TextUtils;

import cn.garravan.valririo.checkout.promotion.CustomerPassProduct2;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.database.PromotionRuleDao;
import cn.valririo.www.database.ThirdPartyPaymentDao;
import cn.valririo.www.database.TicketItemDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.printer.BasePrinter;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.constant.ResourceIds;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receipt builder on top of TicketPrintTemplate, which supplies the shared replace helpers and
 * fields such as template, maxLineLen, products and the tax maps. The type code selects the input
 * shape: 1, 2, 3 and 6 take SdkTicketItem lists, 0 and 7 take Product lists. Any other type leaves
 * both unset, so no product lines are produced.
 */
public class TicketPrintBuilder extends TicketPrintTemplate {

    private boolean flagged;
    /**
     * Type code passed to the constructor. It decides how initTicketData casts the input, how
     * product lines are built, and extra behaviour: 0 gates receipt info on a customer, 7 renames
     * the store tag, 2 adds order source lines, 3 flags customerPayInfoReplace.
     */
    protected int type = 0;

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return buildPrintLines(printer);
    }

    /**
     * Text put in the #{档口} tag, wrapped in double-size and font-reset markup. Empty by default.
     */
    protected String deskMark = "";

    /**
     * Starting coupon-table column widths. These must be declared before leftColumnWidth and
     * rightColumnWidth, because Java runs field initialisers in textual order.
     */
    int defaultLeftWidth = 20;
    int defaultRightWidth = 12;

    /**
     * Optional coupon printed as a block after the receipt body. When null, that block is skipped.
     */
    protected Coupon coupon;

    /**
     * Sum of item quantities for the pay-info section, built once in the constructor. Weighed
     * goods count as one each.
     */
    protected BigDecimal totalQuantity = BigDecimal.ZERO;
    // The same list as the template's ticketItems (set together in initTicketData).
    protected List<SdkTicketItem> items;
    /**
     * Passed to replaceInvoice to control how much invoice detail is filled in. Defaults to true.
     */
    private boolean printDetail = true;

    /**
     * The ticket must be set before initTicketData runs, and uid is read from its SdkTicket. A
     * ticket with no SdkTicket fails here.
     */
    public TicketPrintBuilder(Ticket ticket, Object itemsOrProducts, int type, Coupon coupon) {
        this.type = type;
        this.ticket = ticket;
        this.coupon = coupon;
        uid = ticket.getSdkTicket().getUid();

        initTicketData(itemsOrProducts);
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setPrintDetail(boolean printDetail) {
        this.printDetail = printDetail;
    }

    /**
     * Casts the untyped input according to type without checking it, so a list of the wrong
     * element type fails later, when an element is read. Items whose product uid equals the fixed
     * constant are left out of the count. For example, a 2.5 kg weighed item plus 3 plain units
     * gives totalQuantity 1 + 3 = 4.
     */
    private void initTicketData(Object itemsOrProducts) {
        BigDecimal qty;
        if (type == 1 || type == 3 || type == 2 || type == 6) {
            items = (List<SdkTicketItem>) itemsOrProducts;
            // The same list object goes to the template's ticketItems and to this class's items,
            // so both views share later sorting.
            setTicketItems(items);
            for (SdkTicketItem item : items) {
                if (item.getSdkProduct().getUid() != 999912388869479999L) {
                    if (item.getSdkProduct().isWeighting()) {
                        qty = BigDecimal.ONE;
                    } else {
                        qty = item.getQuantity();
                    }
                    totalQuantity = totalQuantity.add(qty);
                }
            }
        } else if (type == 0 || type == 7) {
            List<Product> productList = (List<Product>) itemsOrProducts;
            List<Product> tmpProducts = new LinkedList<Product>();
            for (Product product : productList) {
                // Products are deep-copied into a new list, so sorting and grouping during
                // printing do not reorder or alter the caller's products. The quantity count still
                // reads the originals.
                tmpProducts.add(product.deepCopy());

                if (product.getSdkProduct().getUid() != 999912388869479999L) {
                    if (product.getSdkProduct().isWeighting()) {
                        qty = BigDecimal.ONE;
                    } else {
                        qty = product.getQty();
                    }
                    totalQuantity = totalQuantity.add(qty);
                }

            }
            products = tmpProducts;
        }
    }

    /**
     * Must run before tag translation, since it sets template, isAdvancedMode and the column
     * widths that later steps read.
     */
    protected void preparePrint() {
        AppLog.logMessage("DDDDDD maxLineLen:" + maxLineLen);
        selectTemplate();
        initColumnWidths();
    }

    /**
     * A non-empty advanced template always wins and switches on advanced mode, which changes
     * remark prefixing and customer replacement. Otherwise the line width decides: 32 picks
     * ticketTemplate, 64 picks ticketTemplate110, and 42 or any other width falls to
     * ticketTemplate80.
     */
    protected void selectTemplate() {
        String advancedTemplate = getAdvancedTemplate(0);
        if (advancedTemplate != null && !advancedTemplate.isEmpty()) {
            template = advancedTemplate;
            isAdvancedMode = true;
        } else {
            switch (maxLineLen) {
                case 32:
                    template = AppSettings.ticketTemplate;
                    break;
                case 42:
                default:
                    template = AppSettings.ticketTemplate80;
                    break;
                case 64:
                    template = AppSettings.ticketTemplate110;
                    break;
            }
        }

    }

    /**
     * Synchronized because each call overwrites shared instance state (printer, printUtil, totals,
     * tax maps, template). The string passes through the replacements in order. The product lines
     * are filled before ticketPayInfoReplace receives originalAmount and totalQty, and the
     * per-line loop runs only after every whole-string tag has been handled.
     */
    public synchronized ArrayList<String> buildPrintLines(BasePrinter2 printer) {
        AppLog.logMessage("FFFFFF template = " + template);
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);
        preparePrint();

        // These running totals persist on the instance, so they are reset here to keep a second
        // build from adding to the first.
        totalQty = BigDecimal.ZERO;
        originalAmount = BigDecimal.ZERO;
        totalTagsAmount = BigDecimal.ZERO;

        String printStr = translatePrintTags(template);
        AppLog.logMessage("FFFFFF printStr = " + printStr);

        // Carriage returns are removed so the later split on newline leaves no stray \r at line
        // ends.
        printStr = printStr.replace("\r", "");

        parseItemTemplates(printStr);
        // Recorded before the tag is processed, and checked again inside the line loop, to decide
        // whether the tax summary block is built. The tax maps are cleared so repeated builds
        // start empty.
        showTaxFee = printStr.contains("#{整单税控}");
        taxFeeByPrice.clear();
        serviceFeeByPrice.clear();

        SdkTicket sdkTicket = ticket.getSdkTicket();
        boolean needReceiptInfo = true;
        // For type 0, member and receipt information is filled in replaceMemberPromo only when the
        // ticket has a customer. All other types always include it.
        if (type == 0) {
            needReceiptInfo = sdkTicket.getSdkCustomer() != null;
        }

        // Runs before commonReplace, so for history orders the store name tag gets the
        // history-order caption rather than the usual store name.
        if (type == 7) {
            printStr = printStr.replace("#{店名}", getResourceString(ResourceIds.StringIds.customer_history_order));
        }

        printStr = commonReplace(printStr);

        printStr = replaceCardNumber(printStr, getTableNos(ticket.getSdkRestaurantTables(), ticket.getMarkNO(), sdkTicket.getSn()));

        // The online order number is preferred over the local sn. If both are blank, getSimpleSn
        // builds a fallback from the ticket.
        String sn = "";
        if (TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
            sn = sdkTicket.getSn();
        } else {
            sn = sdkTicket.getWebOrderNo();
        }

        if (TextUtil.isBlank(sn)) {
            sn = getSimpleSn(ticket);
        }


        printStr = ticketReplace(ticket, sn, printStr);

        printStr = warehouseReplace(ticket, printStr);
        printStr = userAddressReplace(printStr);

        printStr = printStr.replace("#{档口}", printer.doubleSizeOnTag + deskMark + printer.fontResetText);

        printStr = replacePrepaidCard(printStr);

        // Product lines are expanded before the remark, guider and pay-info steps, so tags inside
        // item templates are also replaced by those later steps.
        printStr = fillProductLines(printStr);
        AppLog.logMessage("FFFFFF printStr = " + printStr);

        //组装结构化数据
        ArrayList<String> printStrList = new ArrayList<>();

        // The title entries are added before any body line, so they always head the list.
        appendTicketTitle(sdkTicket, type, printStrList);

        printStr = fillRemark(printer, printStr);

        printStr = fillSaleGuider(printStr);

        printStr = fillMeituanCode(printStr);

        printStr = ticketPayInfoReplace(ticket, totalQuantity, originalAmount, totalQty, printStr);

        printStr = replaceMemberPromo(printStr, needReceiptInfo);

        printStr = replaceInvoice(printStr, printDetail);

        ArrayList<String> taxPrintStrList = new ArrayList<>(10);
        // The summary is built only when the template uses the tax tag and at least one tax-rate
        // entry exists. A 0.00 key with zero amounts is added if missing, so the zero rate appears
        // in the summary as well.
        if (showTaxFee && taxFeeByPrice.size() > 0) {
            BigDecimal zero = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);
            if (taxFeeByPrice.get(zero) == null) {
                taxFeeByPrice.put(zero, BigDecimal.ZERO);
                serviceFeeByPrice.put(zero, BigDecimal.ZERO);
            }

            List<Map.Entry<BigDecimal, BigDecimal>> taxEntries = new ArrayList<>(taxFeeByPrice.entrySet());
            // Sorts by rate key in descending order. For example, keys 0.13, 0.06 and 0.00 print
            // in that order.
            Collections.sort(taxEntries, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByKeyDesc((Map.Entry<BigDecimal, BigDecimal>) o1, (Map.Entry<BigDecimal, BigDecimal>) o2);
                }

                public int compareByKeyDesc(Map.Entry<BigDecimal, BigDecimal> t1, Map.Entry<BigDecimal, BigDecimal> t2) {
                    return t2.getKey().compareTo(t1.getKey());
                }
            });

            taxPrintStrList.add(TaxSummaryPrinter.header(this));
            taxPrintStrList.addAll(TaxSummaryPrinter.lines(this, taxEntries));

            taxPrintStrList.add(printUtil.separatorLine());
        }

        String nutriPrintStr = null;
        // Nutrition info is printed only for a normal sale. A refunded or reversed ticket leaves
        // nutriPrintStr null, and its tag line is then skipped.
        if (printStr.contains("#{营养成分}") && sdkTicket.getRefund() == 0 && sdkTicket.getReversed() == 0) {
            nutriPrintStr = NutritionPrinter.build(this);
        }

        // For online orders the used-coupon list is rebuilt from the ticket's discount details
        // before the table is filled. Local orders keep the list already on the ticket.
        if (printStr.contains("#{优惠券使用明细}")) {
            if (!TextUtils.isEmpty(ticket.getSdkTicket().getWebOrderNo())) {
                ticket.setTicketUsedCoupons(buildUsedCoupons());
            }

            printStr = fillUsedCoupons(printStr);
        }

        if (printStr.contains("#{订单优惠}")) {
            printStr = discountDetailsReplace(printStr, ticket);
        }

        if (printStr.contains("#{来源}")) {
            if (!TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
                printStr = printStr.replace("#{来源}", "线上订单");
            } else {
                // With no online order number, the source tag is removed through
                // replaceSpaceWithNL rather than filled.
                printStr = replaceSpaceWithNL(printStr, "#{来源}");
            }
        }

        // Sentinel line. After the loop it is the last entry added, and the remove that follows
        // drops it instead of a real template line.
        printStr += "\nGSKDL";

        String[] arr = printStr.split("\\n");
        for (int i = 0; i < arr.length; i++) {
            String line = arr[i];

            if (line == null) {
                continue;
            }

            // Customer and customer-payment tags are replaced per line, after all whole-string
            // replacement, so their results are never rescanned for other tags.
            line = customerReplace(sdkTicket.getSdkCustomer(), line, !isAdvancedMode);

            line = customerPayInfoReplace(ticket, line, type == 3);

            // Lines left empty by the replacements are dropped. A line holding the tax or
            // nutrition tag is replaced as a whole by its block and never printed as text.
            if (line.equals("")) {
                continue;
            } else if (line.contains("#{整单税控}")) {
                for (String taxLine : taxPrintStrList) {
                    printStrList.add(taxLine);
                }
            } else if (line.contains("#{营养成分}")) {
                if (TextUtils.isEmpty(nutriPrintStr)) {
                    continue;
                }

                // Feed lines and a cut command come before the nutrition text, so it prints on a
                // separate slip after the receipt body. Only BasePrinter exposes a feed count;
                // other printers get the cut without extra feeds.
                if (printer instanceof BasePrinter) {
                    int feedCount = ((BasePrinter) printer).getLineFeedCount();
                    for (int j = 0; j < feedCount; j++) {
                        printStrList.add(printer.lineFeedStr);
                    }
                }

                printStrList.add(printer.cutStr);

                printStrList.add(nutriPrintStr);
            } else {
                // For a matching company setting, a trailing \r is removed and lines without
                // font-reset markup are fitted to maxLineLen. Lines with markup are left alone,
                // since the markup would be counted in the width.
                if (AppSettings.company.contains("landi")) {
                    if (line.endsWith("\r")) {
                        line = line.substring(0, line.indexOf("\r"));
                    }

                    if (!line.contains(printer.fontResetText)) {
                        line = printUtil.fitToWidth(line, maxLineLen);
                    }
                }
                printStrList.add(line + printer.lineFeedStr);
            }
        }

        printStrList.remove(printStrList.size() - 1);

        // Order source, day sequence and delivery contact lines are added for type 2 only, after
        // the template body.
        if (type == 2) {
            addOrderSourceLines(printer, printStrList);
        }

        if (AppSettings.showCustomerPassCost) {
            List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints = ticket.getTicketCustomerPassProductCostPrints();
            if (ListUtils.isNotEmpty(ticketCustomerPassProductCostPrints)) {
                String titleStr = getResourceString(ResourceIds.StringIds.customer_pass_product_cost_log_title);
                printStrList.add(titleStr + printer.lineFeedStr);

                for (TicketCustomerPassProductCostPrint costPrint : ticketCustomerPassProductCostPrints) {
                    CustomerPassProduct2 passProduct2 = costPrint.getPassProduct();
                    String timesStr;
                    // A time-limit value that is set and not 1 prints the unlimited-times text. A
                    // null or 1 prints the remaining available times.
                    if (passProduct2.getTimeLimitable() != null && passProduct2.getTimeLimitable() != 1) {
                        timesStr = getResourceString(ResourceIds.StringIds.not_limit_times);
                    } else {
                        timesStr = getResourceString(ResourceIds.StringIds.customer_pass_product_available_times, costPrint.getAvailableTimes());
                    }

                    String cost = getResourceString(ResourceIds.StringIds.customer_pass_product_cost_desc, passProduct2.getDescription(), costPrint.getUseTimes());

                    cost += " " + timesStr;

                    List<String> wrapLines = printUtil.wrapLines(cost, false);
                    printStrList.addAll(wrapLines);
                }

                printStrList.add(printer.lineFeedStr);
            }
        }

        if (AppSettings.showFeedbackQr) {
            // The account and sn placeholders are filled, and the text is wrapped in ##FEEDBACK##
            // and ## markers for the printer layer to render as a code, followed by a scan
            // caption.
            String qr = "##FEEDBACK##" + "http://shop.example/l?a=##ACCOUNT##&sn=##SN##"
                    .replace("##ACCOUNT##", AppStatic.valririoAccount.getAccount())
                    .replace("##SN##", ticket.getSdkTicket().getSn());
            printStrList.add(qr + "##" + printer.lineFeedStr);

            String titleStr = getResourceString(ResourceIds.StringIds.scan_feedback);
            printStrList.add(titleStr + printer.lineFeedStr);
        }

        if (coupon != null) {
            String couponTemplate = coupon.getPromotionCoupon().getCouponTemplate();
            // When the coupon carries no template of its own, a built-in text with the barcode and
            // code tags is used.
            if (couponTemplate == null) {
                couponTemplate = "--------------------------------\r\n" +
                        "请妥善保管、及时使用，遗失不补\r\n" +
                        "#{优惠券条码}\r\n" +
                        "优惠券码：#{优惠券码}\r\n" +
                        "如有任何问题请联系门店服务台\r\n" +
                        "优惠券使用规则：\r\n" +
                        "该券只能在有效期内购买商品时使用\r\n" +
                        "该券不可分次使用";
            }

            printStrList.add(printUtil.separatorLine());

            String title = getResourceString(ResourceIds.StringIds.coupon);
            printStrList.addAll(printUtil.titleLines(title));

            String couponCode = coupon.getCode();
            String pintCouponTexts = couponTemplate.replace("\r", "");
            // A GSKDL marker is appended, so the remove after the loop drops the marker line
            // instead of the last template line.
            pintCouponTexts += printer.lineFeedStr + "GSKDL";
            // The barcode tag becomes the code wrapped in ####ABCD and DCBA#### markers. The plain
            // code tag gets the bare code.
            pintCouponTexts = pintCouponTexts.replace("#{优惠券条码}", "####ABCD" + couponCode + "DCBA####");
            pintCouponTexts = pintCouponTexts.replace("#{优惠券码}", couponCode);
            String[] arry = pintCouponTexts.split("\n");
            for (String line : arry) {
                printStrList.add(line + printer.lineFeedStr);
            }

            printStrList.remove(printStrList.size() - 1);
        }

        // First holds the text and second an optional code. Without a code, only the text is
        // printed. With one, it becomes a QR line, whose position depends on fiscal printing.
        if (ticket.getTicketExtPrintInfo() != null) {
            String text = ticket.getTicketExtPrintInfo().getFirst();
            if (text != null) {
                String code = ticket.getTicketExtPrintInfo().getSecond();
                if (code != null) {
                    // For fiscal printing the end banner is removed from the text and re-added
                    // after a 400x400 QR, so the QR sits inside the invoice before its closing
                    // line.
                    if (FeatureFlags.isFiscalPrint()) {
                        String endStr = "======== END OF FISCAL INVOICE =========";
                        text = text.replace(endStr, "");
                        printStrList.add(text);

                        printStrList.add("#QR{" + code + "}-#大小<400*400>" + printer.lineFeedStr);
                        printStrList.add(endStr + printer.lineFeedStr);

                    } else {
                        code = "#QR{" + code + "}" + printer.lineFeedStr;
                        printStrList.add(code);
                        printStrList.add(text);
                    }
                } else {
                    printStrList.add(text);
                }
            }
        }

        TicketExt ticketExt = ticket.getTicketExt();
        // Invoice lines are added only when the upload flag is 1 and no vehicle code is set. The
        // printable amount is the ticket total minus the deposit payment.
        if (ticketExt != null && ticketExt.getIsTwInvoiceUploadSuccess() == 1 && TextUtils.isEmpty(ticketExt.getTwVehicleCode())) {
            //小票可报金额
            BigDecimal vaildInvoiceAmount = ticket.getSdkTicket().getTotalAmount();
            List<SdkTicketPayment> sdkTicketpayments = ticket.getSdkTicketpayments();
            if (sdkTicketpayments != null) {
                BigDecimal advancePaid = BigDecimal.ZERO;
                for (SdkTicketPayment sdkTicketPayment : sdkTicketpayments) {
                    // Assignment, not a sum: if several deposit payments exist, only the last
                    // one's amount is subtracted. For example, total 100 with a deposit of 30
                    // gives 70.
                    if ("预定金".equals(sdkTicketPayment.getPayMethod())) {
                        advancePaid = sdkTicketPayment.getAmount();
                    }
                }

                vaildInvoiceAmount = vaildInvoiceAmount.subtract(advancePaid);
            }

            // The items are reloaded from the database by ticket uid, not taken from items, so the
            // invoice reflects the stored rows.
            List<String> invoiceTextList = InvoicePrinter.lines(this, ticketExt, vaildInvoiceAmount,
                    TicketItemDao.getInstance().queryItems("ticketUid=?", new String[]{ticket.getSdkTicket().getUid() + ""}),
                    paymentMethodText(type), type);
            printStrList.addAll(invoiceTextList);
        }

        // These trailing sections come last and in this order, so third-party payment text and the
        // reversal remark always end the receipt.
        ExtraPrintSections.append(this, printStrList, printer);
        addThirdPartyPrintInfo(printStrList);
        addReverseRemark(printStrList);
        return printStrList;
    }

    /**
     * Sorts by category, then groups by cart id. A cart header line is written before each group
     * only when more than one cart exists, so a single-cart order gets no headers. The accumulated
     * lines are then merged into printStr by replaceItems.
     */
    protected String fillProductLines(String printStr) {
        sortItemsByCategory(type);

        StringBuilder template = new StringBuilder(768);

        if (type == 0 || type == 7) {
            Map<Integer, List<Product>> groupMap = groupProductsByCartId(products);
            for (Integer cartItemGroupId : groupMap.keySet()) {
                List<Product> groupProducts = groupMap.get(cartItemGroupId);

                if (groupMap.size() > 1) {
                    template.append(getResourceString(ResourceIds.StringIds.car_id, cartItemGroupId) + printer.lineFeedStr);
                }

                for (Product product : groupProducts) {
                    appendProduct(template, product);
                }
            }
        } else if (type == 1 || type == 3 || type == 2 || type == 6) {
            Map<Integer, List<SdkTicketItem>> groupMap = groupTicketItemsByCartId(items);
            Iterator<Integer> iterator = groupMap.keySet().iterator();
            while (iterator.hasNext()) {
                Integer cartItemGroupId = iterator.next();
                List<SdkTicketItem> ticketItems = groupMap.get(cartItemGroupId);

                if (groupMap.size() > 1) {
                    String cId = getResourceString(ResourceIds.StringIds.car_id, cartItemGroupId) + printer.lineFeedStr;
                    template.append(cId);
                }

                for (SdkTicketItem ticketItem : ticketItems) {
                    appendTicketItemLine(ticketItem, template, items);
                }
            }
        }


        String str = template.toString();

        str = replaceItems(str, printStr);

        // If a category tag survives the item expansion, replaceSpaceWithNL removes it.
        if (str.contains("#{品类}")) {
            str = replaceSpaceWithNL(str, "#{品类}");
        }

        return str;
    }

    /**
     * Masks digits inside the last [...] group in the remark. When the template wraps the remark
     * tag in double-height or double-size markup, that markup is removed, and the matching line
     * builder renders the remark instead. The shopping card text is always appended after the
     * remark, even when the remark is empty.
     */
    private String fillRemark(BasePrinter2 printer, String str) {
        String remark = ticket.getRemark();
        String shoppingCardCostStr = buildShoppingCardText();

        if (!TextUtils.isEmpty(remark)) {
            String outCustomerInfo = null;
            Pattern r = Pattern.compile("\\[(.*?)\\]");
            Matcher m = r.matcher(remark);
            // Each match overwrites the previous one, so only the last bracketed group is masked.
            while (m.find()) {
                outCustomerInfo = m.group(1);
            }

            if (TextUtil.isUsable(outCustomerInfo)) {
                String replaceStr = outCustomerInfo;

                // Mode 1 hides the middle four of eleven digits, for example 12345678901 becomes
                // 123****8901. Mode 2 matches seventeen digits and hides ten, for example
                // 12345678901234567 becomes 123-*******4567, because the temporary --- is then
                // reduced to one dash.
                if (AppSettings.cardNoMaskMode == 1) {
                    replaceStr = outCustomerInfo.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                } else if (AppSettings.cardNoMaskMode == 2) {
                    replaceStr = outCustomerInfo.replaceAll("(\\d{3})\\d{10}(\\d{4})", "$1---*******$2").replace("---", "-");
                }

                AppLog.logValue("outCustomerInfo:", outCustomerInfo);
                AppLog.logValue("replaceStr:", replaceStr);

                remark = remark.replace(outCustomerInfo, replaceStr);
            }

            // In advanced mode the template supplies its own label, so the remark prefix string is
            // added only in normal mode.
            if (!isAdvancedMode) {
                remark = getResourceString(ResourceIds.StringIds.mark_str) + remark;
            }
        } else {
            remark = "";
        }

        StringBuilder stringBuilder = new StringBuilder();

        boolean bigRemark = false;
        boolean middleRemark = false;

        String bigStr = printer.doubleHeightOnTag + "#{备注}" + printer.fontResetText2;
        if (str.contains(bigStr)) {
            middleRemark = true;
            str = str.replace(bigStr, "#{备注}");
        }

        bigStr = printer.doubleSizeOnTag + "#{备注}" + printer.fontResetText;
        // Checked after the double-height form, and preferred over it when both are present,
        // because bigRemark is tested first below.
        if (str.contains(bigStr)) {
            bigRemark = true;
            str = str.replace(bigStr, "#{备注}");
        }

        if (!TextUtils.isEmpty(remark)) {
            List<String> remarkLines;
            if (bigRemark) {
                remarkLines = printUtil.remarkLinesLarge(remark);
            } else if (middleRemark) {
                remarkLines = printUtil.remarkLinesBold(remark);
            } else {
                remarkLines = printUtil.remarkLines(remark);
            }

            for (String remarkLine : remarkLines) {
                // Advanced templates control their own line breaks, so the printer line feed is
                // removed from each remark line there.
                if (isAdvancedMode) {
                    remarkLine = remarkLine.replace(printer.lineFeedStr, "");
                    stringBuilder.append(remarkLine);
                } else {
                    stringBuilder.append(remarkLine);
                }
            }
        }

        String mark = stringBuilder.append(shoppingCardCostStr).toString();
        str = str.replace("#{备注}", mark);
        return str;
    }

    /**
     * Guiders with uid 0 are skipped. Names and job numbers are each joined with commas, and the
     * trailing comma is removed, for example A,B. When no guider qualifies, both tags get the
     * not-set resource text.
     */
    private String fillSaleGuider(String printStr) {
        String saleGuiders = null;
        String saleGuiderJobNumbers = null;
        List<SdkSaleGuider> saleGuiderList = ticket.getSaleGuiderList();
        if (ListUtils.isNotEmpty(saleGuiderList)) {
            StringBuilder saleGuidersStr = new StringBuilder(32);
            StringBuilder saleGuiderJobNumbersStr = new StringBuilder(32);
            for (SdkSaleGuider sdkSaleGuider : saleGuiderList) {
                if (sdkSaleGuider.getGuiderUid() != 0) {
                    saleGuidersStr.append(sdkSaleGuider.getGuiderName()).append(",");
                    saleGuiderJobNumbersStr.append(sdkSaleGuider.getGuiderJobNumber()).append(",");
                }
            }
            if (saleGuidersStr.length() > 0) {
                saleGuidersStr.deleteCharAt(saleGuidersStr.length() - 1);
                saleGuiderJobNumbersStr.deleteCharAt(saleGuiderJobNumbersStr.length() - 1);
                saleGuiders = saleGuidersStr.toString();
                saleGuiderJobNumbers = saleGuiderJobNumbersStr.toString();
            }
        }

        if (saleGuiders != null) {
            printStr = printStr.replace("#{导购员}", saleGuiders);
        } else {
            printStr = printStr.replace("#{导购员}", getResourceString(ResourceIds.StringIds.guider_null));
        }

        if (saleGuiderJobNumbers != null) {
            printStr = printStr.replace("#{导购员编号}", saleGuiderJobNumbers);
        } else {
            printStr = printStr.replace("#{导购员编号}", getResourceString(ResourceIds.StringIds.guider_null));
        }
        return printStr;
    }

    /**
     * Fills the two order barcode tags only when the order source equals the resource string or
     * the literal source code. The barcode is M followed by the base-62 form of the source sn. The
     * first tag gets it wrapped in barcode markers with an MTCODE prefix, the second gets MTCODE
     * plus the code without markers. Otherwise both tags are removed.
     */
    public String fillMeituanCode(String printStr) {
        if (printStr.contains("#{美团订单一维码}") || printStr.contains("#{美团外卖一维码}")) {
            if (ManagerApp.getAppContext().getString(ResourceIds.StringIds.order_source_meituan).equals(ticket.getOrderSource())
                    || "MEITUAN_WAIMAI".equals(ticket.getOrderSource())) {
                String orderSourceSn = ticket.getOrderSourceSn();
                if (!TextUtils.isEmpty(orderSourceSn)) {
                    String mtcode = "M" + TextUtil.toBase62(orderSourceSn);
                    AppLog.logValue("mtCode", "mtCode=" + mtcode + "   ticket.getOrderSourceSn()=" + orderSourceSn);
                    printStr = printStr.replace("#{美团订单一维码}", "####ABCDMTCODE" + mtcode + "DCBA####").replace("#{美团外卖一维码}", "MTCODE" + mtcode);
                } else {
                    printStr = printStr.replace("#{美团订单一维码}", "").replace("#{美团外卖一维码}", "");
                }
            } else {
                printStr = printStr.replace("#{美团订单一维码}", "").replace("#{美团外卖一维码}", "");
            }
        }

        return printStr;
    }

    /**
     * Builds used-coupon rows from the ticket's discount details. A detail is kept only when its
     * rule uid finds a stored rule whose first match has use type 1. The total discount is rounded
     * to two places, half up.
     */
    private ArrayList<TicketUsedCoupon> buildUsedCoupons() {
        ArrayList<TicketUsedCoupon> ticketUsedCoupons = new ArrayList<>();

        List<TicketDiscountDetailDto> discountDetailDtos = ticket.getSdkTicket().getDiscountDetails();
        if (ListUtils.isNotEmpty(discountDetailDtos)) {
            for (TicketDiscountDetailDto discountDetailDto : discountDetailDtos) {

                ArrayList<SdkPromotionRule> sdkPromotionRules = PromotionRuleDao.getInstance().queryRules("uid=?", new String[]{discountDetailDto.getPromotionRuleUid() + ""});
                if (sdkPromotionRules.size() > 0 && sdkPromotionRules.get(0).getUseType() == 1) {

                    TicketUsedCoupon ticketUsedCoupon = new TicketUsedCoupon();
                    ticketUsedCoupon.setName(discountDetailDto.getActivityName());
                    ticketUsedCoupon.setCount(discountDetailDto.getDiscountTimes());
                    ticketUsedCoupon.setTotalDiscountPrice(discountDetailDto.getDiscountTotalAmount().setScale(2, BigDecimal.ROUND_HALF_UP));

                    ticketUsedCoupons.add(ticketUsedCoupon);
                }
            }
        }

        return ticketUsedCoupons;
    }

    /**
     * Type 2 section. Each field is printed only when non-empty, and most values are shown in
     * double size.
     */
    private void addOrderSourceLines(BasePrinter2 printer, ArrayList<String> printStrList) {
        printStrList.add(printUtil.separatorLine());
        if (!TextUtils.isEmpty(ticket.getDaySeq())) {
            String tableReceiptDayseq = getResourceString(ResourceIds.StringIds.table_receipt_dayseq);
            printStrList.add(tableReceiptDayseq + printer.doubleSizeOnTag + ticket.getDaySeq() + printer.fontResetText + printer.lineFeedStr);
        }

        if (!TextUtils.isEmpty(ticket.getOrderSource())) {
            String takeoutSourceName = getResourceString(ResourceIds.StringIds.takeout_source_name);
            printStrList.add(takeoutSourceName + printer.doubleSizeOnTag + ticket.getOrderSource() + printer.fontResetText + printer.lineFeedStr);
        }

        if (!TextUtils.isEmpty(ticket.getOrderSourceSn())) {
            String takeoutOrderNo = getResourceString(ResourceIds.StringIds.takeout_order_no);
            printStrList.add(takeoutOrderNo + ticket.getOrderSourceSn() + printer.lineFeedStr);
        }

        if (!TextUtils.isEmpty(ticket.getOrderName())) {
            String nameStr = getResourceString(ResourceIds.StringIds.name_str);
            printStrList.add(nameStr + printer.doubleSizeOnTag + ticket.getOrderName() + printer.fontResetText + printer.lineFeedStr);
        }

        if (!TextUtils.isEmpty(ticket.getOrderTel())) {
            String telStr = getResourceString(ResourceIds.StringIds.tel_str);
            printStrList.add(telStr + printer.doubleSizeOnTag + ticket.getOrderTel() + printer.fontResetText + printer.lineFeedStr);
        }

        if (!TextUtils.isEmpty(ticket.getOrderAddress())) {
            String addrStr = getResourceString(ResourceIds.StringIds.addr_str);
            String orderAddress = ticket.getOrderAddress();
            // When the label and the double-width address together exceed maxLineLen, the label
            // goes on its own line. The address is then wrapped inside double-size on and reset
            // entries, so every wrapped line keeps the large font.
            if (TextUtil.visualLength(addrStr, false, printer) + TextUtil.visualLength(orderAddress, true, printer) > maxLineLen) {
                printStrList.add(getResourceString(ResourceIds.StringIds.addr_str) + printer.lineFeedStr);
                printStrList.add(printer.doubleSizeOnTag);
                printStrList.addAll(printUtil.wrapLines(orderAddress, true));
                printStrList.add(printer.fontResetText);
            } else {
                printStrList.add((addrStr + printer.doubleSizeOnTag + orderAddress + printer.fontResetText + printer.lineFeedStr));
            }
        }
    }

    /**
     * Coupon-table widths. They start at the defaults and are recomputed by computeCouponColumns
     * before each table is built.
     */
    private int leftColumnWidth = defaultLeftWidth;
    private int rightColumnWidth = defaultRightWidth;

    /**
     * Writes a header row and one row per coupon (name, count, formatted discount) in the same
     * column layout. When the ticket has no used coupons, replaceSpaceWithNL removes the tag.
     */
    private String fillUsedCoupons(String str) {
        ArrayList<TicketUsedCoupon> ticketUsedCoupons = ticket.getTicketUsedCoupons();
        if (ListUtils.isNotEmpty(ticketUsedCoupons)) {
            computeCouponColumns();

            String format;
            StringBuilder usedBuilder = new StringBuilder(256);

            format = formatCouponRow(
                    getResourceString(ResourceIds.StringIds.coupon_name),
                    getResourceString(ResourceIds.StringIds.qty),
                    getResourceString(ResourceIds.StringIds.discount_money)
            );

            usedBuilder.append(format);

            for (TicketUsedCoupon ticketUsedCoupon : ticketUsedCoupons) {
                format = formatCouponRow(
                        ticketUsedCoupon.getName(),
                        "" + ticketUsedCoupon.getCount(),
                        DecimalUtils.formatPrice(ticketUsedCoupon.getTotalDiscountPrice())
                );

                usedBuilder.append(format);
            }

            str = str.replace("#{优惠券使用明细}", usedBuilder.toString());
            usedBuilder.append(printUtil.separatorLine());
        } else {
            str = replaceSpaceWithNL(str, "#{优惠券使用明细}");
        }

        return str;
    }

    /**
     * Merges entries that share a card uid by summing their amounts in a parallel list. For
     * example, two entries of 10 and 5 on one card give a single line showing 15. Each named card
     * gets a line with its validity range. Non-blank start and end times must be at least ten
     * characters, since the first ten are taken as the date.
     */
    private String buildShoppingCardText() {
        String shoppingCardCostStr = "";

        //从Ticket的shoppingCardCostList中消费记录
        List<ShoppingCardCost> shoppingCardCostList = ticket.getShoppingCardCostList();
        if (shoppingCardCostList != null && shoppingCardCostList.size() > 0) {
            //去掉shoppingCardCostList中重复的卡(根据uid判断)
            List<ShoppingCardCost> distinctShoppingCardList = new ArrayList<>(shoppingCardCostList.size());
            List<BigDecimal> distinctAmounts = new ArrayList<>(shoppingCardCostList.size());
            for (ShoppingCardCost shoppingCardCost : shoppingCardCostList) {
                boolean exist = false;
                for (int j = 0; j < distinctShoppingCardList.size(); j++) {
                    ShoppingCardCost existCardCost = distinctShoppingCardList.get(j);
                    // Duplicate cards are merged by uid. The summed amount is kept beside the
                    // first entry; the card objects in the ticket's own list are not changed.
                    if (existCardCost.getUid() == shoppingCardCost.getUid()) {
                        //存在这张卡,把使用额相加
                        distinctAmounts.set(j, distinctAmounts.get(j).add(shoppingCardCost.getAmount()));
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    distinctShoppingCardList.add(shoppingCardCost);
                    distinctAmounts.add(shoppingCardCost.getAmount());
                }
            }


            for (int k = 0; k < distinctShoppingCardList.size(); k++) {
                ShoppingCardCost shoppingCardCost = distinctShoppingCardList.get(k);
                if (shoppingCardCost.getName() == null) {
                    continue;
                }

                String startTime = shoppingCardCost.getStartUseDateTime();
                String endTime = shoppingCardCost.getExpireDateTime();
                String expiredStr = "";
                if (!TextUtil.isBlank(startTime)) {
                    if (!TextUtil.isBlank(endTime)) {
                        expiredStr = "此卡有效期:[" + startTime.substring(0, 10) + "至" + endTime.substring(0, 10) + "]";
                    } else {
                        expiredStr = "此卡有效期:" + startTime.substring(0, 10) + "起";
                    }
                } else {
                    if (!TextUtil.isBlank(endTime)) {
                        expiredStr = "此卡有效期:至" + endTime.substring(0, 10);
                    } else {
                        expiredStr = "此卡有效期:永久有效";
                    }
                }

                BigDecimal useCardPrice = distinctAmounts.get(k);

                boolean isReversed = false;
                boolean isRefunded = false;
                if (ticket.getSdkTicket().getReversed() == 1) {
                    isReversed = true;
                }

                if (ticket.getSdkTicket().getRefund() == 1) {
                    isRefunded = true;
                }

                // On a reversed or refunded ticket the used amount is shown negated, and the
                // remaining balance is left out.
                if (isReversed || isRefunded) {
                    useCardPrice = useCardPrice.negate();
                }

                String useCardStr = "";
                String typeStr = "本次使用：" + DecimalUtils.formatAmount(useCardPrice) + ",";
                String currentCardName = shoppingCardCost.getName() == null ? "" : shoppingCardCost.getName();

                BigDecimal currentCardBalance = shoppingCardCost.getBalance();
                if (isReversed || isRefunded || currentCardBalance == null) {
                    useCardStr = "[" + currentCardName + "]" + typeStr + expiredStr + "\n";
                } else {
                    // The remaining balance is the card balance minus the amount used on this
                    // ticket. For example, balance 100 and use 15 show 85.
                    useCardStr = "[" + currentCardName + "]" + "可用余额：" + DecimalUtils.formatAmount(currentCardBalance.subtract(useCardPrice)) + "," + typeStr + expiredStr + "\n";
                }
                shoppingCardCostStr = shoppingCardCostStr + useCardStr;
            }
        }

        // The section heading is added only when at least one card line was produced.
        if (!TextUtil.isBlank(shoppingCardCostStr)) {
            shoppingCardCostStr = "* 购物卡信息:\n" + shoppingCardCostStr;
        }

        AppLog.logMessage("shoppingCardCost......str=" + shoppingCardCostStr);
        return shoppingCardCostStr;
    }

    /**
     * Skipped for refunded or reversed tickets. Only the first stored payment with this sn is
     * used, and it prints text A, then a QR entry, then text B, each when non-empty.
     */
    private void addThirdPartyPrintInfo(ArrayList<String> printStrList) {
        if (ticket.getSdkTicket().getRefund() != 1 && ticket.getSdkTicket().getReversed() != 1) {
            List<SdkThirdPartyPayment> thirdPartyPaymentList = ThirdPartyPaymentDao.getInstance().queryPayments("sn=?", new String[]{ticket.getSdkTicket().getSn()});
            if (thirdPartyPaymentList.size() > 0) {
                SdkThirdPartyPayment.ExtPrintInfo extPrintInfo = thirdPartyPaymentList.get(0).getExtPrintInfo();
                if (extPrintInfo != null) {
                    if (!TextUtils.isEmpty(extPrintInfo.getPrintInfoA())) {
                        addPrintInfoLines(printStrList, extPrintInfo.getPrintInfoA());
                    }
                    if (!TextUtils.isEmpty(extPrintInfo.getQrInfo())) {
                        printStrList.add("#QRC{" + extPrintInfo.getQrInfo() + "}");
                    }
                    if (!TextUtils.isEmpty(extPrintInfo.getPrintInfoB())) {
                        addPrintInfoLines(printStrList, extPrintInfo.getPrintInfoB());
                    }
                }
            }
        }
    }

    /**
     * Splits multi-line info on newlines and wraps each part separately, so an explicit line break
     * is never merged into a wrapped line.
     */
    private void addPrintInfoLines(ArrayList<String> printStrList, String printInfo) {
        if (printInfo.contains("\n")) {
            String[] arr = printInfo.split("\n");
            for (String line : arr) {
                List<String> lines = printUtil.wrapPrintInfo(line);
                printStrList.addAll(lines);
            }
        } else {
            List<String> lines = printUtil.wrapPrintInfo(printInfo);
            printStrList.addAll(lines);
        }
    }

    /**
     * Appends the reversal reason in bold, prefixed with its caption, only when one was recorded.
     */
    private void addReverseRemark(ArrayList<String> printStrList) {
        if (!TextUtils.isEmpty(ticket.getReverRemark())) {
            List<String> lines = printUtil.remarkLinesBold(getResourceString(ResourceIds.StringIds.remark_of_reverse_receipt) + ticket.getReverRemark());
            printStrList.addAll(lines);
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Splits maxLineLen into two widths from the header captions. For example, with width 32 and
     * captions 12 columns wide in total, titleWidth is 20 and leftWidth is 14. If the quantity and
     * discount captions take 8 columns, leftColumnWidth is 22 and rightColumnWidth is 10.
     */
    private void computeCouponColumns() {
        int titleWidth = maxLineLen - TextUtil.visualLength(
                getResourceString(ResourceIds.StringIds.coupon_name)
                        + getResourceString(ResourceIds.StringIds.qty)
                        + getResourceString(ResourceIds.StringIds.discount_money),
                printer
        );
        int leftWidth = titleWidth * 7 / 10;
        leftColumnWidth = leftWidth + TextUtil.visualLength(
                getResourceString(ResourceIds.StringIds.qty)
                        + getResourceString(ResourceIds.StringIds.discount_money),
                printer
        );
        rightColumnWidth = maxLineLen - leftColumnWidth;
    }

    /**
     * The name goes in the left column. Quantity and price share the right-hand layout, using the
     * widths from computeCouponColumns, so that method must run first.
     */
    private String formatCouponRow(String left, String quantity, String price) {
        return printUtil.formatRow(left, quantity, price, leftColumnWidth, rightColumnWidth);
    }

}
