/*
 * Turns an appointment into receipt lines for a printer. toPrintStrings first chooses a template
 * from the line width, then builds a Ticket from the appointment so the inherited ticket helpers
 * can fill their placeholders. It then fills placeholders in sequence: items, customer, payments,
 * appointment fields, amounts and coupons. Last, it prepends header lines whose title depends on
 * type. The printer, printUtil, template and ticket are all assigned inside toPrintStrings, so
 * chooseTemplate and buildTicket must run there before any replacement helper.
 */
package cn.valririo.www.print.template;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.constant.ResourceIds;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约单小票打印
 */
public class AppointmentReceiptTemplate extends TicketPrintTemplate {
    private SdkCustomer sdkCustomer;
    private Appointment appointment;
    private SdkCashier cashier;
    /**
     * Only 1 and 2 change the header title, adding a return or reprint suffix; any other value
     * prints the plain appointment title.
     */
    private int type;//type {0：初次打印 1:退货后重打 2:重打}
    /**
     * Read only by replaceCouponFields. When the list holds no coupons, #{优惠券} is replaced with an
     * empty string.
     */
    private ArrayList<TicketUsedCoupon> ticketUsedCoupons;

    /**
     * @param products          the appointment's products, printed as the item lines
     * @param ticketUsedCoupons coupons used, for #{优惠券}; may be null
     * @param type              0 first print, 1 reprint after a return, 2 reprint
     */
    public AppointmentReceiptTemplate(Appointment appointment, List<Product> products, SdkCustomer sdkCustomer,
                                      SdkCashier cashier, ArrayList<TicketUsedCoupon> ticketUsedCoupons, int type) {
        this.appointment = appointment;
        this.products = products;
        this.sdkCustomer = sdkCustomer;
        this.cashier = cashier;
        this.ticketUsedCoupons = ticketUsedCoupons;
        this.type = type;
        this.uid = appointment.getUid();
    }

    /**
     * Width 48 picks the 80 template; every other width falls back to the default reserve
     * template. The column widths are set only after the choice is made.
     */
    private void chooseTemplate() {
        AppLog.debug("DDDDDD maxLineLen:" + maxLineLen);
        if (maxLineLen != 48) {
            this.template = AppSettings.reservePrinterTemplate;
        } else {
            this.template = AppSettings.reservePrinterTemplate80;
        }
        initColumnWidths();
    }

    /**
     * Builds a ticket from the appointment alone, because the shared replacement helpers expect a
     * Ticket. Each call makes a new uid. The total comes from the appointment amount and the three
     * amount arguments after it are zero.
     */
    private void buildTicket() {
        SdkTicket sdkTicket = new SdkTicket(DecimalUtils.generateUid());
        sdkTicket.setTotalAmount(appointment.getAppointAmount());
        sdkTicket.setSdkCashier(cashier);
        sdkTicket.setDatetime(appointment.getCreatedDatetime());
        SdkGuider sdkGuider = null;
        // A reservee uid of 0 skips the search. Otherwise the cached guider list is scanned for
        // the first matching uid, and when none matches the guider stays null.
        if (appointment.getBeReservedorUid() != 0) {
            for (SdkGuider guider : AppStatic.sdkGuiders) {
                if (guider.getUid() == appointment.getBeReservedorUid()) {
                    sdkGuider = guider;
                    break;
                }
            }
        }

        ticket = new Ticket(sdkTicket, sdkTicket.getTotalAmount(), new BigDecimal(0), new BigDecimal(0), new BigDecimal(0), 1, -999);
        ticket.setSdkGuider(sdkGuider);

        // When payments is null, no payment list is set on the ticket. Otherwise each appointment
        // payment becomes one ticket payment, copying its amount, method name and method code.
        List<AppointmentPayment> payments = appointment.getPayments();
        if (payments != null) {
            List<SdkTicketPayment> sdkTicketpayments = new ArrayList<>(payments.size());
            SdkTicketPayment temp;
            for (AppointmentPayment p : payments) {
                temp = new SdkTicketPayment();
                temp.setAmount(p.getAmount());
                temp.setPayMethod(p.getPayMethodName());
                temp.setPayMethodCode(p.getPayMethod());
                sdkTicketpayments.add(temp);
            }
            ticket.setSdkTicketpayments(sdkTicketpayments);
        }
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        List<String> result;
        // Assigned before chooseTemplate and the replacement helpers, which print through these
        // fields.
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        chooseTemplate();
        buildTicket();
        // Carriage returns are stripped so that the final split on "\n" leaves no stray "\r" at
        // the end of a line.
        String temp = translatePrintTags(template).replace("\r", "");
        temp = commonReplace(temp);
        temp = userAddressReplace(temp);
        temp = replacePrepaidCard(temp);
        // Depends on the ticket made by buildTicket just above, so the two calls cannot be
        // swapped.
        String simpleSn = getSimpleSn(ticket);
        temp = ticketReplace(ticket, simpleSn, temp);
        // Item templates are parsed before products are sorted and appended. The concatenated item
        // text then replaces the item section of the template.
        parseItemTemplates(temp);
        sortItemsByCategory(0);
        StringBuilder itemBuilder = new StringBuilder(320);
        for (Product item : products) {
            appendProduct(itemBuilder, item);
        }
        temp = replaceItems(itemBuilder.toString(), temp);

        if (temp.contains("#{品类}")) {
            temp = replaceSpaceWithNL(temp, "#{品类}");
        }
        temp = customerReplace(sdkCustomer, temp, !isAdvancedMode);
        // The customer payment info is replaced first, and its output is passed straight into the
        // appointment field replacement.
        temp = replaceAppointmentFields(customerPayInfoReplace(ticket, temp, false));
        // When status is 1, the remaining amount prints as zero whatever getRestAmount holds. For
        // example, a rest amount of 30 prints the formatted zero instead.
        temp = afterTicketReplace(ticket, temp)
                .replace("#{预定金}", DecimalUtils.formatDecimal(appointment.getPrepayAount()))
                .replace("#{本单剩余金额}", DecimalUtils.formatDecimal(appointment.getStatus() == 1 ? BigDecimal.ZERO : appointment.getRestAmount()));
        // originalAmount and totalQty are inherited fields. Each value is written into two
        // placeholders, so total and original price show the same amount, and total count and
        // total quantity show the same quantity.
        String moneyTemp = DecimalUtils.formatAmount(originalAmount);
        temp = temp.replace("#{总计}", moneyTemp).replace("#{原价}", moneyTemp);
        String amountTemp = DecimalUtils.formatDecimal(totalQty);
        temp = temp.replace("#{总数}", amountTemp).replace("#{总数量}", amountTemp);
        if (temp.contains("#{应收}")) {
            temp = temp.replace("#{应收}", DecimalUtils.formatAmount(appointment.getAppointAmount()));
        }
        temp = temp.replace("#{合计金额=总金额}", DecimalUtils.formatDecimal(appointment.getAppointAmount()));

        temp = replaceCouponFields(temp);
        result = new ArrayList<>();
        if (type == 1) {
            result.addAll(printUtil.getHeaderLines(getResourceString(ResourceIds.string.menu_appointment_bake) + getResourceString(ResourceIds.string.kitchen_receipt_return) + printer.lineFeedStr));
        } else if (type == 2) {
            result.addAll(printUtil.getHeaderLines(getResourceString(ResourceIds.string.menu_appointment_bake) + getResourceString(ResourceIds.string.kitchen_receipt_reprint) + printer.lineFeedStr));
        } else {
            result.addAll(printUtil.getHeaderLines(getResourceString(ResourceIds.string.menu_appointment_bake) + printer.lineFeedStr));
        }
        // The appended sentinel line keeps blank lines at the end of the template. Java's split
        // drops trailing empty strings, so "A\n\n" alone splits to just "A". With the sentinel,
        // "A\n\n\nGSKDL" splits to "A", "", "", "GSKDL", and removing the last element afterwards
        // discards only the sentinel.
        temp += "\nGSKDL";

        for (String str : temp.split("\\n")) {
            if (str != null) {
                result.add(str + printer.lineFeedStr);
            }
        }
        result.remove(result.size() - 1);
        return result;
    }

    /**
     * Text fields that are null become empty strings, except customer name and phone, which are
     * passed as they are. Pickup type 2 prints the delivery text, and every other value prints the
     * self-pickup text. Remarks that are present get the mark prefix.
     */
    private String replaceAppointmentFields(String resultStr) {
        String sysAppointmentNo = appointment.getSysAppointmentNo();
        resultStr = resultStr.replace("#{系统预订单号}", sysAppointmentNo == null ? "" : appointment.getSysAppointmentNo())
                .replace("#{手工单号}", appointment.getAppointmentNo() == null ? "" : appointment.getAppointmentNo())
                .replace("#{预订人}", appointment.getCustomerName())
                .replace("#{预订人电话}", appointment.getCustomerTel())
                .replace("#{提货方式}", appointment.getPickupType() == 2 ? getResourceString(ResourceIds.string.appointment_pickup_send) : getResourceString(ResourceIds.string.appointment_pickup_self))
                .replace("#{配送地址}", appointment.getCustomerAddress() == null ? "" : appointment.getCustomerAddress())
                .replace("#{取货时间}", appointment.getBeginDateTime().substring(0, appointment.getBeginDateTime().length() - 3) + "-" + appointment.getEndDateTime().substring(11, appointment.getEndDateTime().length() - 3))
                .replace("#{备注}", appointment.getRemarks() == null ? "" : getResourceString(ResourceIds.string.mark_str) + appointment.getRemarks())
                .replace("#{下单时间}", appointment.getCreatedDatetime());
        // The barcode placeholder becomes the system number wrapped in ##BARCODE and BARCODE##
        // markers. With no system number it becomes empty. The plain #{系统预订单号} key above cannot
        // match inside this longer key, because that key's closing brace comes later.
        if (sysAppointmentNo == null) {
            resultStr = resultStr.replace("#{系统预订单号（含条形码）}", "");
        } else {
            resultStr = resultStr.replace("#{系统预订单号（含条形码）}", "##BARCODE" + sysAppointmentNo + "BARCODE##");

        }
        return resultStr;
    }

    /**
     * Coupons are joined as name*count pairs separated by commas, the trailing comma is cut off,
     * and the text is wrapped to maxLineLen. For example, A used twice and B once give the coupon
     * label, ": ", then "A*2,B*1".
     */
    private String replaceCouponFields(String resultStr) {
        if (resultStr.contains("#{优惠券}")) {

            if (ListUtils.isNotEmpty(ticketUsedCoupons)) {
                StringBuilder couponBuilder = new StringBuilder(256);
                couponBuilder.append(getResourceString(ResourceIds.string.coupon));
                couponBuilder.append(": ");
                for (TicketUsedCoupon couponIndex : ticketUsedCoupons) {
                    couponBuilder.append(couponIndex.getName());
                    couponBuilder.append("*");
                    couponBuilder.append(couponIndex.getCount() + "");
                    couponBuilder.append(",");

                }
                String couponStr = couponBuilder.substring(0, couponBuilder.length() - 1);
                resultStr = resultStr.replace("#{优惠券}", printUtil.wrapLines(couponStr, maxLineLen));
            } else {
                resultStr = resultStr.replace("#{优惠券}", "");
            }
        }
        return resultStr;
    }

}
