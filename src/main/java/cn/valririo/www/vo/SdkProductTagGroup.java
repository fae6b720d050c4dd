/*
 * Holds only the uid of a product tag group, which is 0 until setUid is called.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductTagGroup implements Serializable {
    private static final long serialVersionUID = 875696553712855071L;

    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
