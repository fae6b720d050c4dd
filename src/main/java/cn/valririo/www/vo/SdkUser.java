/*
 * Holds one user record as a serializable bean: a long id fixed at construction, a numeric userId,
 * account credentials, company, phone, address and creation time as text. The only constructor
 * takes the id, so there is no no-argument constructor. Every other field starts null until its
 * setter runs, and all getters return fields exactly as stored, with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUser implements Serializable {
    private static final long serialVersionUID = 676636781145418874L;

    /**
     * A primitive long, so it can never be null; it is the one value the constructor sets, though
     * setId can still change it later.
     */
    private long id;
    /**
     * Boxed Integer, unlike id, so it reads null until set.
     */
    private Integer userId;
    private String account;
    private String password;
    private String company;
    private String tel;
    private String address;
    /**
     * Kept as a String; no format is checked or parsed here.
     */
    private String createdDatetime;

    public SdkUser(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }
}
