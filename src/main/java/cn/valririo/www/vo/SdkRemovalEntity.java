/*
 * Carries a list of uids to remove. The setter stores the caller's list itself, so later changes
 * to that list show through getUids.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkRemovalEntity implements Serializable {
    private static final long serialVersionUID = 810496751386617636L;

    private List<Long> uids;

    public List<Long> getUids() {
        return uids;
    }

    public void setUids(List<Long> uids) {
        this.uids = uids;
    }
}
