/*
 * Plain carrier of a coupon name with its issuer's company and address, all text.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An alliance promotion coupon and the merchant that issues it.
 */
public class AlliancePromotionCoupon implements Serializable {
    /**
     * Fixed so serialised copies stay readable.
     */
    private static final long serialVersionUID = 5116118726517359145L;

    /**
     * All three fields are plain strings, null until set; nothing here checks them.
     */
    private String name;
    private String company;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
