/*
 * Prints a reservation order as one string, using the kitchen slip template for the printer's
 * width, or a built-in default when that template is blank. Header tags are filled from the order
 * first. The product row between the two #item markers is then rendered once per ordered item, the
 * results are joined and put back in place of the row, and the markers are removed. The whole slip
 * is returned as a single list entry.
 */
package cn.valririo.www.print.template;

import android.text.TextUtils;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.VerificationOrderDetial;

import java.util.ArrayList;
import java.util.List;

//预订单打印
public class ReserveJob extends TicketPrintTemplate {

    private VerificationOrderDetial orderDetail;

    public ReserveJob(VerificationOrderDetial orderDetail) {
        this.orderDetail = orderDetail;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 basePrinter2) {
        printer = basePrinter2;

        List<String> result = new ArrayList<>();

        String template;

        int lineWitdth = printer.getLineWidth();
        // Only a 32-character width picks kitchenPrinterTemplate; every other width uses
        // kitchenPrinterTemplate80.
        if (lineWitdth == 32) {
            template = AppSettings.kitchenPrinterTemplate;
        } else {
            template = AppSettings.kitchenPrinterTemplate80;
        }

        AppLog.log("jcs---->kitchenTemplate = " + template);

        if (TextUtil.isBlank(template)) {
            template = "牌号：[%#{牌号}%] #{点送方式}\n" +
                    "时间:#{时间}\n" +
                    "单号:#{单号}\n" +
                    "---------------------------------\n" +
                    "  品名              数量    \n" +
                    "#item\n" +
                    "[[#{商品名称} #{数量} #{单位} ]]\n" +
                    "#item\n";
        }

        String printStr = translatePrintTags(template);
        AppLog.log("jcs---->ReserveJob printStr111 = " + printStr);
        printStr = printStr.replace("#{牌号}", orderDetail.daySeq);

        // A delivery type with no match blanks the tag instead of leaving it on the slip.
        SdkTicketDeliveryType sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.getSdkTicketDeliveryType(orderDetail.getDeliveryType());
        if (sdkTicketDeliveryType != null) {
            printStr = printStr.replace("#{点送方式}", sdkTicketDeliveryType.getName());
        } else {
            printStr = printStr.replace("#{点送方式}", "");
        }

        printStr = printStr.replace("#{时间}", orderDetail.getTime());
        printStr = printStr.replace("#{单号}", orderDetail.getOrderNo());

        //商品行模板，位于两个 #item 之间
        String productTemp;
        String itemStartTag = "#item";
        if (printStr.contains(itemStartTag)) {
            // The row template lies between the first and last #item. The offset 6 skips the five
            // tag characters plus the line break after them, so "#item\nrow\n#item\n" yields
            // "row\n".
            int itemStartIndex = printStr.indexOf(itemStartTag);
            int lastItemStartIndex = printStr.lastIndexOf(itemStartTag);
            if (itemStartIndex < lastItemStartIndex) {
                productTemp = printStr.substring(itemStartIndex + 6, lastItemStartIndex);
            } else {
                // With a single #item, a default row is inserted right after the tag, so the later
                // replace has text to swap for the product list.
                productTemp = "#{数量}#{单位}#{商品名称}\n";
                printStr = printStr.replace(itemStartTag, itemStartTag + "\n" + productTemp);
            }
        } else {
            // Without any #item, the default row is appended at the end, so the products print
            // below the header.
            productTemp = "#{数量}#{单位}#{商品名称}\n";
            printStr = printStr + productTemp;
        }

        AppLog.log("jcs---->ReserveJob productTemp = " + productTemp);

        List<VerificationOrderDetial.Item> items = orderDetail.items;

        StringBuilder productListSb = new StringBuilder();

        if (ListUtils.isNotEmpty(items)) {
            for (VerificationOrderDetial.Item item : items) {
                AppLog.log("jcs---->ReserveJob temp = " + printStr);

                String tempProductStr = productTemp.replace("#{数量}", DecimalUtils.formatNumber(item.productQuantity));

                SdkProduct sdkProduct = ProductDao.getInstance().findByBarcode(item.getProductBarcode());
                if (sdkProduct != null) {
                    // The unit tag is filled only when the barcode matches a local product.
                    tempProductStr = tempProductStr.replace("#{单位}", getProductUnit(sdkProduct));
                }
                tempProductStr = tempProductStr.replace("#{商品名称}", item.getProductName());

                //设置属性
                StringBuilder attr = new StringBuilder();
                // Attribute names are joined with full-width commas and the last comma is removed,
                // so names A and B become A，B. Blank names are skipped.
                if (ListUtils.isNotEmpty(item.attrs)) {
                    for (VerificationOrderDetial.Item.Attr temp : item.attrs) {
                        if (!TextUtils.isEmpty(temp.getAttributeName())) {
                            attr.append(temp.getAttributeName());
                            attr.append("，");
                        }
                    }
                    if (attr.length() > 0) {
                        attr.deleteCharAt(attr.length() - 1);
                    }
                }

                // The attributes go where the row has a remark tag; otherwise they follow the row
                // text directly.
                if (tempProductStr.contains("#{备注}")) {
                    tempProductStr = tempProductStr.replace("#{备注}", attr);
                    productListSb.append(tempProductStr);
                    productListSb.append(printer.newLineStr);
                } else {
                    productListSb.append(tempProductStr);
                    productListSb.append(attr);
                    productListSb.append(printer.newLineStr);
                }
            }
        }

        // Every copy of the row template is replaced by the joined list. The #item markers are
        // then stripped, the form with a trailing line break first, so no blank line is left
        // behind.
        printStr = printStr.replace(productTemp, productListSb.toString());
        printStr = printStr.replace(itemStartTag + "\n", "");
        printStr = printStr.replace(itemStartTag, "");
        AppLog.log("jcs---->ReserveJob printStr222 = " + printStr);

        result.add(printStr);

        return result;
    }
}
