/*
 * Pairs an SdkCustomer with a ticket sn, both set once through the constructor. There are no
 * setters and no no-argument constructor, so this class never changes either value after creation.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;
import java.io.Serializable;

/**
 * The customer of a ticket, with the ticket's sn.
 */
public class TicketCustomer implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkCustomer sdkCustomer;
    private String sn;

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Either argument may be null, because neither is checked.
     */
    public TicketCustomer(SdkCustomer sdkCustomer, String sn) {
        this.sdkCustomer = sdkCustomer;
        this.sn = sn;
    }
}
