/*
 * A plain serializable carrier of one TableOrder, stored and returned by reference; it reads null
 * until setStatus is called.
 */
package cn.valririo.www.hostclient.order.request;

import cn.valririo.www.order.TableOrder;

import java.io.Serializable;

/**
 * 修改桌台状态请求: the table status that replaces the stored one.
 */
public class ModifyTableStatusRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private TableOrder status;

    public TableOrder getStatus() {
        return status;
    }

    public void setStatus(TableOrder status) {
        this.status = status;
    }
}
