/*
 * Serializable carrier of a markNo and the list of table status uids it applies to. The setter
 * keeps the caller's list itself, not a copy.
 */
package cn.valririo.www.stock.request;

import java.io.Serializable;
import java.util.List;

/**
 * 联台请求: gives every table status in uids the same markNo.
 */
public class JoinTableRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String markNo;
    private List<Long> uids;

    public String getMarkNo() {
        return markNo;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    public List<Long> getUids() {
        return uids;
    }

    public void setUids(List<Long> uids) {
        this.uids = uids;
    }
}
