/*
 * Serializable wrapper holding one TableOrder, the table status to open, with a plain getter and
 * setter; it is null until set.
 */
package cn.valririo.www.stock.request;

import cn.valririo.www.order.TableOrder;

import java.io.Serializable;

/**
 * 开台请求: the table status to open, sent as the JSON of a KaiTai (1001) host command.
 */
public class OpenTableRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private TableOrder tableStatus;

    public TableOrder getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(TableOrder tableStatus) {
        this.tableStatus = tableStatus;
    }
}
