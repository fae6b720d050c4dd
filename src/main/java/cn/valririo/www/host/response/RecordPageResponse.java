/*
 * A page of host command records, with a timestamp, a total count and a hasMore flag, on top of
 * BaseResponse's code and message.
 */
package cn.valririo.www.host.response;

import cn.valririo.www.host.command.HostCommand;

import java.util.List;

public class RecordPageResponse extends BaseResponse {
    private String timeStamp;
    private List<HostCommand> records;
    private long total;
    private boolean hasMore;


    public List<HostCommand> getRecords() {
        return records;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public long getTotal() {
        return total;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
