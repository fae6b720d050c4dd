/*
 * Holds a cursor key with last and next sync times as longs; all three are set through setters,
 * and none has a getter here.
 */
package cn.valririo.www.host.response;

public class SyncCursor {
    private String cursorKey;
    private long lastSyncTime;
    private long nextSyncTime;

    public void setCursorKey(String cursorKey) {
        this.cursorKey = cursorKey;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setNextSyncTime(long nextSyncTime) {
        this.nextSyncTime = nextSyncTime;
    }
}
