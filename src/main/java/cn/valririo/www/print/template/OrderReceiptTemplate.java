/*
 * Turns a takeout order ticket into printer-ready receipt lines by filling a text template's
 * #{...} tags with shop, customer, item, fee, discount, remark, shopping-card and invoice values.
 * preparePrint chooses the template and column widths. buildPrintLines then converts the [[ ]] and
 * [% %] markers to the printer's tags, lays out the items and replaces tags one at a time, using
 * many base-class helpers along the way. The filled text is split on newlines and each piece gets
 * printer.lineFeedStr. Title, add-print and void/refund lines built from string resources come
 * first in the returned list.
 */
package cn.valririo.www.print.template;

import android.text.TextUtils;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.database.TakeoutOrderDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.util.AddressFormatter;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.ProductOrderAndItems;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.ShoppingCardCost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps per-build state that buildPrintLines and preparePrint set or reset on each call; ticket,
 * printer, printUtil, maxLineLen, isAdvancedMode and the running totals are inherited.
 */
public class OrderReceiptTemplate extends TicketPrintBuilder {
    /* 小票类型 */
    private int type = 0;
    /**
     * Comes from the constructor's data argument and is walked only when the template contains
     * #{商品信息}.
     */
    private List<SdkTicketItem> ticketItems;
    private String template;
    /**
     * Reset to zero at the start of every build.
     */
    private BigDecimal discountAmount = BigDecimal.ZERO;
    /**
     * Set when #{条码} appears in a template that also has #{商品信息}; the tag itself is removed from
     * the text.
     */
    private boolean hasBarcode = false;
    /**
     * Column header placed above the item block; only the simple layout in parseItemTemplates
     * fills it, so otherwise it stays empty.
     */
    String productHeader = "";
    //订单备注是否使用 两个%包围
    private boolean remarkPercentStyle = false;
    //订单备注是否使用 双中括号包围
    private boolean remarkBracketStyle = false;
    //是否打印商品明细
    private boolean showDetails = true;

    /**
     * Same result as buildPrintLines, typed as a raw List for the base-class contract.
     */
    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return buildPrintLines(printer);
    }

    /**
     * data must be a List of SdkTicketItem. orderType is returned by getType and selects both the
     * template and the title lines.
     */
    public OrderReceiptTemplate(Ticket ticket, Object data, int orderType) {
        super(ticket, data, 1, null);
        this.type = orderType;
        this.uid = ticket.getSdkTicket().getUid();
        ticketItems = (List<SdkTicketItem>) data;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * The stored flag is passed to replaceInvoice near the end of buildPrintLines.
     */
    @Override
    public void setPrintDetail(boolean printDetail) {
        this.showDetails = printDetail;
    }

    @Override
    protected void parseItemTemplates(String template) {
        // The simple item layout applies only to built-in templates that use #{商品信息} and have no
        // item template yet. Once itemTemplate is set, it is not rebuilt.
        if (!isAdvancedMode && template.contains("#{商品信息}")) {
            if (itemTemplate == null) {
                // Paper wider than 32 columns (for example 48) gets wider gaps. The header spacing
                // lines the price and quantity labels up over those columns.
                if (maxLineLen > 32) {
                    itemTemplate = "#{商品名称}    #{单价}    #{数量}\n";
                    productHeader = getResourceString(R.string.pin_print_product_name) + "                      " + getResourceString(R.string.price) + "      " + getResourceString(R.string.qty) + "\n";
                } else {
                    itemTemplate = "#{商品名称}    #{单价}  #{数量}\n";
                    productHeader = getResourceString(R.string.pin_print_product_name) + "          " + getResourceString(R.string.price) + "    " + getResourceString(R.string.qty) + "\n";
                }

                // Combo items use the same one-line layout as plain items.
                itemTemplateWithCombo = itemTemplate;
            }
        } else {
            // Advanced templates, and templates without #{商品信息}, use the base parser.
            super.parseItemTemplates(template);
        }
    }

    /**
     * Synchronized because each call overwrites shared fields (printer, printUtil, template,
     * totals and style flags) before reading them back.
     */
    @Override
    public synchronized ArrayList<String> buildPrintLines(BasePrinter2 printer) {
        AppLog.logDebug("FFFFFF template = " + template);
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        // Must run first, because it sets template, isAdvancedMode and the column widths that
        // every later step reads; without it template could still be null.
        preparePrint();

        // Cleared so that a second build on the same instance does not carry totals over from the
        // first.
        totalQty = BigDecimal.ZERO;
        originalAmount = BigDecimal.ZERO;
        discountAmount = BigDecimal.ZERO;
        // A wrapped remark tag is turned back into plain #{备注}, and a flag records the style so
        // the remark lines get that styling later. This has to happen before the marker conversion
        // below; otherwise the wrapper would become raw printer tags around a multi-line remark.
        if (template.contains("[[#{备注}]]")) {
            remarkBracketStyle = true;
            template = template.replace("[[#{备注}]]", "#{备注}");
        } else if (template.contains("[%#{备注}%]")) {
            remarkPercentStyle = true;
            template = template.replace("[%#{备注}%]", "#{备注}");
        }
        //打印模板使用的标签是固定的，但是小票用的不同的字符，这里进行转换
        String printStr = template.replace("[[", printer.doubleHeightOnTag)
                .replace("]]", printer.fontResetText2)
                .replace("[%", printer.doubleSizeOnTag)
                .replace("%]", printer.fontResetText);

        AppLog.logDebug("FFFFFF printStr = " + printStr);

        // Carriage returns are dropped so that matches on "#{分割线}\n" and "#{积分抵扣}\n" and the final
        // split on \n also work for CRLF templates.
        printStr = printStr.replace("\r", "");

        // Receives the already converted text; the #{商品信息} check inside still works because tags
        // are untouched by the marker conversion.
        parseItemTemplates(printStr);

        StringBuilder stringBuilder = new StringBuilder(printStr);

        String restaurantName = "";
        // With no signed-in user the name stays empty, which also suppresses the built-in title
        // line further down.
        if (AppStatic.sdkUser != null) {
            restaurantName = AppStatic.sdkUser.getCompany();
        }

        //店名
        if (!TextUtils.isEmpty(restaurantName)) {
            printStr = printStr.replace("#{店名}", restaurantName);
        } else {
            printStr = printStr.replace("#{店名}", "");
        }
        //店址
        printStr = printStr.replace("#{店址}", AppStatic.sdkUser != null && AppStatic.sdkUser.getAddress() != null ? AddressFormatter.format(AppStatic.sdkUser.getAddress()) : "");
        //联系电话
        printStr = printStr.replace("#{联系电话}", AppStatic.sdkUser != null && !TextUtils.isEmpty(AppStatic.sdkUser.getTel()) ? AppStatic.sdkUser.getTel() : "");
        //派单序号
        printStr = printStr.replace("#{派单序号}", !TextUtils.isEmpty(ticket.getDaySeq()) ? ticket.getDaySeq() : "");
        SdkTicket sdkTicket = ticket.getSdkTicket();
        SdkCashier sdkCashier = sdkTicket.getSdkCashier();
        //收银员
        printStr = printStr.replace("#{收银员}", sdkCashier == null ? "" : sdkCashier.getName());
        //流水号
        printStr = printStr.replace("#{流水号}", sdkTicket.getWebOrderNo());
        //收货人
        printStr = printStr.replace("#{收货人}", ticket.getOrderName());
        //外卖平台
        printStr = printStr.replace("#{外卖平台}", ticket.getOrderSource());
        // Kept in a variable because ticketReplace receives it again near the end.
        String orderSourceSn = ticket.getOrderSourceSn();
        //外卖单号
        if (TextUtils.isEmpty(orderSourceSn)) {
            // An empty platform order number is handed to replaceSpaceWithNL instead of a plain
            // replace, as are the other absent values below.
            printStr = replaceSpaceWithNL(printStr, "#{外卖单号}");
        } else {
            printStr = printStr.replace("#{外卖单号}", orderSourceSn);
        }
        // A missing reservation time becomes an empty string, so #{预约时间} is replaced with nothing.
        String reservationTimeStr = "";
        if (!TextUtils.isEmpty(ticket.getReservationTime())) {
            reservationTimeStr = ticket.getReservationTime();
        }

        // The delivery time is formatted by DateUtil only when present.
        if (sdkTicket.getDeliveryTime() != null) {
            String dts = DateUtil.formatDateTime(sdkTicket.getDeliveryTime());
            AppLog.logDebug("deliveryTime---->" + dts);
            //送达时间
            printStr = printStr.replace("#{送达时间}", dts);
        } else {
            printStr = replaceSpaceWithNL(printStr, "#{送达时间}");
        }
        //预约时间
        printStr = printStr.replace("#{预约时间}", reservationTimeStr);

        //打印时间
        printStr = printStr.replace("#{打印时间}", DateUtil.getDateTimeStr());

        //付款方式
        String paymentMethod = paymentMethodText(0);
        // paymentMethodText(0) supplies the payment text for #{付款方式}.
        printStr = printStr.replace("#{付款方式}", paymentMethod);

        String orderTel = ticket.getOrderTel();

        printStr = printStr.replace("#{客户电话}", orderTel);


        String address = ticket.getOrderAddress();
        // Wrapping happens only for built-in templates and only while the printer is not paused;
        // otherwise the raw address is inserted.
        if (!printer.isPaused() && !isAdvancedMode) {
            // Wraps the address to maxLineLen. The flag is true when the tag sits inside converted
            // percent tags. Lines are joined with printer.lineFeedStr, with none after the last, so
            // the template's own newline ends the block.
            ArrayList<String> addresses = printUtil.wrapText(address, maxLineLen, printStr.contains(printer.doubleSizeOnTag + "#{客户地址}"));
            StringBuilder addressSb = new StringBuilder();
            for (int i = 0; i < addresses.size(); i++) {
                if (i == addresses.size() - 1) {
                    addressSb.append(addresses.get(i));
                } else {
                    addressSb.append(addresses.get(i));
                    addressSb.append(printer.lineFeedStr);
                }
            }
            address = addressSb.toString();
        }
        //客户地址
        printStr = printStr.replace("#{客户地址}", address);


        //分割线
        printStr = printStr.replace("#{分割线}\n", printUtil.dividerLine());

        //填充商品详情
        if (printStr.contains("#{商品信息}")) {
            // The barcode flag is set before the items are built, so it is already current while
            // appendTicketItemLine runs.
            hasBarcode = printStr.contains("#{条码}");
            if (hasBarcode)
                printStr = printStr.replace("#{条码}", "");
            StringBuilder productBuilder = new StringBuilder(320);
            // For each item, appendGroupHeader gets the chance to add a group header, and then the
            // item's own line follows.
            for (SdkTicketItem item : ticketItems) {
                appendGroupHeader(item.getGroupUId(), item.getGroupBatchUId(), item.getTicketItemPackage(), false, productBuilder);
                appendTicketItemLine(item, productBuilder, ticketItems, true);
            }
            // The item block is framed by two divider lines. productHeader goes on top, or nothing
            // when it is empty.
            printStr = printStr.replace("#{商品信息}", printUtil.dividerLine() + productHeader + productBuilder.toString() + printUtil.dividerLine());
        } else {
            // Templates that do not use #{商品信息} have their item tags filled by fillProductLines.
            printStr = fillProductLines(printStr);
        }

        DecimalUtils.formatAmount(originalAmount);
        BigDecimal totalAmount = sdkTicket.getTotalAmount();
        DecimalUtils.formatAmount(totalAmount);
        // #{总数量} shows totalQty as it stands after the items were filled.
        BigDecimal pAmount = totalQty;
        String payableStr = DecimalUtils.formatDecimal(pAmount);
        //总数量
        printStr = printStr.replace("#{总数量}", payableStr);

        // A null store-received amount prints as zero.
        BigDecimal poiReceive = sdkTicket.getPoiReceive() != null ? sdkTicket.getPoiReceive() : BigDecimal.ZERO;
        printStr = printStr.replace("#{商品实收}", DecimalUtils.formatDecimal(poiReceive));
        //实付
        String takeMoneyStr = DecimalUtils.formatAmount(ticket.getTakeMoney());
        // The same formatted take-money string fills #{顾客实付}, #{实付金额} and #{合计金额=总金额}.
        printStr = printStr.replace("#{顾客实付}", takeMoneyStr);
        printStr = printStr.replace("#{实付金额}", takeMoneyStr);

        //合计金额=总金额
        printStr = printStr.replace("#{合计金额=总金额}", takeMoneyStr);

        // The shipping fee is read from TakeoutOrderDao by web order number, and only when the tag
        // is present. No stored order and a zero fee are handled the same way. compareTo ignores
        // scale, so 0.00 counts as zero.
        if (printStr.contains("#{配送费}")) {
            TakeoutOrderDao database = TakeoutOrderDao.getInstance();
            ProductOrderAndItems orderAndItems = database.getOrderAndItemsByOrderNo(sdkTicket.getWebOrderNo());
            BigDecimal delivery = null;
            if (orderAndItems != null) {
                delivery = orderAndItems.getShippingFee();
            }
            if (delivery == null || delivery.compareTo(BigDecimal.ZERO) == 0) {
                printStr = replaceSpaceWithNL(printStr, "#{配送费}");
            } else {
                // Built-in templates get a label prefix; advanced templates are expected to carry
                // their own label text.
                printStr = printStr.replace("#{配送费}", (isAdvancedMode ? "" : "配送费：") + DecimalUtils.formatAmount(delivery));
            }
        }
        //打包费
        BigDecimal packCost = sdkTicket.getPackageFee();
        // A null or zero packing fee goes to replaceSpaceWithNL, the same as shipping.
        if (packCost == null || packCost.compareTo(BigDecimal.ZERO) == 0) {
            printStr = replaceSpaceWithNL(printStr, "#{打包费}");
        } else {
            String packCostStr = DecimalUtils.formatAmount(packCost);
            printStr = printStr.replace("#{打包费}", (isAdvancedMode ? "" : "打包费：") + packCostStr);
        }
        //其他费用
        BigDecimal taxFee = sdkTicket.getTaxFee();
        BigDecimal serviceFee = sdkTicket.getServiceFee();
        BigDecimal activityFeePlatF = sdkTicket.getActivityFeePlatF();
        BigDecimal activityFeeShopPart = sdkTicket.getActivityFeeShopPart();
        // #{其他费用} is driven by serviceFee alone. #{服务费} below prints the same value without the
        // label and without the zero check.
        if (serviceFee == null || serviceFee.compareTo(BigDecimal.ZERO) == 0) {
            printStr = replaceSpaceWithNL(printStr, "#{其他费用}");
        } else {
            printStr = printStr.replace("#{其他费用}", (isAdvancedMode ? "" : "其他费用：") + DecimalUtils.formatAmount(serviceFee));
        }
        String tax = DecimalUtils.formatAmount(taxFee);
        printStr = printStr.replace("#{税费}", tax);
        String serviceStr = DecimalUtils.formatAmount(serviceFee);
        printStr = printStr.replace("#{服务费}", serviceStr);
        //平台优惠
        if (activityFeePlatF == null || activityFeePlatF.compareTo(BigDecimal.ZERO) == 0) {
            // Both platform-discount tags follow the same null-or-zero test on activityFeePlatF.
            printStr = replaceSpaceWithNL(printStr, "#{平台优惠}");
            printStr = replaceSpaceWithNL(printStr, "#{外卖平台优惠}");
        } else {
            printStr = printStr.replace("#{平台优惠}", (isAdvancedMode ? "" : "平台优惠：") + DecimalUtils.formatDecimal(activityFeePlatF));
            printStr = printStr.replace("#{外卖平台优惠}", DecimalUtils.formatDecimal(activityFeePlatF));
        }
        //商家优惠
        if (activityFeeShopPart == null || activityFeeShopPart.compareTo(BigDecimal.ZERO) == 0) {
            printStr = replaceSpaceWithNL(printStr, "#{商家优惠}");
        } else {
            printStr = printStr.replace("#{商家优惠}", (isAdvancedMode ? "" : "商家优惠：") + DecimalUtils.formatDecimal(activityFeeShopPart));
        }
        // 订单优惠相关
        if (printStr.contains("#{订单优惠}")) {
            // discountDetailsReplace runs only when the order-discount tag is present.
            printStr = discountDetailsReplace(printStr, ticket);
        }

        // The points text is built only when both the used points and their money value are
        // positive; otherwise both strings stay empty and the tag is removed.
        String poiMemberUsedPoint = "";
        String poiUsedPointToMoney = "";

        BigDecimal usedPoint = sdkTicket.getUsedPoint();
        if (usedPoint != null && usedPoint.compareTo(BigDecimal.ZERO) > 0) {
            poiMemberUsedPoint = DecimalUtils.formatDecimal(usedPoint);
        }

        BigDecimal pointToMoney = sdkTicket.getPointToMoney();
        if (pointToMoney != null && pointToMoney.compareTo(BigDecimal.ZERO) > 0) {
            poiUsedPointToMoney = DecimalUtils.formatDecimal(pointToMoney);
        }
        if (!TextUtils.isEmpty(poiMemberUsedPoint) && !TextUtils.isEmpty(poiUsedPointToMoney)) {
            printStr = printStr.replace("#{积分抵扣}", getResourceString(R.string.use_point_to_money, poiMemberUsedPoint, poiUsedPointToMoney));
        } else {
            // 积分抵扣前面有文字时只去掉标签，否则连同换行一起去掉
            Pattern pointPattern = Pattern.compile("[\\S]+#\\{积分抵扣\\}");
            // For example, "积分:#{积分抵扣}" matches, so only the tag goes and the label line stays. A
            // tag alone on its line is removed together with its newline.
            Matcher pointMatcher = pointPattern.matcher(printStr);
            if (pointMatcher.find()) {
                printStr = printStr.replace("#{积分抵扣}", "");
            } else {
                printStr = printStr.replace("#{积分抵扣}\n", "");
            }

        }

        AppLog.logDebug("FFFFFF printStr = " + printStr);
        // Title and status lines are added to this list before any template line.
        List<String> lines = new ArrayList<>();

        // Advanced templates get only a reservation title. Built-in ones get a type-2 title, or
        // the restaurant name plus the delivery-receipt text, skipped when the name is empty.
        if (isAdvancedMode) {
            if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                lines.addAll(printUtil.buildTitleLines(getResourceString(R.string.delivery_subscribe)));
            }
        } else {
            String reservation = "";
            if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                reservation = getResourceString(R.string.kitchen_receipt_reservations);
            }
            if (type == 2) {
                lines.addAll(printUtil.buildTitleLines(getResourceString(R.string.receive_order) + reservation));
            } else {
                if (!TextUtils.isEmpty(restaurantName)) {
                    lines.addAll(printUtil.buildTitleLines(restaurantName + getResourceString(R.string.delivery_receipt) + reservation));
                }
            }
        }

        // Type 1 adds the lines from buildAddReceiptLines under any title.
        if (type == 1) {
            lines.addAll(printUtil.buildAddReceiptLines(getResourceString(R.string.add_print_receipt)));
        }

        // Reversed and not refunded gives del_sale_receipt. Reversed with any other refund value
        // gives del_return_receipt. Not reversed but refunded gives return_receipt. Each case ends
        // with a separator line.
        if (sdkTicket.getReversed() == 1) {
            if (sdkTicket.getRefund() == 0) {
                lines.addAll(printUtil.buildDeleteLines(getResourceString(R.string.del_sale_receipt)));
                lines.add(printUtil.buildSeparatorLine());
            } else {
                lines.addAll(printUtil.buildDeleteLines(getResourceString(R.string.del_return_receipt)));
                lines.add(printUtil.buildSeparatorLine());
            }
        } else {
            if (sdkTicket.getRefund() == 1) {
                lines.addAll(printUtil.buildDeleteLines(getResourceString(R.string.return_receipt)));
                lines.add(printUtil.buildSeparatorLine());
            }
        }

        //备注
        String remark = ticket.getRemark();
        // Shopping-card text goes after the remark, on its own line. With no remark, only the card
        // text is used, which may be empty.
        String cardInfo = buildShoppingCardText();
        if (!TextUtils.isEmpty(remark)) {
            remark = (isAdvancedMode ? "" : getResourceString(R.string.mark_str)) + remark + "\n" + cardInfo;
        } else {
            remark = cardInfo;
        }
        // Each line is styled separately. An empty remark still yields one empty element, and
        // trailing empty lines such as the card text's final \n are dropped by split.
        String[] markArray = remark.split("\n");
        List<String> markLines = new ArrayList<>();
        for (int i = 0; i < markArray.length; i++) {
            if (remarkPercentStyle) {
                markLines.addAll(printUtil.buildRemarkPercentLines(markArray[i]));
            } else {
                if (remarkBracketStyle) {
                    markLines.addAll(printUtil.buildRemarkBracketLines(markArray[i]));
                } else {
                    markLines.addAll(printUtil.buildRemarkLines(markArray[i]));
                }
            }
        }
        StringBuilder markBuilder = new StringBuilder();
        for (String mark : markLines) {
            // Advanced templates get the remark without printer.lineFeedStr, so it flows inline
            // where the tag sits.
            if (isAdvancedMode) {
                markBuilder.append(mark.replace(printer.lineFeedStr, ""));
            } else {
                markBuilder.append(mark);
            }
        }
        printStr = printStr.replace("#{备注}", markBuilder.toString());

        // The remaining tags pass through the base helpers in this order, and each helper receives
        // the text the previous one returned.
        printStr = ticketReplace(ticket, orderSourceSn, printStr);
        printStr = ticketPayInfoReplace(ticket, totalQuantity, originalAmount, totalQty, printStr);

        printStr = afterTicketReplace(ticket, printStr);

        printStr = replaceInvoice(printStr, showDetails);

        // With neither title nor taxpayer ID the tag is removed. Otherwise each present value
        // becomes its own line ending in printer.lineFeedStr.
        if (printStr.contains("#{开票信息}")) {
            String invoiceTitle = ticket.getInvoiceTitle();
            String taxpayerId = ticket.getTaxpayerId();
            if (TextUtils.isEmpty(invoiceTitle) && TextUtils.isEmpty(taxpayerId)) {
                printStr = printStr.replace("#{开票信息}", "");
            } else {
                StringBuilder invoiceBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(invoiceTitle)) {
                    invoiceBuilder.append("抬头: " + invoiceTitle + printer.lineFeedStr);

                }
                if (!TextUtils.isEmpty(taxpayerId)) {
                    invoiceBuilder.append("税号: " + taxpayerId + printer.lineFeedStr);
                }
                printStr = printStr.replace("#{开票信息}", invoiceBuilder.toString());
            }
        }

        // Coupon usage details are expanded only when their tag is present.
        if (printStr.contains("#{优惠券使用明细}")) {
            printStr = printWebOrderUsedCoupon(printStr, ticket);
        }

        printStr = fillMeituanCode(printStr);

        // 末尾追加一行，拆分后再移除最后一行
        printStr += "\nGSKDL";
        // split drops trailing empty strings, and the appended marker line stops that. "A\n\n"
        // becomes "A\n\n\nGSKDL", which splits into A, "", "", marker, so both blank lines survive
        // once the marker is removed below.
        String[] printStrArray = printStr.split("\\n");
        for (String temStr : printStrArray) {
            if (temStr != null) {
                lines.add(temStr + printer.lineFeedStr);
            }
        }
        // Removes the marker line added before the split.
        lines.remove(lines.size() - 1);

        // The cast holds because lines was created as an ArrayList.
        return (ArrayList<String>) lines;
    }

    /**
     * Type 2 asks getAdvancedTemplate(3) and every other type asks (1). A null or empty result
     * falls back to a settings template by width: 48 uses the 80 template, and 32 or any other
     * width uses the default one.
     */
    @Override
    protected void preparePrint() {
        AppLog.logDebug("DDDDDD maxLineLen:" + maxLineLen);

        String advancedTemplate;
        if (type == 2) {
            advancedTemplate = this.getAdvancedTemplate(3);
        } else {
            advancedTemplate = this.getAdvancedTemplate(1);
        }

        if (advancedTemplate == null || advancedTemplate.isEmpty()) {
            switch (maxLineLen) {
                case 32:
                    template = AppSettings.deliveryPrinterTemplate;
                    break;
                case 48:
                    template = AppSettings.deliveryPrinterTemplate80;
                    break;
                default:
                    template = AppSettings.deliveryPrinterTemplate;
                    break;
            }
        } else {
            template = advancedTemplate;
            // isAdvancedMode is switched on only here, which changes labels, wrapping, remark
            // handling and titles throughout buildPrintLines.
            isAdvancedMode = true;
        }

        // Column widths depend on maxLineLen, not on the template, so they are set on either path.
        initColumnWidths();
    }

    /**
     * Builds the shopping-card lines appended to the remark. Costs sharing a card uid are merged
     * into one entry. Each entry prints name, balance, amount used this time and validity, and the
     * whole text gets a header only when something was produced.
     */
    private String buildShoppingCardText() {
        String str = "";
        List<ShoppingCardCost> shoppingCardCostList = ticket.getShoppingCardCostList();
        if (shoppingCardCostList != null && shoppingCardCostList.size() > 0) {
            // 同一张卡的多次消费合并
            List<ShoppingCardCost> shoppingCostList = new ArrayList<>(shoppingCardCostList.size());
            List<BigDecimal> shoppingCostAmounts = new ArrayList<>(shoppingCardCostList.size());
            for (ShoppingCardCost shoppingCardCost : shoppingCardCostList) {
                boolean findOne = false;
                for (int j = 0; j < shoppingCostList.size(); j++) {
                    ShoppingCardCost shoppingCardCostTmp = shoppingCostList.get(j);
                    // The amount is added onto the merged total kept for the first entry seen for
                    // that uid. The card objects in the ticket's own list are not changed.
                    if (shoppingCardCostTmp.getUid() == shoppingCardCost.getUid()) {
                        shoppingCostAmounts.set(j, shoppingCostAmounts.get(j).add(shoppingCardCost.getAmount()));
                        findOne = true;
                        break;
                    }
                }
                if (!findOne) {
                    shoppingCostList.add(shoppingCardCost);
                    shoppingCostAmounts.add(shoppingCardCost.getAmount());
                }
            }
            for (int k = 0; k < shoppingCostList.size(); k++) {
                ShoppingCardCost shoppingCardCost = shoppingCostList.get(k);
                // substring(0, 10) keeps the first ten characters of each time, so a non-blank
                // value shorter than that throws. Start and end give "[start至end]", start only
                // gives "start起", end only gives "至end", and neither gives the permanent text.
                String vst = shoppingCardCost.getStartUseDateTime();
                String vet = shoppingCardCost.getExpireDateTime();
                String vd = "此卡有效期:";
                if (!TextUtil.isBlank(vst)) {
                    if (!TextUtil.isBlank(vet)) {
                        vd = vd + ("[" + vst.substring(0, 10) + "至" + vet.substring(0, 10) + "]");
                    } else {
                        vd = vd + (vst.substring(0, 10) + "起");
                    }
                } else {
                    if (!TextUtil.isBlank(vet)) {
                        vd = vd + ("至" + vet.substring(0, 10));
                    } else {
                        vd = vd + "永久有效";
                    }
                }
                BigDecimal useAmount = shoppingCostAmounts.get(k);
                // On a void or refund the amount is negated and the balance is left out of the
                // line.
                boolean bIsVoid = 1 == ticket.getSdkTicket().getReversed();
                boolean bIsRefund = 1 == ticket.getSdkTicket().getRefund();
                if (bIsVoid || bIsRefund) {
                    useAmount = useAmount.negate();
                }

                String useStr = "本次使用：" + DecimalUtils.formatDecimal(useAmount) + ",";

                String name = shoppingCardCost.getName() == null ? "" : shoppingCardCost.getName();
                BigDecimal balance = shoppingCardCost.getBalance();
                if (bIsVoid || bIsRefund || balance == null) {
                    str += ("[" + name + "]" + useStr + vd + "\n");
                } else {
                    // The printed balance is the card balance minus this use; for example a
                    // balance of 100 and a use of 30 prints 70.
                    BigDecimal balanceAmount = balance.subtract(useAmount);
                    str += ("[" + name + "]可用余额：" + DecimalUtils.formatDecimal(balanceAmount) + "," + useStr + vd + "\n");
                }
            }
        }
        // The header is added only when at least one card line was produced, so no cards means an
        // empty string.
        if (!TextUtil.isBlank(str)) str = "* 购物卡信息:\n" + str;
        AppLog.logDebug("shoppingCardCost......str=" + str);
        return str;
    }

    /**
     * Width 32 gives name 14, money 6 and quantity 6; width 48 gives name 24, money 6 and quantity
     * 6. Any other width leaves the widths as they were.
     */
    @Override
    protected void initColumnWidths() {
        if (this.maxLineLen == 32) {
            nameColumnWidth = 14;
            moneyColumnWidth = 6;

            qtyColumnWidth = 6;
        } else if (maxLineLen == 48) {
            nameColumnWidth = 24;
            moneyColumnWidth = 6;

            qtyColumnWidth = 6;
        }
    }
}
