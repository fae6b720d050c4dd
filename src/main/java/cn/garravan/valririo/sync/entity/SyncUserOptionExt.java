/*
 * Holds extra per-user printer settings for pre-ticket, delivery, reserve and allocation prints as
 * a plain bean, with one getter and one setter per field and no other logic. The id is boxed and
 * null until assigned, while userId is a primitive int that reads 0 when unset. Each print kind
 * keeps its template texts in separate width-suffixed strings, and only pre-ticket and delivery
 * carry an Integer selection field.
 */
package cn.garravan.valririo.sync.entity;

/**
 * Unlike SyncUserOption, this class does not implement Cloneable and defines no clone().
 */
public class SyncUserOptionExt extends Entity {
    /**
     * Boxed, so it stays null until assigned. It is kept separate from userId below.
     */
    private Integer id;

    /**
     * Primitive, so an instance whose userId was never set reads 0.
     */
    private int userId;

    /**
     * Pre-ticket has a selection plus default and 80 texts, but no 110 text, unlike the three
     * groups below.
     */
    private Integer selectedPreTicketPrinterTemplate;

    private String preTicketPrinterTemplate;

    private String preTicketPrinterTemplate80;

    /**
     * Delivery pairs its selection with three texts, and nothing here ties the selected value to a
     * text that is non-null.
     */
    private Integer selectedDeliveryPrinterTemplate;

    private String deliveryPrinterTemplate;

    private String deliveryPrinterTemplate80;

    private String deliveryPrinterTemplate110;

    /**
     * Reserve and allocation each keep texts in three widths but have no selection field in this
     * class.
     */
    private String reservePrinterTemplate;

    private String reservePrinterTemplate80;

    private String reservePrinterTemplate110;

    private String allocationPrinterTemplate;

    private String allocationPrinterTemplate80;

    private String allocationPrinterTemplate110;


    /**
     * Can return null when the id was never assigned.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns null when no selection was stored, and callers must handle that before unboxing.
     */
    public Integer getSelectedPreTicketPrinterTemplate() {
        return selectedPreTicketPrinterTemplate;
    }

    public void setSelectedPreTicketPrinterTemplate(Integer selectedPreTicketPrinterTemplate) {
        this.selectedPreTicketPrinterTemplate = selectedPreTicketPrinterTemplate;
    }

    public String getPreTicketPrinterTemplate() {
        return preTicketPrinterTemplate;
    }

    public void setPreTicketPrinterTemplate(String preTicketPrinterTemplate) {
        this.preTicketPrinterTemplate = preTicketPrinterTemplate;
    }

    public String getPreTicketPrinterTemplate80() {
        return preTicketPrinterTemplate80;
    }

    public void setPreTicketPrinterTemplate80(String preTicketPrinterTemplate80) {
        this.preTicketPrinterTemplate80 = preTicketPrinterTemplate80;
    }

    public Integer getSelectedDeliveryPrinterTemplate() {
        return selectedDeliveryPrinterTemplate;
    }

    public void setSelectedDeliveryPrinterTemplate(Integer selectedDeliveryPrinterTemplate) {
        this.selectedDeliveryPrinterTemplate = selectedDeliveryPrinterTemplate;
    }

    public String getDeliveryPrinterTemplate() {
        return deliveryPrinterTemplate;
    }

    public void setDeliveryPrinterTemplate(String deliveryPrinterTemplate) {
        this.deliveryPrinterTemplate = deliveryPrinterTemplate;
    }

    public String getDeliveryPrinterTemplate80() {
        return deliveryPrinterTemplate80;
    }

    public void setDeliveryPrinterTemplate80(String deliveryPrinterTemplate80) {
        this.deliveryPrinterTemplate80 = deliveryPrinterTemplate80;
    }

    public String getDeliveryPrinterTemplate110() {
        return deliveryPrinterTemplate110;
    }

    public void setDeliveryPrinterTemplate110(String deliveryPrinterTemplate110) {
        this.deliveryPrinterTemplate110 = deliveryPrinterTemplate110;
    }

    public String getReservePrinterTemplate() {
        return reservePrinterTemplate;
    }

    public void setReservePrinterTemplate(String reservePrinterTemplate) {
        this.reservePrinterTemplate = reservePrinterTemplate;
    }

    public String getReservePrinterTemplate80() {
        return reservePrinterTemplate80;
    }

    public void setReservePrinterTemplate80(String reservePrinterTemplate80) {
        this.reservePrinterTemplate80 = reservePrinterTemplate80;
    }

    public String getReservePrinterTemplate110() {
        return reservePrinterTemplate110;
    }

    public void setReservePrinterTemplate110(String reservePrinterTemplate110) {
        this.reservePrinterTemplate110 = reservePrinterTemplate110;
    }

    public String getAllocationPrinterTemplate() {
        return allocationPrinterTemplate;
    }

    public void setAllocationPrinterTemplate(String allocationPrinterTemplate) {
        this.allocationPrinterTemplate = allocationPrinterTemplate;
    }

    public String getAllocationPrinterTemplate80() {
        return allocationPrinterTemplate80;
    }

    public void setAllocationPrinterTemplate80(String allocationPrinterTemplate80) {
        this.allocationPrinterTemplate80 = allocationPrinterTemplate80;
    }

    public String getAllocationPrinterTemplate110() {
        return allocationPrinterTemplate110;
    }

    /**
     * Like every setter here, it stores the reference as given, with no trimming, null check or
     * length limit.
     */
    public void setAllocationPrinterTemplate110(String allocationPrinterTemplate110) {
        this.allocationPrinterTemplate110 = allocationPrinterTemplate110;
    }
}
