/*
 * Turns tickets, products, customers and web orders into printer text by replacing #{...} tags in
 * a template string with live values. Subclasses implement toPrintStrings and chain the protected
 * replace helpers; each helper takes the template and returns a new string, so the call order
 * decides which value a shared tag receives. The helpers share the bound printer, printUtil,
 * maxLineLen and isAdvancedMode, and the wrapping helpers dereference printer and printUtil, so
 * both must be set before those run. The index, status, retry and copy-count fields let a print
 * queue track jobs, compare them with equals and copy them with clone.
 */
package cn.valririo.www.print.template;

import android.text.TextUtils;

import cn.garravan.valririo.checkout.vo.ActivityType;
import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.app.AppConstants;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.cart.TableUtil;
import cn.valririo.www.weborder.LandiErpChecker;
import cn.valririo.www.database.ProductCommonAttributeDao;
import cn.valririo.www.database.PromotionRuleDao;
import cn.valririo.www.database.RestaurantAreaDao;
import cn.valririo.www.database.TakeoutOrderDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.util.AddressFormatter;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.Item;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.ProductOrderAndItems;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 打印模版的基类
 *
 */
public abstract class BasePrintTemplate implements Cloneable {
    //等待打印状态常量
    public static final int STATUS_WATTING = 0;
    //正在打印状态常量
    public static final int STATUS_PRINTING = 1;
    //已经打印状态常量
    public static final int STATUS_PRINTED = 2;
    //等待重试状态常量
    public static final int STATUS_RESTING = 3;

    public static final int MAX_LENGTH = 1024;
    /**
     * 文本模版
     */
    public static final int PRINT_TYPE_TEXT = 0;
    /**
     * 图片模版
     */
    public static final int PRINT_TYPE_IMG = 1;

    /**
     * 在队列中的位置
     */
    protected long index;
    /**
     * 当前状态
     */
    private int status = STATUS_WATTING;
    /**
     * 每行的长度
     */
    protected int maxLineLen = 32;
    /**
     * 打印机
     */
    protected BasePrinter2 printer;
    /**
     * 打印工具类
     */
    protected PrintUtil printUtil;
    /**
     * 是否重试
     */
    private boolean retryPrint;
    /**
     * 重试的次数
     */
    private int retryTime;
    /**
     * 打印类型
     */
    protected int printType;
    /**
     * 打印份数
     */
    protected int cnt = 1;
    protected long uid;
    protected boolean haveToTrace = false;
    private String printAbstract;

    /**
     * When true, replaceSpaceWithNL and replaceWithNL keep the newline that follows an emptied
     * tag, and the customer, balance and remark helpers print values without their label prefixes.
     */
    public boolean isAdvancedMode;

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes one of the four STATUS_* constants; the print queue moves a job between them.
     */
    public synchronized void setStatus(int status) {
        this.status = status;
    }

    public int getMaxLineLen() {
        return maxLineLen;
    }

    public void setMaxLineLen(int maxLineLen) {
        this.maxLineLen = maxLineLen;
    }

    public boolean isRetryPrint() {
        return retryPrint;
    }

    public void setRetryPrint(boolean retryPrint) {
        this.retryPrint = retryPrint;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks only at the concrete class and the queue index, so two jobs of the same
        // class that both sit at index 5 compare equal even when their content differs.
        return o != null && o.getClass() == this.getClass() && index == ((BasePrintTemplate) o).getIndex();
    }

    @Override
    public BasePrintTemplate clone() {
        BasePrintTemplate basePrintTemplate = null;
        try {
            // Since the class implements Cloneable, Object.clone does not throw here; the catch
            // would otherwise leave the method returning null.
            basePrintTemplate = (BasePrintTemplate) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return basePrintTemplate;
    }

    protected String getResourceString(int resourceId) {
        // Looks the text up through the application singleton, so it follows the device's current
        // locale.
        return ManagerApp.getInstance().getString(resourceId);
    }

    protected String getResourceString(int resourceId, Object... args) {
        // The varargs form formats args into the resource pattern, as ticketPayInfoReplace does
        // with the item count.
        return ManagerApp.getInstance().getString(resourceId, args);
    }

    /**
     * 打印前的准备
     */
    public void prepare() {
    }

    /**
     * 模版绑定打印机
     *
     * @param printer 打印机
     */
    public void setPrinter(BasePrinter2 printer) {
        this.printer = printer;
    }

    /**
     * 获取打印类型
     *
     * @return 打印类型
     */
    public int getPrintType() {
        // Holds PRINT_TYPE_TEXT or PRINT_TYPE_IMG.
        return printType;
    }

    public abstract List<String> toPrintStrings(BasePrinter2 printer);

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean getLabelBline() {
        // Label geometry defaults for subclasses: no border line, a border height of 4, a
        // border-to-content margin of 4 and an outer margin of 1; label templates override these
        // as needed.
        return false;
    }

    public int getLabelBlineHeight() {
        return 4;
    }

    /**
     * 标签纸边框和内容之间的间距
     */
    public int getLabelBlineMargin() {
        return 4;
    }

    public int getLabelMargin() {
        return 1;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public boolean isHaveToTrace() {
        return haveToTrace;
    }

    public void setHaveToTrace(boolean haveToTrace) {
        this.haveToTrace = haveToTrace;
    }

    public int getLabelWidth() {
        // Label width, height, gap and reverse printing are read from the global AppSettings on
        // every call, so a settings change takes effect on the next print without rebuilding the
        // template.
        return AppSettings.labelWidth;
    }

    public int getLabelHeight() {
        return AppSettings.labelHeight;
    }

    public int getLabelGap() {
        return AppSettings.labelGap;
    }

    /**
     * 反向打印
     *
     * @return boolean
     */
    public boolean getReversePrint() {
        return AppSettings.reversePrint;
    }

    /**
     * 获取当前的类名作为模版名称
     *
     * @return 模版名称
     */
    public String getName() {
        // Each subclass therefore reports its own class name, and two subclasses never share a
        // name.
        return getClass().getSimpleName();
    }

    public String getPrintAbstract() {
        return printAbstract;
    }

    public void setPrintAbstract(String printAbstract) {
        this.printAbstract = printAbstract;
    }

    /**
     * 替换通用的部分
     *
     * @param s 模版字符串
     * @return 替换后的字符串
     */
    protected String commonReplace(String s) {
        // Without a loaded sdkUser, store name and phone print as empty text; valririoAccount is
        // dereferenced with no check and must be set.
        String company = AppStatic.sdkUser == null ? "" : AppStatic.sdkUser.getCompany();
        // Both lookups fall back to an empty string so String.replace never receives null, which
        // would throw a NullPointerException.
        String tel = AppStatic.sdkUser == null ? "" : AppStatic.sdkUser.getTel();
        // Fills the store-level tags: company and phone from sdkUser, two date-only tags from
        // DateUtil.currentDate, two date-time tags from DateUtil.currentDateTime, and the account
        // name. replace swaps every occurrence of a tag, and tags missing from the template are
        // left as they are.
        s = s.replace("#{\u5e97\u540d}", company)
                .replace("#{\u8054\u7cfb\u7535\u8bdd}", tel)
                .replace("#{\u6253\u5370\u65e5\u671f\u65e0\u65f6\u95f4}", DateUtil.currentDate())
                .replace("#{\u6253\u5370\u65e5\u671f}", DateUtil.currentDateTime())
                .replace("#{\u6253\u5370\u65f6\u95f4}", DateUtil.currentDateTime())
                .replace("#{\u5f53\u524d\u65e5\u671f}", DateUtil.currentDate())
                .replace("#{\u7528\u6237\u4fe1\u606f}", AppStatic.valririoAccount.getAccount());
        return s;
    }

    protected String ticketReplace(Ticket ticket, String mark, String s) {

        // sdkTicket is dereferenced all through this method without a null check, so the ticket
        // must carry one.
        SdkTicket sdkTicket = ticket.getSdkTicket();
        String pickupTypeStr = "";
        // A positive pickupType of 1 or 2 selects one of two fixed texts and any other positive
        // value leaves the text empty; zero or below falls back to the delivery type's name, and
        // stays empty when the ticket has no delivery type.
        int pickupType = ticket.getPickupType();
        if (pickupType > 0) {
            if (pickupType == 1) {
                pickupTypeStr = "自提";
            } else if (pickupType == 2) {
                pickupTypeStr = "配送";
            }
        } else {
            SdkTicketDeliveryType sdkTicketDeliveryType = sdkTicket.getSdkTicketDeliveryType();
            if (sdkTicketDeliveryType != null) {
                pickupTypeStr = sdkTicketDeliveryType.getName();
            }
        }
        String tableNo = ticket.getMarkNO();
        // Normalised to an empty string because String.replace throws on a null replacement; the
        // other null checks in this method exist for the same reason.
        if (tableNo == null) {
            tableNo = "";
        }
        s = s.replace("#{\u70b9\u9001\u65b9\u5f0f}", pickupTypeStr)
                .replace("#{\u5355\u53f7}", mark == null ? "" : mark)
                .replace("#{\u5355\u636e\u53f7}", ticket.getSdkTicket().getSn() == null ? "" : (ticket.getSdkTicket().getSn()))
                .replace("#{\u724c\u53f7}", tableNo);
        String dayseq = ticket.getDaySeq();
        // Without a day sequence the tag below prints the mark number instead; daySeq null with
        // markNO "12" prints 12.
        if (dayseq == null) {
            dayseq = tableNo;
        }
        s = s.replace("#{\u53d6\u9910\u7801}", dayseq == null ? "" : dayseq);
        // 有在线订单号时流水号取在线订单号，否则取单据号
        String logisticsSn = ticket.getSdkTicket().getWebOrderNo();
        // TextUtils.isEmpty treats both null and "" as missing, so an empty web order number also
        // falls back to the ticket serial number.
        if (TextUtils.isEmpty(logisticsSn)) {
            logisticsSn = ticket.getSdkTicket().getSn();
        }

        s = s.replace("#{\u6d41\u6c34\u53f7}", logisticsSn == null ? "" : logisticsSn);

        // The payment text is built only when one of its two tags is present.
        if (s.contains("#{\u652f\u4ed8\u65b9\u5f0f}") || s.contains("#{\u4ed8\u6b3e\u65b9\u5f0f}")) {
            // getPayMethodName joins every payment into a single string, and the same text fills
            // both payment tags.
            String payMethodName = getPayMethodName(ticket);
            s = s.replace("#{\u652f\u4ed8\u65b9\u5f0f}", payMethodName);
            s = s.replace("#{\u4ed8\u6b3e\u65b9\u5f0f}", payMethodName);
        }

        SdkCashier sdkCashier = sdkTicket.getSdkCashier();
        // A ticket with no cashier blanks the two name tags and the job-number tag.
        s = s.replace("#{\u6536\u94f6\u5458}", sdkCashier == null ? "" : sdkCashier.getName())
                .replace("#{\u6536\u94f6\u5458\u59d3\u540d}", sdkCashier == null ? "" : sdkCashier.getName())
                .replace("#{\u6536\u94f6\u5458\u5de5\u53f7}", sdkCashier == null ? "" : sdkCashier.getJobNumber());

        // Defaults to the checkout time; when the ticket belongs to a web order that is also in
        // the local takeout table, that order's own creation time is used instead.
        String sellDateTime = sdkTicket.getDatetime();
        if (!TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
            ProductOrderAndItems byOrderNo = TakeoutOrderDao.getInstance().getByOrderNo(sdkTicket.getWebOrderNo());
            if (byOrderNo != null) {
                sellDateTime = DateUtil.formatDateTime(byOrderNo.getDatetime());
            }
        }
        // The two tags on this line take the order or sale time worked out above, while the
        // following two always take the checkout time of the ticket itself.
        s = s.replace("#{\u4e0b\u5355\u65f6\u95f4}", sellDateTime)
                .replace("#{\u9500\u552e\u65f6\u95f4}", sellDateTime)
                .replace("#{\u7ed3\u8d26\u65f6\u95f4}", sdkTicket.getDatetime())
                .replace("#{\u65f6\u95f4}", sdkTicket.getDatetime())
                .replace("#{\u6253\u5370\u65f6\u95f4}", DateUtil.currentDateTime())
                .replace("#{\u9884\u7ea6\u65f6\u95f4}", ticket.getReservationTime() == null ? "" : ticket.getReservationTime())
                .replace("#{\u5230\u5e97\u65f6\u95f4}", ticket.getInStoreTime() == null ? "" : ticket.getInStoreTime());
        Integer peopleNum = sdkTicket.getPeopleNum();
        // A missing or non-positive people count prints the null_str resource instead of 0 in both
        // people-count tags.
        if (peopleNum == null || peopleNum <= 0) {
            s = s.replace("#{\u4eba\u6570}", getResourceString(R.string.null_str));
            s = s.replace("#{\u5c31\u9910\u4eba\u6570}", getResourceString(R.string.null_str));
        } else {
            s = s.replace("#{\u4eba\u6570}", peopleNum + "");
            s = s.replace("#{\u5c31\u9910\u4eba\u6570}", peopleNum + "");
        }

        // Minutes elapsed since checkout; a ticket closed 45 minutes ago prints 45 followed by the
        // minute resource text.
        int minutesSince = DateUtil.minutesSince(sdkTicket.getDatetime());
        s = s.replace("#{\u5c31\u9910\u65f6\u957f}", minutesSince + getResourceString(R.string.minute));
        // The ticket's own web-order values go in first; webOrderClear then blanks whatever
        // web-order tags are still left. Running the clear first would wipe tags the ticket could
        // have filled.
        s = ticketWebOrderReplace(ticket, s);

        s = webOrderClear(s);

        return s;
    }

    protected String afterTicketReplace(Ticket ticket, String s) {

        // A guider whose uid is 0 is treated the same as no guider at all.
        SdkGuider sdkGuider = ticket.getSdkGuider();
        AppLog.log("sdkGuider = " + sdkGuider);
        if (sdkGuider == null || sdkGuider.getUid() == 0) {
            // With no guider the number tag gets the guider_null text and the name tag gets
            // null_str; otherwise the name tag prints name/jobNumber and the number tag prints the
            // job number alone.
            s = s.replace("#{\u5bfc\u8d2d\u5458\u7f16\u53f7}", getResourceString(R.string.guider_null))
                    .replace("#{\u5bfc\u8d2d\u5458}", getResourceString(R.string.null_str));
        } else {
            s = s.replace("#{\u5bfc\u8d2d\u5458}", sdkGuider.getName() + "/" + sdkGuider.getJobNumber())
                    .replace("#{\u5bfc\u8d2d\u5458\u7f16\u53f7}", sdkGuider.getJobNumber());
        }

        String remark = ticket.getRemark();
        if (remark != null && !remark.equals("")) {
            // Outside advanced mode the remark is prefixed with the mark_str label; advanced
            // templates print the bare remark.
            return s.replace("#{\u5907\u6ce8}", isAdvancedMode ? remark : (getResourceString(R.string.mark_str) + remark))
                    .replace("#{\u5907\u6ce8}\n", (isAdvancedMode ? "" : getResourceString(R.string.mark_str)) + remark + "\n");
        }

        // A null or empty remark removes the tag, and outside advanced mode the newline after it
        // too, so no blank line is printed.
        return replaceSpaceWithNL(s, "#{\u5907\u6ce8}");
    }

    protected String ticketWebOrderReplace(Ticket ticket, String s) {
        //派单序号
        String daySeq = ticket.getDaySeq();
        if (daySeq == null) {
            daySeq = "";
        }
        s = s.replace("#{\u6d3e\u5355\u5e8f\u53f7}", daySeq);
        String reservationTime = ticket.getReservationTime();
        if (reservationTime == null) {
            reservationTime = "";
        }
        s = s.replace("#{\u9884\u7ea6\u65f6\u95f4}", reservationTime);
        String orderSource = ticket.getOrderSource();
        if (orderSource == null) {
            orderSource = "";
        }
        s = s.replace("#{\u5916\u5356\u5e73\u53f0}", orderSource);
        return s;
    }

    protected String warehouseReplace(Ticket ticket, String s) {
        String warehouseUserName = ticket.getWarehouseUserName();
        s = s.replace("#{\u4ed3\u5e93}", warehouseUserName == null ? "" : ticket.getWarehouseUserName());
        int stockFlowType = ticket.getStockFlowType();
        String outTypeName = "";
        // stockFlowType 1 and 2 map to the normal and picking billing texts; any other value
        // leaves the outbound-type tag empty.
        if (1 == stockFlowType) {
            outTypeName = ManagerApp.getInstance().getString(R.string.normal_billing);
        } else if (2 == stockFlowType) {
            outTypeName = ManagerApp.getInstance().getString(R.string.picking_billing);
        }
        s = s.replace("#{\u51fa\u5e93\u65b9\u5f0f}", outTypeName);
        return s;
    }

    /**
     * 存储字段拼打标签的地址替换
     */
    protected String userAddressReplaceLabel(String s) {
        // Unlike userAddressReplace this does no wrapping, for label layouts; it reads sdkUser
        // without a null check, so a user must be loaded whenever the tag is present.
        if (s.indexOf("#{\u5e97\u5740}") > -1) {
            String address = AppStatic.sdkUser.getAddress();
            if (address != null) {
                s = s.replace("#{\u5e97\u5740}", address);
            } else {
                // 没有地址信息
                s = s.replace("#{\u5e97\u5740}", getResourceString(R.string.null_str));
            }
        }

        return s;
    }

    /**
     * 替换打印的地址 根据标签前面的内容进行换行
     */
    protected String userAddressReplace(String s) {
        String addressTag = "#{\u5e97\u5740}";
        int addressTagIndex = s.indexOf(addressTag);
        if (addressTagIndex > -1) {
            String address = AppStatic.sdkUser.getAddress();
            if (address != null) {
                // Embedded newlines are flattened to spaces so that only wrapText decides where
                // the address breaks.
                address = address.replace("\n", " ").trim();
                // lastIndexOf returns -1 when the tag sits on the first line, so tagLineIndex + 1
                // is then 0, the start of the template.
                int tagLineIndex = s.lastIndexOf("\n", addressTagIndex);

                String forwardStr = null;
                // forwardStr is the text between the start of the tag's line and the tag, such as
                // a label; it stays null when the tag opens its line.
                if (tagLineIndex + 1 != addressTagIndex) {
                    forwardStr = s.substring(tagLineIndex + 1, addressTagIndex);
                }

                if (!address.equals("")) {
                    StringBuilder sbBuilder = new StringBuilder(maxLineLen * 2);
                    if (forwardStr != null) {
                        // The label is wrapped together with the address, so the first printed
                        // line counts the label's width; "Addr: " followed by a long address
                        // breaks as one block instead of overflowing.
                        address = forwardStr + address;
                    }

                    // AddressFormatter reshapes the address before wrapText splits it into
                    // printer-width lines that each end in the printer's line feed.
                    ArrayList<String> addressParts = printUtil.wrapText(AddressFormatter.format(address));
                    for (int i = 0; i < addressParts.size(); i++) {
                        String part = addressParts.get(i);
                        if (i == addressParts.size() - 1) {
                            // The last line drops its line feed because the template's own newline
                            // after the tag already ends that line.
                            part = part.replace(printer.lineFeedStr, "");
                        }
                        sbBuilder.append(part);
                    }

                    if (forwardStr != null) {
                        // The label is part of the replaced span, since it was already printed as
                        // the start of the wrapped text.
                        addressTag = forwardStr + addressTag;
                    }
                    s = s.replace(addressTag, sbBuilder.toString());
                } else {
                    // An address that is blank after trimming prints null_str, the same as a
                    // missing one.
                    s = s.replace("#{\u5e97\u5740}", getResourceString(R.string.null_str));
                }
            } else {
                s = s.replace("#{\u5e97\u5740}", getResourceString(R.string.null_str));
            }
        }

        return s;
    }

    /**
     * Callers supply the item totals; the ticket supplies fees, payments and rounding. totalAmount
     * fills the total and original-price tags and is the base for the savings figure, while the
     * receivable tags come from the ticket total plus the group-buy difference.
     */
    protected String ticketPayInfoReplace(Ticket ticket, BigDecimal totalQuantity, BigDecimal totalAmount,
                                          BigDecimal totalProductQuantity, String s) {
        //-----小票尾部数据----
        SdkTicket ticket1 = ticket.getSdkTicket();
        //税费
        BigDecimal taxFee = ticket1.getTaxFee();
        //服务费
        BigDecimal serviceFee = ticket1.getServiceFee();
        //附加费
        BigDecimal surchargeMoney = ticket.getSurchargeAmount();
        //小费
        BigDecimal gratuity = ticket1.getGratuity();
        //打包费
        BigDecimal packageFee = ticket1.getPackageFee();

        s = s.replace("#{\u7a0e\u8d39}", DecimalUtils.formatAmount(taxFee))
                .replace("#{\u670d\u52a1\u8d39}", DecimalUtils.formatAmount(serviceFee))
                .replace("#{\u9644\u52a0\u8d39}", DecimalUtils.formatAmount(surchargeMoney))
                .replace("#{\u5c0f\u8d39}", DecimalUtils.formatAmount(gratuity))
                .replace("#{\u6253\u5305\u8d39}", DecimalUtils.formatAmount(packageFee));

        //商品售价合计
        BigDecimal productPrice = ticket.getSdkTicket().getTotalAmount();
        if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
            productPrice = productPrice.subtract(taxFee);
        }
        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
            productPrice = productPrice.subtract(serviceFee);
        }
        s = s.replace("#{\u5546\u54c1\u552e\u4ef7\u5408\u8ba1}", DecimalUtils.formatAmount(productPrice));


        // The group-buy difference is added back to both the receivable and the received amount,
        // so coupon value bought below face value shows as money taken.
        BigDecimal tuangouMoney = getTuangouDValue(ticket.getUsePrepareCoupons());
        //总计
        String totalAmountStr = DecimalUtils.formatAmount(totalAmount);
        //数量
        String totalQuantityStr = DecimalUtils.formatDecimal(totalProductQuantity);
        //应收
        BigDecimal totalAmount1 = ticket.getSdkTicket().getTotalAmount();
        // With a ticket total of 80 and a difference of 20 the receivable prints 100.
        // getTotalAmount must not be null here.
        BigDecimal allTotal = totalAmount1.add(tuangouMoney);

        String allTotalStr = DecimalUtils.formatAmount(allTotal);

        //实收
        BigDecimal takeMoney = ticket.getTakeMoney();
        if (takeMoney != null) {
            // A null takeMoney stays null and is passed to formatAmount unchanged.
            takeMoney = takeMoney.add(tuangouMoney);
        }
        String tackMoneyStr = DecimalUtils.formatAmount(takeMoney);
        //找零
        String changeStr = DecimalUtils.formatAmount(ticket.getChangeMoney());
        //存零
        String changeSaveStr = DecimalUtils.formatAmount(ticket.getChangeSave());
        //含税总金额
        String totalOldWithTaxStr = DecimalUtils.formatAmount(ticket.getSdkTicket().getTotalOriginalMoneyWithTax());
        // The outstanding-amount tag shows the whole receivable, and the paid tag below is always
        // a formatted zero.
        String amountNotPayStr = DecimalUtils.formatAmount(allTotal);
        // The item-count tag formats totalQuantity into the buy_count_cnt resource, while the
        // plain count tag uses totalProductQuantity; the whole-order discount is converted with
        // DeviceUtil.toPercent and followed by a percent sign.
        s = s.replace("#{\u603b\u8ba1}", totalAmountStr)
                .replace("#{\u539f\u4ef7}", totalAmountStr)
                .replace("#{\u603b\u6570}", totalQuantityStr)
                .replace("#{\u5e94\u6536}", allTotalStr)
                .replace("#{\u603b\u91d1\u989d}", allTotalStr)
                .replace("#{\u5b9e\u6536}", tackMoneyStr)
                .replace("#{\u627e\u96f6}", changeStr)
                .replace("#{\u5df2\u4ed8}", DecimalUtils.formatAmount(BigDecimal.ZERO))
                .replace("#{\u5c3e\u6b3e}", amountNotPayStr)
                .replace("#{\u5b58\u96f6}", changeSaveStr)
                .replace("#{\u603b\u4ef6\u6570}", getResourceString(R.string.buy_count_cnt, DecimalUtils.formatDecimal(totalQuantity)))
                .replace("#{\u542b\u7a0e\u603b\u8ba1}", totalOldWithTaxStr)
                .replace("#{\u6574\u5355\u6298\u6263}", DecimalUtils.formatDecimal(DeviceUtil.toPercent(ticket1.getDiscount())) + "%");
        // The savings figure is only computed when its tag is present in the template.
        if (s.contains("#{\u8282\u7701\u91d1\u989d}")) {
            // Savings start as the item total minus the receivable after
            // DecimalUtils.adjustAmount; service fee, tax when prices exclude tax, and a surcharge
            // for the payment code named below are added on top. Total 120, receivable 100 and
            // service 5 give 25.
            BigDecimal totalSave = totalAmount.subtract(DecimalUtils.adjustAmount(allTotal));
            //未开启含税时加上税费
            if (!AppSettings.taxIncluded) {
                if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
                    totalSave = totalSave.add(taxFee);
                }
            }
            if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
                totalSave = totalSave.add(serviceFee);
            }
            //第一个支付方式编码为-205时加上附加费
            if (ListUtils.isNotEmpty(ticket.getSdkTicketpayments())
                    && ticket.getSdkTicketpayments().get(0).getPayMethodCode() == SdkCustomerPayMethod.CODE_TYRO
                    && surchargeMoney != null) {
                totalSave = totalSave.add(surchargeMoney);
            }

            String totalSaveStr = DecimalUtils.formatAmount(totalSave);
            // The same savings value fills both the saved-amount tag and the discount-amount tag.
            s = s.replace("#{\u8282\u7701\u91d1\u989d}", totalSaveStr).replace("#{\u4f18\u60e0\u91d1\u989d}", DecimalUtils.formatAmount(totalSave));

        }
        // Each payment with a positive coupon fee adds an entry of its print name, " -" and the
        // fee, followed by a full-width comma; the final comma is removed, and with no such
        // payment the tag is blanked.
        if (s.contains("#{\u652f\u4ed8\u4f18\u60e0}")) {
            StringBuilder promotionMoneyStr = new StringBuilder(32);
            List<SdkTicketPayment> sdkTicketPayments = ticket.getSdkTicketpayments();
            if (sdkTicketPayments != null) {
                for (SdkTicketPayment sdkTicketPayment : sdkTicketPayments) {
                    BigDecimal couponFee = sdkTicketPayment.getCouponFee();
                    if (couponFee != null && couponFee.compareTo(BigDecimal.ZERO) > 0) {
                        promotionMoneyStr.append(getPaymentPrintName(sdkTicketPayment)).append(" -").append(DecimalUtils.formatDecimal(couponFee)).append("，");
                    }
                }
            }
            if (promotionMoneyStr.length() > 0) {
                promotionMoneyStr.deleteCharAt(promotionMoneyStr.length() - 1);
                s = s.replace("#{\u652f\u4ed8\u4f18\u60e0}", promotionMoneyStr.toString());
            } else {
                s = s.replace("#{\u652f\u4ed8\u4f18\u60e0}", "");
            }
        }

        //抹零
        BigDecimal rounding = ticket1.getRounding();
        if (rounding != null) {
            // Rounding prints negated when DeviceUtil.isRoundToZero is on and as stored otherwise;
            // a ticket with no rounding value prints the literal 0.
            if (DeviceUtil.isRoundToZero()) {
                s = s.replace("#{\u6574\u5355\u62b9\u96f6}", DecimalUtils.formatAmount(rounding.negate()));
            } else {
                s = s.replace("#{\u6574\u5355\u62b9\u96f6}", DecimalUtils.formatAmount(rounding));
            }
        } else {
            s = s.replace("#{\u6574\u5355\u62b9\u96f6}", "0");
        }

        return s;
    }

    /**
     * 替换打印模版的顾客支付信息
     *
     * @param ticket          小票信息
     * @param s               模版字符串
     * @param ignoreReceptive 是否忽略挂账
     * @return 替换后的字符串
     */
    protected String customerPayInfoReplace(Ticket ticket, String s, boolean ignoreReceptive) {
        // The original template is kept for the blank-result check at the end of the method.
        String source = s;
        boolean showInfo = !isAdvancedMode;
        SdkTicket ticket1 = ticket.getSdkTicket();
        SdkCustomer customer = ticket1.getSdkCustomer();
        // With no customer, or one with uid 0, the balance, points, arrears and subsidy tags are
        // removed along with their newlines, while the two point-change tags are just blanked in
        // place.
        if (customer == null || customer.getUid() == 0) {
            s = replaceSpaceWithNL(s, "#{\u4f59\u989d}");
            s = replaceSpaceWithNL(s, "#{\u79ef\u5206}");
            s = replaceSpaceWithNL(s, "#{\u6b20\u6b3e\u91d1\u989d}");
            s = replaceSpaceWithNL(s, "#{\u9884\u4ed8\u6b3e\u4f59\u989d}");
            s = replaceSpaceWithNL(s, "#{\u672c\u5355\u6b20\u6b3e}");
            s = replaceSpaceWithNL(s, "#{\u8865\u8d34\u4f59\u989d}");
            s = s.replace("#{\u672c\u6b21\u79ef\u5206}", "");
            s = s.replace("#{\u6d88\u8017\u79ef\u5206}", "");

        } else {
            //挂账金额
            BigDecimal amountInArrear = BigDecimal.ZERO;
            // Arrears are the amount taken on this ticket when its first payment uses the hanging
            // code, plus the customer's stored arrears; takeMoney 50 with stored arrears 30 prints
            // 80.
            if (ListUtils.isNotEmpty(ticket.getSdkTicketpayments())
                    && ticket.getSdkTicketpayments().get(0).getPayMethodCode() == SdkCustomerPayMethod.CODE_HANGING) {
                amountInArrear = amountInArrear.add(ticket.getTakeMoney());
            }
            amountInArrear = amountInArrear.add(customer.getAmountInArrear() == null ? BigDecimal.ZERO : customer.getAmountInArrear());
            s = s.replace("#{\u6b20\u6b3e\u91d1\u989d}", (showInfo ? getResourceString(R.string.amount_arrear) : "") + DecimalUtils.formatAmount(amountInArrear));


            // Starts from the customer's stored balance, which must not be null because the
            // payments below are added to or subtracted from it.
            BigDecimal balance = customer.getMoney();
            BigDecimal thisSalePoint = customer.getPoint();
            //补贴余额
            BigDecimal subsidyBalance = customer.getSubsidyBalance();
            if (subsidyBalance == null) {
                subsidyBalance = BigDecimal.ZERO;
            }

            List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();
            if (payments != null) {
                for (SdkTicketPayment payment : payments) {
                    // Only payments whose method name equals the literal here change the printed
                    // balance. On a live ticket a sale (refund 0 or 2) subtracts the amount and a
                    // refund adds it; on a reversed ticket refund 1 subtracts, and any other case
                    // adds unless ignoreReceptive is set.
                    if ("\u50a8\u503c\u5361".equals(payment.getPayMethod())) {
                        //未作废单据
                        if (ticket1.getReversed() == 0) {
                            if (ticket1.getRefund() == 0 || ticket1.getRefund() == 2) {
                                balance = balance.subtract(payment.getAmount());
                            } else {
                                balance = balance.add(payment.getAmount());
                            }
                        }//作废单据
                        else {
                            if (ticket1.getRefund() == 1) {
                                balance = balance.subtract(payment.getAmount());
                            } else {
                                if (!ignoreReceptive)
                                    balance = balance.add(payment.getAmount());
                            }
                        }
                    } else if (payment.getPayMethodCode() != null && SdkCustomerPayMethod.CODE_SUBSIDY == payment.getPayMethodCode()) {
                        //补贴支付
                        if (ticket1.getReversed() == 0) {
                            subsidyBalance = subsidyBalance.subtract(payment.getAmount());
                        }
                    }
                }
            }

            // Points earned on this ticket; it may be null, and every use below treats null as
            // zero.
            BigDecimal thisSaleDebt = ticket.getCustomerRewardPoint();
            if (thisSalePoint != null) {
                // A refund linked to an original sale prints "--" for the point change, and
                // rebuilds the points balance by adding back the points consumed and removing the
                // points earned.
                if (ticket1.getRefund() != 0 && ticket.getSellTicketUid() != 0) {
                    s = s.replace("#{\u672c\u6b21\u79ef\u5206}", "--");
                    thisSalePoint = thisSalePoint.add(ticket.getCustomerPoint() == null ? BigDecimal.ZERO : ticket.getCustomerPoint())
                            .subtract(thisSaleDebt == null ? BigDecimal.ZERO : thisSaleDebt);
                } else {
                    thisSaleDebt = thisSaleDebt == null ? BigDecimal.ZERO : thisSaleDebt;
                    //未作废与正常/部分退款两者恰有一个成立时，加回消耗积分并减去返利积分
                    boolean addBack = (ticket1.getReversed() == 0) ^ (ticket1.getRefund() == 0 || ticket1.getRefund() == 2);
                    //耗积分
                    BigDecimal ticketPoint = ticket.getCustomerPoint();
                    ticketPoint = ticketPoint == null ? BigDecimal.ZERO : ticketPoint;
                    // Points 100, consumed 10 and earned 5 give 105 when addBack is true and 95
                    // when it is false; the point-change tag then prints -5 or 5 to match.
                    if (addBack) {
                        thisSalePoint = thisSalePoint.add(ticketPoint).subtract(thisSaleDebt);
                    } else {
                        thisSalePoint = thisSalePoint.subtract(ticketPoint).add(thisSaleDebt);
                    }
                    s = s.replace("#{\u672c\u6b21\u79ef\u5206}", DecimalUtils.formatDecimal(addBack ? thisSaleDebt.negate() : thisSaleDebt));
                }
            } else {
                s = s.replace("#{\u672c\u6b21\u79ef\u5206}", "--");
            }

            // The subsidy tag is filled only when the feature flag is on, and then with the raw
            // BigDecimal text rather than formatAmount; with the flag off the tag is left in the
            // output.
            if (FeatureFlags.isSubsidyEnabled()) {
                s = s.replace("#{\u8865\u8d34\u4f59\u989d}", (showInfo ? getResourceString(R.string.subsidy_balance_str) : "") + subsidyBalance);
            }
            // The same computed balance fills both the balance tag and the prepaid-balance tag.
            s = s.replace("#{\u4f59\u989d}", (showInfo ? getResourceString(R.string.balance_str) : "") + DecimalUtils.formatAmount(balance));
            s = s.replace("#{\u9884\u4ed8\u6b3e\u4f59\u989d}", (showInfo ? getResourceString(R.string.advance_balance) : "") + DecimalUtils.formatAmount(balance));


            // Points are hidden for refunds linked to a sale, and for refunds whose customer
            // carries no points value.
            if (ticket1.getRefund() != 0 && (ticket.getSellTicketUid() != 0 || thisSalePoint == null)) {
                s = replaceSpaceWithNL(s, "#{\u79ef\u5206}");
            } else {
                s = s.replace("#{\u79ef\u5206}", (showInfo ? (getResourceString(R.string.point_str)) : "") + (DecimalUtils.formatDecimal(thisSalePoint)));
            }

            BigDecimal creditAmount = ticket1.getCreditAmount();
            // Reversed tickets and full refunds print "-" for the credit amount instead of a
            // number.
            if (ticket1.getReversed() == 1 || ticket1.getRefund() == 1) {
                s = s.replace("#{\u672c\u5355\u6b20\u6b3e}", (showInfo ? getResourceString(R.string.credit_amount) : "") + "-");
            } else {
                s = s.replace("#{\u672c\u5355\u6b20\u6b3e}", (showInfo ? getResourceString(R.string.credit_amount) : "") + DecimalUtils.formatAmount(creditAmount));
            }

            s = s.replace("#{\u6d88\u8017\u79ef\u5206}", DecimalUtils.formatDecimal(ticket.getCustomerPoint()));
        }
        //原模版不是空白而替换后只剩空白时，返回空串
        if (!source.matches("\\s+")) {
            if (s.matches("\\s+")) {
                return "";
            }
        }

        return s;
    }

    /**
     * 获取新团购的 D 值
     */
    protected BigDecimal getTuangouDValue(List<UsePrepareCoupon> usePrepareCoupons) {
        // Mode 1 sums face value minus purchase price, mode 2 sums original price minus purchase
        // price, and any other mode or an empty list gives zero; a coupon worth 100 bought for 80
        // contributes 20.
        BigDecimal tuangouMoney = BigDecimal.ZERO;
        if (ListUtils.isNotEmpty(usePrepareCoupons)) {
            if (AppSettings.tuangouDiscountMode == 1) {
                for (UsePrepareCoupon usePrepareCoupon : usePrepareCoupons) {
                    PrepareCouponResponseDTO prepareCoupon = usePrepareCoupon.getPrepareCoupon();
                    tuangouMoney = tuangouMoney.add(prepareCoupon.getTotalAmount().subtract(prepareCoupon.getActualBuyPrice()));
                }
            } else if (AppSettings.tuangouDiscountMode == 2) {
                for (UsePrepareCoupon usePrepareCoupon : usePrepareCoupons) {
                    PrepareCouponResponseDTO prepareCoupon = usePrepareCoupon.getPrepareCoupon();
                    tuangouMoney = tuangouMoney.add(prepareCoupon.getOriginalPrice().subtract(prepareCoupon.getActualBuyPrice()));
                }
            }
        }
        return tuangouMoney;
    }

    /**
     * 获取标签上的单号：有台位时按区域拼接台位名，否则取牌号或单据号后四位
     */
    protected String getLabelTicketNo(Ticket ticket) {
        // With tables the label shows their names grouped by area; otherwise the mark number, and
        // when that is empty or "0" the serial number fitted to four characters by
        // TextUtil.fitRight.
        String markNO = ticket.getMarkNO();
        String sn = ticket.getSdkTicket().getSn();
        List sdkRestaurantTables = ticket.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            // Sorts the ticket's own table list in place by the tables' natural order, so tables
            // from the same area end up next to each other and the ticket keeps the new order.
            Collections.sort(sdkRestaurantTables);
            StringBuilder tableBuilder = new StringBuilder(32);
            String lastAreaName = "";
            for (int i = 0; i < sdkRestaurantTables.size(); i++) {
                SdkRestaurantTable table = (SdkRestaurantTable) sdkRestaurantTables.get(i);
                String restaurantAreaName = table.getRestaurantAreaName();
                // Falls back to a lookup of the area by its uid in the local area table; an
                // unknown area contributes no name.
                if (restaurantAreaName == null || restaurantAreaName.equals("")) {
                    long restaurantAreaUid = table.getRestaurantAreaUid();
                    List areas = RestaurantAreaDao.getInstance().query("uid=?", new String[]{"" + restaurantAreaUid});
                    if (areas != null && areas.size() > 0) {
                        restaurantAreaName = ((SdkRestaurantArea) areas.get(0)).getName();
                    } else {
                        restaurantAreaName = "";
                    }
                }
                //同一区域的台位只拼接一次区域名
                if (i == 0 || !lastAreaName.equals(restaurantAreaName)) {
                    // Tables A1 and A2 in area Hall followed by B1 in area Room print as
                    // HallA1,A2,RoomB1.
                    tableBuilder.append(restaurantAreaName);
                    lastAreaName = restaurantAreaName;
                }
                tableBuilder.append(table.getName());
                tableBuilder.append(",");
            }
            if (tableBuilder.length() > 0) {
                // Removes the comma left after the last table name.
                tableBuilder.deleteCharAt(tableBuilder.length() - 1);
            }
            AppLog.log("SBSBSBSBSSB:" + tableBuilder);
            markNO = tableBuilder.toString();
        } else if (markNO == null || markNO.equals("") || markNO.equals("0")) {
            markNO = TextUtil.fitRight(sn, 4);
        }
        return markNO;
    }

    /**
     * 替换会员信息
     *
     * @param customer 会员
     * @param s        模版字符串
     * @param showInfo 是否加上说明文字
     * @return 替换后的字符串
     */
    protected String customerReplace(SdkCustomer customer, String s, boolean showInfo) {
        // The original template is kept for the blank-result check at the end of the method.
        String source = s;
        if (customer != null && customer.getUid() != 0) {
            // With showInfo each value is prefixed by its label resource; the two-argument
            // overload passes false and prints bare values.
            s = s.replace("#{\u4f1a\u5458\u59d3\u540d}", (showInfo ? getResourceString(R.string.customer_str) : "") + customer.getName())
                    .replace("#{\u5ba2\u6237\u59d3\u540d}", (showInfo ? getResourceString(R.string.the_customer) : "") + customer.getName())
                    .replace("#{\u4f1a\u5458\u53f7}", (showInfo ? getResourceString(R.string.customer_num_str) : "") + customer.getNumber());
            String categoryName = customer.getSdkCustomerCategory() != null ? customer.getSdkCustomerCategory().getName() : "";
            s = s.replace("#{\u4f1a\u5458\u7b49\u7ea7}", (showInfo ? getResourceString(R.string.customer_category_str) : "") + categoryName);
            String tel = customer.getTel();
            if (tel != null) {
                s = s.replace("#{\u4f1a\u5458\u7535\u8bdd}", (showInfo ? getResourceString(R.string.tel_str) : "") + tel)
                        .replace("#{\u7535\u8bdd}", (showInfo ? getResourceString(R.string.tel_str) : "") + tel);
                //手机号中间四位打码
                String maskedTel = tel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                s = s.replace("#{\u6a21\u7cca\u624b\u673a\u53f7}", (showInfo ? getResourceString(R.string.tel_str) : "") + maskedTel)
                        .replace("#{\u4f1a\u5458\u6a21\u7cca\u624b\u673a\u53f7}", (showInfo ? getResourceString(R.string.tel_str) : "") + maskedTel);
            }
            // Same wrapping as userAddressReplace but without AddressFormatter; the second address
            // tag is handled only inside this branch, so it is filled only when the first address
            // tag is also present.
            int addressTagIndex = s.indexOf("#{\u5730\u5740}");
            if (addressTagIndex > -1) {
                String address = customer.getAddress();
                String addressTag = "#{\u5730\u5740}";
                String customerAddressTag = "#{\u4f1a\u5458\u5730\u5740}";
                if (address != null) {
                    address = address.replace("\n", " ").trim();
                    int tagLineIndex = s.lastIndexOf("\n", addressTagIndex);

                    String forwardStr = null;
                    if (tagLineIndex + 1 != addressTagIndex) {
                        forwardStr = s.substring(tagLineIndex + 1, addressTagIndex);
                    }

                    if (!address.equals("")) {
                        StringBuilder sbBuilder = new StringBuilder(maxLineLen * 2);
                        // Any label before the tag is wrapped together with the address so that
                        // the first line counts its width; the label-plus-tag span is then
                        // replaced by the wrapped block.
                        ArrayList<String> addressParts = printUtil.wrapText(forwardStr != null ? forwardStr + address : address);
                        for (int i = 0; i < addressParts.size(); i++) {
                            String part = addressParts.get(i);
                            if (i == addressParts.size() - 1) {
                                part = part.replace(printer.lineFeedStr, "");
                            }
                            sbBuilder.append(part);
                        }
                        s = s.replace(forwardStr != null ? forwardStr + "#{\u5730\u5740}" : addressTag, sbBuilder.toString())
                                .replace(forwardStr != null ? forwardStr + "#{\u4f1a\u5458\u5730\u5740}" : customerAddressTag, sbBuilder.toString());
                    } else {
                        s = s.replace("#{\u5730\u5740}", getResourceString(R.string.null_str))
                                .replace("#{\u4f1a\u5458\u5730\u5740}", getResourceString(R.string.null_str));
                    }
                } else {
                    s = s.replace("#{\u5730\u5740}", getResourceString(R.string.null_str))
                            .replace("#{\u4f1a\u5458\u5730\u5740}", getResourceString(R.string.null_str));
                }
            }
        } else {
            // With no customer these tags are removed along with their newlines, while the phone,
            // masked-phone and level tags are just blanked in place.
            s = replaceSpaceWithNL(s, "#{\u4f1a\u5458\u59d3\u540d}");
            s = replaceSpaceWithNL(s, "#{\u4f1a\u5458\u53f7}");
            s = replaceSpaceWithNL(s, "#{\u5730\u5740}");
            s = replaceSpaceWithNL(s, "#{\u4f1a\u5458\u7535\u8bdd}");
            s = replaceSpaceWithNL(s, "#{\u5ba2\u6237\u59d3\u540d}");
            s = replaceSpaceWithNL(s, "#{\u4f59\u989d}");
            s = s.replace("#{\u7535\u8bdd}", "")
                    .replace("#{\u6a21\u7cca\u624b\u673a\u53f7}", "")
                    .replace("#{\u4f1a\u5458\u6a21\u7cca\u624b\u673a\u53f7}", "")
                    .replace("#{\u4f1a\u5458\u7b49\u7ea7}", "");
        }
        //原模版不是空白而替换后只剩空白时，返回空串
        if (!source.matches("\\s+")) {
            if (s.matches("\\s+")) {
                return "";
            }
        }
        return s;
    }

    protected String customerReplace(SdkCustomer customer, String s) {
        // Fills the same tags with bare values and no label prefixes.
        return customerReplace(customer, s, false);
    }

    /**
     * 替换商品信息
     */
    protected String productReplace(Product product, String s) {
        // Both the product and its SdkProduct must be present, since neither is checked for null.
        SdkProduct sdkProduct = product.getSdkProduct();
        BigDecimal qty = product.getQty();
        boolean weighting = sdkProduct.isWeighting();
        List<SdkProductAttribute> tags = product.getTags();
        // Taste tags are filled first, which keeps the split-taste tag from being mistaken for
        // remark text below.
        s = handleSplitTags(s, tags);
        String tagRemarks = AppStatic.buildAttributeText(tags).toString();
        // The remark is the product remark, a full-width comma, then the tag text; when both parts
        // are empty the remark tags are removed along with their newlines.
        if (TextUtils.isEmpty(product.getRemarks()) && TextUtils.isEmpty(tagRemarks)) {
            s = replaceSpaceWithNL(s, "#{\u5907\u6ce8}");
            s = replaceSpaceWithNL(s, "#{\u5907\u6ce8-\u6362\u884c}");
        } else {
            String remarks = product.getRemarks();
            String remarkStr = (TextUtils.isEmpty(remarks) ? "" : remarks + "，") + tagRemarks;
            s = s.replace("#{\u5907\u6ce8}", remarkStr);
            if (s.contains("#{\u5907\u6ce8-\u6362\u884c}")) {
                //按标签所在列换行对齐
                int tagColumn = PrintUtil.getTagColumn(s, "#{\u5907\u6ce8-\u6362\u884c}");
                // The wrapped remark keeps continuation lines indented to the tag's column, and
                // indentTag rebuilds the indented tag span so the indentation is replaced as well.
                String wrappedRemark = printUtil.wrapWithIndent(tagColumn, remarkStr);
                s = s.replace(PrintUtil.indentTag(tagColumn, "#{\u5907\u6ce8-\u6362\u884c}"), wrappedRemark);
            }
        }
        s = s.replace("#{\u5bfc\u8d2d\u5458}", getProductGuiders(product.getSdkGuiders()))
                .replace("#{\u6570\u91cf}", DecimalUtils.formatDecimal(product.getQty()));
        if (weighting) {
            // Weighted products take the getWeightSubTotalStr hook, which subclasses can override;
            // the base class returns the formatted amount.
            s = s.replace("#{\u603b\u4ef7}", AppConstants.currencySymbol + getWeightSubTotalStr(product));
        } else {
            s = s.replace("#{\u603b\u4ef7}", AppConstants.currencySymbol + DecimalUtils.formatAmount(product.getAmount()));
        }
        // Unit price is amount divided by quantity, and non-weighted items print it in the
        // subtotal tag; amount 30 and quantity 3 give 10.
        String unitPriceStr = DecimalUtils.formatAmount(DecimalUtils.divide(product.getAmount(), qty));
        String subTotalStr = weighting ? getWeightSubTotalStr(product) : unitPriceStr;
        s = s.replace("#{\u5c0f\u8ba1}", AppConstants.currencySymbol + subTotalStr)
                .replace("#{\u6298\u540e\u4ef7}", AppConstants.currencySymbol + DecimalUtils.formatAmount(product.getPriceAfterDiscount()))
                .replace("#{\u6298\u6263\u4ef7}", AppConstants.currencySymbol + DecimalUtils.formatAmount(product.getPriceAfterDiscount()))
                .replace("#{\u6298\u6263}", DecimalUtils.formatDiscount(product.getPromotionDiscount()))
                .replace("#{\u603b\u989d}", DecimalUtils.formatAmount(product.getOriginalAmount()));
        // A product without a special price blanks the tag instead of printing a zero.
        if (s.contains("#{\u7279\u4ef7}")) {
            BigDecimal specialPrice = product.getSpecialPrice();
            if (specialPrice != null) {
                s = s.replace("#{\u7279\u4ef7}", AppConstants.currencySymbol + DecimalUtils.formatAmount(specialPrice));
            } else {
                s = s.replace("#{\u7279\u4ef7}", "");
            }
        }
        return s;
    }

    /**
     * 替换口味标签，口味分离标签按标签所在列逐行对齐
     */
    private String handleSplitTags(String s, List<? extends SdkProductAttribute> attributes) {
        // The plain taste tag gets every attribute on one line.
        s = s.replace("#{\u53e3\u5473}", AppStatic.buildAttributeText(attributes, false).toString());
        if (s.contains("#{\u53e3\u5473-\u5206\u79bb}")) {
            // The split tag puts each attribute on its own line, wraps it at the tag's column so
            // wrapped text lines up under the tag, and joins the lines with newlines.
            String tasteText = AppStatic.buildAttributeTextWithSeparator(attributes, true, "\n").toString();
            if (tasteText.length() > 0) {
                int tagColumn = PrintUtil.getTagColumn(s, "#{\u53e3\u5473-\u5206\u79bb}");
                String[] lines = tasteText.split("\n");
                StringBuilder tasteBuilder = new StringBuilder((maxLineLen + 1) * lines.length * 2);
                for (String line : lines) {
                    tasteBuilder.append(printUtil.wrapWithIndent(tagColumn, line));
                    tasteBuilder.append("\n");
                }
                // Drops the newline added after the last attribute, since the template already
                // supplies one.
                tasteBuilder.deleteCharAt(tasteBuilder.length() - 1);
                s = s.replace(PrintUtil.indentTag(tagColumn, "#{\u53e3\u5473-\u5206\u79bb}"), tasteBuilder.toString());
            } else {
                // With no attributes the split tag is removed along with the newline after it, so
                // no empty line is left.
                s = s.replace("#{\u53e3\u5473-\u5206\u79bb}\n", "").replace("#{\u53e3\u5473-\u5206\u79bb}", "");
            }
        }
        return s;
    }

    protected String getWeightSubTotalStr(Product product) {
        // Hook for the weighted-item total; the base class prints the product amount.
        return DecimalUtils.formatAmount(product.getAmount());
    }

    /**
     * 替换在线订单商品信息
     */
    protected String webOrderItemReplace(Item item, String s) {
        BigDecimal productTotalAmount = item.getProductTotalAmount();
        String totalAmountStr = DecimalUtils.formatAmount(productTotalAmount);
        BigDecimal productQuantity = item.getProductQuantity();
        List<ItemAttribute> attributes = item.getAttributes();
        // Split taste tags go first, and then the plain taste tag is filled with attribute text
        // that includes prices.
        s = handleSplitTags(s, attributes);
        String attributeText = AppStatic.buildItemAttributeTextWithPrice(attributes, false).toString();
        // The taste tag and the remark tag each prefix the item comment and a full-width comma;
        // either tag is removed along with its newline when both the comment and its attribute
        // text are empty.
        if (TextUtils.isEmpty(item.getComment()) && TextUtils.isEmpty(attributeText)) {
            s = replaceSpaceWithNL(s, "#{\u53e3\u5473}");
        } else {
            String comment = item.getComment();
            s = s.replace("#{\u53e3\u5473}", (TextUtils.isEmpty(comment) ? "" : comment + "，") + attributeText);
        }
        String attributeRemarks = AppStatic.buildItemAttributeText(attributes).toString();
        if (TextUtils.isEmpty(item.getComment()) && TextUtils.isEmpty(attributeRemarks)) {
            s = replaceSpaceWithNL(s, "#{\u5907\u6ce8}");
        } else {
            String comment = item.getComment();
            s = s.replace("#{\u5907\u6ce8}", (TextUtils.isEmpty(comment) ? "" : comment + "，") + attributeRemarks);
        }
        // Unit price is the total divided by quantity and fills five price tags; total 24 and
        // quantity 2 print 12.
        String unitPriceStr = AppConstants.currencySymbol
                + DecimalUtils.formatAmount(DecimalUtils.divide(productTotalAmount, productQuantity));
        // Web items have no guider, so that tag is always blanked.
        return s.replace("#{\u5bfc\u8d2d\u5458}", "")
                .replace("#{\u6570\u91cf}", DecimalUtils.formatDecimal(productQuantity))
                .replace("#{\u603b\u4ef7}", AppConstants.currencySymbol + totalAmountStr)
                .replace("#{\u5c0f\u8ba1}", unitPriceStr)
                .replace("#{\u4ef7\u683c}", unitPriceStr)
                .replace("#{\u5355\u4ef7}", unitPriceStr)
                .replace("#{\u6298\u540e\u4ef7}", unitPriceStr)
                .replace("#{\u6298\u6263\u4ef7}", unitPriceStr)
                .replace("#{\u6298\u6263}", DecimalUtils.formatDiscount(item.getProductDiscount()));
    }

    protected String sdkProductReplace(SdkProduct sdkProduct, String s) {
        s = s.replace("#{\u9500\u552e\u65f6\u95f4}", DateUtil.currentDateTime());
        int shelfLife = sdkProduct.getShelfLife();
        // A positive shelf life fills the days tag and the expiry-date tag; zero or below blanks
        // both.
        if (shelfLife > 0) {
            s = s.replace("#{\u4fdd\u8d28\u671f}", "" + sdkProduct.getShelfLife())
                    .replace("#{\u65b0\u4fdd\u8d28\u671f}", getNewShelfLifeDateStr(sdkProduct.getShelfLife()));
        } else {
            s = s.replace("#{\u4fdd\u8d28\u671f}", "")
                    .replace("#{\u65b0\u4fdd\u8d28\u671f}", "");
        }
        s = s.replace("#{\u5f53\u524d\u65e5\u671f}", DateUtil.currentDate());
        String productName = sdkProduct.getName() == null ? "" : sdkProduct.getName();
        s = s.replace("#{\u5546\u54c1\u540d\u79f0}", productName)
                .replace("#{\u54c1\u540d}", productName)
                .replace("#{\u54c1\u9879}", productName)
                .replace("#{\u4ef7\u683c}", AppConstants.currencySymbol + DecimalUtils.formatAmount(sdkProduct.getSellPrice()))
                .replace("#{\u5355\u4ef7}", AppConstants.currencySymbol + DecimalUtils.formatAmount(sdkProduct.getSellPrice()))
                .replace("#{\u6279\u53d1\u4ef7}", AppConstants.currencySymbol + DecimalUtils.formatAmount(sdkProduct.getSellPrice2()));
        // Without an earlier sdkCustomerProductPriceReplace call, the member price tag gets the
        // product's stored customer price.
        s = s.replace("#{\u4f1a\u5458\u4ef7\uff08\u591a\u7ea7\uff09}", AppConstants.currencySymbol + DecimalUtils.formatAmount(sdkProduct.getCustomerPrice()))
                .replace("#{\u4f1a\u5458\u4ef7}", AppConstants.currencySymbol + DecimalUtils.formatAmount(sdkProduct.getCustomerPrice()))
                .replace("#{\u8d27\u53f7}", sdkProduct.getAttribute4() == null ? "" : sdkProduct.getAttribute4())
                .replace("#{\u5546\u54c1\u89c4\u683c}", sdkProduct.getAttribute6() == null ? "" : sdkProduct.getAttribute6())
                .replace("#{\u89c4\u683c}", sdkProduct.getAttribute6() == null ? "" : sdkProduct.getAttribute6())
                .replace("#{\u5355\u4f4d}", getProductUnit(sdkProduct))
                .replace("#{\u6761\u7801}", sdkProduct.getBarcode())
                .replace("#{\u6761\u5f62\u7801}", "BR###" + sdkProduct.getBarcode() + "###")
                .replace("#{\u81ea\u5b9a\u4e491}", sdkProduct.getAttribute1() == null ? "" : sdkProduct.getAttribute1())
                .replace("#{\u81ea\u5b9a\u4e492}", sdkProduct.getAttribute2() == null ? "" : sdkProduct.getAttribute2())
                .replace("#{\u81ea\u5b9a\u4e493}", sdkProduct.getAttribute3() == null ? "" : sdkProduct.getAttribute3())
                .replace("#{\u81ea\u5b9a\u4e494}", sdkProduct.getAttribute4() == null ? "" : sdkProduct.getAttribute4())
                .replace("#{\u81ea\u5b9a\u4e495}", sdkProduct.getAttribute5() == null ? "" : sdkProduct.getAttribute5())
                .replace("#{spu}", sdkProduct.getAttribute5() == null ? "" : sdkProduct.getAttribute5());
        String color = "";
        String size = "";
        String a1 = sdkProduct.getAttribute1();
        String a2 = sdkProduct.getAttribute2();
        // Attributes 1 and 2 serve as colour and size unless they hold y or n in any case; "Y"
        // gives an empty colour, while "Red" prints Red.
        if (a1 != null && !a1.equalsIgnoreCase("y") && !a1.equalsIgnoreCase("n")) {
            color = a1;
        }
        if (a2 != null && !a2.equalsIgnoreCase("y") && !a2.equalsIgnoreCase("n")) {
            size = a2;
        }
        s = s.replace("#{\u989c\u8272}", color)
                .replace("#{\u5c3a\u7801}", size)
                .replace("#{\u62fc\u97f3\u7801}", sdkProduct.getPinyin() == null ? "" : sdkProduct.getPinyin())
                .replace("#{\u751f\u4ea7\u65e5\u671f}", sdkProduct.getProductionDate() == null ? "" : sdkProduct.getProductionDate())
                .replace("#{\u5546\u54c1\u63cf\u8ff0}", sdkProduct.getDescription() == null ? "" : sdkProduct.getDescription())
                .replace("#{\u6761\u7801}", sdkProduct.getBarcode())
                .replace("#{\u5546\u54c1\u6761\u7801}", "BR###" + sdkProduct.getBarcode() + "###")
                .replace("#{\u8d27\u53f7}", sdkProduct.getAttribute4() == null ? "" : sdkProduct.getAttribute4())
                .replace("#{spu}", sdkProduct.getAttribute5() == null ? "" : sdkProduct.getAttribute5());

        //品牌
        if (s.contains("#{\u54c1\u724c}")) {
            // A missing or zero brand uid on the product falls back to the first common-attribute
            // row that has a brand.
            Long productBrandUid = sdkProduct.getBrandUid();
            if (productBrandUid == null || productBrandUid == 0) {
                // 商品本身没有品牌时，从商品公共属性中取品牌Uid
                List<SyncProductCommonAttribute> commonAttributes = ProductCommonAttributeDao.getInstance().queryList("productUid=? AND brandUid IS NOT NULL", new String[]{sdkProduct.getUid() + ""});
                if (ListUtils.isNotEmpty(commonAttributes)) {
                    // 只取第一个
                    productBrandUid = commonAttributes.get(0).getBrandUid();
                }
            }

            //查询对应品牌名称
            String productBrandName = "";
            if ((productBrandUid != null && productBrandUid != 0)) {
                // Linear search of the cached brand list; no match, or no brand uid at all, leaves
                // the brand tag empty.
                List<SdkProductBrand> productBrands = AppStatic.productBrands;
                for (SdkProductBrand sdkProductBrand : productBrands) {
                    if (sdkProductBrand.getUid() == productBrandUid) {
                        productBrandName = sdkProductBrand.getName();
                        break;
                    }
                }
            }
            s = s.replace("#{\u54c1\u724c}", productBrandName);
        }

        // A missing supplier, or one without a name, blanks the supplier tag.
        String providerName = sdkProduct.getSdkSupplier() == null || sdkProduct.getSdkSupplier().getName() == null
                ? "" : sdkProduct.getSdkSupplier().getName();

        s = s.replace("#{\u4f9b\u5e94\u5546}", providerName);

        return s;
    }

    protected String sdkCustomerProductPriceReplace(SdkCustomer customer, SdkProduct product, String s) {
        // Fills the member price tag with the price for this customer; calling it before
        // sdkProductReplace keeps that method from filling the same tag with the product's default
        // customer price.
        if (s.contains("#{\u4f1a\u5458\u4ef7}")) {
            BigDecimal customerBindPrice = AppStatic.getProductPriceForCustomer(customer, product);
            s = s.replace("#{\u4f1a\u5458\u4ef7}", AppConstants.currencySymbol + DecimalUtils.formatAmount(customerBindPrice));
        }
        return s;
    }

    /**
     * 在线订单替换
     *
     * @param saleTime      销售时间
     * @param dailySerial   每日序号
     * @param orderPlatform 外卖平台
     * @param bookingTime   预约时间
     * @param orderNote     订单备注
     * @param commentBody   寄语
     * @param s             模版内容
     * @return 替换后结果
     */
    protected String webOrderReplace(String saleTime, String dailySerial, String orderPlatform, String bookingTime, String orderNote, String commentBody, String s) {
        // Every argument must be non-null, since String.replace throws on a null replacement.
        return s.replace("#{\u9500\u552e\u65f6\u95f4}", saleTime)
                .replace("#{\u6bcf\u65e5\u5e8f\u53f7}", dailySerial)
                .replace("#{\u5916\u5356\u5e73\u53f0}", orderPlatform)
                .replace("#{\u9884\u7ea6\u65f6\u95f4}", bookingTime)
                .replace("#{\u8ba2\u5355\u5907\u6ce8}", orderNote)
                .replace("#{\u5bc4\u8bed}", commentBody);

    }


    /**
     * 在线订单替换,把内容模版里的在线订单标签清空
     *
     * @param s 模版内容
     * @return 替换后结果
     */
    protected String webOrderClear(String s) {
        // Blanks four web-order tags; ticketReplace calls it only after ticketWebOrderReplace has
        // filled the ones the ticket can supply.
        return s.replace("#{\u6bcf\u65e5\u5e8f\u53f7}", "")
                .replace("#{\u5916\u5356\u5e73\u53f0}", "")
                .replace("#{\u9884\u7ea6\u65f6\u95f4}", "")
                .replace("#{\u8ba2\u5355\u5907\u6ce8}", "");
    }

    /**
     * 查询若干天后的日期字符串
     *
     * @param shelfLife 天数
     * @return 若干天后的日期字符串
     */
    private String getNewShelfLifeDateStr(int shelfLife) {
        // Adds the days as milliseconds to the current time; 3 days adds 259,200,000 ms before the
        // result is formatted by DateUtil.
        long today = System.currentTimeMillis() + shelfLife * (24 * 3600) * 1000L;
        return DateUtil.formatMillis(today);
    }

    /**
     * 获取商品导购员名称，以逗号分隔
     *
     * @return 返回商品导购员信息
     */
    private String getProductGuiders(List<SdkGuider> sdkGuiders) {
        StringBuilder guiderBuilder = new StringBuilder();
        if (ListUtils.isNotEmpty(sdkGuiders)) {
            for (SdkGuider guider : sdkGuiders) {
                guiderBuilder.append(guider.getName()).append(",");
            }
            // Drops the trailing comma, so guiders A and B print as "A,B".
            return guiderBuilder.toString().substring(0, guiderBuilder.toString().length() - 1);
        }
        return "";
    }

    /**
     * 获取支付详情
     */
    private String getPayMethodName(Ticket ticket) {

        // Each payment prints as name, colon, currency symbol and amount, and entries are
        // separated by commas; a null ticket or an empty payment list gives "".
        if (ticket != null) {
            List<SdkTicketPayment> sdkTicketpayments = ticket.getSdkTicketpayments();
            if (ListUtils.isNotEmpty(sdkTicketpayments)) {
                StringBuilder payMethodStrBuilder = new StringBuilder();
                //团购需要累加 D 值，计算出实际支付的金额
                BigDecimal tuangouDValue = getTuangouDValue(ticket.getUsePrepareCoupons());
                for (SdkTicketPayment payment : sdkTicketpayments) {
                    String payMethodName = getPaymentPrintName(payment);
                    BigDecimal payAmount = payment.getAmount();
                    //新版团购支付方式
                    if (payment.isCoupon()) {
                        // The D value of all the ticket's coupons is printed once, on the first
                        // coupon payment; the payment object itself is not changed.
                        payAmount = payAmount.add(tuangouDValue);
                        tuangouDValue = BigDecimal.ZERO;
                    }
                    payMethodStrBuilder.append(payMethodName).append(":").append(AppConstants.currencySymbol)
                            .append(DecimalUtils.formatAmount(payAmount)).append(",");
                }
                // Money taken from points is appended as an extra entry using the raw BigDecimal
                // text, not formatAmount.
                BigDecimal appliedMoneyFromCustomerPoint = ticket.getAppliedMoneyFromCustomerPoint();
                if (appliedMoneyFromCustomerPoint != null && appliedMoneyFromCustomerPoint.compareTo(BigDecimal.ZERO) > 0) {
                    payMethodStrBuilder.append(getResourceString(R.string.point_ex_money_str)).append(AppConstants.currencySymbol)
                            .append(appliedMoneyFromCustomerPoint).append(",");
                }
                // Cuts the trailing comma from the last entry.
                return payMethodStrBuilder.substring(0, payMethodStrBuilder.length() - 1);
            }
        }
        return "";
    }

    protected String getPaymentPrintName(SdkTicketPayment payment) {
        String payMethodName = payment.getPayMethod();
        // Five fixed method keys, compared ignoring case, map to localized names; the two JD keys
        // share one name.
        if ("alipayInStore".equalsIgnoreCase(payMethodName)) {
            payMethodName = ManagerApp.getInstance().getString(R.string.alipay);
        } else if ("wxpayInStore".equalsIgnoreCase(payMethodName)) {
            payMethodName = ManagerApp.getInstance().getString(R.string.wxpay);
        } else if ("jdpayInStore".equalsIgnoreCase(payMethodName)) {
            payMethodName = ManagerApp.getInstance().getString(R.string.jdpay);
        } else if ("posScanJdPay".equalsIgnoreCase(payMethodName)) {
            payMethodName = ManagerApp.getInstance().getString(R.string.jdpay);
        } else if ("PlatformBalance".equalsIgnoreCase(payMethodName)) {
            payMethodName = ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay);
        } else {
            Integer payCode = payment.getPayMethodCode();
            // When the Landi ERP check accepts the code, the stored method name is printed as it
            // is.
            if (LandiErpChecker.isLandiErpFeatureEnabled(payCode)) {
                payMethodName = payment.getPayMethod();
            } else {
                // Otherwise the method list is searched by code; cash gets its own resource text,
                // other matches use the display name, and with no match the stored name stays. The
                // loop does not stop, so the last match wins.
                for (SdkCustomerPayMethod sdkCustomerPayMethod : AppStatic.payMethods) {
                    if (sdkCustomerPayMethod.getCode().equals(payCode)) {
                        if (payCode == SdkCustomerPayMethod.CODE_CASH) {
                            payMethodName = ManagerApp.getInstance().getString(R.string.pay_type_cash_space);
                        } else {
                            payMethodName = sdkCustomerPayMethod.getDisplayName();
                        }
                    }
                }
            }
        }
        return payMethodName;
    }

    /**
     * 获取商品单位
     *
     * @param sdkProduct 商品
     * @return 商品单位
     */
    protected String getProductUnit(SdkProduct sdkProduct) {
        // Falls back to the cnt_fen resource when the product, its base unit or the synced unit is
        // missing.
        if (sdkProduct != null) {
            SdkProductUnit sdkProductUnit = sdkProduct.getBaseUnit();
            if (sdkProductUnit != null) {
                SyncProductUnit syncProductUnit = sdkProductUnit.getSyncProductUnit();
                if (syncProductUnit != null) {
                    return syncProductUnit.getName();
                }
            }
        }
        return getResourceString(R.string.cnt_fen);
    }

    /**
     * 获取台位号
     */
    protected String getTableNos(List<SdkRestaurantTable> sdkRestaurantTables, String markNo, String sn) {
        // With tables, TableUtil builds the text from their names and the mark number; otherwise
        // an empty or "0" mark number becomes the last four serial characters when useSnAsMarkNo
        // is on and there is a serial, or null_str.
        if (ListUtils.isNotEmpty(sdkRestaurantTables)) {
            return TableUtil.joinTableNames(sdkRestaurantTables, markNo);
        }
        AppLog.log("markNo = " + markNo);
        if (markNo == null || markNo.equals("") || markNo.equals("0")) {
            if (AppSettings.useSnAsMarkNo && sn != null) {
                markNo = TextUtil.fitRight(sn, 4);
            } else {
                markNo = getResourceString(R.string.null_str);
            }
        }
        return markNo;
    }

    /**
     * 替换订单优惠信息
     */
    public String discountDetailsReplace(String s, Ticket ticket) {
        // 展示订单优惠信息，这里过滤掉整单抹零活动
        List<TicketDiscountDetailDto> discountDetails = ticket.getSdkTicket().getDiscountDetails();
        // Round-discount entries are removed from the ticket's own list through the iterator, so
        // every later reader of that list also sees them gone.
        if (ListUtils.isNotEmpty(discountDetails)) {
            Iterator<TicketDiscountDetailDto> iterator = discountDetails.iterator();
            while (iterator.hasNext()) {
                TicketDiscountDetailDto detail = iterator.next();
                if (detail.getActivityType().intValue() == ActivityType.ROUND_DISCOUNT.getType()) {
                    iterator.remove();
                }
            }
        }
        // With nothing left the tag is removed along with its newline.
        if (ListUtils.isEmpty(discountDetails)) {
            return replaceSpaceWithNL(s, "#{\u8ba2\u5355\u4f18\u60e0}");
        }
        StringBuilder infoStr = new StringBuilder(256);

        // A header line goes first, ended by the printer's line feed.
        infoStr.append("* ").append(getResourceString(R.string.bill_discount_info)).append(": ").append(printer.lineFeedStr);

        for (TicketDiscountDetailDto discountDetail : discountDetails) {
            // The activity name is passed through printUtil.sanitizeText before printing, and a
            // count above 1 appends "x" and the count.
            String discountInfo = "【" + printUtil.sanitizeText(discountDetail.getActivityName()) + "】";
            if (discountDetail.getDiscountTimes().intValue() > 1) {
                discountInfo += "x " + discountDetail.getDiscountTimes();
            }
            // Amounts are rounded half-up to two places, so 5.005 prints as minus, the currency
            // symbol and 5.01; formatPair lays the name and the amount out as printer lines.
            BigDecimal discountAmount = discountDetail.getDiscountTotalAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
            String discountAmountStr = "-" + AppConstants.currencySymbol + DecimalUtils.formatAmount(discountAmount);
            for (String s1 : printUtil.formatPair(discountInfo, discountAmountStr)) {
                infoStr.append(s1);
            }
        }

        return s.replace("#{\u8ba2\u5355\u4f18\u60e0}", infoStr.toString());
    }


    /**
     * 用于WEB小票打印
     */
    public String printWebOrderUsedCoupon(String s, Ticket ticket) {
        //展示订单优惠券使用信息
        List<TicketDiscountDetailDto> discountDetails = ticket.getSdkTicket().getDiscountDetails();
        if (ListUtils.isNotEmpty(discountDetails)) {
            StringBuilder infoStr = new StringBuilder(256);
            for (TicketDiscountDetailDto discountDetail : discountDetails) {
                //只有使用类型为1的优惠规则才打印
                ArrayList<SdkPromotionRule> promotionRules = PromotionRuleDao.getInstance().queryRules("uid=?", new String[]{discountDetail.getPromotionRuleUid() + ""});
                if (promotionRules.size() > 0 && promotionRules.get(0).getUseType().intValue() == 1) {
                    String discountInfo = "【" + discountDetail.getActivityName() + "】x " + discountDetail.getDiscountTimes();
                    BigDecimal discountAmount = discountDetail.getDiscountTotalAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
                    String discountAmountStr = "-" + AppConstants.currencySymbol + DecimalUtils.formatAmount(discountAmount);
                    for (String s1 : printUtil.formatPair(discountInfo, discountAmountStr)) {
                        infoStr.append(s1);
                    }
                }
            }
            if (infoStr.length() > 0) {
                // The header is inserted only when at least one coupon line was written; otherwise
                // the tag is replaced with an empty string.
                infoStr.insert(0, "* 本单使用优惠券信息： " + printer.lineFeedStr);
            }
            s = s.replace("#{\u4f18\u60e0\u5238\u4f7f\u7528\u660e\u7ec6}", infoStr.toString());
        } else {
            s = replaceSpaceWithNL(s, "#{\u4f18\u60e0\u5238\u4f7f\u7528\u660e\u7ec6}");
        }

        return s;
    }

    /**
     * 获取单号后四位
     */
    protected String getSimpleSn(Ticket ticket) {
        // Returns "" for a null ticket but null_str for a blank or short serial; "A1234567" gives
        // "4567".
        if (ticket != null) {
            String sn = ticket.getSdkTicket().getSn();
            if (!TextUtil.isBlank(sn) && sn.length() >= 4) {
                return sn.substring(sn.length() - 4);
            } else {
                return getResourceString(R.string.null_str);
            }
        } else {
            return "";
        }
    }

    public String getInvoiceApiUri(Ticket ticket) {
        String sn = ticket.getSdkTicket().getSn();
        // Identifies the ticket by serial number, or by web order number when the serial is blank,
        // and appends it to the invoice page URL together with the account name.
        String ticketUrl = "&ticketSn=" + sn;
        if (TextUtil.isBlank(sn)) {
            ticketUrl = "&webOrderNo=" + ticket.getSdkTicket().getWebOrderNo();
        }
        return ApiConfig.URL_INVOICE + "invoice/Home/MyInvoice?account=" +
                AppStatic.valririoAccount.getAccount() + ticketUrl;
    }

    /**
     * 获取高级打印的模版数据
     *
     * @param templateType 模版类型
     * @return 根据模版类型和纸宽返回对应的高级打印数据
     */
    public final String getAdvancedTemplate(int templateType) {
        String jsonData = null;

        int templateSize = 0;

        // Maps line width to template size: 32 gives 0, 64 gives 2 and any other width gives 1, so
        // a width of 48 picks size 1.
        switch (maxLineLen) {
            case 32:
                templateSize = 0;
                break;
            case 64:
                templateSize = 2;
                break;
            default:
                templateSize = 1;
                break;


        }
        if (ListUtils.isNotEmpty(AppSettings.clientPrintTemplates)) {
            SyncClientPrintTemplate syncClientPrintTemplate;
            // The first synced template whose type and size both match wins; with no match, or no
            // templates at all, the result is null.
            for (Object advancedPrintTemplate : AppSettings.clientPrintTemplates) {
                syncClientPrintTemplate = (SyncClientPrintTemplate) advancedPrintTemplate;
                if (syncClientPrintTemplate.getTemplateType() == templateType) {
                    if (syncClientPrintTemplate.getTemplateSize() == templateSize) {
                        jsonData = syncClientPrintTemplate.getJsonData();
                        break;
                    }
                }
            }
        }

        return jsonData;
    }

    /**
     * 替换带有换行的TAG
     *
     * @param s   字符串
     * @param tag String
     * @return 字符串
     */
    public String replaceSpaceWithNL(String s, String tag) {
        // Outside advanced mode the tag plus its newline is removed first, so "A\n#{x}\nB" becomes
        // "A\nB"; advanced mode only removes the tag, leaving "A\n\nB".
        if (s == null) return null;
        //高级打印模版，不替换换行
        if (!isAdvancedMode) {
            //过滤替换模版中的占位换行
            s = s.replace(tag + "\n", "");
        }
        s = s.replace(tag, "");

        return s;
    }

    /**
     * 把带有换行的TAG替换为指定字符串
     *
     * @param s    字符串
     * @param tag  标签
     * @param rStr 替换成的字符串
     * @return java.lang.String
     */
    public String replaceWithNL(String s, String tag, String rStr) {
        if (s == null) return null;
        //高级打印模版，不替换换行
        if (!isAdvancedMode) {
            //过滤替换模版中的占位换行
            s = s.replace(tag + "\n", rStr);
        }
        // Outside advanced mode the tag's own newline is consumed, so "#{x}\nB" with "Y" becomes
        // "YB" unless rStr ends with a newline.
        s = s.replace(tag, rStr);
        return s;
    }

    @Override
    public String toString() {
        // Shows only the class name, the status and the retry count.
        return getClass().getSimpleName() + "{" +
                " 状态=" + status +
                ", 重试次数=" + retryTime +
                '}';
    }

}
