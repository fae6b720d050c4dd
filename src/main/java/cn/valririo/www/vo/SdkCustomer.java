/*
 * Serializable customer record built from a uid and then filled through setters. It holds identity
 * and contact strings, BigDecimal amounts, int and byte flags, dates as strings, login strings,
 * and a category given both as a uid and as an SdkCustomerCategory object. No method links or
 * checks fields against each other, so customerCategoryUid and sdkCustomerCategory can drift apart
 * unless callers set both.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomer implements Serializable {
    private static final long serialVersionUID = 770379645686262007L;

    private long uid;
    private String number;
    private String name;
    /**
     * BigDecimal here and for the amounts below keeps values exact instead of using binary
     * floating point.
     */
    private BigDecimal point;
    private BigDecimal discount;
    private BigDecimal money;
    private String tel;
    /**
     * birthday, createdDate and expiryDate are strings; nothing here parses them or checks one
     * date against another.
     */
    private String birthday;
    private String qq;
    private String email;
    private String remarks;
    private String createdDate;
    /**
     * credit and enable are ints with no allowed range enforced here.
     */
    private int credit;
    private int enable;
    private String account;
    private String password;
    /**
     * Stored as a byte, so passing an int literal to the setter needs a cast, as in
     * setActive((byte) 1).
     */
    private byte active;
    /**
     * Separate from sdkCustomerCategory: the uid defaults to 0 and the object to null, and neither
     * setter updates the other.
     */
    private long customerCategoryUid;
    private String expiryDate;
    private SdkCustomerCategory sdkCustomerCategory;
    private BigDecimal subsidyBalance;
    private String address;
    /**
     * Kept apart from money and subsidyBalance; no method relates the three amounts.
     */
    private BigDecimal amountInArrear;

    /**
     * The only constructor; the BigDecimal fields start null, not zero, so arithmetic on point,
     * discount, money, subsidyBalance or amountInArrear needs a null check first.
     */
    public SdkCustomer(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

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

    public byte getActive() {
        return active;
    }

    public void setActive(byte active) {
        this.active = active;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public SdkCustomerCategory getSdkCustomerCategory() {
        return sdkCustomerCategory;
    }

    public void setSdkCustomerCategory(SdkCustomerCategory sdkCustomerCategory) {
        this.sdkCustomerCategory = sdkCustomerCategory;
    }

    public BigDecimal getSubsidyBalance() {
        return subsidyBalance;
    }

    public void setSubsidyBalance(BigDecimal subsidyBalance) {
        this.subsidyBalance = subsidyBalance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public BigDecimal getAmountInArrear() {
        return amountInArrear;
    }

    public void setAmountInArrear(BigDecimal amountInArrear) {
        this.amountInArrear = amountInArrear;
    }
}
