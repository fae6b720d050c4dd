/*
 * Carries a guider's uid, name and job number as a serializable bean. The uid reads 0 and both
 * strings read null until they are set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A guider credited with a sale.
 */
public class SdkSaleGuider implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so "no guider" cannot be told apart from a uid of 0.
     */
    private long guiderUid;
    private String guiderName;
    private String guiderJobNumber;

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }

    public String getGuiderJobNumber() {
        return guiderJobNumber;
    }

    public void setGuiderJobNumber(String guiderJobNumber) {
        this.guiderJobNumber = guiderJobNumber;
    }
}
