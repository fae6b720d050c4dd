/*
 * Serializable carrier of a table change: which table status moves, its markNo, and the target
 * region and table uids. The long uids stay 0 until set, and nothing here checks them.
 */
package cn.valririo.www.stock.request;

import java.io.Serializable;

/**
 * 换台请求: moves the table status partnerUid (the table status uid, as Order.partnerUid) to
 * another table and region.
 */
public class ChangeTableRequest implements Serializable {
    /**
     * Fixed, so serialized instances stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private long partnerUid;
    private String markNo;
    private long regionUid;
    private long tableUid;

    public long getPartnerUid() {
        return partnerUid;
    }

    public void setPartnerUid(long partnerUid) {
        this.partnerUid = partnerUid;
    }

    public String getMarkNo() {
        return markNo;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    public long getRegionUid() {
        return regionUid;
    }

    public void setRegionUid(long regionUid) {
        this.regionUid = regionUid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }
}
