/*
 * Carries the data for adding an allocation plan. Its header fields cover the order number, the
 * delivery route and store sort number, the target store and contacts, the requested quantity, and
 * the requested delivery and arrival times. It also holds cashier uids, remarks, a print count and
 * a list of AllocationPlanItem lines. It is a plain holder of paired getters and setters with no
 * validation or derived values, so every check falls on the code that fills or reads it.
 */
package cn.valririo.www.mo.sorting;

import java.math.BigDecimal;
import java.util.List;

public class AddAllocatonPlanDto {

    /**
     * Primitive, so an unset uid reads as 0 rather than null.
     */
    private long uid;
    private String orderNo;
    /**
     * The route id and sort number are primitives defaulting to 0, whereas targetStoreId is an
     * Integer that stays null until set; readers must treat the two kinds of absence differently.
     */
    private int deliveryRouteId;
    private int deliveryRouteStoreSortNumber;
    private Integer targetStoreId;
    private String contactName;
    private String contactNumber;
    private String contactTel;
    /**
     * Stays null until set; nothing here relates it to the quantities on the items list.
     */
    private BigDecimal requestProductQuantity;
    /**
     * Both times are kept as raw strings with no parsing or format check in this class.
     */
    private String specifiedDeliveryTime;
    private String specifiedArriveTime;
    /**
     * Long wrappers, so either cashier uid may be null; unboxing an unset one into a long throws
     * NullPointerException.
     */
    private Long createCashierUid;
    private String remarks;
    /**
     * Integer, so an unset print count is null rather than 0.
     */
    private Integer printedNum;
    /**
     * The per-product lines of the plan; null until setItems is called.
     */
    private List<AllocationPlanItem> items;
    /**
     * Starts at 0 and changes only through its setter.
     */
    private int createAllocationItem = 0;
    private Long allocationPlanCashierUid;

    public int getCreateAllocationItem() {
        return createAllocationItem;
    }

    public void setCreateAllocationItem(int createAllocationItem) {
        this.createAllocationItem = createAllocationItem;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getDeliveryRouteId() {
        return deliveryRouteId;
    }

    public void setDeliveryRouteId(int deliveryRouteId) {
        this.deliveryRouteId = deliveryRouteId;
    }

    public int getDeliveryRouteStoreSortNumber() {
        return deliveryRouteStoreSortNumber;
    }

    public void setDeliveryRouteStoreSortNumber(int deliveryRouteStoreSortNumber) {
        this.deliveryRouteStoreSortNumber = deliveryRouteStoreSortNumber;
    }

    public Integer getTargetStoreId() {
        return targetStoreId;
    }

    public void setTargetStoreId(Integer targetStoreId) {
        this.targetStoreId = targetStoreId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public BigDecimal getRequestProductQuantity() {
        return requestProductQuantity;
    }

    public void setRequestProductQuantity(BigDecimal requestProductQuantity) {
        this.requestProductQuantity = requestProductQuantity;
    }

    public String getSpecifiedDeliveryTime() {
        return specifiedDeliveryTime;
    }

    public void setSpecifiedDeliveryTime(String specifiedDeliveryTime) {
        this.specifiedDeliveryTime = specifiedDeliveryTime;
    }

    public String getSpecifiedArriveTime() {
        return specifiedArriveTime;
    }

    public void setSpecifiedArriveTime(String specifiedArriveTime) {
        this.specifiedArriveTime = specifiedArriveTime;
    }

    public Long getCreateCashierUid() {
        return createCashierUid;
    }

    public void setCreateCashierUid(Long createCashierUid) {
        this.createCashierUid = createCashierUid;
    }

    public Long getAllocationPlanCashierUid() {
        return allocationPlanCashierUid;
    }

    public void setAllocationPlanCashierUid(Long allocationPlanCashierUid) {
        this.allocationPlanCashierUid = allocationPlanCashierUid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Integer getPrintedNum() {
        return printedNum;
    }

    public void setPrintedNum(Integer printedNum) {
        this.printedNum = printedNum;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference alter this
     * object's lines.
     */
    public List<AllocationPlanItem> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setItems(List<AllocationPlanItem> items) {
        this.items = items;
    }
}
