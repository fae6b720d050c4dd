/*
 * Carries a label printer entry for a user as a serializable bean: int id and userId, a long uid,
 * and name and address text. Each is read and written through plain getters and setters with no
 * checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUserLabelPrinter implements Serializable {
    private static final long serialVersionUID = 1122629855299060023L;

    private int id;
    private int userId;
    /**
     * uid is a long while id and userId are int, so copying uid into either of them needs a
     * narrowing cast.
     */
    private long uid;
    private String name;
    private String address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
