/*
 * Carries one order as a single object. The header holds time, customer, totals, payment,
 * delivery, table and stock-flow data, followed by the pay entries, the order items and the order
 * packages as lists. There is no constructor and no logic, so every field starts at its default (0
 * or null) and is filled only by setters, and the getters hand back the stored objects themselves.
 * Money comes in two shapes, strings for the discount and the totals and BigDecimal for fees and
 * points, so code that moves values between them has to convert.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class SdkSocketOrder implements Serializable {
    private static final long serialVersionUID = 440313649776187539L;

    private long id;
    /**
     * datetime and reservationTime are strings taken as given; no format is enforced.
     */
    private String datetime;
    private String reservationTime;
    private String customerName;
    private String customerNumber;
    /**
     * Long, not long, so an order may carry no customer uid; unboxing a null into a long throws
     * NullPointerException.
     */
    private Long customerUid;
    private String customerTel;
    private String customerAddress;
    /**
     * discount, totalAmount, totalProfit and totalQuantity are kept as Strings and never parsed
     * here. A non-numeric value is only noticed by whoever converts it; for instance, new
     * BigDecimal("abc") throws NumberFormatException.
     */
    private String discount;
    private String totalAmount;
    private String totalProfit;
    private String totalQuantity;
    /**
     * orderNo and webOrderNo are separate fields; nothing here requires either one to be set or
     * keeps them apart.
     */
    private String orderNo;
    private String paymentMethod;
    private String comment;
    /**
     * Integer and may be null, unlike stockFlowType below, which is an int and reads 0 when never
     * set.
     */
    private Integer deliveryType;
    private String orderSource;
    private String orderSourceKey;
    /**
     * taxFee, serviceFee and shippingFee stay null until set, so summing them needs a null check.
     */
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private BigDecimal shippingFee;
    private String restaurantAreaName;
    private String restaurantTableName;
    private int stockFlowType;
    private String warehouseUserName;
    /**
     * warehouseUserId and guiderUid are longs, so they read 0, not null, when never set.
     */
    private long warehouseUserId;
    private long guiderUid;
    /**
     * java.util.Date is mutable and the getter returns this same instance, so a caller that
     * changes it also changes this order's delivery time.
     */
    private Date deliveryTime;
    /**
     * usedPoint and pointToMoney are independent values; this class does not derive one from the
     * other.
     */
    private BigDecimal usedPoint;
    private BigDecimal pointToMoney;
    /**
     * daySeq is a String, so when compared as text "10" sorts before "9".
     */
    private String daySeq;
    private String webOrderNo;
    /**
     * Each list is stored by reference: setters keep the caller's list and getters return it, so
     * adding to a returned list changes this order.
     */
    private List<OrderPayInfo> orderPayinfos;
    private BigDecimal rewardPoint;
    /**
     * discountInfo and rewardPoint are stored as given and not checked against discount or the
     * totals.
     */
    private String discountInfo;
    private long shippingtemplateUid;
    private String sendWord;
    /**
     * When the order is serialized, the elements of these lists are written with it, so their
     * classes must be Serializable for that to succeed.
     */
    private List<SdkSocketOrderItem> sdkSocketOrderItems;
    /**
     * Each SdkProductOrderPackage here holds only a productTotalAmount.
     */
    private List<SdkProductOrderPackage> orderPackages;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public Long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(Long customerUid) {
        this.customerUid = customerUid;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(String totalProfit) {
        this.totalProfit = totalProfit;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public String getRestaurantTableName() {
        return restaurantTableName;
    }

    public void setRestaurantTableName(String restaurantTableName) {
        this.restaurantTableName = restaurantTableName;
    }

    public int getStockFlowType() {
        return stockFlowType;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    public String getWarehouseUserName() {
        return warehouseUserName;
    }

    public void setWarehouseUserName(String warehouseUserName) {
        this.warehouseUserName = warehouseUserName;
    }

    public long getWarehouseUserId() {
        return warehouseUserId;
    }

    public void setWarehouseUserId(long warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    /**
     * Stores the given Date without copying it, so the caller keeps a reference into this order.
     */
    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public void setUsedPoint(BigDecimal usedPoint) {
        this.usedPoint = usedPoint;
    }

    public BigDecimal getPointToMoney() {
        return pointToMoney;
    }

    public void setPointToMoney(BigDecimal pointToMoney) {
        this.pointToMoney = pointToMoney;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public List<OrderPayInfo> getOrderPayinfos() {
        return orderPayinfos;
    }

    public void setOrderPayinfos(List<OrderPayInfo> orderPayinfos) {
        this.orderPayinfos = orderPayinfos;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public long getShippingtemplateUid() {
        return shippingtemplateUid;
    }

    public void setShippingtemplateUid(long shippingtemplateUid) {
        this.shippingtemplateUid = shippingtemplateUid;
    }

    public String getSendWord() {
        return sendWord;
    }

    public void setSendWord(String sendWord) {
        this.sendWord = sendWord;
    }

    /**
     * Returns the stored list itself, which is null if setSdkSocketOrderItems was never called.
     */
    public List<SdkSocketOrderItem> getSdkSocketOrderItems() {
        return sdkSocketOrderItems;
    }

    public void setSdkSocketOrderItems(List<SdkSocketOrderItem> sdkSocketOrderItems) {
        this.sdkSocketOrderItems = sdkSocketOrderItems;
    }

    public List<SdkProductOrderPackage> getOrderPackages() {
        return orderPackages;
    }

    public void setOrderPackages(List<SdkProductOrderPackage> orderPackages) {
        this.orderPackages = orderPackages;
    }
}
