/*
 * Holds the two alternative keys with plain accessors and no checks. An unset uid reads 0 and an
 * unset markNo reads null.
 */
package cn.valririo.www.hostclient.order.request;

import java.io.Serializable;

/**
 * 撤台请求: the table status to remove, by uid or by its markNo.
 */
public class CheTaiRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String markNo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getMarkNo() {
        return markNo;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }
}
