/*
 * Serializable permission record identified by a uid, with an optional name; SdkCashier.hasAuth
 * matches against this uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkAuth implements Serializable {
    private static final long serialVersionUID = 888782093875710695L;

    private long uid;
    private String name;

    /**
     * Leaves name null, for callers that only need the uid.
     */
    public SdkAuth(long uid) {
        this.uid = uid;
    }

    public SdkAuth(long uid, String name) {
        this.uid = uid;
        this.name = name;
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
}
