/*
 * Turns a sold ticket into product label text, one label block per unit, from either cart products
 * or web-order items. prepare picks the label template from AppSettings and must run before
 * toPrintStrings, since the page-number check dereferences the template field. For each eligible
 * product the template goes through the shared replacers and is split into lines by appendLines,
 * with each block closed by a "finish" entry. A last pass then numbers the labels that carry the
 * page tag. Labels go only to products whose attribute1 is y, plus unmatched web items when
 * AppSettings allows it.
 */
package cn.valririo.www.print.template;

import android.text.TextUtils;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.constant.ResourceIds;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.Item;
import cn.valririo.www.vo.ProductOrderAndItems;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.weborder.WebOrderHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

//售卖票据打印标签
public class ReceiptLabelJobTemplate extends BaseProductTemplate {

    /**
     * Cart path: the ticket's send word later fills the #{寄语} tag, with null turned into an empty
     * string.
     */
    public ReceiptLabelJobTemplate(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = products;
        this.fromSdkSocket = false;
        this.index = index;

        String sendWord = ticket.getSendWord();
        this.sendWord = sendWord == null ? "" : sendWord;
        init();
    }

    /**
     * Web-order path: the order times are formatted up front, and null time, day-sequence, comment
     * and send-word fields become empty strings for the per-item replacers.
     */
    public ReceiptLabelJobTemplate(Ticket ticket, List<Item> orderItems, ProductOrderAndItems order, long index) {
        this.ticket = ticket;
        this.sdkSocketOrderItems = orderItems;
        this.fromSdkSocket = true;

        String deliveryTime = "";
        if (order.getDeliveryTime() != null) {
            deliveryTime = DateUtil.formatDateTime(order.getDeliveryTime());
        }
        String orderDatetime = "";
        if (order.getDatetime() != null) {
            orderDatetime = DateUtil.formatDateTime(order.getDatetime());
        }
        String reservationTime = "";
        if (order.getReservationTime() != null) {
            reservationTime = DateUtil.formatDateTime(order.getReservationTime());
        }
        this.orderDatetime = orderDatetime;
        this.daySeq = order.getDaySeq() == null ? "" : order.getDaySeq();
        this.orderSource = WebOrderHelper.getOrderSourceName(order.getOrderSource());
        this.deliveryTime = deliveryTime;
        this.comment = order.getComment() == null ? "" : order.getComment();
        this.reservationTime = reservationTime;

        String sendWord = order.getSendWord();
        this.sendWord = sendWord == null ? "" : order.getSendWord();

        this.index = index;
        init();
    }

    private List<Product> products;
    private List<Item> sdkSocketOrderItems;
    private Ticket ticket;
    private boolean fromSdkSocket;
    private long index;

    private String template;

    private String sendWord;
    private String orderDatetime;
    private String daySeq;
    private String orderSource;
    private String deliveryTime;
    private String comment;
    private String reservationTime;

    //1 表示退货，8 表示补打
    private int receiptType = 0;

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    @Override
    public void prepare() {
        //规格 10000 使用 JSON 模板
        if (AppSettings.itemLabelTemplate.getSpecType() == 10000) {
            template = AppSettings.itemLabelTemplate.getTemplateJson();
            if (!TextUtil.isBlank(template)) {
                printType = 1;
            }
        } else {
            template = AppSettings.itemLabelTemplate.getTemplate();
        }
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 basePrinter2) {
        // The printer and PrintUtil are set per call because appendLines reads the printer's tags.
        this.printer = basePrinter2;
        printUtil = new PrintUtil(basePrinter2);

        return new ArrayList<>(buildPrintStrings());
    }

    private List<String> buildPrintStrings() {
        // totalPage sums the labels expected per product. isWeighting ends up holding only the
        // last cart product's weighing flag.
        ArrayList<String> result = new ArrayList<>();
        String id;
        String basePage;
        int totalPage = 0;
        boolean isWeighting = false;

        //来自订单明细
        if (fromSdkSocket) {
            if (ListUtils.isNotEmpty(sdkSocketOrderItems)) {
                int itemListSize = sdkSocketOrderItems.size();

                for (int i = 0; i < itemListSize; i++) {
                    // Each item starts again from the raw template held in the field, which this
                    // local shadows.
                    String template = this.template;
                    List<String> templateList = new LinkedList<>();

                    Item sdkTicketItem = sdkSocketOrderItems.get(i);
                    BigDecimal quantity = sdkTicketItem.getProductQuantity();
                    String productBarcode = sdkTicketItem.getProductBarcode();
                    String productName = sdkTicketItem.getProductName();

                    template = commonReplace(template);
                    template = webOrderReplace(orderDatetime, daySeq, orderSource, reservationTime, comment, sendWord, template);
                    template = ticketReplace(ticket, getLabelTicketNo(ticket), template);
                    template = labelReplace(template);
                    template = customerReplace(ticket.getSdkTicket().getSdkCustomer(), template);
                    template = userAddressReplaceLabel(template);
                    String str = AppStatic.buildItemAttributeTextWithPrice(sdkTicketItem.getAttributes(), false).toString();
                    // When the item has neither a comment nor attributes, the taste tag is handed
                    // to replaceSpaceWithNL. Otherwise the tag becomes the comment, a full-width
                    // comma and then the attribute text.
                    if (TextUtils.isEmpty(sdkTicketItem.getComment()) && TextUtils.isEmpty(str)) {
                        template = replaceSpaceWithNL(template, "#{口味}");
                    } else {
                        String comment = sdkTicketItem.getComment();
                        template = template.replace("#{口味}",
                                (TextUtils.isEmpty(comment) ? "" : comment + "，") + str);
                    }
                    template = webOrderItemReplace(sdkTicketItem, template);

                    // The local product is looked up by barcode. A match still needs attribute1
                    // equal to y, ignoring case, or the item gets no label and no page.
                    SdkProduct sdkProduct = ProductDao.getInstance().searchOne("barcode=?", new String[]{productBarcode});
                    // A quantity below one counts as one page: 0.5 has intValue 0, giving count 1,
                    // while 2.7 gives 2. With n of 0, appendLines also writes a single block.
                    int count = quantity.intValue() == 0 ? 1 : quantity.intValue();

                    if (sdkProduct != null) {
                        final String attribute1 = sdkProduct.getAttribute1();
                        if (attribute1 == null || !attribute1.equalsIgnoreCase("y")) {
                            continue;
                        }
                        template = sdkProductReplace(sdkProduct, template);
                        template = sdkCustomerProductPriceReplace(ticket.getSdkTicket().getSdkCustomer(), sdkProduct, template);
                        appendLines(template, templateList, result, quantity.intValue(), false);
                    } else {
                        // Items with no local product are labelled only when
                        // printUnmatchedProductLabel is set. They use the order's name and barcode
                        // and an empty spec.
                        if (!AppSettings.printUnmatchedProductLabel) {
                            continue;
                        }

                        template = template.replace("#{商品名称}", productName != null ? productName : "");
                        template = template.replace("#{条码}", productBarcode != null ? productBarcode : "");
                        template = template.replace("#{商品条码}", productBarcode != null ? productBarcode : "");
                        template = template.replace("#{商品规格}", "");
                        appendLines(template, templateList, result, quantity.intValue(), false);
                    }

                    // Skipped items leave the loop before this line, so only labelled items add to
                    // the page total.
                    totalPage += count;
                }
            }
        } else {
            if (ListUtils.isNotEmpty(products)) {
                for (Product product : products) {
                    String template = this.template;
                    List<String> templateList = new LinkedList<>();
                    BigDecimal quantity = product.getQty();
                    SdkProduct sdkProduct = product.getSdkProduct();
                    final String attribute1 = sdkProduct.getAttribute1();
                    isWeighting = sdkProduct.isWeighting();

                    // Cart products follow the same attribute1 rule; the others get no label and
                    // no page.
                    if (attribute1 != null && attribute1.equalsIgnoreCase("y")) {
                        template = commonReplace(template);
                        template = ticketReplace(ticket, getLabelTicketNo(ticket), template);
                        template = labelReplace(template);
                        template = customerReplace(ticket.getSdkTicket().getSdkCustomer(), template);
                        template = productReplace(product, template);
                        template = sdkProductReplace(sdkProduct, template);
                        template = sdkCustomerProductPriceReplace(ticket.getSdkTicket().getSdkCustomer(), sdkProduct, template);
                        template = userAddressReplaceLabel(template);
                        template = template.replace("#{寄语}", sendWord);

                        // The return or reprint title goes only into text-template blocks.
                        // receiptType values other than 1 and 8 add nothing.
                        if (printType != 1) {
                            if (receiptType == 1) {
                                templateList.add(getResourceString(ResourceIds.stringIds.kitchen_receipt_return));
                            } else if (receiptType == 8) {
                                templateList.add(getResourceString(ResourceIds.stringIds.kitchen_receipt_reprint));
                            }
                        }
                        appendLines(template, templateList, result, product.getQty().intValue(), isWeighting);
                        // Weighed products, and quantities below one, count as one page; otherwise
                        // the whole-unit part counts, so 3 units add 3.
                        totalPage += (isWeighting || quantity.intValue() == 0) ? 1 : quantity.intValue();
                    }
                }
            }
        }

        //页码
        if (template.contains("#{页码}")) {
            // When the last product handled is weighed, the page total becomes the number of
            // label blocks actually added to result.
            if (isWeighting) {
                totalPage = Collections.frequency(result, "finish");
            }
            // Page numbers are filled in result order, counting only entries that hold the tag.
            // With quantities 2 and 1 and one tagged line per label, the labels read 1/3, 2/3 and
            // 3/3.
            int resultSize = result.size();
            int index = 1;
            if (resultSize > 0) {
                for (int i = 0; i < resultSize; i++) {
                    String str = result.get(i);

                    if (str != null && str.contains("#{页码}")) {
                        basePage = index + "/" + totalPage;
                        id = str.replace("#{页码}", basePage);
                        index++;
                        result.set(i, id);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Adds one label block to result, then n - 1 copies for non-weighed products. So n of 3 gives
     * three blocks, n of 0 or 1 gives one, and a weighed product always gets a single block.
     */
    private synchronized void appendLines(String template, List<String> templateList, ArrayList<String> result, int n, boolean weighting) {
        template = formatLabelText(template);
        // Multi-line labels are split with empty lines dropped, so "A\n\nB" yields A and B. A
        // single-line label is kept as it is, even when empty.
        if (template.contains("\n")) {
            String[] templateArr = template.split("\\n");
            boolean setDoubleSizeOnTag = false;
            boolean setDoubleHeightOnTag = false;
            for (int j = 0; j < templateArr.length; j++) {
                template = templateArr[j];
                if (!TextUtils.isEmpty(template)) {
                    if (!setDoubleSizeOnTag && template.startsWith(printer.doubleSizeOnTag)) {
                        setDoubleSizeOnTag = true;
                    }
                    if (!setDoubleHeightOnTag && template.startsWith(printer.doubleHeightOnTag)) {
                        setDoubleHeightOnTag = true;
                    }
                    template = template.endsWith(printer.fontResetText) ? template : template;
                    templateList.add(template);
                }
            }
        } else {
            templateList.add(template);
        }

        // The "finish" entry closes each block, and the weighed page-total recount counts these
        // entries.
        templateList.add("finish");
        result.addAll(templateList);

        //多份标签
        if (!weighting) {
            for (int i = 0; i < n - 1; i++) {
                List<String> temp = new LinkedList<>();
                // Each copy repeats the whole block, including any return or reprint title and its
                // finish entry.
                for (String s : templateList) {
                    temp.add(s);
                    if (temp.equals("finish")) {
                        break;
                    }
                }
                result.addAll(temp);
            }
        }
    }

    @Override
    public String toString() {
        // Reports the size of whichever list feeds this job, together with the ticket's serial
        // number.
        return "ReceiptLabelJobTemplate{" +
                "products=" + (fromSdkSocket ? sdkSocketOrderItems : products).size() +
                ", ticket=" + ticket.getSdkTicket().getSn() +
                ", index=" + index +
                '}';
    }
}
