/*
 * One OrderBundle record with its offset, a cursor string and a total count, on top of
 * BaseResponse's code and message.
 */
package cn.valririo.www.host.response;

import cn.valririo.www.order.OrderBundle;

public class RecordResponse extends BaseResponse {
    private long offset;
    private OrderBundle record;
    private String cursor;
    private long total;

    public OrderBundle getRecord() {
        return record;
    }

    public String getCursor() {
        return cursor;
    }

    public long getTotal() {
        return total;
    }

    public long getOffset() {
        return offset;
    }
}
