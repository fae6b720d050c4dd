/*
 * Holds one product brand as a serializable bean with two identifiers, an int id and a long uid,
 * plus an int userId, a name and a creation time kept as text.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkProductBrand implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int userId;
    private long uid;
    private String name;
    /**
     * Stored as given, and no date format is parsed or checked.
     */
    private String createdDateTime;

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

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
}
