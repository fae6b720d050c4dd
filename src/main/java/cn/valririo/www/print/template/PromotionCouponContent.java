/*
 * Builds the print lines for an alliance promotion coupon: the coupon name and a title in large
 * centered text, a divider, a body filled from the coupon, its validity date and the first code in
 * the promotion code's list, and a closing divider.
 */
package cn.valririo.www.print.template;

import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.vo.AlliancePromotionCode;
import cn.valririo.www.vo.AlliancePromotionCoupon;

import java.util.ArrayList;
import java.util.List;

public class PromotionCouponContent extends BasePrintTemplate {
    private AlliancePromotionCode promotionCode;
    private AlliancePromotionCoupon promotionCoupon;

    private String validDate;

    public PromotionCouponContent(AlliancePromotionCode promotionCode, AlliancePromotionCoupon promotionCoupon, String validDate) {
        this.promotionCode = promotionCode;
        this.promotionCoupon = promotionCoupon;
        this.validDate = validDate;
    }

    @Override
    public synchronized List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        List<String> list = new ArrayList<>();

        list.addAll(printUtil.printBigCenter(promotionCoupon.getName() + printer.lineFeedStr));
        list.addAll(printUtil.printBigCenter("优惠券" + printer.lineFeedStr));

        list.add(printUtil.printDivider());

        String printContent = "商家名称：#{商家名称}\r\n"
                + "有效日期：#{有效日期}\r\n"
                + "商家地址：#{商家地址}\r\n"
                + "#{优惠券条码}\r\n"
                + "优惠券码：#{优惠券码}\r\n"
                + "如有任何问题请联系门店服务台\r\n"
                + "优惠券使用规则：\r\n"
                + "该券只能在有效期内购买商品时使用\r\n"
                + "该券不可分次使用";

        // Company, address and validDate must be non-null, as String.replace throws on a null
        // replacement; carriage returns are stripped so splitting on line feeds yields one entry
        // per line.
        printContent = printContent.replace("#{商家名称}", promotionCoupon.getCompany())
                .replace("#{有效日期}", validDate)
                .replace("#{商家地址}", promotionCoupon.getAddress())
                .replace("\r", "");
        printContent += printer.lineFeedStr + "GSKDL";

        // The code list must hold at least one entry; its first code fills both the barcode
        // placeholder, between fixed delimiters, and the plain code line.
        printContent = printContent.replace("#{优惠券条码}", "####ABCD" + promotionCode.getPromotionCouponCodeList().get(0) + "DCBA####")
                .replace("#{优惠券码}", promotionCode.getPromotionCouponCodeList().get(0));

        String[] pe = printContent.split("\n");
        for (String str : pe) {
            list.add(str + printer.lineFeedStr);
        }

        // Drops the last entry, the one built from the final split segment, which ends with the
        // appended GSKDL text.
        list.remove(list.size() - 1);

        list.add(printUtil.printDivider());

        return list;
    }
}
