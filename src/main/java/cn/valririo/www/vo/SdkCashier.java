/*
 * Serializable cashier record made of identity, login and contact strings, int flags, string
 * timestamps, a role uid, a nullable product-limit value and a list of SdkCashierAuth links.
 * hasAuth walks that list to answer permission checks. deepCopy builds a new cashier with its own
 * list, so callers can add or remove links on the copy without touching the original. The copy
 * shares the same link objects, and each link's getSdkCashier still names the original cashier.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SdkCashier implements Serializable {
    private static final long serialVersionUID = 919314680231422100L;

    private long uid;
    private List<SdkCashierAuth> sdkCashierAuths;
    private String jobNumber;
    private String password;
    private String name;
    private String tel;
    private int authFrontend;
    private int authBackend;
    private int enable;
    private String createdDatetime;
    private String updatedDatetime;
    private long roleUid;
    /**
     * Integer rather than int, so null is possible; deepCopy copies it as is.
     */
    private Integer limitProductAuth;

    /**
     * Sets only uid; the auth list stays null, which hasAuth treats as having no permissions.
     */
    public SdkCashier(long uid) {
        this.uid = uid;
    }

    /**
     * roleUid and limitProductAuth are not parameters here and stay 0 and null unless set
     * afterward, which is why deepCopy sets them separately.
     */
    public SdkCashier(long uid, List<SdkCashierAuth> sdkCashierAuths, String jobNumber, String password, String name, String tel, int authFrontend, int authBackend, int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.sdkCashierAuths = sdkCashierAuths;
        this.jobNumber = jobNumber;
        this.password = password;
        this.name = name;
        this.tel = tel;
        this.authFrontend = authFrontend;
        this.authBackend = authBackend;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<SdkCashierAuth> getSdkCashierAuths() {
        return sdkCashierAuths;
    }

    public void setSdkCashierAuths(List<SdkCashierAuth> sdkCashierAuths) {
        this.sdkCashierAuths = sdkCashierAuths;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getAuthFrontend() {
        return authFrontend;
    }

    public void setAuthFrontend(int authFrontend) {
        this.authFrontend = authFrontend;
    }

    public int getAuthBackend() {
        return authBackend;
    }

    public void setAuthBackend(int authBackend) {
        this.authBackend = authBackend;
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

    public long getRoleUid() {
        return roleUid;
    }

    public void setRoleUid(long roleUid) {
        this.roleUid = roleUid;
    }

    public Integer getLimitProductAuth() {
        return limitProductAuth;
    }

    public void setLimitProductAuth(Integer limitProductAuth) {
        this.limitProductAuth = limitProductAuth;
    }

    /**
     * True when one of this cashier's enabled (enable == 1) auth links points at the auth with
     * the given uid.
     */
    public boolean hasAuth(long authUid) {
        if (sdkCashierAuths == null) {
            return false;
        }
        // Null links and links without an SdkAuth are skipped instead of causing a failure.
        // Example: links [enable 0 to auth 5, enable 1 to auth 5] return true for authUid 5
        // through the second link, while the first link alone would return false.
        for (SdkCashierAuth cashierAuth : sdkCashierAuths) {
            if (cashierAuth != null && cashierAuth.getEnable() == 1
                    && cashierAuth.getSdkAuth() != null && cashierAuth.getSdkAuth().getUid() == authUid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copy with its own auth list; the auth links themselves are shared.
     */
    public SdkCashier deepCopy() {
        // A new ArrayList holding the same elements, so adding or removing links on the copy
        // leaves this cashier's list unchanged; a null list stays null.
        List<SdkCashierAuth> auths = sdkCashierAuths == null ? null : new ArrayList<>(sdkCashierAuths);
        SdkCashier copy = new SdkCashier(uid, auths, jobNumber, password, name, tel, authFrontend,
                authBackend, enable, createdDatetime, updatedDatetime);
        // Needed because the full constructor has no parameters for these two fields; without
        // these calls the copy would have roleUid 0 and a null limit.
        copy.setRoleUid(roleUid);
        copy.setLimitProductAuth(limitProductAuth);
        return copy;
    }
}
