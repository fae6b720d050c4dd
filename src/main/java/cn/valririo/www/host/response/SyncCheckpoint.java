/*
 * Pair of a timestamp string and a total count, set through setters only.
 */
package cn.valririo.www.host.response;

public class SyncCheckpoint {
    private String timeStamp;
    private long total;

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
