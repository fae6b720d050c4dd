/*
 * Serializable pair of a uid and an int useTime; both default to 0 under the default constructor
 * and are set without checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerPassProductCost implements Serializable {
    private static final long serialVersionUID = 669244041901615170L;

    private long uid;
    /**
     * A plain int, so a negative value is accepted as is.
     */
    private int useTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }
}
