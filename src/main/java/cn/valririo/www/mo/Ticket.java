/*
 * Holds one checkout record: an SdkTicket together with the money taken and returned, customer
 * balance and points, payment, card, coupon and order details, and integer send and print status
 * codes whose values are defined as constants here. The constructor seeds seven of these fields,
 * and every other value is filled in through setters that store the given reference as is.
 * Equality and hashing look at the wrapped SdkTicket alone, so two instances with different
 * payments or states still match in sets and maps. The nested PayMothor enum turns a payment
 * method name into a constant with a numeric index, falling back to cash when nothing matches.
 */
package cn.valririo.www.mo;

import cn.valririo.www.database.StringPair;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of a ticket also writes every non-static, non-transient field, so each object
 * type held here must itself be Serializable or writing the ticket fails with
 * NotSerializableException.
 */
public class Ticket implements Serializable {

    /**
     * Kept fixed so that serialized tickets can still be read back after compatible field changes;
     * changing this number makes previously stored instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6456514365026583952L;

    /**
     * 返回的小票属性，指打印状态
     */
    public static final transient int PRINTED_OK = 0;

    /**
     * PRINTED_OK, PRINTED_ERROR and PRINTED_NO_PRINTER are the three print codes declared here;
     * the last is negative and sits well apart from the small non-negative codes used by the other
     * constants.
     */
    public static final transient int PRINTED_ERROR = 1;

    /**
     * Because 0 and 1 are reused by SEND_NORMAL_OK and SEND_NORMAL_ERROR, a print code can only be
     * read correctly from the field it was stored in, never from a bare number.
     */
    public static final transient int PRINTED_NO_PRINTER = -999;

    /**
     * 消费者已放弃上传的小票
     */
    public static final transient int CUSTOMER_TICKET_DISCARD = 9;

    /**
     * A primitive long that reads 0 until setSellTicketUid is called, since the constructor does
     * not set it.
     */
    private long sellTicketUid;

    /**
     * 指示发送正向小票时的情况
     */
    public static final transient int SEND_NORMAL_OK = 0;

    /**
     * The send and update codes form three triples, each with an OK, error and retry value: normal
     * send 0/1/6, reversed send 2/3/7 and reversed update 4/5/8, so the retry codes are not
     * adjacent to their own OK and error codes.
     */
    public static final transient int SEND_NORMAL_ERROR = 1;

    public static final transient int SEND_NORMAL_RETRY = 6;

    /**
     * 指示发送逆向小票时的情况
     */
    public static final transient int SEND_REVERSED_OK = 2;

    public static final transient int SEND_REVERSED_ERROR = 3;

    public static final transient int SEND_REVERSED_RETRY = 7;

    /**
     * 指示更新逆向小票时的情况
     */
    public static final transient int UPDATE_REVERSED_OK = 4;

    public static final transient int UPDATE_REVERSED_ERROR = 5;

    public static final transient int UPDATE_REVERSED_RETRY = 8;

    /**
     * Codes 9 through 14 lie above the 0 to 8 send and update codes, so no status constant shares
     * a value with another outside the print group.
     */
    public static final transient int TICKET_PAY_UNCONFIRM = 10;

    public static final transient int TICKET_PAY_FAIL = 11;

    public static final transient int TICKET_CUSTOMER_ERROR = 12;

    public static final transient int TICKET_WANYOU_CUSTOMER_ERROR = 13;

    public static final transient int TICKET_LIANGPIN_CUSTOMER_ERROR = 14;

    /**
     * Boxed Long, so it stays null until set, unlike the primitive sellTicketUid, which defaults
     * to 0; unboxing it before it is set throws NullPointerException.
     */
    private Long reverCashierUid;

    private String reverTime;

    private String reverRemark;

    /**
     * A name stored here can be turned into a PayMothor through getPayMothorByName, which returns
     * cash for any text it does not recognise.
     */
    private String paymentMethod;

    /**
     * Defaults to "0" rather than null, so getMarkNO returns "0" on a ticket whose setter was
     * never called.
     */
    private String markNO = "0";

    /**
     * 现金找零额，此值可以被更新
     */
    private BigDecimal changeMoney;

    /**
     * Kept as an int; the code here only stores and returns it and attaches no meaning to
     * particular values.
     */
    private int alreadyCalculatePointToMoney;

    /**
     * 本次消费使用积分抵消的金额
     */
    private BigDecimal appliedMoneyFromCustomerPoint;

    /**
     * The wrapped SdkTicket is the whole identity of this object: equals and hashCode read no
     * other field.
     */
    private SdkTicket sdkTicket;

    /**
     * 支付方式列表
     */
    private List<SdkTicketPayment> sdkTicketpayments;

    /**
     * 单据日流水号
     */
    private String daySeq;

    private String remark;

    /**
     * Marked transient, so Java serialization does not write it and a deserialized ticket reads 0
     * whatever value it held before; it also plays no part in equals or hashCode.
     */
    private transient long sameId;

    /**
     * 会员余额与积分
     */
    private BigDecimal customerBalance;

    private BigDecimal customerPoint;

    private String orderComment;

    /**
     * 最终产生的积分
     */
    private BigDecimal customerRewardPoint;

    /**
     * 储值卡消费记录信息
     */
    private List<PrepaidCardCost> prepaidCardCostList;

    /**
     * 购物卡消费记录信息
     */
    private List<ShoppingCardCost> shoppingCardCostList;

    /**
     * 零钱充值
     */
    private BigDecimal changeSave = BigDecimal.ZERO;

    /**
     * 发送状态
     */
    private int sentState;

    /**
     * 打印状态
     */
    private int printedState;

    private String externalOrderNo;
    private String localOrderNo;
    private int isHangReceipt; // 标识是由挂单生成的结账单
    private int pickupType;
    private String showName;
    private List<Long> hangOrderTempUids;

    private List<SdkRestaurantTable> sdkRestaurantTables;

    /**
     * 技师
     */
    private SdkGuider sdkGuider;

    /**
     * 销售员列表
     */
    private List<SdkSaleGuider> saleGuiderList;

    private String reservationTime;

    private String inStoreTime;

    private String orderName;

    private String orderAddress;

    private String orderTel;

    /**
     * 订单来源
     */
    private String orderSource;

    private String orderSourceSn;

    private List<Long> userTicketTagUids;

    /**
     * 开票信息
     */
    private String invoiceTitle;
    private String taxpayerId;

    /**
     * Null until set, unlike changeSave, which starts at zero.
     */
    private BigDecimal surchargeAmount;

    /**
     * 库存扣减类型
     */
    private int stockFlowType;

    private int prePay;

    private long warehouseUserId;

    private String warehouseUserName;

    private String sendWord;

    /**
     * 挂起单转结账单的 UID
     */
    private long originalHangOrderUid;

    /**
     * Declared as ArrayList rather than List, so the getter and setter demand that concrete type
     * and a plain List must be copied into an ArrayList before it can be set.
     */
    private ArrayList<TicketUsedCoupon> ticketUsedCoupons;

    private List<SubsidyAmount> subsidyAmoutList;

    private StringPair ticketExtPrintInfo;//后台给的小票额外信息，用于打印

    // 自助收银 1:是自助收银，默认0，不是自助收银
    private int isSelfCashiering;

    private TicketExt ticketExt;

    // 售卖的次卡返回列表
    private List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints;

    /**
     * Boxed Integer, so null, meaning never set, is distinct from 0.
     */
    private Integer notNeedRewardPoint;

    private CashCouponPaySummary cashCouponPaySummary;

    private List<UsePrepareCoupon> usePrepareCoupons;

    private List<Long> appointmentUids;

    /**
     * Boxed Long that stays null until set; the self-cashiering marker is kept separately in the
     * int isSelfCashiering.
     */
    private Long selfServiceOrderId;

    private String dishDelReason;


    /**
     * Each constant pairs a method name with a numeric index; indexes run from 0 to 8 and then
     * jump to 13 for PAYTYPE_WX, so an index does not equal the ordinal and has to be read through
     * getIndex.
     */
    public enum PayMothor {
        PAYTYPE_CASH("\u73b0\u91d1", 0),
        PAYTYPE_MEM("\u50a8\u503c\u5361", 1),
        PAYTYPE_UION("\u94f6\u8054\u5361", 2),
        PAYTYPE_SEND_CASH("\u8d27\u5230\u4ed8\u6b3e", 3),
        PAYTYPE_SEND_CUSTOMER_BALANCE("\u4f1a\u5458\u4f59\u989d", 4),

        PAYTYPE_ALIPAY("alipay", 5),
        PAYTYPE_CUSTOME_1("\u81ea\u5b9a\u4e49\u652f\u4ed81", 6),
        PAYTYPE_CUSTOME_2("\u81ea\u5b9a\u4e49\u652f\u4ed82", 7),
        PAYTYPE_CUSTOME_3("\u81ea\u5b9a\u4e49\u652f\u4ed83", 8),
        PAYTYPE_WX("wxpayInStore", 13);

        private String methorName;
        private int index;

        /**
         * Name and index are assigned once per constant when the enum class is loaded, with the
         * index going through setIndex.
         */
        PayMothor(String methorName, int index) {
            this.methorName = methorName;
            setIndex(index);
        }

        public String getMethorName() {
            return methorName;
        }

        /**
         * Enum constants are single shared instances, so this setter and setIndex change the value
         * for every caller in the process, including the comparisons that getPayMothorByName
         * makes.
         */
        public void setMethorName(String methorName) {
            this.methorName = methorName;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Compares name with String.equals against each constant's current method name in
         * declaration order, so a null name matches nothing; PAYTYPE_ALIPAY also accepts one extra
         * literal alias. For example, "wxpayInStore" gives PAYTYPE_WX with index 13, while "wxpay"
         * finds no match and gives PAYTYPE_CASH with index 0, so a caller cannot tell an unknown
         * name from real cash by the result.
         */
        public static PayMothor getPayMothorByName(String name) {
            if (PAYTYPE_CASH.getMethorName().equals(name)) {
                return PAYTYPE_CASH;
            } else if (PAYTYPE_MEM.getMethorName().equals(name)) {
                return PAYTYPE_MEM;
            } else if (PAYTYPE_UION.getMethorName().equals(name)) {
                return PAYTYPE_UION;
            } else if (PAYTYPE_SEND_CASH.getMethorName().equals(name)) {
                return PAYTYPE_SEND_CASH;
            } else if (PAYTYPE_SEND_CUSTOMER_BALANCE.getMethorName().equals(name)) {
                return PAYTYPE_SEND_CUSTOMER_BALANCE;
            } else if (PAYTYPE_ALIPAY.getMethorName().equals(name) || "支付宝".equals(name)) {
                return PAYTYPE_ALIPAY;
            } else if (PAYTYPE_CUSTOME_1.getMethorName().equals(name)) {
                return PAYTYPE_CUSTOME_1;
            } else if (PAYTYPE_CUSTOME_2.getMethorName().equals(name)) {
                return PAYTYPE_CUSTOME_2;
            } else if (PAYTYPE_CUSTOME_3.getMethorName().equals(name)) {
                return PAYTYPE_CUSTOME_3;
            } else if (PAYTYPE_WX.getMethorName().equals(name)) {
                return PAYTYPE_WX;
            } else {
                // Fallback for unmatched and null names; no exception is thrown.
                return PAYTYPE_CASH;
            }
        }
    }


    /**
     * Sets only sdkTicket, takeMoney, changeMoney, customerBalance, customerPoint, sentState and
     * printedState. Every other field keeps its default (null, 0, markNO "0", changeSave zero)
     * until its setter is called, and the arguments are stored as given, so null amounts stay
     * null.
     */
    public Ticket(SdkTicket sdkTicket, BigDecimal takeMoney, BigDecimal changeMoney, BigDecimal customerBalance, BigDecimal customerPoint, int sentState, int printedState) {
        super();
        this.sdkTicket = sdkTicket;
        this.takeMoney = takeMoney;
        this.changeMoney = changeMoney;
        this.customerBalance = customerBalance;
        this.customerPoint = customerPoint;
        this.sentState = sentState;
        this.printedState = printedState;
    }

    /**
     * 实收金额
     */
    private BigDecimal takeMoney;

    /**
     * equals只比较sdkTicket
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means a subclass instance never equals a
        // plain Ticket.
        if (o == null || getClass() != o.getClass()) return false;

        Ticket ticket = (Ticket) o;

        // Two tickets match when they wrap equal SdkTickets or both wrap null; payments, states
        // and amounts are ignored, so changing sentState on one copy leaves it equal to the other.
        return sdkTicket != null ? sdkTicket.equals(ticket.sdkTicket) : ticket.sdkTicket == null;
    }

    @Override
    public int hashCode() {
        // Mirrors equals by hashing the SdkTicket alone and using 0 for null, so the equals and
        // hashCode contract holds.
        return sdkTicket != null ? sdkTicket.hashCode() : 0;
    }


    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    /**
     * Replacing the SdkTicket changes both equality and hash; a ticket already held in a HashSet
     * or used as a HashMap key stays filed under its old hash unless it is removed first and added
     * again afterwards.
     */
    public void setSdkTicket(SdkTicket sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

    public int getSentState() {
        return sentState;
    }

    public void setSentState(int sentState) {
        this.sentState = sentState;
    }

    public BigDecimal getCustomerBalance() {
        return customerBalance;
    }

    public void setCustomerBalance(BigDecimal customerBalance) {
        this.customerBalance = customerBalance;
    }

    public BigDecimal getCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(BigDecimal customerPoint) {
        this.customerPoint = customerPoint;
    }

    public BigDecimal getTakeMoney() {
        return takeMoney;
    }

    public void setTakeMoney(BigDecimal takeMoney) {
        this.takeMoney = takeMoney;
    }

    public BigDecimal getChangeMoney() {
        return changeMoney;
    }

    /**
     * Can be replaced after construction; nothing here recomputes it from takeMoney, so the two
     * amounts are kept consistent only by whatever code sets them.
     */
    public void setChangeMoney(BigDecimal changeMoney) {
        this.changeMoney = changeMoney;
    }

    public int getPrintedState() {
        return printedState;
    }

    public void setPrintedState(int printedState) {
        this.printedState = printedState;
    }

    public String getMarkNO() {
        return markNO;
    }

    /**
     * Accepts null, which replaces the "0" default.
     */
    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }


    public String getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderTel() {
        return orderTel;
    }

    public void setOrderTel(String orderTel) {
        this.orderTel = orderTel;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public long getSellTicketUid() {
        return sellTicketUid;
    }

    public void setSellTicketUid(long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }

    public int getAlreadyCalculatePointToMoney() {
        return alreadyCalculatePointToMoney;
    }

    public void setAlreadyCalculatePointToMoney(int alreadyCalculatePointToMoney) {
        this.alreadyCalculatePointToMoney = alreadyCalculatePointToMoney;
    }

    /**
     * Returns the stored list itself, or null if none was set; no empty list is created by
     * default.
     */
    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public String getOrderComment() {
        return orderComment;
    }

    public void setOrderComment(String orderComment) {
        this.orderComment = orderComment;
    }

    public Long getReverCashierUid() {
        return reverCashierUid;
    }

    public void setReverCashierUid(Long reverCashierUid) {
        this.reverCashierUid = reverCashierUid;
    }

    public String getReverTime() {
        return reverTime;
    }

    public void setReverTime(String reverTime) {
        this.reverTime = reverTime;
    }

    public String getReverRemark() {
        return reverRemark;
    }

    public void setReverRemark(String reverRemark) {
        this.reverRemark = reverRemark;
    }

    public BigDecimal getAppliedMoneyFromCustomerPoint() {
        return appliedMoneyFromCustomerPoint;
    }

    public void setAppliedMoneyFromCustomerPoint(BigDecimal appliedMoneyFromCustomerPoint) {
        this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The value does not survive serialization because the field is transient.
     */
    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public List<ShoppingCardCost> getShoppingCardCostList() {
        return shoppingCardCostList;
    }

    public void setShoppingCardCostList(List<ShoppingCardCost> shoppingCardCostList) {
        this.shoppingCardCostList = shoppingCardCostList;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getInStoreTime() {
        return inStoreTime;
    }

    public void setInStoreTime(String inStoreTime) {
        this.inStoreTime = inStoreTime;
    }


    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getOrderSourceSn() {
        return orderSourceSn;
    }

    public void setOrderSourceSn(String orderSourceSn) {
        this.orderSourceSn = orderSourceSn;
    }

    public List<Long> getUserTicketTagUids() {
        return userTicketTagUids;
    }

    public void setUserTicketTagUids(List<Long> userTicketTagUids) {
        this.userTicketTagUids = userTicketTagUids;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public int getStockFlowType() {
        return stockFlowType;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }


    public int getPrePay() {
        return prePay;
    }

    public void setPrePay(int prePay) {
        this.prePay = prePay;
    }

    public long getWarehouseUserId() {
        return warehouseUserId;
    }

    public void setWarehouseUserId(long warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }

    public String getWarehouseUserName() {
        return warehouseUserName;
    }

    public void setWarehouseUserName(String warehouseUserName) {
        this.warehouseUserName = warehouseUserName;
    }

    public List<PrepaidCardCost> getPrepaidCardCostList() {
        return prepaidCardCostList;
    }

    public void setPrepaidCardCostList(List<PrepaidCardCost> prepaidCardCostList) {
        this.prepaidCardCostList = prepaidCardCostList;
    }

    /**
     * On a fresh ticket this returns BigDecimal.ZERO rather than null, unlike the other money
     * getters.
     */
    public BigDecimal getChangeSave() {
        return changeSave;
    }

    /**
     * Accepts null, which replaces the zero default and makes later arithmetic on the result
     * throw.
     */
    public void setChangeSave(BigDecimal changeSave) {
        this.changeSave = changeSave;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public int getIsHangReceipt() {
        return isHangReceipt;
    }

    public void setIsHangReceipt(int isHangReceipt) {
        this.isHangReceipt = isHangReceipt;
    }

    public int getPickupType() {
        return pickupType;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public List<Long> getHangOrderTempUids() {
        return hangOrderTempUids;
    }

    public void setHangOrderTempUids(List<Long> hangOrderTempUids) {
        this.hangOrderTempUids = hangOrderTempUids;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getTaxpayerId() {
        return taxpayerId;
    }

    public void setTaxpayerId(String taxpayerId) {
        this.taxpayerId = taxpayerId;
    }

    public List<TicketCustomerPassProductCostPrint> getTicketCustomerPassProductCostPrints() {
        return ticketCustomerPassProductCostPrints;
    }

    public void setTicketCustomerPassProductCostPrints(List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints) {
        this.ticketCustomerPassProductCostPrints = ticketCustomerPassProductCostPrints;
    }

    public TicketExt getTicketExt() {
        return ticketExt;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    public StringPair getTicketExtPrintInfo() {
        return ticketExtPrintInfo;
    }

    public void setTicketExtPrintInfo(StringPair ticketExtPrintInfo) {
        this.ticketExtPrintInfo = ticketExtPrintInfo;
    }

    /**
     * Returns the same list object the ticket holds, so changes a caller makes to it show up in
     * the ticket.
     */
    public ArrayList<TicketUsedCoupon> getTicketUsedCoupons() {
        return ticketUsedCoupons;
    }

    public void setTicketUsedCoupons(ArrayList<TicketUsedCoupon> ticketUsedCoupons) {
        this.ticketUsedCoupons = ticketUsedCoupons;
    }

    public List<SubsidyAmount> getSubsidyAmoutList() {
        return subsidyAmoutList;
    }

    public void setSubsidyAmoutList(List<SubsidyAmount> subsidyAmoutList) {
        this.subsidyAmoutList = subsidyAmoutList;
    }

    public int getIsSelfCashiering() {
        return isSelfCashiering;
    }

    public void setIsSelfCashiering(int isSelfCashiering) {
        this.isSelfCashiering = isSelfCashiering;
    }

    /**
     * Returns null when the value was never set; unboxing that result to int throws
     * NullPointerException.
     */
    public Integer getNotNeedRewardPoint() {
        return notNeedRewardPoint;
    }

    public void setNotNeedRewardPoint(Integer notNeedRewardPoint) {
        this.notNeedRewardPoint = notNeedRewardPoint;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

    public List<UsePrepareCoupon> getUsePrepareCoupons() {
        return usePrepareCoupons;
    }

    public void setUsePrepareCoupons(List<UsePrepareCoupon> usePrepareCoupons) {
        this.usePrepareCoupons = usePrepareCoupons;
    }

    /**
     * Null when never set, so callers need to check it before unboxing.
     */
    public Long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public void setSelfServiceOrderId(Long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public String getDishDelReason() {
        return dishDelReason;
    }

    public void setDishDelReason(String dishDelReason) {
        this.dishDelReason = dishDelReason;
    }

    public List<Long> getAppointmentUids() {
        return appointmentUids;
    }

    public void setAppointmentUids(List<Long> appointmentUids) {
        this.appointmentUids = appointmentUids;
    }

    public String getSendWord() {
        return sendWord;
    }

    public void setSendWord(String sendWord) {
        this.sendWord = sendWord;
    }

    /**
     * Returns 0 when never set, because the field is a primitive long.
     */
    public long getOriginalHangOrderUid() {
        return originalHangOrderUid;
    }

    public void setOriginalHangOrderUid(long originalHangOrderUid) {
        this.originalHangOrderUid = originalHangOrderUid;
    }
}
