/*
 * Models one web order and its attached lists as a mutable serializable bean. Equality and hashing
 * use only id, so two separately loaded copies of the same order match in sets, maps and list
 * lookups. Scalar fields mix primitives, which read 0 when absent, with boxed types, which read
 * null. Lists and dates are stored and returned by reference. The only derived value is the
 * formatted reservation time, which is computed on each call.
 */
package cn.valririo.www.vo;

import cn.valririo.www.util.DateUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * A web / takeout order with its items, as the cloud sends it (Gson) and as the takeoutorder table stores it.
 */
public class ProductOrderAndItems implements Serializable {
    /**
     * A fixed UID stops Java serialization from deriving one from the class shape. Adding or
     * removing fields then leaves older serialized orders readable, with new fields taking their
     * defaults.
     */
    private static final long serialVersionUID = 2796580148460334762L;

    /**
     * This is the only field read by equals and hashCode; the rest of the order plays no part in
     * identity.
     */
    private long id;
    /**
     * The Date fields are mutable and are stored and returned without copying, so changing a Date
     * obtained from a getter also changes this order.
     */
    private Date datetime;
    /**
     * BigDecimal amounts and quantities are null until set. Compare them with compareTo, because
     * equals also checks scale and treats 1.0 and 1.00 as different.
     */
    private BigDecimal totalQuantity;
    /**
     * This is a primitive int, so it reads 0 when not set. It is stored apart from datetime, and
     * nothing here combines the two.
     */
    private int millisecond;
    /** order state; callers compare it with equals */
    private Integer state;
    /**
     * This is a primitive, so a missing store id reads as 0 rather than null.
     */
    private int storeId;
    /**
     * String fields like this one stay null when the source omits them, and nothing here trims or
     * checks them.
     */
    private String customerAddress;
    private String customerTel;
    private String customerName;
    /**
     * This is a boxed Long, so null means no customer id was given, and unboxing it into long
     * throws NullPointerException.
     */
    private Long customerId;
    private String customerNumber;
    private String orderNo;
    private String comment;
    private String paymentMethod;
    /**
     * This int flag defaults to 0, so an order built without it reads the same as one reported
     * with 0.
     */
    private int isOnlinePaymentCompleted;
    /**
     * It is boxed, so an absent value stays null rather than becoming 0.
     */
    private Integer deliveryType;
    /**
     * The total is stored as given. Nothing here recomputes it from orderItems, extraFees or the
     * fee fields, so keeping them in agreement is the caller's job.
     */
    private BigDecimal totalAmount;
    private Date reservationTime;
    private long syncUid;
    /**
     * The fee fields, like the other BigDecimal values, are null when not supplied, so adding them
     * up needs null checks.
     */
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private BigDecimal shippingFee;
    private String orderSource;
    private String orderSourceKey;
    private String orderSourceSn;
    private BigDecimal originalPrice;
    /** refund state; callers compare it with equals */
    private Integer refundStauts;
    private int hasInvoiced;
    private String invoiceTitle;
    private Date deliveryTime;
    /**
     * This is boxed like deliveryType, so it is null when absent.
     */
    private Integer payType;
    private Date updateTime;
    private BigDecimal packageFee;
    /**
     * The profit is stored as given like totalAmount; nothing here derives it from the items.
     */
    private BigDecimal totalProfit;
    private BigDecimal discount;
    private BigDecimal customerMoneyAfterPayment;
    private BigDecimal usedPoint;
    private BigDecimal pointAfterUsed;
    private BigDecimal pointToMoney;
    private BigDecimal poiReceive;
    /**
     * This is a primitive long, so it reads 0 when no value was set and has no null state.
     */
    private long guiderUid;
    private String daySeq;
    /**
     * Lists are null until set and are stored and returned as the same object, so a caller adding
     * to the list returned here changes this order's items.
     */
    private List<Item> orderItems;
    /**
     * Java serialization writes every list element too, so each element type must be serializable,
     * or writing the order throws NotSerializableException.
     */
    private List<ProductorderExtraFee> extraFees;
    private String cancelReason;
    private String refundReason;
    private String restaurantAreaName;
    private String restaurantTableName;
    /**
     * This reads 0 when not set because it is a primitive long. Nothing here links it to
     * logisticsPlatform or logisticsOrderType.
     */
    private long logisticsOrderUid;
    private String logisticsPlatform;
    private int logisticsOrderType;
    private String webOrderNo;
    /**
     * Int flags like this one and subscribeKdsPrint default to 0, and nothing in this class reads
     * them.
     */
    private int subscribeHangReceipt;
    private int subscribeKdsPrint;
    private String taxpayerId;
    private BigDecimal activityFeeShopPart;
    private BigDecimal activityFeePlatFormPart;
    private List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList;
    private int sourceType;
    private int businessType;
    private String discountInfo;
    private int downgraded;
    private BigDecimal rewardPoint;
    /**
     * This plain int counter defaults to 0. Nothing here increments it, so callers that count
     * reminders must set it themselves.
     */
    private int orderRemindCount;
    private long shippingtemplateUid;
    private String sendWord;
    private List<OrderPayInfo> orderPayinfos;
    private List<SdkProductOrderPackage> orderPackages;
    private int stockFlowType;
    /**
     * This primitive long is paired with the String warehouseUserName; the id reads 0 and the name
     * null when neither is set.
     */
    private long warehouseUserId;
    private String warehouseUserName;
    private Integer cargoType;
    /**
     * cargoNum and cargoWeight are separate BigDecimal values, and nothing here checks one against
     * the other or against totalQuantity.
     */
    private BigDecimal cargoNum;
    private BigDecimal cargoWeight;
    /**
     * It is boxed, so it is null when the order gives no packaging flag.
     */
    private Integer isNeedPackage;

    /**
     * The reservation time as yyyy-MM-dd HH:mm:ss, or null when the order has none.
     */
    public String getReservationTimeStr() {
        // The text is formatted on every call from the current reservationTime rather than cached,
        // so it always follows the latest setReservationTime; there is no matching field or
        // setter.
        return DateUtil.formatDateTime(reservationTime);
    }

    /**
     * Orders are the same order when their ids match; the dispatch queues compare copies loaded
     * from the database against queued ones this way.
     */
    @Override
    public boolean equals(Object o) {
        // The identity check is only a fast path; the id comparison below would give the same
        // result.
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check. It also lets a subclass instance match by id.
        if (!(o instanceof ProductOrderAndItems)) {
            return false;
        }
        // Only id is compared, so two copies with different states, items or amounts are still
        // equal. An order whose id was never set holds 0 and equals any other order whose id was
        // never set.
        return id == ((ProductOrderAndItems) o).id;
    }

    /**
     * hashCode is overridden together with equals because two equal orders must land in the same
     * hash bucket; otherwise a HashSet would keep both copies of one order.
     */
    @Override
    public int hashCode() {
        // This folds the 64-bit id into 32 bits by XOR of its high and low halves, the same result
        // as Long.hashCode(id). For id 4294967297 the halves are 1 and 1, giving 0; for id 5 it
        // gives 5. Equal ids always give equal hashes, which keeps this consistent with equals.
        return (int) (id ^ (id >>> 32));
    }

    public long getId() {
        return id;
    }

    /**
     * Changing the id moves the order to a different hash bucket, so a HashSet or HashMap already
     * holding it would no longer find it. Set the id before adding the order to such a collection.
     */
    public void setId(long id) {
        this.id = id;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(BigDecimal totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public int getMillisecond() {
        return millisecond;
    }

    public void setMillisecond(int millisecond) {
        this.millisecond = millisecond;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public int getIsOnlinePaymentCompleted() {
        return isOnlinePaymentCompleted;
    }

    public void setIsOnlinePaymentCompleted(int isOnlinePaymentCompleted) {
        this.isOnlinePaymentCompleted = isOnlinePaymentCompleted;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Date getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(Date reservationTime) {
        this.reservationTime = reservationTime;
    }

    public long getSyncUid() {
        return syncUid;
    }

    public void setSyncUid(long syncUid) {
        this.syncUid = syncUid;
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

    public String getOrderSourceSn() {
        return orderSourceSn;
    }

    public void setOrderSourceSn(String orderSourceSn) {
        this.orderSourceSn = orderSourceSn;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Integer getRefundStauts() {
        return refundStauts;
    }

    public void setRefundStauts(Integer refundStauts) {
        this.refundStauts = refundStauts;
    }

    public int getHasInvoiced() {
        return hasInvoiced;
    }

    public void setHasInvoiced(int hasInvoiced) {
        this.hasInvoiced = hasInvoiced;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getCustomerMoneyAfterPayment() {
        return customerMoneyAfterPayment;
    }

    public void setCustomerMoneyAfterPayment(BigDecimal customerMoneyAfterPayment) {
        this.customerMoneyAfterPayment = customerMoneyAfterPayment;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public void setUsedPoint(BigDecimal usedPoint) {
        this.usedPoint = usedPoint;
    }

    public BigDecimal getPointAfterUsed() {
        return pointAfterUsed;
    }

    public void setPointAfterUsed(BigDecimal pointAfterUsed) {
        this.pointAfterUsed = pointAfterUsed;
    }

    public BigDecimal getPointToMoney() {
        return pointToMoney;
    }

    public void setPointToMoney(BigDecimal pointToMoney) {
        this.pointToMoney = pointToMoney;
    }

    public BigDecimal getPoiReceive() {
        return poiReceive;
    }

    public void setPoiReceive(BigDecimal poiReceive) {
        this.poiReceive = poiReceive;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    /**
     * This returns null when no items were set, so iterate only after a null check.
     */
    public List<Item> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<Item> orderItems) {
        this.orderItems = orderItems;
    }

    public List<ProductorderExtraFee> getExtraFees() {
        return extraFees;
    }

    public void setExtraFees(List<ProductorderExtraFee> extraFees) {
        this.extraFees = extraFees;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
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

    public long getLogisticsOrderUid() {
        return logisticsOrderUid;
    }

    public void setLogisticsOrderUid(long logisticsOrderUid) {
        this.logisticsOrderUid = logisticsOrderUid;
    }

    public String getLogisticsPlatform() {
        return logisticsPlatform;
    }

    public void setLogisticsPlatform(String logisticsPlatform) {
        this.logisticsPlatform = logisticsPlatform;
    }

    public int getLogisticsOrderType() {
        return logisticsOrderType;
    }

    public void setLogisticsOrderType(int logisticsOrderType) {
        this.logisticsOrderType = logisticsOrderType;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public int getSubscribeHangReceipt() {
        return subscribeHangReceipt;
    }

    public void setSubscribeHangReceipt(int subscribeHangReceipt) {
        this.subscribeHangReceipt = subscribeHangReceipt;
    }

    public int getSubscribeKdsPrint() {
        return subscribeKdsPrint;
    }

    public void setSubscribeKdsPrint(int subscribeKdsPrint) {
        this.subscribeKdsPrint = subscribeKdsPrint;
    }

    public String getTaxpayerId() {
        return taxpayerId;
    }

    public void setTaxpayerId(String taxpayerId) {
        this.taxpayerId = taxpayerId;
    }

    public BigDecimal getActivityFeeShopPart() {
        return activityFeeShopPart;
    }

    public void setActivityFeeShopPart(BigDecimal activityFeeShopPart) {
        this.activityFeeShopPart = activityFeeShopPart;
    }

    public BigDecimal getActivityFeePlatFormPart() {
        return activityFeePlatFormPart;
    }

    public void setActivityFeePlatFormPart(BigDecimal activityFeePlatFormPart) {
        this.activityFeePlatFormPart = activityFeePlatFormPart;
    }

    public List<ProductOrderPayInfoRefundLog> getProductOrderPayInfoRefundLogList() {
        return productOrderPayInfoRefundLogList;
    }

    public void setProductOrderPayInfoRefundLogList(List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList) {
        this.productOrderPayInfoRefundLogList = productOrderPayInfoRefundLogList;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public int getDowngraded() {
        return downgraded;
    }

    public void setDowngraded(int downgraded) {
        this.downgraded = downgraded;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public int getOrderRemindCount() {
        return orderRemindCount;
    }

    public void setOrderRemindCount(int orderRemindCount) {
        this.orderRemindCount = orderRemindCount;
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

    public List<OrderPayInfo> getOrderPayinfos() {
        return orderPayinfos;
    }

    public void setOrderPayinfos(List<OrderPayInfo> orderPayinfos) {
        this.orderPayinfos = orderPayinfos;
    }

    public List<SdkProductOrderPackage> getOrderPackages() {
        return orderPackages;
    }

    public void setOrderPackages(List<SdkProductOrderPackage> orderPackages) {
        this.orderPackages = orderPackages;
    }

    public int getStockFlowType() {
        return stockFlowType;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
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

    public Integer getCargoType() {
        return cargoType;
    }

    public void setCargoType(Integer cargoType) {
        this.cargoType = cargoType;
    }

    public BigDecimal getCargoNum() {
        return cargoNum;
    }

    public void setCargoNum(BigDecimal cargoNum) {
        this.cargoNum = cargoNum;
    }

    public BigDecimal getCargoWeight() {
        return cargoWeight;
    }

    public void setCargoWeight(BigDecimal cargoWeight) {
        this.cargoWeight = cargoWeight;
    }

    public Integer getIsNeedPackage() {
        return isNeedPackage;
    }

    public void setIsNeedPackage(Integer isNeedPackage) {
        this.isNeedPackage = isNeedPackage;
    }
}
