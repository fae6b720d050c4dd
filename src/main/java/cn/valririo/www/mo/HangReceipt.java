/*
 * Represents a held order: its uid, mark, time, products, customer, tables, amounts, fees, staff
 * and payment details. Receipts sort by markNO and then by datetime, both compared as text. Two
 * receipts are equal when both hold the same set of tables, whatever their uids, or, when neither
 * has tables, when their uids match; hashCode follows the same split. deepCloneWithoutProducts
 * copies the scalar fields and clones each table but shares the other objects, and deepClone adds
 * deep copies of every product.
 */
package cn.valririo.www.mo;

import cn.valririo.www.cart.ComboPackage;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.CustomerPromotionInfo;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HangReceipt implements Serializable, Comparable<HangReceipt> {
    public static final int FLAG_PAY_COMPLETED = 10;
    private static final long serialVersionUID = 6959360102096654111L;
    private long uid;// 订单的主键
    private String datetime;// 提交的日期
    /**
     * Defaults to "0" so a receipt built with the no-argument constructor can still be compared;
     * compareTo calls methods on this field, so it must not be set to null.
     */
    private String markNO = "0";// 订单的唯一标识（在某些版本里是用来显示订单的号码，
    // 或是餐桌的号码，也有可能是餐桌和人数同一存在的形式显示）
    private String webOrderNo;// 订单对应的网上订单号
    private int cnt = 0;// 订单内商品的数量
    /**
     * Starts at zero because deepCloneWithoutProducts calls add on it; setting it to null makes
     * cloning throw.
     */
    private BigDecimal amount = BigDecimal.ZERO;// 订单的总金额
    private List<Product> products;// 订单对应的商品
    private SdkCustomer sdkCustomer;// 订单可能对应的客户信息
    private List<SdkRestaurantTable> sdkRestaurantTables;

    private long sameId;
    /**
     * A boxed value that may be set to null; getFlag turns null into 0, but the clone copies the
     * raw field, null included.
     */
    private Integer flag = 0;
    private int status;    // 0:正常，1:已结算， 2:已删除 ,-9999:表示标记已过期，数据库中不存在,服务器提示的原单不存在或者哪儿出错需要删除
    private String servingTime;// 有人来时间(作为记录的key传入,可能为空,则使用datetime)
    private long cashierUid;// 表示是否是其他收银员已经修改过的了
    private String remark;// 单据备注信息
    private String CID;// 推单终端编号
    private String edition;// 标记 注册号 AppEntity
    /**
     * The clone receives this same list object, so adding a packing box through either receipt
     * changes both.
     */
    private List<ComboPackage> expectPromotions = new ArrayList<>(8);//   餐饮点单时，挂单，可能有打包盒

    private SdkGuider sdkGuider;// 服务员信息

    /**
     * 桌台uid
     */
    private String tableUids;

    /**
     * 送餐方式
     */
    private int deliverType;

    /**
     * 税费、服务费和会员积分
     */
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private BigDecimal customerRewardPoint;

    private String selfOrderNo;
    private List<Long> selfOrderUids;

    private String showName;// 展示名

    private int payFlag;// 预支付标志
    private String paymentInfo;// 支付信息
    private long appointmentUid;//预约单据返回的预约信息UID ，用于更改预约信息
    private CustomerPromotionInfo customerPromotionInfo;// 顾客当前会员优惠信息
    /**
     * 订单折扣
     */
    private BigDecimal discount = DecimalUtils.DEFAULT_DISCOUNT;

    /**
     * 销售员列表
     */
    private List<SdkSaleGuider> saleGuiderList;

    /**
     * 退菜理由
     */
    private String dishDelReason;

    /**
     * Not copied by deepCloneWithoutProducts, and neither are sdkCustomer, tableUids,
     * customerRewardPoint, selfOrderNo, selfOrderUids or customerPromotionInfo, so a clone has all
     * of these null.
     */
    private String reservationTime;

    /*
    当前订单对应的被扫描原订单的uid，用于过滤相同markNO已经扫过的单据
    */
    private long originalOrderUid;

    public HangReceipt() {
    }

    /**
     * Stores the product and table lists as given, without copying; datetime must be non-null if
     * receipts with equal marks are to be sorted.
     */
    public HangReceipt(long uid, String datetime, String markNO,
                       List<Product> products, SdkCustomer sdkCustomer,
                       List<SdkRestaurantTable> sdkRestaurantTables) {
        this.uid = uid;
        this.datetime = datetime;
        this.markNO = markNO;
        this.products = products;
        this.sdkCustomer = sdkCustomer;
        this.setSdkRestaurantTables(sdkRestaurantTables);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getMarkNO() {
        return markNO;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public String getTableUids() {
        return tableUids;
    }

    public void setTableUids(String tableUids) {
        this.tableUids = tableUids;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }

    public String getDishDelReason() {
        return dishDelReason;
    }

    public void setDishDelReason(String dishDelReason) {
        this.dishDelReason = dishDelReason;
    }

    @Override
    public int compareTo(HangReceipt another) {
        // Marks compare character by character, so "10" sorts before "9" because '1' comes before
        // '9'; only when marks are equal does the datetime text break the tie.
        int result = markNO.compareTo(another.markNO);
        if (result == 0) {
            return datetime.compareTo(another.datetime);
        }
        return result;
    }

    /**
     * Products are left null in the result; use deepClone when they are needed.
     */
    public HangReceipt deepCloneWithoutProducts() {
        HangReceipt hangReceipt = new HangReceipt();
        hangReceipt.setUid(uid);
        hangReceipt.setDatetime(datetime);
        hangReceipt.setMarkNO(markNO);
        List<SdkRestaurantTable> tables = new ArrayList<>();
        // If the source has no table list the clone keeps null rather than an empty list; a table
        // whose clone fails is logged and left out, so the copy can hold fewer tables.
        if (sdkRestaurantTables != null) {
            for (SdkRestaurantTable table : sdkRestaurantTables) {
                try {
                    tables.add((SdkRestaurantTable) table.clone());
                } catch (CloneNotSupportedException e) {
                    AppLog.printException(e);
                }
            }

            hangReceipt.setSdkRestaurantTables(tables);
        }
        hangReceipt.setCnt(cnt);
        // Adding zero yields a new BigDecimal of the same value and scale, for example 12.50 stays
        // 12.50.
        hangReceipt.setAmount(amount.add(BigDecimal.ZERO));
        hangReceipt.setSameId(sameId);
        hangReceipt.setStatus(status);
        hangReceipt.setFlag(flag);
        hangReceipt.setServingTime(servingTime);
        hangReceipt.setCashierUid(cashierUid);
        hangReceipt.setRemark(remark);
        hangReceipt.setCID(CID);
        hangReceipt.setEdition(edition);
        // Passed by reference, like the guider, fees, discount and sale-guider list below;
        // BigDecimal values cannot change, but the lists and guider objects are shared with the
        // clone.
        hangReceipt.setExpectPromotions(expectPromotions);

        hangReceipt.setSdkGuider(sdkGuider);// 服务员信息
        hangReceipt.setTaxFee(taxFee);
        hangReceipt.setServiceFee(serviceFee);
        hangReceipt.setWebOrderNo(webOrderNo);
        hangReceipt.setShowName(showName);
        hangReceipt.setPayFlag(payFlag);// 预支付标志
        hangReceipt.setPaymentInfo(paymentInfo);// 支付信息
        hangReceipt.setAppointmentUid(appointmentUid);
        hangReceipt.setDeliverType(deliverType);
        hangReceipt.setDiscount(discount);//订单折扣
        hangReceipt.setSaleGuiderList(saleGuiderList);// 销售员列表
        hangReceipt.setDishDelReason(dishDelReason);// 服务员点菜菜品退菜备注
        hangReceipt.setOriginalOrderUid(originalOrderUid);

        return hangReceipt;
    }

    public HangReceipt deepClone() {
        HangReceipt hangReceipt = deepCloneWithoutProducts();
        // Requires a non-null product list; each product is copied through deepCopy and kept in
        // the original order.
        List<Product> products = new ArrayList<>(this.products.size());
        for (Product product : this.products) {
            products.add(product.deepCopy());
        }
        hangReceipt.setProducts(products);
        return hangReceipt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getFlag() {
        // Returns 0 when the field was set to null, so unboxing the result never throws.
        return flag == null ? 0 : flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    /**
     * Returns the raw value; the fallback to datetime described on the field is not applied here.
     */
    public String getServingTime() {
        return this.servingTime;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public List<ComboPackage> getExpectPromotions() {
        return expectPromotions;
    }

    public void setExpectPromotions(List<ComboPackage> expectPromotions) {
        this.expectPromotions = expectPromotions;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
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

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public String getSelfOrderNo() {
        return selfOrderNo;
    }

    public void setSelfOrderNo(String selfOrderNo) {
        this.selfOrderNo = selfOrderNo;
    }

    public List<Long> getSelfOrderUids() {
        return selfOrderUids;
    }

    public void setSelfOrderUids(List<Long> selfOrderUids) {
        this.selfOrderUids = selfOrderUids;
    }

    public CustomerPromotionInfo getCustomerPromotionInfo() {
        return customerPromotionInfo;
    }

    public void setCustomerPromotionInfo(CustomerPromotionInfo customerPromotionInfo) {
        this.customerPromotionInfo = customerPromotionInfo;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public long getOriginalOrderUid() {
        return originalOrderUid;
    }

    public void setOriginalOrderUid(long originalOrderUid) {
        this.originalOrderUid = originalOrderUid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes rather than using instanceof, so a subclass instance is never
        // equal to a plain HangReceipt.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HangReceipt that = (HangReceipt) o;

        boolean sdkRestaurantTablesNonEmpty = ListUtils.isNotEmpty(sdkRestaurantTables);
        boolean thatSdkRestaurantTablesNonEmpty = ListUtils.isNotEmpty(that.sdkRestaurantTables);
        // Exclusive or is true when exactly one side has tables, for example a table receipt
        // against a number-only receipt, and such a pair is never equal.
        if (sdkRestaurantTablesNonEmpty ^ thatSdkRestaurantTablesNonEmpty) {
            return false;
        }

        if (ListUtils.isNotEmpty(sdkRestaurantTables)) {
            // Mutual containment treats the lists as sets of tables, so [T1, T2] equals [T2, T1]
            // and also [T1, T1, T2], whatever the uids; it relies on SdkRestaurantTable.equals.
            return sdkRestaurantTables.containsAll(that.sdkRestaurantTables) && that.sdkRestaurantTables.containsAll(sdkRestaurantTables);
        } else {
            // Neither side has tables, so identity falls back to the uid.
            return uid == that.uid;
        }
    }

    @Override
    public int hashCode() {
        // Receipts with tables share one hash, since their equality does not depend on uid.
        if (ListUtils.isNotEmpty(sdkRestaurantTables)) {
            return 1;
        }
        // Folds the 64-bit uid into 32 bits by XORing its high half into its low half, as
        // Long.hashCode does: uid 4294967301 (2^32 + 5) gives 5 XOR 1 = 4.
        return (int) (uid ^ (uid >>> 32));
    }
}
