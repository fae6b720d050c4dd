/*
 * Mutable event whose type holds PREPAY_SUCCESS, TICKET_ADD_SUCCESS or ERROR. Beside it are the
 * payments, the ticket and customer ids, the external and local order numbers, the used coupons,
 * the products and the ticket extension. Each field is set and read through plain accessors
 * without checks. The lists are stored and returned by reference, so a change made to a list a
 * getter returns also shows in the event.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.vo.SdkTicketPayment;

import java.util.ArrayList;
import java.util.List;

public class PrepayEvent {
    public static final int PREPAY_SUCCESS = 0;
    public static final int TICKET_ADD_SUCCESS = 1;
    /**
     * 错误
     */
    public static final int ERROR = -1;

    /**
     * Defaults to 0, which equals PREPAY_SUCCESS, so an event that never has setType called reads
     * as a success and not as ERROR (-1).
     */
    private int type;
    private List<SdkTicketPayment> sdkTicketPayments;
    /**
     * setTicketUid assigns this field without this., which works because its parameter ticketUid
     * differs in case; like customerUid it is 0 when unset.
     */
    private long TicketUid;
    private long customerUid;
    private String externalOrderNo;
    private String localOrderNo;
    /**
     * Declared as ArrayList, unlike sdkTicketPayments which takes any List, so callers must pass
     * an ArrayList here and for products.
     */
    private ArrayList<TicketUsedCoupon> ticketUsedCoupons;
    private ArrayList<Product> products;
    private TicketExt ticketExt;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SdkTicketPayment> getSdkTicketPayments() {
        return sdkTicketPayments;
    }

    public void setSdkTicketPayments(List<SdkTicketPayment> sdkTicketPayments) {
        this.sdkTicketPayments = sdkTicketPayments;
    }

    public long getTicketUid() {
        return TicketUid;
    }

    public void setTicketUid(long ticketUid) {
        TicketUid = ticketUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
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

    public ArrayList<TicketUsedCoupon> getTicketUsedCoupons() {
        return ticketUsedCoupons;
    }

    public void setTicketUsedCoupons(ArrayList<TicketUsedCoupon> ticketUsedCoupons) {
        this.ticketUsedCoupons = ticketUsedCoupons;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    public TicketExt getTicketExt() {
        return ticketExt;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }
}
