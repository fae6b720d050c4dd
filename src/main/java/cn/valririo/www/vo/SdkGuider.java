/*
 * Holds one guider record: a uid, a job number, a name, an int enable flag and a creation time
 * kept as text.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkGuider implements Serializable {
    private static final long serialVersionUID = 1098713219805586732L;

    private long uid;
    private String jobNumber;
    private String name;
    /**
     * Plain int; no method here limits it to particular values.
     */
    private int enable;
    private String createdDatetime;

    /**
     * The only constructor needs the uid, so every instance starts with an id; the other fields
     * stay null or 0 until their setters run.
     */
    public SdkGuider(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
