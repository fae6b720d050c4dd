/*
 * Describes one supplier record: a numeric uid plus contact details, remarks, an enable flag, and
 * creation and update times held as text. Instances are built from the uid alone, and the rest is
 * filled in by setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSupplier implements Serializable {
    /**
     * Fixed serialization version; altering it breaks reading of suppliers serialized under the
     * old value.
     */
    private static final long serialVersionUID = 709056090272755839L;

    private long uid;
    private String name;
    private String linkman;
    private String gender;
    private String tel;
    private String email;
    private String address;
    private String remarks;
    /**
     * Plain int whose values this class does not define; it reads 0 until setEnable is called.
     */
    private int enable;
    /**
     * Both timestamps are strings, so their format is whatever the caller stores; no parsing or
     * ordering happens here.
     */
    private String createdDatetime;
    private String updatedDatetime;

    /**
     * The only constructor: every field other than uid starts null, or 0 for enable, so readers
     * must expect nulls until the setters run.
     */
    public SdkSupplier(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
