/*
 * Holds one kitchen or checkout order as a serializable bean and prints it as a single JSON
 * string. Callers fill it either with the long constructor or with the no-argument constructor
 * followed by setters. Nothing in the class validates or links fields, so each getter returns
 * exactly what was last set, or null or 0 if it was never set. As a BasePrintTemplate it joins the
 * printing path: toPrintStrings turns the whole object, inherited uid included, into JSON. The
 * password field is transient, so Java serialization leaves it out.
 */
package cn.valririo.www.mo;

import cn.valririo.www.print.template.BasePrintTemplate;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkTicketPayment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class KitchenOrder extends BasePrintTemplate implements Serializable {
    /**
     * 正常订单
     */
    public static final int ORDER_STATE_NORMAL = 0;
    /**
     * 修改订单
     */
    public final static int ORDER_STATE_MDF = 1;
    /**
     * 即结订单
     */
    public final static int ORDER_STATE_QUICK = 2;

    /**
     * State for an order voided by a table change. The state constants are plain ints, not an
     * enum, so orderState accepts any int and nothing here checks it against this list.
     */
    public final static int ORDER_STATE_CHANGE_TABLE = 4;
    /**
     * 作废单据
     */
    public final static int ORDER_STATE_DEL = -1;

    /**
     * Further states kept in orderState beside ORDER_STATE_DEL. They are compared as plain ints,
     * so any new state must take a value that no other ORDER_STATE_ constant already uses.
     */
    public final static int ORDER_STATE_DEL_BY_ITEM = -164131;
    public final static int ORDER_STATE_DEL_ITEM = -164132;
    public final static int ORDER_STATE_RETURN_ITEM = -164133;
    public final static int ORDER_STATE_REVERSE = -164134;
    public final static int ORDER_STATE_REVERSE_WEB = -164135;

    /**
     * Two candidate values for edition; setEdition and the constructor store whatever string they
     * receive, so these values are not enforced here.
     */
    public static final String EDITION_ANDROID = "android_phone";
    public static final String EDITION_IOS = "iphone_pos_enterprise";
    /**
     * Keep this serialization id unchanged when adding fields; otherwise objects serialized
     * earlier fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -1325430642536918249L;
    // account 商户账号
    private String account;
    /**
     * Transient, so default Java serialization leaves the password out and it reads back as null
     * after deserialization.
     */
    private transient String password;
    //单号名称
    private String numberName;
    // 订单种类：点餐单或结账单
    private String orderType;
    /**
     * Stored by reference, not copied, so later changes to the caller's list show up here and in
     * the printed JSON; it is null until set.
     */
    private List<SdkTicketPayment> payMethods;
    private int mealnotice;
    //点餐/结账时间
    private String datetime;
    //0.正常点餐单（结账单）1.修改点餐单（修改结账单）2.即结单4.改台作废 -1.作废点餐单（作废结账单）
    private int orderState;
    //餐品列表
    private List<SdkKitchenProductItem> productItems;
    // 收银员姓名
    private String cashierName;
    //顾客信息
    private String customerInfo;
    //商户id
    private String CID;
    //商户版别
    private String edition;
    private String remarks;
    /**
     * orderId, markNo, AppointmentUid and originalHangOrderUid are primitive longs, so an unset
     * value reads as 0 rather than null.
     */
    private long orderId;
    private String reservationTime;

    private String orderSn;
    private String webOrderNo;
    private String daySeq;
    private String orderSource;
    private long markNo;

    /**
     * Fields from here on have capitalised names; their setters assign without this. because the
     * parameter names differ in case.
     */
    private String StoreName;
    private String pickupStoreName;
    private String pickerTel;
    private String reservationTel;

    private long AppointmentUid;
    private String pickerName;
    private int operatingStatus;

    private String AppointmentOrderNO;

    private int TakeType;
    private String TakeMsg;

    /**
     * The amounts are BigDecimal and stay null until set. Neither constructor fills them, and
     * nothing here derives RealAmount from TotalAmount and DiscountAmount.
     */
    private BigDecimal TotalAmount;
    private BigDecimal DiscountAmount;
    private BigDecimal RealAmount;
    private String StoreTel;
    private String StoreAddress;
    private long originalHangOrderUid;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNumberName() {
        return numberName;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public List<SdkTicketPayment> getPayMethods() {
        return payMethods;
    }

    public void setPayMethods(List<SdkTicketPayment> payMethods) {
        this.payMethods = payMethods;
    }

    public int getMealnotice() {
        return mealnotice;
    }

    public void setMealnotice(int mealnotice) {
        this.mealnotice = mealnotice;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public List<SdkKitchenProductItem> getProductItems() {
        return productItems;
    }

    public void setProductItems(List<SdkKitchenProductItem> productItems) {
        this.productItems = productItems;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public String getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }

    public long getMarkNo() {
        return markNo;
    }

    public void setMarkNo(long markNo) {
        this.markNo = markNo;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }


    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getPickupStoreName() {
        return pickupStoreName;
    }

    public void setPickupStoreName(String pickupStoreName) {
        this.pickupStoreName = pickupStoreName;
    }

    public String getPickerTel() {
        return pickerTel;
    }

    public void setPickerTel(String pickerTel) {
        this.pickerTel = pickerTel;
    }

    public String getReservationTel() {
        return reservationTel;
    }

    public void setReservationTel(String reservationTel) {
        this.reservationTel = reservationTel;
    }

    public long getAppointmentUid() {
        return AppointmentUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        AppointmentUid = appointmentUid;
    }

    public String getPickerName() {
        return pickerName;
    }

    public void setPickerName(String pickerName) {
        this.pickerName = pickerName;
    }

    public int getOperatingStatus() {
        return operatingStatus;
    }

    public void setOperatingStatus(int operatingStatus) {
        this.operatingStatus = operatingStatus;
    }

    public String getAppointmentOrderNO() {
        return AppointmentOrderNO;
    }

    public void setAppointmentOrderNO(String appointmentOrderNO) {
        AppointmentOrderNO = appointmentOrderNO;
    }

    public int getTakeType() {
        return TakeType;
    }

    public void setTakeType(int takeType) {
        TakeType = takeType;
    }

    public String getTakeMsg() {
        return TakeMsg;
    }

    public void setTakeMsg(String takeMsg) {
        TakeMsg = takeMsg;
    }

    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        TotalAmount = totalAmount;
    }

    public BigDecimal getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        DiscountAmount = discountAmount;
    }

    public BigDecimal getRealAmount() {
        return RealAmount;
    }

    public void setRealAmount(BigDecimal realAmount) {
        RealAmount = realAmount;
    }

    public String getStoreTel() {
        return StoreTel;
    }

    public void setStoreTel(String storeTel) {
        StoreTel = storeTel;
    }

    public String getStoreAddress() {
        return StoreAddress;
    }

    public void setStoreAddress(String storeAddress) {
        StoreAddress = storeAddress;
    }

    public long getOriginalHangOrderUid() {
        return originalHangOrderUid;
    }

    public void setOriginalHangOrderUid(long originalHangOrderUid) {
        this.originalHangOrderUid = originalHangOrderUid;
    }

    /**
     * Sets the core order fields and the inherited uid in one call. Fields it does not assign,
     * such as remarks, orderId, the store details and the amounts, keep their defaults: null for
     * references and 0 for numbers. Callers set those afterwards through the setters.
     */
    public KitchenOrder(String account, String password, long uid, String numberName,
                        List<SdkTicketPayment> payMethods,
                        String orderType, int mealnotice, String datetime, int orderState, List<SdkKitchenProductItem> productItems,
                        String cashierName, String customerInfo, String edition, String CID) {
        this.account = account;
        this.uid = uid;
        this.numberName = numberName;
        this.payMethods = payMethods;
        this.orderType = orderType;
        this.mealnotice = mealnotice;
        this.datetime = datetime;
        this.orderState = orderState;
        this.productItems = productItems;
        this.cashierName = cashierName;
        this.customerInfo = customerInfo;
        this.edition = edition;
        this.CID = CID;
    }


    /**
     * No-argument constructor. It is needed to build the order field by field through setters and
     * for reflective creation by JSON libraries such as Gson.
     */
    public KitchenOrder() {
    }


    /**
     * Returns a one-element list whose only string is this whole order, serialized by the shared
     * Gson instance from GsonUtil, so the printer receives JSON rather than formatted lines. A
     * field added to this class appears in that JSON with no further change, unless the Gson setup
     * excludes it.
     */
    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        // Capacity 1 matches the single JSON string added below.
        List<String> printStrings = new ArrayList<>(1);
        printStrings.add(GsonUtil.getGson().toJson(this));
        return printStrings;
    }
}
